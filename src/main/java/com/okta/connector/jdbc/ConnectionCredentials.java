package com.okta.connector.jdbc;

/**
 * The user name and password that go with the JDBC URL of the target database.
 */
public class ConnectionCredentials {

    private final String userName;
    private final String password;

    /**
     * Both values are stored as given. Neither is checked, so either may be null.
     */
    public ConnectionCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
