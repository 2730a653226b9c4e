/*
 * Serves the SCIM controllers from two LinkedHashMaps keyed by generated UUID ids. getUsers
 * filters and then pages, getGroups pages every group, and the get, update and delete methods
 * first check the id through found, which throws EntityNotFoundException. Each create replaces any
 * client id with a new UUID, and each update replaces the stored object whole under the path id.
 * The maps hold the very objects passed in and returned.
 */
package com.okta.scim.server.service;

import com.okta.scim.server.capabilities.UserManagementCapabilities;
import com.okta.scim.server.controller.ControllerUtil;
import com.okta.scim.server.exception.DuplicateGroupException;
import com.okta.scim.server.exception.EntityNotFoundException;
import com.okta.scim.server.exception.internal.InvalidInputDataException;
import com.okta.scim.util.model.PaginationProperties;
import com.okta.scim.util.model.SCIMFilter;
import com.okta.scim.util.model.SCIMGroup;
import com.okta.scim.util.model.SCIMGroupQueryResponse;
import com.okta.scim.util.model.SCIMUser;
import com.okta.scim.util.model.SCIMUserQueryResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Keeps users and groups in memory, in the order they were created; every method holds the lock
 * of this service, so concurrent requests see whole changes only.
 */
public class SCIMServiceImpl implements SCIMService {

    /**
     * The form in which the client sends the time of its last import in a lastModified filter.
     */
    private static final String ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private final Map<String, SCIMUser> users = new LinkedHashMap<String, SCIMUser>();
    private final Map<String, SCIMGroup> groups = new LinkedHashMap<String, SCIMGroup>();

    @Override
    public synchronized SCIMUserQueryResponse getUsers(PaginationProperties pageProperties, SCIMFilter filter) {
        List<SCIMUser> matches = new ArrayList<SCIMUser>();
        for (SCIMUser user : users.values()) {
            // A null filter takes every user, and matches is never reached.
            if (filter == null || matches(filter, user)) {
                matches.add(user);
            }
        }
        SCIMUserQueryResponse response = new SCIMUserQueryResponse();
        response.setScimUsers(page(matches, pageProperties));
        // totalResults counts every match, not only the page; with 5 matches and a page of 2 it is
        // still 5.
        response.setTotalResults(matches.size());
        // startIndex echoes the request; with no paging the whole list starts at 1.
        response.setStartIndex(pageProperties == null ? 1 : pageProperties.getStartIndex());
        return response;
    }

    @Override
    public synchronized SCIMUser getUser(String id) throws EntityNotFoundException {
        return found(users, id);
    }

    @Override
    public synchronized SCIMUser createUser(SCIMUser user) {
        // Any id the client sent is overwritten.
        user.setId(UUID.randomUUID().toString());
        users.put(user.getId(), user);
        return user;
    }

    @Override
    public synchronized SCIMUser updateUser(String id, SCIMUser user) throws EntityNotFoundException {
        // Called only for its exception; an unknown id stops the update before anything is stored.
        found(users, id);
        user.setId(id);
        users.put(id, user);
        return user;
    }

    @Override
    public synchronized SCIMGroupQueryResponse getGroups(PaginationProperties pageProperties) {
        List<SCIMGroup> all = new ArrayList<SCIMGroup>(groups.values());
        SCIMGroupQueryResponse response = new SCIMGroupQueryResponse();
        response.setScimGroups(page(all, pageProperties));
        response.setTotalResults(all.size());
        response.setStartIndex(pageProperties == null ? 1 : pageProperties.getStartIndex());
        return response;
    }

    @Override
    public synchronized SCIMGroup getGroup(String id) throws EntityNotFoundException {
        return found(groups, id);
    }

