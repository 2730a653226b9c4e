package com.okta.scim.server.exception.internal;

/**
 * A resource type the connector does not serve; answered with 501.
 */
public class UnknownResourceException extends BaseOnPremUncheckedUMException {

    /**
     * There is no cause form here; the helper URL is passed through to the 501 body.
     */
    public UnknownResourceException(String internalCode, String message, String helperUrl) {
        super(internalCode, message, helperUrl);
    }
}
