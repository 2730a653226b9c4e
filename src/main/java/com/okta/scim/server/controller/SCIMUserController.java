/*
 * Serves the /Users REST endpoints, mapping each request onto the injected SCIMService and
 * returning SCIM JSON strings. Listing also takes a filter: the query string is parsed by the
 * UnboundID SDK in ControllerUtil and converted by SCIMFilterConverter before it reaches the
 * service. Create and update stamp the incoming user with the current time before the service sees
 * it. In these handlers, user objects and raw bodies enter log and error messages through
 * SCIMUtil.toSanitizedUserString, and errors use the same E-codes as the group endpoints.
 */
package com.okta.scim.server.controller;

import com.okta.scim.server.exception.EntityNotFoundException;
import com.okta.scim.server.exception.OnPremUserManagementException;
import com.okta.scim.server.exception.internal.EntityNotFoundExceptionInternal;
import com.okta.scim.server.exception.internal.InvalidInputDataException;
import com.okta.scim.server.service.SCIMService;
import com.okta.scim.util.SCIMUtil;
import com.okta.scim.util.exception.SCIMSerializationException;
import com.okta.scim.util.model.PaginationProperties;
import com.okta.scim.util.model.SCIMUser;
import com.okta.scim.util.model.SCIMUserQueryResponse;
import com.unboundid.scim.sdk.SCIMFilter;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This controller exposes REST APIs that serve SCIM User related requests Maps the REST calls to
 * java methods that process these requests The class implements CRUD operations for Users
 */
@Controller
@RequestMapping("/Users")
public class SCIMUserController {

    /**
     * Injected by Spring; every handler here delegates the user work to it.
     */
    @Autowired
    private SCIMService service;

    private static final Logger LOGGER = LoggerFactory
        .getLogger(SCIMUserController.class);

    /**
     * Maps
     * {@link SCIMService#getUsers(PaginationProperties, com.okta.scim.util.model.SCIMFilter)}
     * to a REST call
     *
     * @param startIndex INTEGER
     * @param count INTEGER
     * @param filterString SCIM filter expression
     * @return FEED
     */
    @RequestMapping(method = RequestMethod.GET)
    public
    @ResponseBody
    String getUsers(@RequestParam(value = "startIndex", required = false) String startIndex,
        @RequestParam(value = "count", required = false) String count,
        @RequestParam(value = "filter", required = false) String filterString) {

        startIndex = ControllerUtil.sanitizeInput(startIndex);
        count = ControllerUtil.sanitizeInput(count);
        // The filter is sanitized too, so a CR or LF inside it becomes an underscore before it is
        // parsed.
        filterString = ControllerUtil.sanitizeInput(filterString);

        boolean paginated = false;
        final PaginationProperties pageProperties = ControllerUtil
            .buildPaginationProperties(startIndex, count);
        // Null when no filter is given; a filter the SDK cannot parse throws
        // InvalidInputDataException with E0000053 before the service is called. For example, the
        // filter userName eq "x" parses to one EQUALITY node, which the converter passes on as
        // EQUALS.
        final SCIMFilter scimFilter = ControllerUtil
            .buildSCIMFilter(filterString);
        if (pageProperties != null) {
            paginated = true;
        }
        SCIMUserQueryResponse queryResponse;
        try {
            // Either argument may be null, when the request had no paging values or no filter.
            queryResponse = service.getUsers(pageProperties, SCIMFilterConverter.convert(scimFilter));
        } catch (OnPremUserManagementException e) {
            LOGGER.error("Cannot get users", e);
            throw e;
        }

        String returnString = null;
        // A null response is only logged here, and the method then returns null.
        if (queryResponse != null) {
            try {
                returnString = SCIMUtil.marshalSCIMUserQueryResponse(queryResponse,
                    paginated);
            } catch (SCIMSerializationException e) {
                String errorMessage = "Cannot serialize the users retrieved";
                LOGGER.error(errorMessage, e);
                throw new OnPremUserManagementException("E0000049", errorMessage, e);
            }
        } else {
            LOGGER.error("Response from getUsers was null. Unknown Error.");
        }

        return returnString;
    }

    /**
     * Maps {@link SCIMService#getUser(String)} to a REST call
     *
     * @param id STRING ID
     * @return ENTRY
     */
    @RequestMapping(value = "/{id:.*}", method = RequestMethod.GET)
    public
    @ResponseBody
    String getUserById(@PathVariable String id) {
        // Decoded and CR/LF-replaced as for groups; the {id:.*} pattern keeps dots inside the id.
        id = ControllerUtil.urlDecode(id);
        SCIMUser user;
        try {
            user = service.getUser(id);
        } catch (OnPremUserManagementException e) {
            LOGGER.error("Cannot get the user with the id [" + id + "]", e);
            throw e;
        } catch (EntityNotFoundException enfe) {
            final String message = "Cannot get the user with the id [" + id + "]";
            LOGGER.error(message);
            // Both a thrown not-found and a null user below end as E0000048.
            throw new EntityNotFoundExceptionInternal("E0000048", message, enfe);
        }

        if (user != null) {
            String returnString;
            try {
                returnString = SCIMUtil.marshalSCIMUser(user);
            } catch (SCIMSerializationException e) {
                final String message = "Cannot serialize the user retrieved by id [" + id
                        + "], user [" + SCIMUtil.toSanitizedUserString(user) + "]";
                LOGGER.error(message, e);
                throw new OnPremUserManagementException("E0000049", message, e);
            }

            return returnString;
        } else {
            final String message = "Cannot get the user with the id [" + id + "]";
            LOGGER.error(message);
            throw new EntityNotFoundExceptionInternal("E0000048", message);
        }
    }

