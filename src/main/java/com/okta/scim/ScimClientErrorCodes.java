package com.okta.scim;

/**
 * This is basic interface that provides the error codes that may be returned
 * from a SCIM endpoint, and the ScimClient methods that will throw them.
 *
 * This will be used on top of HTTP error codes.
 *
 * Refer the documentation of SCIM spec and Okta for more detailed information.
 */
public interface ScimClientErrorCodes {

    // Generic error codes

    int BAD_REQUEST = 400;

    /**
     * These values match HTTP status codes, so they can be compared directly with
     * ScimResponseException.getErrorCode().
     */
    int UNAUTHORIZED = 401;

    int FORBIDDEN = 403;

    int NOT_FOUND = 404;

    int CONFLICT = 409;

    // Okta specific error codes
    int PRECONDITION_FAILED = 412;

    int REQUEST_ENTITY_TOO_LARGE = 413;

    int SERVER_ERROR = 500;

    int NOT_IMPLEMENTED = 501;
}
