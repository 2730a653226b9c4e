package com.okta.scim.server.exception.internal;

/**
 * A group with the same name already exists; answered with 409.
 */
public class DuplicateGroupExceptionInternal extends BaseOnPremUncheckedUMException {

    /**
     * All four arguments go to the base exception unchanged; the 409 handler reads its code,
     * message and helper URL back.
     */
    public DuplicateGroupExceptionInternal(String internalCode, String message, String helperUrl, Throwable cause) {
        super(internalCode, message, helperUrl, cause);
    }
}
