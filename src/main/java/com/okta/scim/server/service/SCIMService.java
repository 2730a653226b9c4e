package com.okta.scim.server.service;

import com.okta.scim.server.capabilities.UserManagementCapabilities;
import com.okta.scim.server.exception.DuplicateGroupException;
import com.okta.scim.server.exception.EntityNotFoundException;
import com.okta.scim.util.model.PaginationProperties;
import com.okta.scim.util.model.SCIMFilter;
import com.okta.scim.util.model.SCIMGroup;
import com.okta.scim.util.model.SCIMGroupQueryResponse;
import com.okta.scim.util.model.SCIMUser;
import com.okta.scim.util.model.SCIMUserQueryResponse;

/**
 * The users and groups the SCIM controllers serve. A null PaginationProperties asks for every
 * match; a null filter matches every user. Failures of the service itself are thrown as the
 * unchecked OnPremUserManagementException.
 */
public interface SCIMService {

    /**
     * Unlike getGroups, user queries can also be narrowed by a filter.
     */
    SCIMUserQueryResponse getUsers(PaginationProperties pageProperties, SCIMFilter filter);

    /**
     * The methods that take an id throw EntityNotFoundException when no resource has that id.
     */
    SCIMUser getUser(String id) throws EntityNotFoundException;

    SCIMUser createUser(SCIMUser user);

    SCIMUser updateUser(String id, SCIMUser user) throws EntityNotFoundException;

    SCIMGroupQueryResponse getGroups(PaginationProperties pageProperties);

    SCIMGroup getGroup(String id) throws EntityNotFoundException;

    /**
     * Throws DuplicateGroupException when the new group's name is already taken.
     */
    SCIMGroup createGroup(SCIMGroup group) throws DuplicateGroupException;

    SCIMGroup updateGroup(String id, SCIMGroup group) throws EntityNotFoundException;

    void deleteGroup(String id) throws EntityNotFoundException;

    /**
     * The capabilities this service implements, as /ServiceProviderConfigs names them.
     */
    UserManagementCapabilities[] getImplementedUserManagementCapabilities();
}
