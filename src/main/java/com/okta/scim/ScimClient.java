package com.okta.scim;

import java.io.IOException;
import java.util.Map;

/**
 * Client for a SCIM endpoint; resources are passed and returned as raw JSON strings, and HTTP
 * errors surface as ScimResponseException carrying the status code.
 */
public interface ScimClient {

	/**
	 * Returns the value sent in the User-Agent header of every request; the implementation starts
	 * with its own default.
	 */
	String getUserAgent();

	/**
	 * The value is applied to each request made after this call.
	 */
	void setUserAgent(String userAgent);

	/**
	 * May return null until headers have been set or added.
	 */
	Map<String, String> getHeaders();

	/**
	 * Replaces the whole extra-header map; entries are applied after the basic headers and
	 * override them on a name match.
	 */
	void setHeaders(Map<String, String> headers);

	/**
	 * Adds or replaces a single extra header, creating the map on first use.
	 */
	void addHeader(String name, String value);

    /**
     * Sets the max number of items/results that are returned in one request to
     * the SCIM server. This is typically used when you have more items available
     * versus the maximum number that the server will return in one request. This 
     * number should typically be set to the maximum number the server will return, but
     * this is not required.
     *
     * @param requestPageSize - The maximum number of items/results that are returned
     * in one request to the SCIM server.
     */
    void setMaxItemsPerRequest(int requestPageSize);

    /**
     * Sets a maximum size in bytes for the response object.
     *
     * @param maxByteCount - The maximum size for the response object.
     */
    void setMaxByteCount(int maxByteCount);

    /**
     * Returns back a raw json String representation of the result based on a
     * GET all users on the SCIM endpoint.
     *
     * @return a raw json String representation of GET all users
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String getUsers() throws IOException, ScimResponseException;

    /**
     *
     * @param token - This is a long value of epoch time since it was last
     * downloaded
     * @param callback - This fetches paginated result using the specified
     * callback.
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    void getUsers(ScimClientResultsStreamCallback callback, String token) throws IOException, ScimResponseException;

    /**
     * Makes a PUT call to the SCIM endpoint to update the passed in String based
     * SCIM user.
     *
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String updateUser(String userId, String scimUser) throws IOException, ScimResponseException;

    /**
     *
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String createUser(String scimUser) throws IOException, ScimResponseException;

    /**
     *
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String getUser(String userId) throws IOException, ScimResponseException;

    /**
     *
     * @param filterWrapper -This is generic object that contains the string
     * value the filter portion of a SCIM URL.
     * @return String representation of the users that were found
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String findUser(ScimFilterWrapper filterWrapper) throws IOException, ScimResponseException;

    /**
     *
     * @return a string value representing a list of JSON structured objects
     * based on the SCIM definition
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String getGroups() throws IOException, ScimResponseException;

    /**
     * Fetches paginated result using the specified callback
     *
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    void getGroups(ScimClientResultsStreamCallback callback) throws IOException, ScimResponseException;

    /**
     *
     * @param scimGroup - String representation of a JSON object based on the
     * SCIM definition.
     * @return String representation of a JSON object based on the SCIM
     * definition.
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String createGroup(String scimGroup) throws IOException, ScimResponseException;

    /**
     *
     * @param scimGroup - String representation of a JSON object based on the
     * SCIM definition.
     * @return String representation of a JSON object based on the SCIM
     * definition.
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String updateGroup(String groupId, String scimGroup) throws IOException, ScimResponseException;

    /**
     *
     * @return String representation of a JSON object based on the SCIM
     * definition.
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String getGroup(String groupId) throws IOException, ScimResponseException;

    /**
     *
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    void deleteGroup(String groupId) throws IOException, ScimResponseException;

    /**
     *
     * @return String representation of a JSON object based on the SCIM
     * definition.
     * @throws IOException - Throws and IOException if there is an issue
     * communicating with the SCIM endpoint
     * @throws ScimResponseException - Throws a ScimResponseException if there is
     * an issue on the SCIM endpoint.
     */
    String getServiceProviderConfigs() throws IOException, ScimResponseException;

    /**
     * Returns the last X-okta-sdk-version header value returned while
     * communicating with the SCIM endpoint
     *
     * @return a String representation of last X-okta-sdk-version header value
     * returned (if any). Returns null if no such header was returned during
     * communication with the SCIM endpoint.
     */
    String getSdkVersionString();

}
