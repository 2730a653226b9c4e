package com.okta.scim.server.exception;

/**
 * Thrown by the SCIM service when a group with the same displayName already exists.
 */
public class DuplicateGroupException extends Exception {

    /**
     * A checked exception, so callers must catch or declare it.
     */
    public DuplicateGroupException(String message) {
        super(message);
    }
}
