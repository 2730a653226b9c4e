package com.okta.connector.jdbc;

import java.sql.Connection;

/**
 * The plugin to modify save operations.
 */
public interface OktaDbOperationPlugin {

    /**
     * Called for user creation.
     * @param connection connection to target database
     * @param userObject original user sent by the client
     * @return updated user object to be returned to client
     */
    UserObject createUser(Connection connection, UserObject userObject);

    /**
     * Called for user update.
     * @param connection connection to target database
     * @param userObject original user sent by the client
     * @return updated user object to be returned to client
     */
    UserObject updateUser(Connection connection, UserObject userObject);
}
