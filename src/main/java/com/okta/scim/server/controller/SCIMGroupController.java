/*
 * Serves the /Groups REST endpoints by turning each HTTP request into a call on the injected
 * SCIMService and turning its result back into a SCIM JSON string. Each handler follows the same
 * path: decode or sanitize the input, unmarshal the body with SCIMUtil where there is one, call
 * the service, then marshal the reply. Service and serialization failures are logged and either
 * rethrown or wrapped in exceptions carrying an E-code. A missing result from the service becomes
 * an error rather than an empty reply.
 */
package com.okta.scim.server.controller;

import com.okta.scim.server.exception.DuplicateGroupException;
import com.okta.scim.server.exception.EntityNotFoundException;
import com.okta.scim.server.exception.OnPremUserManagementException;
import com.okta.scim.server.exception.internal.DuplicateGroupExceptionInternal;
import com.okta.scim.server.exception.internal.EntityNotFoundExceptionInternal;
import com.okta.scim.server.exception.internal.InvalidInputDataException;
import com.okta.scim.server.service.SCIMService;
import com.okta.scim.util.SCIMUtil;
import com.okta.scim.util.exception.SCIMSerializationException;
import com.okta.scim.util.model.PaginationProperties;
import com.okta.scim.util.model.SCIMGroup;
import com.okta.scim.util.model.SCIMGroupQueryResponse;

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
 * This controller exposes REST APIs that serve SCIM Group related requests Maps the REST calls to
 * java methods that process these requests The class implements CRUD operations for Groups
 */
@Controller
@RequestMapping("/Groups")
public class SCIMGroupController {

    /**
     * Injected by Spring; every handler in this controller delegates the actual group work to it.
     */
    @Autowired
    private SCIMService service;

    private static final Logger LOGGER = LoggerFactory
        .getLogger(SCIMGroupController.class);

    /**
     * Maps {@link SCIMService#getGroups(com.okta.scim.util.model.PaginationProperties)} to a REST
     * call
     *
     * @param startIndex INTEGER START
     * @param count INTEGER END
     * @return FEED
     */
    @RequestMapping(method = RequestMethod.GET)
    public
    @ResponseBody
    String getGroups(@RequestParam(value = "startIndex", required = false) String startIndex,
        @RequestParam(value = "count", required = false) String count) {

        // CR and LF characters are replaced with underscores before these values reach parsing and
        // any log message.
        startIndex = ControllerUtil.sanitizeInput(startIndex);
        count = ControllerUtil.sanitizeInput(count);

        boolean paginated = false;
        // Returns null unless both startIndex and count are non-empty; for example startIndex=1
        // with no count gives null, so paginated stays false. A value that is not a number, or is
        // negative, throws InvalidInputDataException here, before the service is called.
        final PaginationProperties pageProperties = ControllerUtil
            .buildPaginationProperties(startIndex, count);
        if (pageProperties != null) {
            paginated = true;
        }

        SCIMGroupQueryResponse queryResponse;
        try {
            queryResponse = service.getGroups(pageProperties);
        } catch (OnPremUserManagementException e) {
            LOGGER.error("Cannot get groups", e);
            throw e;
        }

        String returnString;
        try {
            // The paginated flag is passed through so the marshaller knows whether the caller
            // asked for a page.
            returnString = SCIMUtil.marshalSCIMGroupQueryResponse(queryResponse, paginated);
        } catch (SCIMSerializationException e) {
            String errorMessage = "Cannot serialize the groups retrieved [" + queryResponse + "]";
            LOGGER.error(errorMessage, e);
            // A serialization failure here is reported as E0000049, unlike an unparseable request
            // body, which gets InvalidInputDataException with E0000050.
            throw new OnPremUserManagementException("E0000049", errorMessage, e);
        }

        return returnString;
    }

    /**
     * Maps {@link SCIMService#getGroup(String)} to a REST call
     *
     * @param id STRING ID
     * @return ENTRY
     */
    @RequestMapping(value = "/{id:.*}", method = RequestMethod.GET)
    public
    @ResponseBody
    String getGroupById(@PathVariable String id) {
        // The {id:.*} pattern keeps dots inside the id; decoding turns percent-escapes back into
        // characters and also replaces CR/LF, and if UTF-8 decoding is unsupported the raw id is
        // used as it came.
        id = ControllerUtil.urlDecode(id);
        SCIMGroup group;
        try {
            group = service.getGroup(id);
        } catch (OnPremUserManagementException e) {
            LOGGER.error("Cannot get the group with the id [" + id + "]", e);
            throw e;
        } catch (EntityNotFoundException enfe) {
            final String message = "Cannot get the group with the id [" + id + "]";
            LOGGER.error(message);
            throw new EntityNotFoundExceptionInternal("E0000048", message, enfe);
        }

        if (group != null) {
            String returnString;
            try {
                returnString = SCIMUtil.marshalSCIMGroup(group);
            } catch (SCIMSerializationException e) {
                final String message = "Cannot serialize the group retrieved [" + group + "]";
                LOGGER.error(message, e);
                throw new OnPremUserManagementException("E0000049", message, e);
            }

            return returnString;
        } else {
            final String message = "Cannot get the group with the id [" + id + "]";
            LOGGER.error(message);
            throw new EntityNotFoundExceptionInternal("E0000048", message);
        }
    }

