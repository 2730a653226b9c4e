package com.okta.scim.server.exception.internal;

/**
 * Base of the unchecked exceptions the handler turns into an error answer: an internal code such
 * as E0000048, a message and a help URL.
 */
public class BaseOnPremUncheckedUMException extends RuntimeException {

    /**
     * Both are fixed at construction and may be null; they are not checked.
     */
    private final String internalCode;
    private final String helperUrl;

    /**
     * Creates the exception with no cause.
     */
    public BaseOnPremUncheckedUMException(String internalCode, String message, String helperUrl) {
        this(internalCode, message, helperUrl, null);
    }

    public BaseOnPremUncheckedUMException(String internalCode, String message, String helperUrl, Throwable cause) {
        // The message and cause go to RuntimeException, so getMessage and getCause work as usual.
        super(message, cause);
        this.internalCode = internalCode;
        this.helperUrl = helperUrl;
    }

    public String getInternalCode() {
        return internalCode;
    }

    public String getHelperUrl() {
        return helperUrl;
    }
}
