/*
 * Round-trips users and groups through SCIMUtil's JSON marshalling and checks what survives:
 * standard fields, the custom extension block, group members, and paging fields in query
 * responses. Further tests cover a user's typed getters and setters for custom extension values,
 * which are addressed by a path of nested object names. The last test covers the sanitized string
 * form, which shows only the id, externalId and userName values and names the other fields without
 * their values.
 */
package com.okta.scim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.okta.scim.util.exception.InvalidDataTypeException;
import com.okta.scim.util.model.SCIMGroup;
import com.okta.scim.util.model.SCIMGroupQueryResponse;
import com.okta.scim.util.model.SCIMUser;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SCIMUtilTest {

    /**
     * Used both as a schemas entry and as the key of the user's extension block.
     */
    private static final String CUSTOM = "urn:okta:onprem_app:1.0:user:custom";

    /**
     * Carries every field the round-trip test compares, plus a number nested as address.zip inside
     * the extension block.
     */
    static final String USER = "{\"schemas\":[\"urn:scim:schemas:core:1.0\",\"" + CUSTOM + "\"],"
            + "\"id\":\"u1\",\"userName\":\"jdoe\",\"active\":true,\"password\":\"secret\","
            + "\"name\":{\"formatted\":\"John Doe\",\"givenName\":\"John\",\"familyName\":\"Doe\"},"
            + "\"emails\":[{\"value\":\"jdoe@example.com\",\"type\":\"work\",\"primary\":true}],"
            + "\"phoneNumbers\":[{\"value\":\"555-1234\",\"type\":\"mobile\"}],"
            + "\"groups\":[{\"value\":\"g1\",\"display\":\"Admins\"}],"
            + "\"" + CUSTOM + "\":{\"title\":\"Engineer\",\"address\":{\"zip\":12345}}}";

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void userRoundTripKeepsStandardFieldsAndCustomBlock() throws Exception {
        SCIMUser user = SCIMUtil.unMarshalSCIMUser(USER);
        assertEquals("jdoe", user.getUserName());
        // givenName and familyName map to the model's first and last name.
        assertEquals("John", user.getName().getFirstName());
        assertEquals("Doe", user.getName().getLastName());
        assertEquals("jdoe@example.com", user.getEmails().iterator().next().getValue());
        assertEquals("Admins", user.getGroups().iterator().next().getDisplayName());

        JsonNode out = mapper.readTree(SCIMUtil.marshalSCIMUser(user));
        JsonNode in = mapper.readTree(USER);
        // Fields are compared as JSON trees one by one, so key order and any extra output fields
        // do not matter.
        for (String field : Arrays.asList("id", "userName", "active", "password", "name", "emails", "phoneNumbers", "groups", CUSTOM)) {
            assertEquals(field, in.get(field), out.get(field));
        }
        // Only the presence of the custom schema is checked, not the order or full contents of
        // schemas.
        assertTrue(out.get("schemas").toString().contains(CUSTOM));
    }

    @Test
    public void phoneTypesOtherThanMobileBecomeMobile() throws Exception {
        SCIMUser user = SCIMUtil.unMarshalSCIMUser(USER.replace("\"type\":\"mobile\"", "\"type\":\"fax\""));
        JsonNode phone = mapper.readTree(SCIMUtil.marshalSCIMUser(user)).get("phoneNumbers").get(0);
        // A "fax" type is written back as "mobile", while the number is kept.
        assertEquals("mobile", phone.get("type").asText());
        assertEquals("555-1234", phone.get("value").asText());
    }

    @Test
    public void groupRoundTripKeepsMembers() throws Exception {
        String json = "{\"schemas\":[\"urn:scim:schemas:core:1.0\"],\"id\":\"g1\",\"displayName\":\"Admins\","
                + "\"members\":[{\"value\":\"u1\",\"display\":\"jdoe\"},{\"value\":\"u2\",\"display\":\"asmith\"}]}";
        SCIMGroup group = SCIMUtil.unMarshalSCIMGroup(json);
        assertEquals("Admins", group.getDisplayName());
        assertEquals(2, group.getMembers().size());

        JsonNode out = mapper.readTree(SCIMUtil.marshalSCIMGroup(group));
        // Both members must come back in the same order, with value and display intact.
        assertEquals(mapper.readTree(json).get("members"), out.get("members"));
        assertEquals("g1", out.get("id").asText());
    }

    @Test
    public void queryResponsesCarryPagingOnlyWhenPaginated() throws Exception {
        SCIMGroupQueryResponse response = new SCIMGroupQueryResponse();
        SCIMGroup group = new SCIMGroup();
        group.setDisplayName("Admins");
        response.setScimGroups(Collections.singletonList(group));
        response.setStartIndex(3);
        response.setTotalResults(7);

        JsonNode paged = mapper.readTree(SCIMUtil.marshalSCIMGroupQueryResponse(response, true));
        // itemsPerPage is never set on the response; it is 1 because the list holds one group.
        assertEquals(1, paged.get("itemsPerPage").asInt());
        assertEquals(3, paged.get("startIndex").asInt());
        assertEquals(7, paged.get("totalResults").asInt());
        assertEquals("Admins", paged.get("Resources").get(0).get("displayName").asText());
        assertEquals("urn:scim:schemas:core:1.0", paged.get("schemas").get(0).asText());

        JsonNode plain = mapper.readTree(SCIMUtil.marshalSCIMGroupQueryResponse(response, false));
        assertEquals(7, plain.get("totalResults").asInt());
        assertTrue(plain.get("Resources").get(0).isObject());
        // Without paging, totalResults and Resources remain, but itemsPerPage and startIndex are
        // left out.
        assertFalse(plain.has("itemsPerPage") || plain.has("startIndex"));
    }

    @Test
    public void customValuesAreTypedAndNested() throws Exception {
        SCIMUser user = SCIMUtil.unMarshalSCIMUser(USER);
        assertEquals("Engineer", user.getCustomStringValue(CUSTOM, "title"));
        // Names after the key give the enclosing objects, so "zip", "address" reads address.zip as
        // an integer.
        assertEquals(Integer.valueOf(12345), user.getCustomIntValue(CUSTOM, "zip", "address"));
        // A path that does not exist yields null, not an exception.
        assertNull(user.getCustomStringValue(CUSTOM, "missing", "nowhere"));

        // Setting through a path that does not exist yet creates the nested objects, which the
        // same path reads back after a full JSON round trip.
        user.setCustomBooleanValue(CUSTOM, "remote", true, "work", "place");
        user.setCustomDoubleValue(CUSTOM, "rate", 1.5);
        user.setCustomStringList(CUSTOM, "tags", Arrays.asList("a", "b"));
        SCIMUser back = SCIMUtil.unMarshalSCIMUser(SCIMUtil.marshalSCIMUser(user));
        assertEquals(Boolean.TRUE, back.getCustomBooleanValue(CUSTOM, "remote", "work", "place"));
        assertEquals(Double.valueOf(1.5), back.getCustomDoubleValue(CUSTOM, "rate"));
        assertEquals(Arrays.asList("a", "b"), back.getCustomStringList(CUSTOM, "tags"));

        // Reading a value as the wrong type throws InvalidDataTypeException; the empty catch is
        // the passing case.
        try {
            back.getCustomIntValue(CUSTOM, "title");
            fail("a string read as an integer");
        } catch (InvalidDataTypeException expected) {
        }
        try {
            back.getCustomStringList(CUSTOM, "rate");
            fail("a double read as a list");
        } catch (InvalidDataTypeException expected) {
        }
    }

    @Test
    public void sanitizedUserStringShowsOnlyIdentifyingValues() throws Exception {
        String sanitized = SCIMUtil.toSanitizedUserString(USER);
        // From raw JSON, identifying values are quoted and an absent externalId shows as MISSING!.
        assertTrue(sanitized, sanitized.contains("id: \"u1\", externalId: MISSING!, userName: \"jdoe\""));
        // Other fields appear only by dotted path, including paths inside the extension block.
        assertTrue(sanitized, sanitized.contains("name.givenName, ") && sanitized.contains(CUSTOM + ".address.zip, "));
        // None of the fixture's other values may appear.
        for (String secret : Arrays.asList("secret", "John", "555-1234", "Engineer", "12345")) {
            assertFalse(secret, sanitized.contains(secret));
        }
        String fromUser = SCIMUtil.toSanitizedUserString(SCIMUtil.unMarshalSCIMUser(USER));
        // The overload taking a SCIMUser prints userName unquoted and lists password by name only.
        assertTrue(fromUser, fromUser.contains("userName: jdoe") && fromUser.contains("password, "));
        assertFalse(fromUser, fromUser.contains("secret") || fromUser.contains("Engineer"));
    }
}
