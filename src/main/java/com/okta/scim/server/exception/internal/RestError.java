/*
 * Holds, unchangeable once built, the HTTP status, internal code, message and help URL of one
 * error; RestErrorWrapper gathers these into the errors array.
 */
package com.okta.scim.server.exception.internal;

/**
 * One error in the body of an error answer.
 */
public class RestError {

    /**
     * The HTTP status of the answer, such as 409 for a duplicate group.
     */
    private final int status;
    private final String internalCode;
    private final String message;
    private final String helperUrl;

    public RestError(int status, String internalCode, String message, String helperUrl) {
        this.status = status;
        this.internalCode = internalCode;
        this.message = message;
        this.helperUrl = helperUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getInternalCode() {
        return internalCode;
    }

    public String getMessage() {
        return message;
    }

    public String getHelperUrl() {
        return helperUrl;
    }
}
