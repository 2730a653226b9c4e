package com.okta.scim.server.capabilities;

/**
 * Enumeration of the different capabilities that scim connector can implement on Okta's platform.
 */
public enum UserManagementCapabilities {
    /**
     * Kept in alphabetical order; reordering changes each constant's ordinal() and any use of it.
     */
    GROUP_PUSH,
    IMPORT_NEW_USERS,
    IMPORT_PROFILE_UPDATES,
    OPP_SCIM_INCREMENTAL_IMPORTS,
    PUSH_NEW_USERS,
    PUSH_PASSWORD_UPDATES,
    PUSH_PENDING_USERS,
    PUSH_PROFILE_UPDATES,
    PUSH_USER_DEACTIVATION,
    REACTIVATE_USERS;
}
