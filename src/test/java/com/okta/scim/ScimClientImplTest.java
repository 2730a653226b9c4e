/*
 * Starts one connector and one HTTP client for the whole class and builds a fresh ScimClientImpl
 * before each test. The server's users and groups therefore accumulate across tests in any order,
 * so each test uses its own names and asserts with containsAll or lower bounds rather than exact
 * totals. Limits set on a client, such as page size or byte count, end with that test.
 */
package com.okta.scim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.okta.scim.server.ConnectorServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The real client, with a real Apache HttpClient, against the connector webapp.
 */
public class ScimClientImplTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Shared by every test, and stopped only in stopConnector.
     */
    private static Server server;
    private static CloseableHttpClient http;
    private ScimClientImpl client;

    @BeforeClass
    public static void startConnector() throws Exception {
        server = ConnectorServer.start();
        http = HttpClients.createDefault();
    }

    @AfterClass
    public static void stopConnector() throws Exception {
        http.close();
        server.stop();
    }

    @Before
    public void newClient() {
        // The base URL comes from the running server's URI.
        client = new ScimClientImpl(http, server.getURI().toString());
    }

    /**
     * The name is placed into the JSON unescaped, so test names must not contain quotes or
     * backslashes.
     */
    private static String user(String userName) {
        return "{\"schemas\":[\"urn:scim:schemas:core:1.0\"],\"userName\":\"" + userName + "\",\"active\":true}";
    }

    private static String group(String displayName) {
        return "{\"schemas\":[\"urn:scim:schemas:core:1.0\"],\"displayName\":\"" + displayName + "\"}";
    }

    /**
     * Every element of the array must have the field; its text form is collected in array order.
     */
    private static List<String> values(JsonNode array, String field) {
        List<String> values = new ArrayList<String>();
        for (JsonNode node : array) {
            values.add(node.get(field).asText());
        }
        return values;
    }

    @Test
    public void usersAreCreatedReadAndUpdated() throws Exception {
        String id = MAPPER.readTree(client.createUser(user("carol"))).get("id").asText();
        assertEquals("carol", MAPPER.readTree(client.getUser(id)).get("userName").asText());

        // The body replaces the stored user as a whole; only active changes here.
        client.updateUser(id, "{\"schemas\":[\"urn:scim:schemas:core:1.0\"],\"userName\":\"carol\",\"active\":false}");
        assertEquals(false, MAPPER.readTree(client.getUser(id)).get("active").asBoolean());
    }

    @Test
    public void getUsersMergesEveryPage() throws Exception {
        for (int i = 0; i < 5; i++) {
            client.createUser(user("paged" + i));
        }
        // The total is taken with the default page size, before the limit of 2 forces getUsers to
        // fetch several pages and merge them.
        int total = MAPPER.readTree(client.getUsers()).size();
        client.setMaxItemsPerRequest(2);
        JsonNode all = MAPPER.readTree(client.getUsers());
        assertEquals(total, all.size());
        assertTrue(values(all, "userName").containsAll(List.of("paged0", "paged2", "paged4")));
    }

    @Test
    public void streamedUsersSinceTokenAreOnlyTheModifiedOnes() throws Exception {
        String oldId = MAPPER.readTree(client.createUser(user("before"))).get("id").asText();
        // Waits over a second so the token taken next falls in a later second than the creation of
        // before; filter dates carry whole seconds only.
        Thread.sleep(1100);
        String token = Long.toString(System.currentTimeMillis());
        client.createUser(user("after1"));
        client.createUser(user("after2"));
        // Updating before after the token puts it back among the modified users.
        client.updateUser(oldId, user("before"));

        client.setMaxItemsPerRequest(2);
        final List<Integer> pageSizes = new ArrayList<Integer>();
        final List<String> names = new ArrayList<String>();
        // Records each page's size and the user names on it.
        ScimClientResultsStreamCallback callback = (expected, fetched, count, nextIndex, resources) -> {
            pageSizes.add(resources.size());
            names.addAll(values(resources, "userName"));
        };
        client.getUsers(callback, token);
        // Three modified users with at most 2 per request arrive as pages of 2 and then 1.
        assertEquals(List.of(2, 1), pageSizes);
        // Sorted because the test does not depend on the order in which users arrive.
        Collections.sort(names);
        assertEquals(List.of("after1", "after2", "before"), names);

        names.clear();
        // A null token streams every user, and earlier tests may have added more, so only a lower
        // bound holds.
        client.getUsers(callback, null);
        assertTrue(names.size() >= 3);
    }

    @Test
    public void findUserFiltersByUserName() throws Exception {
        client.createUser(user("dave"));
        client.createUser(user("erin"));
        JsonNode found = MAPPER.readTree(client.findUser(new ScimFilterWrapper("userName eq \"erin\"")));
        // The filter matches by userName, so of the two users created here only erin comes back.
        assertEquals(List.of("erin"), values(found, "userName"));
    }

    @Test
    public void groupsAreCreatedReadUpdatedListedAndDeleted() throws Exception {
        String id = MAPPER.readTree(client.createGroup(group("Sales"))).get("id").asText();
        client.createGroup(group("Support"));
        assertEquals("Sales", MAPPER.readTree(client.getGroup(id)).get("displayName").asText());

        client.updateGroup(id, group("Marketing"));
        assertEquals("Marketing", MAPPER.readTree(client.getGroup(id)).get("displayName").asText());

        assertTrue(values(MAPPER.readTree(client.getGroups()), "displayName").containsAll(List.of("Marketing", "Support")));
        final List<String> streamed = new ArrayList<String>();
        client.setMaxItemsPerRequest(1);
        // A page size of 1 sends each group to the callback in its own call.
        client.getGroups((expected, fetched, count, nextIndex, resources) -> streamed.addAll(values(resources, "displayName")));
        assertTrue(streamed.containsAll(List.of("Marketing", "Support")));

        client.deleteGroup(id);
        // An id that no longer exists reads as null rather than throwing.
        assertNull(client.getGroup(id));
    }

    @Test
    public void serviceProviderConfigsAndVersionComeFromTheServer() throws Exception {
        // The version is expected to be null until the client has read a response from the server.
        assertNull(client.getSdkVersionString());
        JsonNode config = MAPPER.readTree(client.getServiceProviderConfigs());
        assertTrue(config.get("userManagementCapabilities").toString().contains("IMPORT_NEW_USERS"));
        assertEquals(com.okta.scim.VersionInfo.getVersionInfo(), client.getSdkVersionString());
        // The version begins with three dot-separated numbers; anything may follow them.
        assertTrue(client.getSdkVersionString().matches("\\d+\\.\\d+\\.\\d+.*"));
    }

    @Test
    public void failuresSurfaceAsTheClientDocuments() throws Exception {
        client.createGroup(group("Dup"));
        try {
            // The repeated displayName is rejected with CONFLICT, and the error phrase carries the
            // internal code E0000055.
            client.createGroup(group("Dup"));
            fail("duplicate group created");
        } catch (ScimResponseException e) {
            assertEquals(ScimClientErrorCodes.CONFLICT, e.getErrorCode());
            assertTrue(e.getErrorPhrase(), e.getErrorPhrase().contains("E0000055"));
        }
        // Unknown ids read as null for both users and groups.
        assertNull(client.getUser("no-such-user"));
        assertNull(client.getGroup("no-such-group"));

        // 50 bytes is less than the configuration body, so reading it must fail with a message
        // containing "too large".
        client.setMaxByteCount(50);
        try {
            client.getServiceProviderConfigs();
            fail("oversized response accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("too large"));
        }
        try {
            // The constructor checks the base URL at once, before any request is made.
            new ScimClientImpl(http, "not a url");
            fail("malformed base URL accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("Invalid SCIM base url"));
        }
    }
}