    /**
     * Maps {@link SCIMService#createUser(SCIMUser)} to a REST call
     *
     * @param scimUserString STRING POJO JSON REPRESENTATION
     * @return ENTRY
     */
    @RequestMapping(method = RequestMethod.POST)
    public
    @ResponseBody
    String createUser(@RequestBody String scimUserString) {
        SCIMUser createdUser = null;
        SCIMUser user;
        try {
            // A body that cannot be unmarshalled is client error E0000050; the raw body enters the
            // message only through toSanitizedUserString.
            user = SCIMUtil.unMarshalSCIMUser(scimUserString);
        } catch (SCIMSerializationException e) {
            String errorMessage = "Cannot serialize the user string sent by the client: " +
                    SCIMUtil.toSanitizedUserString(scimUserString);
            LOGGER.error(errorMessage, e);
            throw new InvalidInputDataException("E0000050", errorMessage, ControllerUtil.SCIM_API_URL, e);
        }
        if (user != null) {
            // lastModified is set to the server's current time, overwriting any value the client
            // sent, before the service is called.
            user.setLastModified(new Date());
            try {
                createdUser = service.createUser(user);
            } catch (OnPremUserManagementException e) {
                LOGGER.error("Cannot create the user [" + SCIMUtil.toSanitizedUserString(user) + "]", e);
                throw e;
            }
        }
        // A null from unmarshalling or from the service ends in E0000051.
        if (createdUser != null) {
            String returnString;
            try {
                returnString = SCIMUtil.marshalSCIMUser(createdUser);
            } catch (SCIMSerializationException e) {
                String message = "Cannot serialize the user created ["
                        + SCIMUtil.toSanitizedUserString(createdUser) + "]";
                LOGGER.error(message, e);
                throw new OnPremUserManagementException("E0000049", message, e);
            }

            return returnString;
        } else {
            String message = "Did not get the created user back from the scim implementation";
            LOGGER.error(message);
            throw new OnPremUserManagementException("E0000051", message);
        }
    }

    /**
     * Maps {@link SCIMService#updateUser(String, SCIMUser)} to a REST call
     *
     * @param id STRING ID
     * @param scimUserString ENTRY
     * @return ENTRY
     */
    @RequestMapping(value = "/{id:.*}", method = RequestMethod.PUT)
    public
    @ResponseBody
    String updateUser(@PathVariable String id, @RequestBody String scimUserString) {
        SCIMUser updatedUser = null;
        // Decoded the same way as in getUserById.
        id = ControllerUtil.urlDecode(id);
        SCIMUser user;
        try {
            user = SCIMUtil.unMarshalSCIMUser(scimUserString);
        } catch (SCIMSerializationException e) {
            final String errorMessage = "Cannot serialize the user string sent by the client with the id [" +
                    id + "], user [" + SCIMUtil.toSanitizedUserString(scimUserString) + "]";
            LOGGER.error(errorMessage, e);
            throw new InvalidInputDataException("E0000050", errorMessage, ControllerUtil.SCIM_API_URL, e);
        }

        if (user != null) {
            // As in createUser, the timestamp is refreshed on every update.
            user.setLastModified(new Date());
            try {
                // The service gets the path id and the parsed body as separate arguments.
                updatedUser = service.updateUser(id, user);
            } catch (OnPremUserManagementException e) {
                LOGGER.error("Cannot update the user [" + SCIMUtil.toSanitizedUserString(user) + "] with the id ["
                        + id + "]");
                throw e;
            } catch (EntityNotFoundException enfe) {
                final String message = "Cannot update the user with the id [" + id + "]";
                LOGGER.error(message);
                // Not-found while updating maps to E0000048, the same code getUserById uses.
                throw new EntityNotFoundExceptionInternal("E0000048", message, enfe);
            }
        }

        // A null result from the service is treated as failure E0000051.
        if (updatedUser != null) {
            String returnString;
            try {
                returnString = SCIMUtil.marshalSCIMUser(updatedUser);
            } catch (SCIMSerializationException e) {
                String message = "Cannot serialize the updated user with the id [" + id
                        + "], updatedUser [" + SCIMUtil.toSanitizedUserString(updatedUser) + "]";
                LOGGER.error(message, e);
                throw new OnPremUserManagementException("E0000049", message, e);
            }

            return returnString;
        } else {
            String message = "Did not get the updated user back from the scim implementation";
            LOGGER.error(message);
            throw new OnPremUserManagementException("E0000051", message);
        }
    }
}
