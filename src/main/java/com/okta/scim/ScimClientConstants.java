package com.okta.scim;

/**
 * Container for constants used by the other scim classes.
 */
public final class ScimClientConstants {

    /**
     * JSON field names read from SCIM list responses; startIndex is also used as a query parameter
     * name.
     */
    public static final String SCHEMAS = "schemas";
    public static final String START_INDEX = "startIndex";
    public static final String RESOURCES = "Resources";
    public static final String ITEMS_PER_PAGE = "itemsPerPage";
    public static final String TOTAL_RESULTS = "totalResults";
    /**
     * Charset name passed to URL encoders and used when reading response bodies.
     */
    public static final String ENCODING_UTF_8 = "UTF-8";
    
}
