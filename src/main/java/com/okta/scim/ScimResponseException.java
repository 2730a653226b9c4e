/*
 * Carries the HTTP status code of an error response, together with a message made from the reason
 * phrase plus any response body. Building it from a response consumes the response entity, so the
 * body cannot be read again afterwards.
 */
package com.okta.scim;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScimResponseException extends Exception {

    private String errorPhrase;

    private int errorCode;
	private static final Logger LOGGER = LoggerFactory.getLogger(ScimClientImpl.class);

    /**
     * Leaves errorCode at 0 and errorPhrase null until the setters are used.
     */
    public ScimResponseException() {
    }

    public ScimResponseException(HttpResponse response) {
        errorCode = response.getStatusLine().getStatusCode();
        errorPhrase = response.getStatusLine().getReasonPhrase();

        // A non-empty body is appended, giving for example "Conflict. Errors reported by the
        // connector : {...}". If reading the body fails, only the reason phrase is kept and a
        // warning is logged.
        try {
            String connectorErrorString = ScimClientUtil.parseHttpContent(response);
            if (connectorErrorString != null && !connectorErrorString.isEmpty()) {
                errorPhrase += ". Errors reported by the connector" + " : " + connectorErrorString;
            }
        } catch (IOException e) {
            LOGGER.warn("Cannot parse the errors", e);
        }
    }

    public String getErrorPhrase() {
        return errorPhrase;
    }

    public void setErrorPhrase(String errorPhrase) {
        this.errorPhrase = errorPhrase;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
