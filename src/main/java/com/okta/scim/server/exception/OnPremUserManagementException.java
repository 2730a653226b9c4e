package com.okta.scim.server.exception;

import com.okta.scim.server.exception.internal.BaseOnPremUncheckedUMException;

/**
 * A failure of the SCIM service or of the connector itself; answered with 500.
 */
public class OnPremUserManagementException extends BaseOnPremUncheckedUMException {

    /**
     * No help URL is passed, so getHelperUrl returns null for this type.
     */
    public OnPremUserManagementException(String internalCode, String message) {
        super(internalCode, message, null);
    }

    /**
     * The cause is chained, so its stack trace is kept with this exception.
     */
    public OnPremUserManagementException(String internalCode, String message, Throwable cause) {
        super(internalCode, message, null, cause);
    }
}
