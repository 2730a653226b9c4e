/*
 * Runs the connector webapp once per class in embedded Jetty and exercises its Users, Groups and
 * ServiceProviderConfigs endpoints over real HTTP, checking status codes, JSON bodies and headers.
 * Every test talks to the same server and its stored data, so user counts are compared against a
 * totalResults read within the same test. `call` sends each request to the server's own URI, `ok`
 * asserts 200 and parses the body, and `assertError` checks the error envelope of a failed
 * request.
 */
package com.okta.scim.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The connector's jobs over HTTP, against the webapp as web.xml starts it.
 */
public class SCIMConnectorTest {

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static Server server;

    @BeforeClass
    public static void startConnector() throws Exception {
        // The server binds port 0, so the real port is only known afterwards from server.getURI().
        server = ConnectorServer.start();
    }

    @AfterClass
    public static void stopConnector() throws Exception {
        server.stop();
    }

    /**
     * A null body sends no body, and the JSON content type is set on every request, GET and DELETE
     * included. The absolute path replaces the path of the server URI.
     */
    private static HttpResponse<String> call(String method, String path, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(server.getURI().resolve(path))
                .header("Content-Type", "application/json; charset=utf-8")
                .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body))
                .build();
        return HTTP.send(request, BodyHandlers.ofString());
    }

    private static JsonNode ok(HttpResponse<String> response) throws Exception {
        // The response body is the failure message, so a wrong status shows the server's own error
        // text.
        assertEquals(response.body(), 200, response.statusCode());
        return MAPPER.readTree(response.body());
    }

    /**
     * The second schema, "urn:x", is also the key of the extension block that the read-back checks
     * use.
     */
    private static String user(String userName) {
        return "{\"schemas\":[\"urn:scim:schemas:core:1.0\",\"urn:x\"],\"userName\":\"" + userName + "\","
                + "\"name\":{\"givenName\":\"Ann\",\"familyName\":\"Lee\"},\"active\":true,\"urn:x\":{\"title\":\"Eng\"}}";
    }

    private static String group(String displayName) {
        return "{\"schemas\":[\"urn:scim:schemas:core:1.0\"],\"displayName\":\"" + displayName + "\","
                + "\"members\":[{\"value\":\"u1\",\"display\":\"ann\"}]}";
    }

    private static String filter(String filter) {
        // URLEncoder uses form encoding and writes spaces as "+"; swapping these for %20 keeps
        // them spaces. For example userName eq "page2" becomes userName%20eq%20%22page2%22, while
        // a literal "+" is already %2B and stays untouched.
        return "/Users?filter=" + URLEncoder.encode(filter, StandardCharsets.UTF_8).replace("+", "%20");
    }

    @Test
    public void createdUserIsReadBackById() throws Exception {
        JsonNode created = ok(call("POST", "/Users", user("ann")));
        String id = created.get("id").asText();
        assertFalse(id.isEmpty());

        JsonNode read = ok(call("GET", "/Users/" + id, null));
        assertEquals("ann", read.get("userName").asText());
        assertEquals("Lee", read.get("name").get("familyName").asText());
        assertEquals("Eng", read.get("urn:x").get("title").asText());
    }

    @Test
    public void updateReplacesUserAndKeepsPathId() throws Exception {
        String id = ok(call("POST", "/Users", user("bob"))).get("id").asText();
        // The body's id differs from the path id and it has no name, so the checks below show
        // which id wins and what happens to omitted fields.
        String update = "{\"schemas\":[\"urn:scim:schemas:core:1.0\"],\"id\":\"other\",\"userName\":\"bob\","
                + "\"active\":false,\"password\":\"new-pw\"}";
        JsonNode updated = ok(call("PUT", "/Users/" + id, update));
        assertEquals(id, updated.get("id").asText());

        JsonNode read = ok(call("GET", "/Users/" + id, null));
        assertFalse(read.get("active").asBoolean());
        assertEquals("new-pw", read.get("password").asText());
        // PUT replaces the whole user: name, set at creation, is gone rather than merged.
        assertFalse(read.has("name"));
    }

    @Test
    public void usersListInPagesAndByFilter() throws Exception {
        for (String name : new String[] {"page1", "page2", "page3"}) {
            ok(call("POST", "/Users", user(name)));
        }
        JsonNode all = ok(call("GET", "/Users", null));
        long total = all.get("totalResults").asLong();
        assertEquals(total, all.get("Resources").size());
        // Without startIndex and count every user comes back in one response and no startIndex is
        // written.
        assertFalse(all.has("startIndex"));

        JsonNode page = ok(call("GET", "/Users?startIndex=2&count=2", null));
        assertEquals(total, page.get("totalResults").asLong());
        assertEquals(2, page.get("itemsPerPage").asInt());
        assertEquals(2, page.get("startIndex").asInt());
        // startIndex is 1-based: position 2 is the second user of the full list, element 1 of its
        // zero-based Resources array. itemsPerPage is 2 because at least three users exist.
        assertEquals(all.get("Resources").get(1).get("id"), page.get("Resources").get(0).get("id"));

        JsonNode byName = ok(call("GET", filter("userName eq \"page2\""), null));
        assertEquals(1, byName.get("totalResults").asInt());
        assertEquals("page2", byName.get("Resources").get(0).get("userName").asText());

        JsonNode either = ok(call("GET", filter("userName eq \"page1\" or userName eq \"page3\""), null));
        assertEquals(2, either.get("totalResults").asInt());

        // A past timestamp matches every user and a future one matches none.
        assertEquals(total, ok(call("GET", filter("meta.lastModified gt \"2000-01-01T00:00:00Z\""), null))
                .get("totalResults").asLong());
        assertEquals(0, ok(call("GET", filter("meta.lastModified gt \"2999-01-01T00:00:00Z\""), null))
                .get("totalResults").asInt());
        // A displayName filter on users still answers 200, just with no matches.
        assertEquals(0, ok(call("GET", filter("displayName eq \"page1\""), null)).get("totalResults").asInt());
    }

    @Test
    public void groupsAreCreatedReadUpdatedListedAndDeleted() throws Exception {
        String id = ok(call("POST", "/Groups", group("Admins"))).get("id").asText();
        JsonNode read = ok(call("GET", "/Groups/" + id, null));
        assertEquals("Admins", read.get("displayName").asText());
        assertEquals("u1", read.get("members").get(0).get("value").asText());

        JsonNode updated = ok(call("PUT", "/Groups/" + id, group("Operators")));
        assertEquals(id, updated.get("id").asText());
        assertEquals("Operators", ok(call("GET", "/Groups/" + id, null)).get("displayName").asText());

        String second = ok(call("POST", "/Groups", group("Readers"))).get("id").asText();
        assertNotEquals(id, second);
        // With count=1 exactly one group comes back, and the one at 1-based position 2 is expected
        // to be `second`.
        JsonNode page = ok(call("GET", "/Groups?startIndex=2&count=1", null));
        assertEquals(1, page.get("itemsPerPage").asInt());
        assertEquals(second, page.get("Resources").get(0).get("id").asText());
        // At least two, since other tests in the class may also have created groups.
        assertTrue(ok(call("GET", "/Groups", null)).get("totalResults").asInt() >= 2);

        assertEquals(200, call("DELETE", "/Groups/" + id, null).statusCode());
        assertEquals(404, call("GET", "/Groups/" + id, null).statusCode());
    }

    @Test
    public void serviceProviderConfigsNamesTheCapabilities() throws Exception {
        JsonNode config = ok(call("GET", "/ServiceProviderConfigs", null));
        assertEquals("urn:scim:schemas:core:1.0", config.get("schemas").get(0).asText());
        // Capabilities are matched as quoted names in the serialized text, so the check does not
        // depend on how that node is nested.
        assertTrue(config.get("userManagementCapabilities").toString().contains("\"PUSH_NEW_USERS\""));
        assertTrue(config.get("userManagementCapabilities").toString().contains("\"GROUP_PUSH\""));
    }

    @Test
    public void responsesCarryTheVersionHeader() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("version.properties")) {
            properties.load(in);
        }
        String version = properties.getProperty("okta.version.info");
        // A value still holding "$", such as an unfilled ${...} placeholder, fails here.
        assertFalse(version.contains("$"));
        assertEquals(version, call("GET", "/Groups", null).headers().firstValue("X-okta-sdk-version").orElse(null));
        // The header is expected on error responses too, here a 404.
        assertEquals(version, call("GET", "/Users/unknown", null).headers().firstValue("X-okta-sdk-version").orElse(null));
    }

    /**
     * Checks the HTTP status, then the first entry of the body's errors array, whose status must
     * match and whose internalCode names the failure.
     */
    private static void assertError(int status, String code, HttpResponse<String> response) throws Exception {
        assertEquals(response.body(), status, response.statusCode());
        JsonNode error = MAPPER.readTree(response.body()).get("errors").get(0);
        assertEquals(status, error.get("status").asInt());
        assertEquals(code, error.get("internalCode").asText());
    }

    @Test
    public void errorsAnswerWithStatusAndInternalCode() throws Exception {
        // E0000054 covers bad paging: a non-numeric startIndex or a negative count.
        assertError(400, "E0000054", call("GET", "/Users?startIndex=one&count=2", null));
        assertError(400, "E0000054", call("GET", "/Groups?startIndex=1&count=-2", null));
        // E0000053 covers filters that cannot be parsed: an incomplete expression, or a date that
        // is not a timestamp.
        assertError(400, "E0000053", call("GET", filter("userName eq"), null));
        assertError(400, "E0000053", call("GET", filter("meta.lastModified gt \"yesterday\""), null));
        // E0000050 covers bodies that are not JSON, lack schemas or are not an object.
        assertError(400, "E0000050", call("POST", "/Users", "not a user"));
        assertError(400, "E0000050", call("POST", "/Users", "{\"userName\":\"no-schemas\"}"));
        // The unknown id here still gives 400 rather than 404, so the body is checked before the
        // group is looked up.
        assertError(400, "E0000050", call("PUT", "/Groups/any", "[]"));
        // E0000048 answers a missing id for read, replace and delete alike.
        assertError(404, "E0000048", call("GET", "/Users/unknown", null));
        assertError(404, "E0000048", call("PUT", "/Users/unknown", user("nobody")));
        assertError(404, "E0000048", call("DELETE", "/Groups/unknown", null));
        ok(call("POST", "/Groups", group("Twins")));
        // A second group with the same displayName conflicts: 409 with E0000055.
        assertError(409, "E0000055", call("POST", "/Groups", group("Twins")));
    }
}
