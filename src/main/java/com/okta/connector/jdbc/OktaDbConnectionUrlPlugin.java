package com.okta.connector.jdbc;

/**
 * A provider for the connection URL used for configuration.
 */
public interface OktaDbConnectionUrlPlugin {

    /**
     * Returns connection URL for database. JDBC String is used to connect to database.
     * @return JDBC connection URL
     */
    String getConnectionUrl();
}