    /**
     * Maps {@link SCIMService#createGroup(SCIMGroup)} to a REST call
     *
     * @param scimGroupString ENTRY
     * @return ENTRY
     */
    @RequestMapping(method = RequestMethod.POST)
    public
    @ResponseBody
    String createGroup(@RequestBody String scimGroupString) {
        SCIMGroup createdGroup = null;
        SCIMGroup group;
        try {
            // The raw body is parsed before anything else; a body that cannot be unmarshalled is
            // reported as client input error E0000050 with the SCIM API link.
            group = SCIMUtil.unMarshalSCIMGroup(scimGroupString);
        } catch (SCIMSerializationException e) {
            final String errorMessage = "Cannot serialize the group string sent by the client [" +
                    ControllerUtil.sanitizeInput(scimGroupString) + "]";
            LOGGER.error(errorMessage, e);
            throw new InvalidInputDataException("E0000050", errorMessage, ControllerUtil.SCIM_API_URL, e);
        }
        // If unmarshalling yields null the service is skipped, createdGroup stays null, and the
        // request ends with E0000051 below.
        if (group != null) {
            try {
                createdGroup = service.createGroup(group);
            } catch (DuplicateGroupException de) {
                final String message = "Duplicate group with the same name [" +
                        ControllerUtil.sanitizeInput(group.getDisplayName()) + "] found. Cannot create the group";
                LOGGER.error(message, de);
                throw new DuplicateGroupExceptionInternal("E0000055",
                        message, null, de);
            } catch (OnPremUserManagementException e) {
                LOGGER.error("Cannot create the group [" + ControllerUtil.sanitizeInput(group.toString()) + "]", e);
                throw e;
            }
        }
        // A null result from the service is treated as a failure, not as an empty success.
        if (createdGroup != null) {
            String returnString;
            try {
                returnString = SCIMUtil.marshalSCIMGroup(createdGroup);
            } catch (SCIMSerializationException e) {
                String message = "Cannot serialize the group created [" +
                        ControllerUtil.sanitizeInput(createdGroup.toString()) + "]";
                LOGGER.error(message, e);
                throw new OnPremUserManagementException("E0000049", message, e);
            }

            return returnString;
        } else {
            String message = "Did not get the created group back from the scim implementation";
            LOGGER.error(message);
            throw new OnPremUserManagementException("E0000051", message);
        }
    }

    /**
     * Maps {@link SCIMService#updateGroup(String, com.okta.scim.util.model.SCIMGroup)} to a REST call
     *
     * @param id STRING ID
     * @param scimGroupString STRING POJO JSON REPRESENTATION
     * @return ENTRY
     */
    @RequestMapping(value = "/{id:.*}", method = RequestMethod.PUT)
    public
    @ResponseBody
    String updateGroup(@PathVariable String id, @RequestBody String scimGroupString) {
        SCIMGroup updatedGroup = null;
        // Decoded the same way as in getGroupById, so reads and writes hand the service the id in
        // the same form.
        id = ControllerUtil.urlDecode(id);
        SCIMGroup group;
        try {
            group = SCIMUtil.unMarshalSCIMGroup(scimGroupString);
        } catch (SCIMSerializationException e) {
            String errorMessage = "Cannot serialize the group string sent by the client ["
                    + ControllerUtil.sanitizeInput(scimGroupString) + "]";
            LOGGER.error(errorMessage, e);
            throw new InvalidInputDataException("E0000050", errorMessage, ControllerUtil.SCIM_API_URL, e);
        }
        if (group != null) {
            try {
                // The id from the path is passed separately from the parsed body; the service
                // receives both.
                updatedGroup = service.updateGroup(id, group);
            } catch (OnPremUserManagementException e) {
                LOGGER.error("Cannot update the group [" + group + "] with the id [" + id + "]");
                throw e;
            } catch (EntityNotFoundException enfe) {
                final String message = "Cannot get the group with the id [" + id + "]";
                LOGGER.error(message);
                throw new EntityNotFoundExceptionInternal("E0000048", message, enfe);
            }
        }
        // As with create, a null result, whether from unmarshalling or from the service, ends in
        // E0000051.
        if (updatedGroup != null) {
            String returnString;
            try {
                returnString = SCIMUtil.marshalSCIMGroup(updatedGroup);
            } catch (SCIMSerializationException e) {
                String message = "Cannot serialize the group updated [" + updatedGroup + "]";
                LOGGER.error(message, e);
                throw new OnPremUserManagementException("E0000049", message, e);
            }

            return returnString;
        } else {
            String message = "Did not get the updated group back from the scim implementation";
            LOGGER.error(message);
            throw new OnPremUserManagementException("E0000051", message);
        }
    }

    /**
     * Maps {@link SCIMService#deleteGroup(String)} to a REST call
     *
     * @param id STRING ID
     */
    @RequestMapping(value = "/{id:.*}", method = RequestMethod.DELETE)
    public
    @ResponseBody
    void deleteGroup(@PathVariable String id) {
        // Nothing is returned on success; the two catches below are the only other outcomes the
        // client can see.
        id = ControllerUtil.urlDecode(id);
        try {
            service.deleteGroup(id);
        } catch (EntityNotFoundException e) {
            final String message = "Cannot delete the group - Cannot find the group with the id ["
                + id + "]";
            LOGGER.error(message);
            // Not-found maps to E0000048, the same code the read and update handlers use.
            throw new EntityNotFoundExceptionInternal("E0000048", message, e);
        } catch (OnPremUserManagementException oe) {
            final String message = "Cannot delete the group with the id [" + id
                + "]";
            LOGGER.error(message, oe);
            throw oe;
        }
    }
}
