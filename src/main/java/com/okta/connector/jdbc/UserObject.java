package com.okta.connector.jdbc;

import com.okta.scim.util.model.SCIMUser;

/**
 * Carries the user sent by the client into a database operation and back to the client.
 */
public class UserObject {

    private final SCIMUser user;

    /**
     * Keeps the given SCIMUser itself, so a plugin's changes reach the caller.
     */
    public UserObject(SCIMUser user) {
        this.user = user;
    }

    public SCIMUser getUser() {
        return user;
    }
}
