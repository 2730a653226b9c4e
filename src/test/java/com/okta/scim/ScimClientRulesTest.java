/*
 * Checks the client-side helpers that paging and requests depend on: the incremental-sync filter
 * URL, the paging flags read from a list response, merging per-page resource arrays into one, and
 * base URL validation. Each helper is called directly on inline input, with no server running.
 */
package com.okta.scim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rules the client's paging and requests rest on.
 */
public class ScimClientRulesTest {

    @Test
    public void incrementalFilterIsFormattedInUtc() throws Exception {
        ScimClientImpl client = new ScimClientImpl(null, "http://localhost:8080/");
        // The expected time reads "1999" as milliseconds since the epoch: 1.999 s keeps only whole
        // seconds, giving 00:00:01 in UTC. Quotes, spaces and colons are percent-encoded as %22,
        // %20 and %3A, and the base URL is not part of the result.
        assertEquals("/Users?filter=meta.lastModified%20gt%20%221970-01-01T00%3A00%3A01Z%22",
                client.createUsersUrlWithFilter("1999", "/Users"));
    }

    @Test
    public void morePagesOnlyWithItemsPerPageAndStartIndex() throws Exception {
        ScimPaginatedResult paged = new ScimPaginatedResult(
                "{\"totalResults\":3,\"itemsPerPage\":1,\"startIndex\":2,\"Resources\":[{\"id\":\"a\"}]}");
        assertTrue(paged.isMorePagesAvailable());
        assertEquals(3, paged.getTotalResults());
        assertEquals(2, paged.getStartIndex());
        // Paging needs both itemsPerPage and startIndex; dropping either gives false even though
        // totalResults is 3.
        assertFalse(new ScimPaginatedResult("{\"totalResults\":3,\"itemsPerPage\":1}").isMorePagesAvailable());
        assertFalse(new ScimPaginatedResult("{\"totalResults\":3,\"startIndex\":1}").isMorePagesAvailable());
    }

    @Test
    public void pagesMergeIntoOneArray() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        List<ArrayNode> pages = new ArrayList<ArrayNode>();
        // An empty page list yields null, not an empty array.
        assertNull(ScimClientUtil.combineToSingleArray(pages));
        pages.add((ArrayNode) mapper.readTree("[{\"id\":\"a\"}]"));
        pages.add((ArrayNode) mapper.readTree("[{\"id\":\"b\"},{\"id\":\"c\"}]"));
        // Elements join in page order and come back as compact JSON text.
        assertEquals("[{\"id\":\"a\"},{\"id\":\"b\"},{\"id\":\"c\"}]", ScimClientUtil.combineToSingleArray(pages));
    }

    @Test
    public void baseUrlsAreValidated() {
        for (String url : new String[] {"http://localhost:8080/", "https://scim.example.com/v1", "http://127.0.0.1:9000"}) {
            ScimServerUrlValidator.validate(url);
        }
        // A missing scheme, an empty host, an underscore in the host and a port above 65535 must
        // each be rejected.
        for (String url : new String[] {"localhost:8080", "http://", "http://bad_host/", "http://host:123456/"}) {
            try {
                ScimServerUrlValidator.validate(url);
                // AssertionError is not a RuntimeException, so it passes the catch below and fails
                // the test.
                throw new AssertionError("accepted " + url);
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage().startsWith("Invalid SCIM base url"));
            }
        }
    }
}
