package com.okta.connector.jdbc;

/**
 * A provider for connection credentials.
 */
public interface OktaDbConnectionCredentialsPlugin {

    /**
     * Returns the credentials used to connect to the target database.
     * @return connection credentials for the target database
     */
    ConnectionCredentials getConnectionCredentials();
}
