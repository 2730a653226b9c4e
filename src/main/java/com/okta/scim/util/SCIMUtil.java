package com.okta.scim.util;

import com.okta.scim.util.exception.SCIMSerializationException;
import com.okta.scim.util.model.SCIMGroup;
import com.okta.scim.util.model.SCIMGroupQueryResponse;
import com.okta.scim.util.model.SCIMResource;
import com.okta.scim.util.model.SCIMResourceQueryResponse;
import com.okta.scim.util.model.SCIMUser;
import com.okta.scim.util.model.SCIMUserQueryResponse;
import com.unboundid.scim.data.BaseResource;
import com.unboundid.scim.data.GroupResource;
import com.unboundid.scim.data.ResourceFactory;
import com.unboundid.scim.data.UserResource;
import com.unboundid.scim.marshal.json.JsonMarshaller;
import com.unboundid.scim.marshal.json.JsonUnmarshaller;
import com.unboundid.scim.schema.CoreSchema;
import com.unboundid.scim.schema.ResourceDescriptor;
import com.unboundid.scim.sdk.InvalidResourceException;
import com.unboundid.scim.sdk.SCIMAttribute;
import com.unboundid.scim.sdk.SCIMException;
import com.unboundid.scim.sdk.SCIMObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * This class contains util methods to marshal and unmarshal SCIM resources.
 * It handles both standardized and extended parts of the resources.
 */
@SuppressWarnings("unchecked")
public class SCIMUtil {

    public static final String SCHEMAS = "schemas";

    public static final String ENCODING = "UTF-8";

    // Okta custom properties types
    public static final String STRING = "string";
    public static final String INTEGER = "integer";
    public static final String BOOLEAN = "boolean";
    public static final String DOUBLE = "double";
    public static final String ARRAY_STRING = "array_string";

    private static final Logger LOGGER = Logger.getLogger(SCIMUtil.class);

    /**
     * Only these fields have their values printed in sanitized strings; everywhere else only field
     * names appear. They are also left out of the names list at every depth.
     */
    private static final Set<String> SANITIZING_SKIP_FIELDS = new HashSet<String>(Arrays.asList("schemas", "id", "externalId", "userName"));
    /**
     * The four placeholders are filled in order: schemas, id, externalId, userName.
     */
    private static final String SANITIZED_USER_STRING_FORMAT = "schemas: %s, id: %s, externalId: %s, userName: %s. Remaining fields: ";

    /**
     * Shared static mapper; merge uses its own local instance.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * This method builds a SCIM resource from the SCIM string.
     * @param scimString SCIM string
     * @throws SCIMSerializationException SerializationException
     */
    public static SCIMUser unMarshalSCIMUser(String scimString) throws SCIMSerializationException {
        // Only null or "" count as blank, so whitespace-only input passes this check and fails
        // later during parsing.
        if (isBlank(scimString)) {
            String message = "Cannot unmarshal the user from an empty string";
            LOGGER.error(message);
            throw new SCIMSerializationException(message);
        }

        // Create client SCIM resource first
        InputStream in = getInputStream(scimString, true);
        UserResource userResource = null; // standard SCIM part
        JsonUnmarshaller unmarshaller = new JsonUnmarshaller();
        try {
            // The SDK parses only the standard part against the core user descriptor. The custom
            // extension blocks are read again from the raw string by Jackson further down, so the
            // input is parsed twice.
            userResource = unmarshaller.unmarshal(in, CoreSchema.USER_DESCRIPTOR,
                    new ResourceFactory<UserResource>() {
                        @Override
                        public UserResource createResource(ResourceDescriptor resourceDescriptor,
                                                           SCIMObject scimObject) {
                            return new UserResource(resourceDescriptor, scimObject);
                        }
                    });
        } catch (InvalidResourceException e) {
            // User input is logged only in sanitized form, here and wherever the sanitize flag is
            // true.
            String message = "Cannot build the standard user from the scim string " + toSanitizedUserString(scimString);
            LOGGER.error(message, e);
            throw new SCIMSerializationException(message, e);
        }

        // Create the Okta SCIM resource from the SDK SCIM resource
        // The Okta object holds a reference to the SDK SCIM resource
        SCIMUser user = new UtilSCIMUser(userResource);

        // Next, do OKTA custom properties
        // First, create the root node of the string
        JsonNode root = createRootNode(scimString, true);

        // Set service provider's custom properties
        // The custom properties list gets created inside
        setCustomProperties(root, user);

        return user;
    }

