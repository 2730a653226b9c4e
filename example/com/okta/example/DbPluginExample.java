/*
 * Order matters here: the users table is created before any plugin call, and the id that
 * createUser writes into the SCIMUser is the key that both updateUser and readRow later use to
 * find the row. All steps run on a single connection, which the outer try-with-resources closes at
 * the end.
 */
package com.okta.example;

import com.okta.connector.jdbc.ConnectionCredentials;
import com.okta.connector.jdbc.OktaDbConnectionCredentialsPlugin;
import com.okta.connector.jdbc.OktaDbConnectionUrlPlugin;
import com.okta.connector.jdbc.OktaDbOperationPlugin;
import com.okta.connector.jdbc.UserObject;
import com.okta.scim.util.model.Name;
import com.okta.scim.util.model.SCIMUser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Example: plays the part of the database connector that loads a plugin, which this project does
 * not hold. It asks H2UserPlugin for the URL and the credentials, opens the connection, and has
 * the plugin create and then update a user, printing the row after each.
 */
public class DbPluginExample {

    public static void main(String[] args) throws Exception {
        H2UserPlugin plugin = new H2UserPlugin();
        // Viewing the one object through each of the three interfaces keeps the calls below to
        // interface methods only.
        OktaDbConnectionUrlPlugin urlPlugin = plugin;
        OktaDbConnectionCredentialsPlugin credentialsPlugin = plugin;
        OktaDbOperationPlugin operationPlugin = plugin;

        ConnectionCredentials credentials = credentialsPlugin.getConnectionCredentials();
        try (Connection connection = DriverManager.getConnection(urlPlugin.getConnectionUrl(),
                credentials.getUserName(), credentials.getPassword())) {
            try (Statement statement = connection.createStatement()) {
                // The plugin only inserts and updates rows, so the schema must exist before
                // createUser runs.
                statement.execute("CREATE TABLE users (id BIGINT AUTO_INCREMENT PRIMARY KEY, "
                        + "user_name VARCHAR(255), given_name VARCHAR(255), family_name VARCHAR(255))");
            }

            SCIMUser user = new SCIMUser();
            user.setUserName("jdoe@example.com");
            user.setName(new Name("John Doe", "John", "Doe"));
            // createUser hands back the same UserObject, its user now holding the AUTO_INCREMENT
            // id as a string.
            UserObject created = operationPlugin.createUser(connection, new UserObject(user));
            System.out.println("Created: " + readRow(connection, created.getUser().getId()));

            // Changing the name in place and passing the same object to updateUser rewrites the
            // row whose id createUser stored.
            created.getUser().setName(new Name("John Smith", "John", "Smith"));
            UserObject updated = operationPlugin.updateUser(connection, created);
            System.out.println("Updated: " + readRow(connection, updated.getUser().getId()));
        }
    }

    private static String readRow(Connection connection, String id) throws Exception {
        try (PreparedStatement select = connection.prepareStatement(
                "SELECT id, user_name, given_name, family_name FROM users WHERE id = ?")) {
            // SCIMUser ids are strings while the column is BIGINT, so the id is parsed; a
            // non-numeric id throws NumberFormatException.
            select.setLong(1, Long.parseLong(id));
            try (ResultSet row = select.executeQuery()) {
                // The WHERE clause matches on the primary key, so at most one row can come back.
                row.next();
                return "id=" + row.getLong(1) + ", user_name=" + row.getString(2)
                        + ", given_name=" + row.getString(3) + ", family_name=" + row.getString(4);
            }
        }
    }
}
