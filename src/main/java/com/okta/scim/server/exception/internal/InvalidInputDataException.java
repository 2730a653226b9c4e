/*
 * Carries an internal code, message and help URL to the error handler; the form with a cause keeps
 * the underlying failure, as when SCIMServiceImpl cannot parse a filter date.
 */
package com.okta.scim.server.exception.internal;

/**
 * Input the client sent cannot be used; answered with 400.
 */
public class InvalidInputDataException extends BaseOnPremUncheckedUMException {

    public InvalidInputDataException(String internalCode, String message, String helperUrl) {
        super(internalCode, message, helperUrl);
    }

    public InvalidInputDataException(String internalCode, String message, String helperUrl, Throwable cause) {
        super(internalCode, message, helperUrl, cause);
    }
}
