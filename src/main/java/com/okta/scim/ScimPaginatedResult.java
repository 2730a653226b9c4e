/*
 * Parses one SCIM list response into its totalResults, itemsPerPage, startIndex, Resources array
 * and page-level schemas. A response counts as paginated only when both itemsPerPage and
 * startIndex are present; otherwise morePagesAvailable is false and the caller takes totalResults
 * as the count for this single page. Absent Resources or schemas leave those fields null.
 */
package com.okta.scim;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;

public class ScimPaginatedResult {

    private int totalResults;

    private int itemsPerPage;

    private int startIndex;

    private ArrayNode resources;

    private boolean morePagesAvailable;

    private ArrayNode schemas;

    public ScimPaginatedResult(String apiResponse) throws IOException {
        ObjectMapper mapper = new ObjectMapper();

        // readTree throws an IOException subclass when the text is not valid JSON.
        JsonNode response = mapper.readTree(apiResponse);

        // totalResults is required: if it is missing, get returns null and this line throws
        // NullPointerException.
        totalResults = response.get(ScimClientConstants.TOTAL_RESULTS).asInt();

        morePagesAvailable = true;
     
        if (response.has(ScimClientConstants.ITEMS_PER_PAGE)) {
            itemsPerPage = response.get(ScimClientConstants.ITEMS_PER_PAGE).asInt();
        } else {
            morePagesAvailable = false;
        }

        if (response.has(ScimClientConstants.RESOURCES)) {
            // Resources and schemas must be JSON arrays when present, because the casts fail
            // otherwise.
            resources = (ArrayNode) response.get(ScimClientConstants.RESOURCES);
        }

        if (response.has(ScimClientConstants.START_INDEX)) {
            startIndex = response.get(ScimClientConstants.START_INDEX).asInt();
        } else {
            morePagesAvailable = false;
        }

        if (response.has(ScimClientConstants.SCHEMAS)) {
            schemas = (ArrayNode) response.get(ScimClientConstants.SCHEMAS);
        }
    }

    int getTotalResults() {
        return totalResults;
    }

    void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    int getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     * The setters do not recompute morePagesAvailable, which is fixed by the constructor.
     */
    void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    int getStartIndex() {
        return startIndex;
    }

    void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    ArrayNode getResources() {
        return resources;
    }

    void setResources(ArrayNode resources) {
        this.resources = resources;
    }

    boolean isMorePagesAvailable() {
        return morePagesAvailable;
    }

    public ArrayNode getSchemas() {
        return schemas;
    }

    public void setSchemas(ArrayNode schemas) {
        this.schemas = schemas;
    }
}
