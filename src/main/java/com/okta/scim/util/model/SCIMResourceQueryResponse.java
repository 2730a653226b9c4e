/*
 * Mutable paging figures; fields that are never set keep Java's default of 0.
 */
package com.okta.scim.util.model;

/**
 * The paging figures shared by the user and group query responses.
 */
public class SCIMResourceQueryResponse {
    private long totalResults;
    private long startIndex;
    private int itemsPerPage;

    public long getTotalResults() {
        return this.totalResults;
    }

    public void setTotalResults(long totalResults) {
        this.totalResults = totalResults;
    }

    public long getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public int getItemsPerPage() {
        return this.itemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    @Override
    public String toString() {
        // totalResults 5, startIndex 1 and an unset itemsPerPage give "totalResults=5,
        // startIndex=1, itemsPerPage=0, ", which ends with a comma and a space.
        return "totalResults=" + this.totalResults + ", startIndex=" + this.startIndex
                + ", itemsPerPage=" + this.itemsPerPage + ", ";
    }
}
