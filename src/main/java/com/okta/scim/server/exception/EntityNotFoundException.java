package com.okta.scim.server.exception;

/**
 * Thrown by the SCIM service when no user or group has the id asked for.
 */
public class EntityNotFoundException extends Exception {

    /**
     * A checked exception, so callers must catch or declare it.
     */
    public EntityNotFoundException(String message) {
        super(message);
    }
}
