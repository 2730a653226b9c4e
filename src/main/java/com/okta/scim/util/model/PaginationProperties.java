package com.okta.scim.util.model;

/**
 * The paging asked for by a list request: a 1-based startIndex and the number of items per page.
 */
public class PaginationProperties {
    private final long startIndex;
    private final int count;

    /**
     * Values are stored unchecked, so a startIndex below 1 or a negative count is not rejected
     * here.
     */
    public PaginationProperties(long startIndex, int count) {
        this.startIndex = startIndex;
        this.count = count;
    }

    public long getStartIndex() {
        return this.startIndex;
    }

    public int getCount() {
        return this.count;
    }
}
