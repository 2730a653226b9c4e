/*
 * Supplies the connection settings and maps a SCIMUser's userName and its given and family names
 * onto one row of users. createUser stores the generated row id back into the SCIMUser, and
 * updateUser finds the row by that id. Both run on the caller's connection, leave it open and
 * expect the table to exist already. Any SQLException is turned into an unchecked
 * IllegalStateException that keeps the original as its cause.
 */
package com.okta.example;

import com.okta.connector.jdbc.ConnectionCredentials;
import com.okta.connector.jdbc.OktaDbConnectionCredentialsPlugin;
import com.okta.connector.jdbc.OktaDbConnectionUrlPlugin;
import com.okta.connector.jdbc.OktaDbOperationPlugin;
import com.okta.connector.jdbc.UserObject;
import com.okta.scim.util.model.SCIMUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Example database plugin: keeps each user's userName and name in the table users of an
 * in-memory H2 database.
 */
public class H2UserPlugin implements OktaDbConnectionUrlPlugin, OktaDbConnectionCredentialsPlugin, OktaDbOperationPlugin {

    @Override
    public String getConnectionUrl() {
        // mem:example names an in-memory H2 database; DB_CLOSE_DELAY=-1 keeps it alive until the
        // JVM exits rather than until its last connection closes.
        return "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";
    }

    @Override
    public ConnectionCredentials getConnectionCredentials() {
        return new ConnectionCredentials("sa", "example");
    }

    @Override
    public UserObject createUser(Connection connection, UserObject userObject) {
        SCIMUser user = userObject.getUser();
        // RETURN_GENERATED_KEYS asks the driver to return the id that AUTO_INCREMENT assigns.
        try (PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO users (user_name, given_name, family_name) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            insert.setString(1, user.getUserName());
            // user.getName() must be set; a user without a name throws NullPointerException before
            // any SQL runs.
            insert.setString(2, user.getName().getFirstName());
            insert.setString(3, user.getName().getLastName());
            insert.executeUpdate();
            try (ResultSet keys = insert.getGeneratedKeys()) {
                keys.next();
                // The key is read as a string because SCIMUser ids are strings; the first insert
                // into a fresh table gives "1".
                user.setId(keys.getString(1));
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot insert the user " + user.getUserName(), e);
        }
        return userObject;
    }

    @Override
    public UserObject updateUser(Connection connection, UserObject userObject) {
        SCIMUser user = userObject.getUser();
        try (PreparedStatement update = connection.prepareStatement(
                "UPDATE users SET user_name = ?, given_name = ?, family_name = ? WHERE id = ?")) {
            update.setString(1, user.getUserName());
            update.setString(2, user.getName().getFirstName());
            update.setString(3, user.getName().getLastName());
            // The id must be one that createUser stored; an id with no matching row updates
            // nothing and the call still returns normally.
            update.setLong(4, Long.parseLong(user.getId()));
            update.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot update the user " + user.getId(), e);
        }
        return userObject;
    }
}