    @Override
    public synchronized SCIMGroup createGroup(SCIMGroup group) throws DuplicateGroupException {
        for (SCIMGroup existing : groups.values()) {
            // The name comparison is exact and case-sensitive; a new group with a null displayName
            // never counts as a duplicate.
            if (existing.getDisplayName() != null && existing.getDisplayName().equals(group.getDisplayName())) {
                throw new DuplicateGroupException("A group named [" + group.getDisplayName() + "] already exists");
            }
        }
        group.setId(UUID.randomUUID().toString());
        groups.put(group.getId(), group);
        return group;
    }

    @Override
    public synchronized SCIMGroup updateGroup(String id, SCIMGroup group) throws EntityNotFoundException {
        found(groups, id);
        group.setId(id);
        groups.put(id, group);
        return group;
    }

    @Override
    public synchronized void deleteGroup(String id) throws EntityNotFoundException {
        found(groups, id);
        groups.remove(id);
    }

    @Override
    public UserManagementCapabilities[] getImplementedUserManagementCapabilities() {
        // Not synchronized, since it reads no shared state; values() returns a fresh array of
        // every constant.
        return UserManagementCapabilities.values();
    }

    private static <T> T found(Map<String, T> resources, String id) throws EntityNotFoundException {
        T resource = resources.get(id);
        if (resource == null) {
            throw new EntityNotFoundException("No resource with the id [" + id + "]");
        }
        return resource;
    }

    /**
     * startIndex is 1-based; a startIndex of 0 is read as 1.
     */
    private static <T> List<T> page(List<T> all, PaginationProperties pageProperties) {
        if (pageProperties == null) {
            return all;
        }
        // startIndex 3 gives from 2; startIndex 0 or 1 gives 0; a start past the end clamps to the
        // list size, giving an empty page.
        int from = (int) Math.min(all.size(), Math.max(pageProperties.getStartIndex() - 1, 0));
        // The sum is taken in long so that a count near Integer.MAX_VALUE cannot overflow; with 5
        // items, from 2 and count 2, to is 4, so items 3 and 4 come back.
        int to = (int) Math.min(all.size(), (long) from + pageProperties.getCount());
        // The page is copied, so the list returned no longer depends on all.
        return new ArrayList<T>(all.subList(from, to));
    }

    /**
     * EQUALS on userName, OR over its sub-filters and GREATER_THAN on meta.lastModified; any other
     * filter matches nothing.
     */
    private static boolean matches(SCIMFilter filter, SCIMUser user) {
        switch (filter.getFilterType()) {
        case OR:
            // Recurses into each sub-filter and stops at the first that matches.
            for (SCIMFilter expression : filter.getFilterExpressions()) {
                if (matches(expression, user)) {
                    return true;
                }
            }
            return false;
        case EQUALS:
            // The attribute name and the value are both compared without regard to case; a user
            // with a null userName never matches.
            return "userName".equalsIgnoreCase(filter.getFilterAttribute().toString())
                    && filter.getFilterValue().equalsIgnoreCase(user.getUserName());
        case GREATER_THAN:
            // The comparison is strictly after, and users with no lastModified never match.
            // Because && short-circuits, the date is parsed only when a user reaches that test, so
            // a bad date fails only when at least one user has lastModified set.
            return "meta.lastModified".equalsIgnoreCase(filter.getFilterAttribute().toString())
                    && user.getLastModified() != null && user.getLastModified().after(parseDate(filter.getFilterValue()));
        default:
            return false;
        }
    }

    private static Date parseDate(String value) {
        // A new formatter is built on each call, because SimpleDateFormat keeps state while it
        // parses.
        SimpleDateFormat format = new SimpleDateFormat(ISO_DATE_PATTERN);
        // The 'Z' in the pattern is a literal letter, not a zone, so the zone is set to UTC here.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            // The handler answers this exception with 400, with internal code E0000053 and the
            // SCIM API URL as help.
            throw new InvalidInputDataException("E0000053", "Cannot parse the date [" + value + "] in the SCIM Filter",
                    ControllerUtil.SCIM_API_URL, e);
        }
    }
}