    /**
     * This method marshals a SCIM resource into the SCIM string.
     * Internal conversions are triggered to handle extension objects.
     *
     * @param user SCIM resource
     * @return SCIM string
     * @throws SCIMSerializationException SerializationException
     *
     */
    public static String marshalSCIMUser(SCIMUser user) throws SCIMSerializationException {
        // Get an SDK SCIM resource from an Okta resource
        UserResource standardUser = new UtilSCIMUser(user).getStandardUser();
        // The copy constructor does not carry the custom properties, which is why the original
        // user is passed too: marshal reads the custom blocks from it.
        return marshal(standardUser, user, true);
    }

    /**
     * This method builds a SCIM resource from the SCIM string.
     * @param scimString SCIM string
     * @throws SCIMSerializationException SerializationException
     */
    public static SCIMGroup unMarshalSCIMGroup(String scimString) throws SCIMSerializationException {
        if (isBlank(scimString)) {
            String message = "Cannot unmarshal the group from an empty string";
            LOGGER.error(message);
            throw new SCIMSerializationException(message);
        }

        // Create client SCIM resource first
        JsonUnmarshaller unmarshaller = new JsonUnmarshaller();
        // Passing false means a group string is logged as-is on error; only user strings go
        // through the sanitizer.
        InputStream in = getInputStream(scimString, false);
        GroupResource groupResource = null; // standard SCIM part
        try {
            groupResource = unmarshaller.unmarshal(in, CoreSchema.GROUP_DESCRIPTOR,
                    new ResourceFactory<GroupResource>() {
                        @Override
                        public GroupResource createResource(ResourceDescriptor resourceDescriptor,
                                                            SCIMObject scimObject) {
                            return new GroupResource(resourceDescriptor, scimObject);
                        }
                    });
        } catch (InvalidResourceException e) {
            // The group input appears unchanged in this message and in the exception.
            String message = "Cannot build the standard group from the scim string " + scimString;
            LOGGER.error(message, e);
            throw new SCIMSerializationException(message, e);
        }

        // Create the Okta SCIM resource from the SDK SCIM resource
        // The Okta object holds a reference to the SDK SCIM resource
        SCIMGroup group = new UtilSCIMGroup(groupResource);

        // Next, do OKTA custom properties
        // First, create the root node of the string
        JsonNode root = createRootNode(scimString, false);

        // Set service provider's custom properties
        // The custom properties list gets created inside
        setCustomProperties(root, group);

        return group;
    }

    /**
     * This method marshals a SCIM resource into the SCIM string.
     * Internal conversions are triggered to handle extension objects.
     *
     * @param group SCIM resource
     * @return SCIM string
     * @throws SCIMSerializationException SerializationException
     *
     */
    public static String marshalSCIMGroup(SCIMGroup group) throws SCIMSerializationException {
        // Get an SDK SCIM resource from an Okta resource
        GroupResource standardGroup = new UtilSCIMGroup(group).getStandardGroup();
        return marshal(standardGroup, group, false);
    }

    // Create a root JsonNode from the input string
    private static JsonNode createRootNode(String inputString, boolean sanitizeInputOnError)
            throws SCIMSerializationException {
        JsonNode root = null;
        try {
            root = mapper.readValue(inputString, JsonNode.class);
        } catch (IOException e) {
            String message = "Cannot create a root node out of the input string "
                + (sanitizeInputOnError ? toSanitizedUserString(inputString) : inputString);
            LOGGER.error(message);
            throw new SCIMSerializationException(message, e);
        }
        return root;
    }

