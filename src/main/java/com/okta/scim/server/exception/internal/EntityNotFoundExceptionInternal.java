package com.okta.scim.server.exception.internal;

/**
 * No resource has the id asked for; answered with 404.
 */
public class EntityNotFoundExceptionInternal extends BaseOnPremUncheckedUMException {

    /**
     * Both constructors pass null as the helper URL to the base exception.
     */
    public EntityNotFoundExceptionInternal(String internalCode, String message) {
        super(internalCode, message, null);
    }

    public EntityNotFoundExceptionInternal(String internalCode, String message, Throwable cause) {
        super(internalCode, message, null, cause);
    }
}
