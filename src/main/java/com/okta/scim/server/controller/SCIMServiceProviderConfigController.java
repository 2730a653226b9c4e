/*
 * Builds the configuration JSON anew on each GET from the injected SCIMService, so the capability
 * list follows whatever the service reports; with SCIMServiceImpl that is every
 * UserManagementCapabilities constant. The body has the form
 * {"schemas":["urn:scim:schemas:core:1.0"],"userManagementCapabilities":["IMPORT_NEW_USERS",...]},
 * with the fields in insertion order.
 */
package com.okta.scim.server.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.okta.scim.server.capabilities.UserManagementCapabilities;
import com.okta.scim.server.service.SCIMService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Serves the SCIM 1.1 service provider configuration: the core schema and the user management
 * capabilities the service implements.
 */
@Controller
@RequestMapping("/ServiceProviderConfigs")
public class SCIMServiceProviderConfigController {

    @Autowired
    private SCIMService service;

    private final ObjectMapper mapper = new ObjectMapper();

    @RequestMapping(method = RequestMethod.GET)
    public
    @ResponseBody
    String getServiceProviderConfigs() {
        ObjectNode config = mapper.createObjectNode();
        config.putArray("schemas").add("urn:scim:schemas:core:1.0");
        ArrayNode capabilities = config.putArray("userManagementCapabilities");
        for (UserManagementCapabilities capability : service.getImplementedUserManagementCapabilities()) {
            // name() writes the constant's declared name, which is what clients match against,
            // such as IMPORT_NEW_USERS.
            capabilities.add(capability.name());
        }
        // An ObjectNode's toString gives compact JSON text, which @ResponseBody sends as the body.
        return config.toString();
    }
}