    // Set all the custom properties (if any) from the input
    // The nodes are only added, because we don't know the schema at this point
    // But still set the list of schemas to the client resource
    private static void setCustomProperties(JsonNode root, SCIMResource resource)
            throws SCIMSerializationException {
        // Keys are schema URNs and values are the top-level JSON blocks stored under those URNs.
        // For example, schemas ["urn:scim:schemas:core:1.0","urn:x"] with a top-level "urn:x":
        // {...} gives one entry.
        Map<String, JsonNode> customPropertiesMap = new HashMap<String, JsonNode>();

        // standard part first
        List<String> schemas = new ArrayList<String>();
        JsonNode schemasNode = root.path(SCHEMAS);
        if (schemasNode.isArray()) {
            Iterator<JsonNode> sit = schemasNode.elements();
            while (sit.hasNext()) {
                JsonNode schemaNode = sit.next();
                // Core and enterprise URNs are left to the SDK; every other URN in the list is
                // treated as a custom schema.
                String schema = schemaNode.asText();
                // SDK will take care of standard fields
                if (!schema.equals("urn:scim:schemas:core:1.0") &&
                        !schema.equals("urn:scim:schemas:extension:enterprise:1.0")) {
                    schemas.add(schema);
                }
            }
        } else {
            String message = "The schemas node is not an array " + schemasNode.toString();
            LOGGER.error(message);
            throw new SCIMSerializationException(message);
        }


        // Custom properties next
        if (!schemas.isEmpty()) {
            for (String schema : schemas) {
                JsonNode customNode = root.get(schema);
                // A listed schema with no matching block is skipped, so the map can hold fewer
                // entries than there are custom schemas. A repeated URN just overwrites the same
                // key.
                if (customNode == null) {
                    LOGGER.warn("There are no custom properties for the schema [" + schema + "]");
                    continue;
                }
                customPropertiesMap.put(schema,customNode);
            }
        }

        // A map is always set, and it is empty when there are no custom schemas. Any earlier map
        // on the resource is replaced.
        resource.setCustomPropertiesMap(customPropertiesMap);
    }

