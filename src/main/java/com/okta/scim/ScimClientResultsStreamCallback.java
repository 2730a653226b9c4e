/*
 * Receives each page of resources from a paged fetch together with running counts. An IOException
 * it throws aborts the fetch.
 */
package com.okta.scim;

import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;

public interface ScimClientResultsStreamCallback {

    void onResults(
            int totalResultsExpected,
            int totalResultsFetched,
            int currentResultCount,
            int nextIndex,
            ArrayNode updatedResourcesNode) throws IOException;
}
