package com.okta.scim.util;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRawValue;

import java.util.List;
import java.util.Set;

/**
 * The JSON form of a list answer: schemas, totalResults and the already marshalled Resources.
 */
@JsonPropertyOrder({"schemas", "totalResults", "itemsPerPage", "startIndex", "Resources"})
public class SCIMWrapperQueryResponse {

    private final long totalResults;
    private final Set<String> schemas;
    private List<String> resources;

    public SCIMWrapperQueryResponse(long totalResults, Set<String> schemas) {
        this.totalResults = totalResults;
        this.schemas = schemas;
    }

    public long getTotalResults() {
        return totalResults;
    }

    public Set<String> getSchemas() {
        return schemas;
    }

    /**
     * Each resource is a JSON object already, so they are written as they are, not as strings.
     */
    @JsonProperty("Resources")
    @JsonRawValue
    public String getResources() {
        // Throws NullPointerException if setResources was never called, and an empty list gives
        // "[]". Each element is written unquoted, so it must already be valid JSON.
        return "[" + String.join(",", resources) + "]";
    }

    public void setResources(List<String> resources) {
        this.resources = resources;
    }
}
