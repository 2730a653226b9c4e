/*
 * Converts exceptions thrown by request handlers into HTTP error responses, one handler per
 * exception type. Each handler logs the exception and picks a status code. Four of them pass the
 * exception to createErrorContent, which builds a RestError, puts it in a single-element
 * RestErrorWrapper and serializes that to JSON with the shared mapper. The generic
 * RuntimeException handler instead sends a plain text message. Every handler then delegates to
 * Spring's handleExceptionInternal to build the ResponseEntity.
 */
package com.okta.scim.server.exception.internal;

import com.okta.scim.server.exception.OnPremUserManagementException;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
public class RestResponseEntityExceptionHandler extends
        ResponseEntityExceptionHandler {

    /**
     * Codehaus Jackson 1.x mapper held by the advice bean and shared by every request it handles;
     * used only to serialize error wrappers.
     */
    ObjectMapper mapper = new ObjectMapper();

    @ExceptionHandler(value = {InvalidInputDataException.class})
    public ResponseEntity<Object> handleInvalidDataException(InvalidInputDataException ex,
                                                             WebRequest request) {
        logger.error("400 Status Code", ex);
        String errorContent = createErrorContent(ex, HttpStatus.BAD_REQUEST);
        // A fresh HttpHeaders per response, so no header state carries over between requests.
        return handleExceptionInternal(ex, errorContent, new HttpHeaders(), HttpStatus.BAD_REQUEST,
                request);
    }

    @ExceptionHandler(value = {DuplicateGroupExceptionInternal.class})
    public ResponseEntity<Object> handleDuplicateGroupException(DuplicateGroupExceptionInternal ex,
                                                             WebRequest request) {
        logger.error("409 Status Code", ex);
        String errorContent = createErrorContent(ex, HttpStatus.CONFLICT);
        return handleExceptionInternal(ex, errorContent, new HttpHeaders(), HttpStatus.CONFLICT,
                request);
    }

    @ExceptionHandler(value = {EntityNotFoundExceptionInternal.class})
    protected ResponseEntity<Object> handleEntityNotFoundException(EntityNotFoundExceptionInternal ex,
                                                                   WebRequest request) {
        logger.error("404 error code", ex);
        String errorContent = createErrorContent(ex, HttpStatus.NOT_FOUND);
        return handleExceptionInternal(ex, errorContent, new HttpHeaders(), HttpStatus.NOT_FOUND,
                request);
    }

    /**
     * Spring chooses the handler whose declared exception type is closest in the hierarchy, so
     * this one only receives runtime exceptions that no more specific handler below or above
     * matches.
     */
    @ExceptionHandler(value = { RuntimeException.class })
    public ResponseEntity<Object> handleInternal(final RuntimeException ex,
                                                 final WebRequest request) {
        logger.error("500 Status Code", ex);
        // Built by string concatenation rather than createErrorContent, so this body is plain text
        // and not the JSON error wrapper; a null message appears as the text null.
        String bodyOfResponse = "Oops! Something wrong with the server. Please try again. Error message : " + ex.getMessage() ;
        return handleExceptionInternal(ex, bodyOfResponse,
                new HttpHeaders(), HttpStatus.INTERNAL_SERVER_ERROR, request);
    }

    @ExceptionHandler(value = {OnPremUserManagementException.class})
    public ResponseEntity<Object> handleOnPremUMException(OnPremUserManagementException ex,
                                                             WebRequest request) {
        logger.error("500 Status Code", ex);
        String errorContent = createErrorContent(ex, HttpStatus.INTERNAL_SERVER_ERROR);
        return handleExceptionInternal(ex, errorContent, new HttpHeaders(), HttpStatus.INTERNAL_SERVER_ERROR,
                request);
    }

    /**
     * Shares its name with the handler above but is a separate overload; Spring routes by the
     * annotation's exception type, not by method name.
     */
    @ExceptionHandler(value = {UnknownResourceException.class})
    public ResponseEntity<Object> handleOnPremUMException(UnknownResourceException ex,
                                                          WebRequest request) {
        logger.error("501 Status Code", ex);
        String errorContent = createErrorContent(ex, HttpStatus.NOT_IMPLEMENTED);
        return handleExceptionInternal(ex, errorContent, new HttpHeaders(), HttpStatus.NOT_IMPLEMENTED,
                request);
    }


    private RestError createRestError(BaseOnPremUncheckedUMException ex, HttpStatus status) {
        // status.value() gives the numeric code, for example 404 for NOT_FOUND; the other fields
        // come straight from the exception.
        return new RestError(status.value(), ex.getInternalCode(), ex.getMessage(), ex.getHelperUrl());
    }

    private RestErrorWrapper createRestErrorWrapper(RestError restError) {
        RestErrorWrapper errorWrapper = new RestErrorWrapper();
        // The error is added to the list that a new wrapper already holds, which requires
        // getErrors on a fresh wrapper to return a list that accepts additions.
        List<RestError> errors = errorWrapper.getErrors();
        errors.add(restError);
        errorWrapper.setErrors(errors);
        return errorWrapper;
    }

    private String createErrorContent(RestErrorWrapper errorWrapper) {
        String errorMessage = null;
        try {
            // Serializing an unchanged wrapper is the only step that can fail here. On IOException
            // the failure is logged, and null is returned and then passed on as the response body.
            errorMessage = mapper.writeValueAsString(errorWrapper);
        } catch (IOException e) {
            logger.error("Cannot create error content from the error wrapper [" + errorWrapper + "]", e);
        }
        return errorMessage;
    }

    /**
     * Chains the three helpers above: exception and status, then RestError, then wrapper, then
     * JSON.
     */
    private String createErrorContent(BaseOnPremUncheckedUMException ex, HttpStatus status) {
        RestError restError = createRestError(ex, status);
        RestErrorWrapper errorWrapper = createRestErrorWrapper(restError);
        return createErrorContent(errorWrapper);
    }
}
