package com.okta.scim.util;

import java.util.Set;

/**
 * The list answer to a paged request, which also carries itemsPerPage and startIndex.
 */
public class SCIMWrapperPaginatedQueryResponse extends SCIMWrapperQueryResponse {

    private final int itemsPerPage;
    private final long startIndex;

    /**
     * itemsPerPage and startIndex are written between totalResults and Resources, in the order
     * fixed by the parent's JsonPropertyOrder.
     */
    public SCIMWrapperPaginatedQueryResponse(int itemsPerPage, long startIndex, long totalResults, Set<String> schemas) {
        super(totalResults, schemas);
        this.itemsPerPage = itemsPerPage;
        this.startIndex = startIndex;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public long getStartIndex() {
        return startIndex;
    }
}
