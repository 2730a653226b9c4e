/*
 * Starts with an empty, mutable list, so getErrors returns null only after setErrors(null), and
 * callers may add errors to the returned list directly.
 */
package com.okta.scim.server.exception.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of an error answer: {"errors": [...]}.
 */
public class RestErrorWrapper {

    private List<RestError> errors = new ArrayList<RestError>();

    public List<RestError> getErrors() {
        return errors;
    }

    public void setErrors(List<RestError> errors) {
        this.errors = errors;
    }
}