    private static InputStream getInputStream(String inputString, boolean sanitizeInputOnError)
            throws SCIMSerializationException {
        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run.
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(inputString.getBytes(ENCODING));
        } catch (UnsupportedEncodingException e) {
            String message = "Cannot get the input stream from the string "
                             + (sanitizeInputOnError ? toSanitizedUserString(inputString) : inputString);
            LOGGER.error(message);
            throw new SCIMSerializationException(message, e);
        }
        return in;
    }

    private static String marshal(BaseResource resource, SCIMResource scimResource,
                                  boolean sanitizeInputOnError)
            throws SCIMSerializationException {
        JsonMarshaller marshaller = new JsonMarshaller();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String standardString = null;
        try {
            marshaller.marshal(resource, bos);
        } catch (SCIMException e) {
            throw new SCIMSerializationException(e);
        }

        // Round-trips the SDK output through Jackson, so the base string is Jackson's compact
        // rendering and unparsable SDK output fails here.
        try {
            standardString = bos.toString(ENCODING);

            // Convert extended back to standard string
            ObjectNode standardNode;
            try {
                standardNode = mapper.readValue(standardString, ObjectNode.class);
                standardString = standardNode.toString();
            } catch (IOException e) {
                throw new SCIMSerializationException(e);
            }
        } catch (UnsupportedEncodingException e) {
            throw new SCIMSerializationException(e);
        }

        // Each custom block is merged in turn and the whole string is reparsed each time. The
        // order the URNs are appended to schemas follows the map's iteration order.
        Map<String, JsonNode> customPropertiesMap = scimResource.getCustomPropertiesMap();
        String mergedString = standardString;
        if (customPropertiesMap != null && !customPropertiesMap.isEmpty()) {
            Iterator<Entry<String, JsonNode>> it = customPropertiesMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, JsonNode> entry = it.next();
                String schemaName = entry.getKey();
                JsonNode customNode = entry.getValue();
                // Null blocks are skipped with a warning rather than written as null.
                if (customNode != null) {
                    String customString = customNode.toString();
                    try {
                        mergedString = merge(mergedString, customString, schemaName, sanitizeInputOnError);
                    } catch (IOException e) {
                        String message = "Cannot merge the standard and the custom parts of the scim resource: "
                                + e.getMessage();
                        LOGGER.error(message);
                        throw new SCIMSerializationException(message, e);
                    }
                } else {
                    LOGGER.warn("There are no custom properties for the schema [" + schemaName + "]");
                }
            }
        }

        return mergedString;
    }

    // Merge the standard and custom parts of the scim object string
    // The list of schemas is already there, only the custom schema gets added to it
    private static String merge(String standardString, String customString, String customUri,
                                boolean sanitizeInputOnError)
            throws IOException {

        // This local mapper hides the static one inside merge.
        ObjectMapper mapper = new ObjectMapper();

        // Common sanity checks
        if (isBlank(standardString)) {
            LOGGER.error("The standard part of the SCIM Json String is empty.");
            // Returns null, not the input, when the standard part is blank.
            return null;
        }
        if (isBlank(customString)) {
            LOGGER.error("The custom part of the SCIM Json string is empty.");
            // A blank custom part leaves the standard string unchanged.
            return standardString;
        }

        // Start merging
        ObjectNode standardNode = null;
        ObjectNode customNode = null;

        try {
            standardNode = mapper.readValue(standardString, ObjectNode.class);
        } catch (IOException e) {
            LOGGER.error(
                "Cannot parse the standard Json String: " + (sanitizeInputOnError ?
                    toSanitizedUserString(standardString) : standardString), e);
            throw e;
        }

        try {
            customNode = mapper.readValue(customString, ObjectNode.class);
        } catch (IOException e) {
            LOGGER.error(
                "Cannot parse the custom Json String: " +
                    (sanitizeInputOnError ? e.getMessage() : customString), e);
            throw e;
        }

        ObjectNode mergedNode = standardNode;
        if (standardNode != null && customNode != null) {
            // The schema list should be in place, add this schema to it
            JsonNode schemasNode = standardNode.get(SCHEMAS);
            // The URN is appended with no check for an entry that is already there.
            if (schemasNode != null && schemasNode.isArray()) {
                ((ArrayNode) schemasNode).add(customUri);
            } else {
                LOGGER.error("Schemas node is either null or not an array");
            }
            mergedNode.put(SCHEMAS, schemasNode);
            // We already know that the custom node is not null
            if (customNode != null) {
                // The block is stored at the top level under its URN, the same place
                // setCustomProperties reads it from. For example: {"schemas":[..., "urn:x"],
                // "urn:x":{...}}.
                mergedNode.put(customUri, customNode);
            }
        } else {
            LOGGER.error("One of the nodes is null");
            return standardString;
        }

        return mergedNode.toString();
    }

    /**
     *
     * @param string s
     * @return boolean result
     */
    public static boolean isBlank(String string) {
        // Whitespace-only strings are not blank here.
        if (string == null || string.isEmpty()) {
            return true;
        }
        return false;
    }

    private static SCIMWrapperQueryResponse buildWrapperQueryResponse(SCIMResourceQueryResponse queryResponse,
                                                                      boolean paginated)
            throws SCIMSerializationException {
        if (queryResponse == null) {
            String message = "Cannot marshal from a null response";
            LOGGER.error(message);
            throw new SCIMSerializationException(message);
        }

        // Prepare the wrapped resources
        Set<String> schemas = new HashSet<String>();
        // The wrapper lists only the core URN, not the custom schemas of the contained resources.
        schemas.add("urn:scim:schemas:core:1.0");
        SCIMWrapperQueryResponse wrapperQueryResponse;
        // The paginated form carries itemsPerPage, startIndex and totalResults; the plain form
        // carries only totalResults.
        if (paginated) {
            wrapperQueryResponse = new SCIMWrapperPaginatedQueryResponse(
                    queryResponse.getItemsPerPage(),
                    queryResponse.getStartIndex(),
                    queryResponse.getTotalResults(),
                    schemas);
        } else {
            wrapperQueryResponse = new SCIMWrapperQueryResponse(
                    queryResponse.getTotalResults(),
                    schemas);

        }

        return wrapperQueryResponse;
    }

    /**
     * This method transform query response objects to scim resources.
     * @param queryResponse SCIMUserQueryResponse
     * @param paginated true, will generate scim paginated query response; false, normal SCIM query response
     * @throws SCIMSerializationException SCIMSerializationException
     * @return query result scim response. Supports paginated SCIM and un-paginated SCIM query response.
     */
    public static String marshalSCIMUserQueryResponse(SCIMUserQueryResponse queryResponse, boolean paginated)
            throws SCIMSerializationException {

        // Must run before getScimUsers below: it throws SCIMSerializationException on a null
        // response before that response is dereferenced.
        SCIMWrapperQueryResponse wrapperQueryResponse = buildWrapperQueryResponse(queryResponse, paginated);

        // Marshal the individual users
        List<SCIMUser> users = queryResponse.getScimUsers();
        List<String> userStrings = new ArrayList<String>();
        // Each user is marshalled to its own string with its custom blocks, and the wrapper then
        // holds these strings.
        for (SCIMUser user : users) {
            userStrings.add(marshalSCIMUser(user));
        }

        return marshalWrapperQueryResource(wrapperQueryResponse, userStrings);
    }

    /**
     * This method transform query response objects to scim resources.
     * @param queryResponse SCIMGroupQueryResponse
     * @param paginated true, will generate scim paginated query response; false, normal SCIM query response
     * @throws SCIMSerializationException SCIMSerializationException
     * @return query result scim response. Supports paginated SCIM and un-paginated SCIM query response.
     */
    public static String marshalSCIMGroupQueryResponse(SCIMGroupQueryResponse queryResponse, boolean paginated)
            throws SCIMSerializationException {

        // Must run before getScimGroups below, for the same null check.
        SCIMWrapperQueryResponse wrapperQueryResponse = buildWrapperQueryResponse(queryResponse, paginated);

        // Marshal the individual groups
        List<SCIMGroup> groups = queryResponse.getScimGroups();
        List<String> groupStrings = new ArrayList<String>();
        for (SCIMGroup group : groups) {
            groupStrings.add(marshalSCIMGroup(group));
        }

        return marshalWrapperQueryResource(wrapperQueryResponse, groupStrings);
    }

    private static String marshalWrapperQueryResource(
            SCIMWrapperQueryResponse wrapperQueryResponse, List<String> resourceStrings)
            throws SCIMSerializationException {

        wrapperQueryResponse.setResources(resourceStrings);
        String output = null;
        try {
            output = mapper.writeValueAsString(wrapperQueryResponse);
        } catch (IOException e) {
            String message = "Cannot marshal the query response";
            LOGGER.error(message, e);
            throw new SCIMSerializationException(message, e);
        }
        return output;
    }

    /**
     * This method returns all supported schemas from a list of SCIM resources.
     * @param resources Scim resources
     * @return set of schemas
     */
    public static Set<String> getAllSchemas(List<? extends SCIMResource> resources) {
        // The core URN is always included, plus every custom-map key, even keys whose block is
        // null.
        Set<String> schemas = new HashSet<String>();
        schemas.add("urn:scim:schemas:core:1.0");
        for (SCIMResource resource : resources) {
            Map<String, JsonNode> customPropertyMap = resource.getCustomPropertiesMap();
            if (customPropertyMap != null) {
                schemas.addAll(customPropertyMap.keySet());
            }
        }

        return schemas;
    }

    /**
     * This method returns a sanitized String for the provided input SCIMUser, i.e. one where sensitive data (everything except schemas, id, externalId, userName)
     * provided by the end user is not returned. EXCEPTION: field names ARE returned. This is done to avoid serializing
     * multiple layers of depth in Maps.
     *
     * @param scimUser the user to stringify
     *
     * @return the provided user object as a String
     */
    public static String toSanitizedUserString(final SCIMUser scimUser) {
        if (scimUser == null) {
            return "[NULL]";
        }

        final UserResource user = new UtilSCIMUser(scimUser).getStandardUser();
        final StringBuilder ret = new StringBuilder();
        // "schemas" here shows the descriptor's attribute schemas. The id, externalId and userName
        // values are printed as they are.
        ret.append(String.format(SANITIZED_USER_STRING_FORMAT, user.getResourceDescriptor().getAttributeSchemas(), user.getId(), user.getExternalId(),
                user.getUserName()));

        final Set<String> schemas =  user.getScimObject().getSchemas();
        for (String schema : schemas) {
            // Only attribute names are added, never values, and the skip fields are left out.
            for(SCIMAttribute attr : user.getScimObject().getAttributes(schema)) {
                if (!SANITIZING_SKIP_FIELDS.contains(attr.getName())) {
                    ret.append(attr.getName());
                    ret.append(", ");
                }
            }
        }

        final Map<String, JsonNode> customProps = scimUser.getCustomPropertiesMap();
        if (customProps != null) {
            // The walk starts at depth 0 with no parent. Top-level keys are schema URNs, so output
            // looks like "urn:x, urn:x.title, ".
            buildRemainingFields(ret, 0 /* depth */, "" /* parent name */, customProps.entrySet().iterator());
        }

        return ret.toString();
    }

    /**
     * This method returns a sanitized String for the provided user JSON string.
     *
     * @see #toSanitizedUserString(SCIMUser) for more details.
     *
     * @param scimUserString the user string to "sanitize"
     *
     * @return the sanitized user string
     */
    public static String toSanitizedUserString(String scimUserString) {
        if (scimUserString == null) {
            return "[NULL]";
        }

        if (scimUserString.length() == 0) {
            return "[EMPTY_STRING]";
        }

        JsonNode node = null;
        try {
            // A parse failure returns a marker instead of throwing, so building a log message
            // never throws.
            node = mapper.readTree(scimUserString);
        } catch (IOException e) {
            return "[INVALID_JSON]";
        }

        // Covers parsing that yields no node, for example input with no JSON content.
        if (node == null) {
            return "[INVALID_JSON]";
        }

        final StringBuilder ret = new StringBuilder();
        // Values are printed in JSON form, so a string shows with its quotes, and an absent field
        // shows as MISSING!.
        ret.append(String.format(SANITIZED_USER_STRING_FORMAT, getSanitizedStringForNode(node, "schemas"), getSanitizedStringForNode(node, "id"),
                getSanitizedStringForNode(node, "externalId"), getSanitizedStringForNode(node, "userName")));
        buildRemainingFields(ret, 0 /* depth */, "" /* parent name */, node.fields());

        return ret.toString();
    }

    //Recursive Fields sorter
    //Do not go deeper than 5 levels
    private static void buildRemainingFields(final StringBuilder ret, int depth, String parentName, Iterator<Entry<String,JsonNode>> fields) {
        // Calls at depths 0 to 5 print names, so the deepest name printed has six segments, for
        // example a.b.c.d.e.f. Anything deeper is cut off.
        if (depth > 5) {
            return;
        }

        // The dot is added once here, so children print as "parent.child".
        if (!parentName.equals("")) {
            parentName = parentName + ".";
        }

        while (fields.hasNext()) {
            final Entry<String, JsonNode> kid  = fields.next();

            // A skip field is dropped at any depth, together with everything nested under it.
            if (!SANITIZING_SKIP_FIELDS.contains(kid.getKey())) {
                if (!parentName.equals("")) {
                    ret.append(parentName);
                }
                ret.append(kid.getKey());
                ret.append(", ");

                // In Jackson 2, fields() on a non-object node returns an empty iterator, so the
                // recursion stops at leaves and array elements are never visited.
                buildRemainingFields(ret, depth + 1, parentName + kid.getKey(), kid.getValue().fields());
            }
        }
    }

    //Don't expose any PII. Only return the key names in case the user is sending the object in an unexpected format.
    private static String getSanitizedStringForNode(final JsonNode node, final String nodeName) {
        if (node.has(nodeName)) {
            // toString gives JSON text; a string value keeps its quotes, for example "jdoe" prints
            // as "\"jdoe\"".
            return node.get(nodeName).toString();
        }

        return "MISSING!";
    }

    // User Resource
    private static class UtilSCIMUser extends SCIMUser {

        /**
         * Constructor.
         *
         * @param standardUser SDK user resource
         */
        public UtilSCIMUser(UserResource standardUser) {
            this.standardUser = standardUser;
            performSdkToOktaConversions();
        }

        /**
         * Constructor.
         *
         * @param oktaUserResource Okta user resource to copy from
         */
        public UtilSCIMUser(SCIMUser oktaUserResource) {
            // Only these fields are copied; the custom properties map is not.
            setId(oktaUserResource.getId());
            setUserName(oktaUserResource.getUserName());
            setName(oktaUserResource.getName());
            setEmails(oktaUserResource.getEmails());
            setPhoneNumbers(oktaUserResource.getPhoneNumbers());
            setPassword(oktaUserResource.getPassword());
            setActive(oktaUserResource.isActive());
            setGroups(oktaUserResource.getGroups());
            performOktaToSdkConversions();
        }

        /**
         * Get standard user resource.
         *
         * @return UserResource
         */
        public UserResource getStandardUser() {
            return standardUser;
        }
    }

    // Group Resource
    private static class UtilSCIMGroup extends SCIMGroup {

        /**
         * Constructor.
         *
         * @param standardGroup SDK group resource
         */
        public UtilSCIMGroup(GroupResource standardGroup) {
            this.standardGroup = standardGroup;
            performSdkToOktaConversions();
        }

        /**
         * Constructor.
         *
         * @param oktaGroupResource Okta group resource to copy from
         */
        public UtilSCIMGroup(SCIMGroup oktaGroupResource) {
            // Only id, displayName and members are copied; the custom properties map is not.
            setId(oktaGroupResource.getId());
            setDisplayName(oktaGroupResource.getDisplayName());
            setMembers(oktaGroupResource.getMembers());
            performOktaToSdkConversions();
        }

        /**
         * Get standard group resource.
         *
         * @return GroupResource
         */
        public GroupResource getStandardGroup() {
            return standardGroup;
        }
    }

}
