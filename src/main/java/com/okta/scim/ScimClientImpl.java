/*
 * Implements the SCIM client over an Apache HttpClient. Each call appends a path to the normalized
 * base URL and goes through makeRequest, which adds the standard and caller headers, executes the
 * request, records the SDK version response header, and turns any status of 400 or more into a
 * ScimResponseException. List calls use performPagedGet. It requests pages by startIndex and count
 * and copies page-level schemas into resources that lack them. It then either passes each page to
 * a callback or merges all pages into one JSON array string. Header, user agent, page size and
 * byte limit are plain fields read on every request, so set them before the calls that depend on
 * them.
 */
package com.okta.scim;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriUtils;

public class ScimClientImpl implements ScimClient {

    /**
     * Each path begins with "/" because the constructor strips any trailing slash from baseUrl.
     * The %s forms are filled with an id that is first URI-encoded as UTF-8.
     */
    private static final String GET_USERS_URL = "/Users";
    private static final String PUT_USERS_URL = "/Users/%s";
    private static final String POST_USERS_URL = "/Users";
    private static final String GET_USER_URL = "/Users/%s";
    /**
     * This path already carries a query string, so findUser passes true to performPagedGet and the
     * paging parameters are joined with "&" instead of "?".
     */
    private static final String FIND_USER_URL = "/Users?filter=";

    private static final String GET_GROUPS_URL = "/Groups";
    private static final String POST_GROUPS_URL = "/Groups";
    private static final String GET_GROUP_URL = "/Groups/%s";
    private static final String DELETE_GROUP_URL = "/Groups/%s";
    private static final String PUT_GROUPS_URL = "/Groups/%s";
    private static final String GET_SERVICE_PROVIDER_CONFIG_URL = "/ServiceProviderConfigs";

    private static final String HTTP_HEADER_NAME_ACCEPTS = "Accept";
    private static final String HTTP_HEADER_NAME_ACCEPT_CHARSET = "Accept-Charset";
    private static final String HTTP_HEADER_NAME_CONTENT_TYPE = "Content-Type";
    private static final String HTTP_HEADER_NAME_USER_AGENT = "User-Agent";

    private static final String HTTP_HEADER_VALUE_JSON = "application/json";
    private static final String HTTP_HEADER_VALUE_JSON_UTF_8_MIME_TYPE = "application/json; charset=utf-8";

    private static final String HTTP_HEADER_NAME_ACCEPT_CHARSET_VALUE = "utf-8";

    /**
     * Sent as the count parameter of every paged request unless setMaxItemsPerRequest replaces it.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 100;

    /**
     * Byte limit applied by validateResponseSize to each GET body, including every page of a paged
     * fetch.
     */
    private static final int DEFAULT_MAX_BYTE_COUNT = 2500000;

    private static final Logger LOGGER = LoggerFactory.getLogger(ScimClientImpl.class);

    private HttpClient client;
    private String baseUrl;
    /**
     * Sent as User-Agent on every request unless a caller header of the same name overrides it in
     * addHeaders.
     */
    private String userAgent = "Okta SCIM Client 1.0.0";
    /**
     * Stays null until setHeaders or addHeader is called. While it is null, addHeaders sends only
     * the basic headers.
     */
    private Map<String, String> headers;
    /**
     * Overwritten after every response, including error responses, so it only ever reflects the
     * most recent request.
     */
    private String lastSdkVersionString = null;
    private ObjectMapper mapper = new ObjectMapper();

    private int requestPageSize = MAX_ITEMS_PER_REQUEST;

    private int maxByteCount = DEFAULT_MAX_BYTE_COUNT;

    private static final String ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public ScimClientImpl(HttpClient client, String baseUrl) {
        ScimServerUrlValidator.validate(baseUrl);
        this.baseUrl = baseUrl;
        if (this.baseUrl.endsWith("/")) {
            this.baseUrl = this.baseUrl.substring(0, this.baseUrl.length() - 1);
        }
        this.client = client;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Creates the map on first use. Adding a name that is already present replaces the value
     * stored for it.
     */
    @Override
    public void addHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(name, value);
    }

    /**
     * Not validated. It only sets count in the request URL, while nextIndex advances by whatever
     * count the server reports back.
     */
    @Override
    public void setMaxItemsPerRequest(int requestPageSize) {
        this.requestPageSize = requestPageSize;
    }

    @Override
    public void setMaxByteCount(int maxByteCount) {
        this.maxByteCount = maxByteCount;
    }

    @Override
    public String getUsers() throws IOException, ScimResponseException {
        return performPagedGet(GET_USERS_URL, false, null);
    }

    /**
     * A null or empty token fetches all users. Otherwise the token is turned into a lastModified
     * filter, and the URL then already holds a query string.
     */
    @Override
    public void getUsers(ScimClientResultsStreamCallback callback, String lastDownloadedToken) throws IOException, ScimResponseException {
        String usersUrl = GET_USERS_URL;
        boolean urlContainsQueryString = false;
        if (!StringUtils.isEmpty(lastDownloadedToken)) {
            urlContainsQueryString = true;
            usersUrl = createUsersUrlWithFilter(lastDownloadedToken, usersUrl);
        }
        performPagedGet(usersUrl, urlContainsQueryString, callback);
    }

    /**
     * The token must be epoch milliseconds as a decimal string, or Long.parseLong throws
     * NumberFormatException. For example, token "0" formats as 1970-01-01T00:00:00Z.
     */
    public String createUsersUrlWithFilter(String lastDownloadedToken, String usersUrl) throws UnsupportedEncodingException {
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_PATTERN);
        // The pattern ends in a literal 'Z', so the time must be formatted in UTC
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String lastDownloadedTime = sdf.format(new Date(Long.parseLong(lastDownloadedToken)));
        // URLEncoder writes spaces as "+", which are rewritten as "%20". Quotes become %22 and
        // colons %3A, so token "0" yields
        // "/Users?filter=meta.lastModified%20gt%20%221970-01-01T00%3A00%3A00Z%22".
        String filterValue = URLEncoder.encode("meta.lastModified gt \"" + lastDownloadedTime + "\"", ScimClientConstants.ENCODING_UTF_8).replaceAll("\\+", "%20");
        return String.format("%s?filter=%s",usersUrl, filterValue);
    }

    @Override
    public String updateUser(String userId, String scimUser) throws IOException, ScimResponseException {
        return performPut(String.format(PUT_USERS_URL, UriUtils.encode(userId, ScimClientConstants.ENCODING_UTF_8)), scimUser);
    }

    @Override
    public String createUser(String scimUser) throws IOException, ScimResponseException {
        return performPost(POST_USERS_URL, scimUser);
    }

    /**
     * A 404 is treated as "no such user" and returns null. Any other error status is rethrown.
     */
    @Override
    public String getUser(String userId) throws IOException, ScimResponseException {
        String returnString = null;
        try {
            returnString = performGet(String.format(GET_USER_URL, UriUtils.encode(userId, ScimClientConstants.ENCODING_UTF_8)));
        } catch (ScimResponseException sre) {
            if (sre.getErrorCode() != ScimClientErrorCodes.NOT_FOUND) {
                throw sre;
            }
        }
        return returnString;
    }

    @Override
    public String findUser(ScimFilterWrapper filterWrapper) throws IOException, ScimResponseException {

        // The whole filter string is URI-encoded, so a space becomes %20, and then fetched page by
        // page like a list.
        String filteredUrl = FIND_USER_URL + UriUtils.encode(filterWrapper.getFilterString(), ScimClientConstants.ENCODING_UTF_8);

        return performPagedGet(filteredUrl, true, null);
    }

    @Override
    public String getGroups() throws IOException, ScimResponseException {
        return performPagedGet(GET_GROUPS_URL, false, null);
    }

    @Override
    public void getGroups(ScimClientResultsStreamCallback callback) throws IOException, ScimResponseException {
        performPagedGet(GET_GROUPS_URL, false, callback);
    }

    /**
     * A 409 is logged as an existing group but still rethrown, so the caller sees the exception in
     * every error case.
     */
    @Override
    public String createGroup(String scimGroup) throws IOException, ScimResponseException {
        String returnString = null;
        try {
            returnString = performPost(POST_GROUPS_URL, scimGroup);
        } catch (ScimResponseException sre) {
            if (sre.getErrorCode() == ScimClientErrorCodes.CONFLICT) {
                LOGGER.error("Cannot create the group [" + scimGroup + "]. " + "It already exists");
            }
            throw sre;
        }
        return returnString;
    }

    @Override
    public String updateGroup(String groupId, String scimGroup) throws IOException, ScimResponseException {
        return performPut(String.format(PUT_GROUPS_URL, UriUtils.encode(groupId, ScimClientConstants.ENCODING_UTF_8)), scimGroup);
    }

    /**
     * Same 404-to-null handling as getUser.
     */
    @Override
    public String getGroup(String groupId) throws IOException, ScimResponseException {
        String returnString = null;
        try {

            returnString = performGet(String.format(GET_GROUP_URL, UriUtils.encode(groupId, ScimClientConstants.ENCODING_UTF_8)));
        } catch (ScimResponseException sre) {
            if (sre.getErrorCode() != ScimClientErrorCodes.NOT_FOUND) {
                throw sre;
            }
        }
        return returnString;
    }

    @Override
    public void deleteGroup(String groupId) throws IOException, ScimResponseException {
        performDelete(String.format(DELETE_GROUP_URL, UriUtils.encode(groupId, ScimClientConstants.ENCODING_UTF_8)));
    }

    @Override
    public String getServiceProviderConfigs() throws IOException, ScimResponseException {
        return performGet(GET_SERVICE_PROVIDER_CONFIG_URL);
    }

    @Override
    public String getSdkVersionString() {
        return lastSdkVersionString;
    }

    /**
     * The body is sent as UTF-8 text. Unlike performGet, the response is not checked against
     * maxByteCount.
     */
    private String performPost(String urlPath, String data) throws IOException, ScimResponseException {
        String url = baseUrl + urlPath;
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(data, Consts.UTF_8));
        return makeRequest(post);
    }

    private String performPut(String urlPath, String data) throws IOException, ScimResponseException {
        String url = baseUrl + urlPath;
        HttpPut put = new HttpPut(url);
        put.setEntity(new StringEntity(data, Consts.UTF_8));
        return makeRequest(put);
    }

    /**
     * The size is measured only after the whole body has been read into a String. Exceeding the
     * limit raises a RuntimeException, not a ScimResponseException.
     */
    private String performGet(String urlPath) throws IOException, ScimResponseException {
        String url = baseUrl + urlPath;
        HttpGet get = new HttpGet(url);
        String rawResults = makeRequest(get);
        validateResponseSize(rawResults.getBytes().length);
        return rawResults;
    }

    /**
     * The response body is returned, but deleteGroup discards it.
     */
    private String performDelete(String urlPath) throws IOException, ScimResponseException {
        String url = baseUrl + urlPath;
        HttpDelete delete = new HttpDelete(url);
        return makeRequest(delete);
    }

    /**
     * Loops until the count of fetched results reaches the totalResults of the first page, or
     * until an early stop. Without a callback it returns the merged JSON array string. With a
     * callback it always returns null. It returns null on a 404 from any page.
     */
    private String performPagedGet(String initialUrlPath, boolean urlContainsQueryString, ScimClientResultsStreamCallback callback)
            throws IOException, ScimResponseException {
        List<ArrayNode> arrayResponsesFromEachPage = new ArrayList<>();
        // totalResultsFetched already includes the current page when the callback runs. nextIndex
        // is SCIM's 1-based start index.
        int totalResultsFetched = 0;
        int totalResultsExpected = 0;
        int nextIndex = 1;
        int currentResultCount = 0;
        String url;
        HttpGet get;
        String rawResults;
        boolean firstRequest = true;

        do {
            url = String.format("%s%s%s" + ScimClientConstants.START_INDEX + "=%d&count=%s", baseUrl, initialUrlPath, (urlContainsQueryString) ? "&" : "?", nextIndex, requestPageSize);
            get = new HttpGet(url);
            rawResults = null;

            try {
                rawResults = makeRequest(get);
            } catch (ScimResponseException sre) {
                // A 404 on a later page also returns null. Pages already collected are dropped,
                // while pages already passed to a callback remain delivered.
                if (sre.getErrorCode() == ScimClientErrorCodes.NOT_FOUND) {
                    return null;
                } else {
                    throw sre;
                }
            }

            // The size limit applies to each page separately, not to the merged total.
            validateResponseSize(rawResults.getBytes().length);
            ScimPaginatedResult parsedResults = new ScimPaginatedResult(rawResults);
            ArrayNode defaultSchemasNode = parsedResults.getSchemas();

            // Only the first page sets the loop target, so totalResults values on later pages do
            // not change when the loop ends.
            if (firstRequest) {
                totalResultsExpected = parsedResults.getTotalResults();
                firstRequest = false;
            }

            // With paging fields present, itemsPerPage is this page's count. Without them, the
            // whole totalResults is taken as one page, which normally ends the loop after this
            // pass.
            if (parsedResults.isMorePagesAvailable()) {
                int totalResults = parsedResults.getTotalResults();
                currentResultCount = parsedResults.getItemsPerPage();
                // A page that claims items while totalResults is zero stops the fetch, and none of
                // its resources are kept or delivered.
                if (totalResults == 0) {
                    if (currentResultCount > 0) {
                        //Be graceful and return right away
                        LOGGER.warn(String.format("Invalid paginated result. itemsPerPage=%s cannot be greater than zero "
                                + "when the totalResults is zero. url=%s", currentResultCount, url));
                        totalResultsFetched = totalResultsExpected;
                        break;
                    }
                }
                totalResultsFetched += currentResultCount;
            } else {
                //all results in one page case
                currentResultCount = parsedResults.getTotalResults();
                totalResultsFetched += parsedResults.getTotalResults();
            }

            // A zero or negative count ends the loop here and keeps nothing from this page.
            if (currentResultCount <= 0) {
                totalResultsFetched = totalResultsExpected;
                break;
            } else {
                ArrayNode resourcesNode = parsedResults.getResources();

                ArrayNode updatedResourcesNode = mapper.createArrayNode();
                // A page with a positive count but no Resources array also stops the fetch, and
                // earlier pages are kept.
                if (resourcesNode == null) {
                    LOGGER.error(String.format("Invalid page. Null resourcesNode found. itemsPerPage=%s, "
                            + "totalResults=%s, url=%s", parsedResults.getItemsPerPage(), parsedResults.getTotalResults(), url));
                    totalResultsFetched = totalResultsExpected;
                    break;
                }

                // Each element is cast to ObjectNode, so a non-object element throws
                // ClassCastException. Resources without their own schemas get the page's schemas
                // array.
                for (JsonNode ref : resourcesNode) {
                    ObjectNode resource = (ObjectNode) ref;
                    if (!resource.has(ScimClientConstants.SCHEMAS)) {
                        resource.replace(ScimClientConstants.SCHEMAS, defaultSchemasNode);
                    }
                    updatedResourcesNode.add(resource);
                }

                // In callback mode nothing is retained between pages. An IOException from the
                // callback stops paging and propagates to the caller.
                if (callback == null) {
                    arrayResponsesFromEachPage.add(updatedResourcesNode);
                } else {
                    // With totalResults 250 and 100 items per page, the calls receive (250, 100,
                    // 100, 1), then (250, 200, 100, 101), then (250, 250, 50, 201).
                    callback.onResults(totalResultsExpected, totalResultsFetched, currentResultCount, nextIndex, updatedResourcesNode);
                }
            }
            // Advances by the count the server reported, so with pages of 100 nextIndex goes 1,
            // 101, 201.
            nextIndex += currentResultCount;
        } while (totalResultsFetched < totalResultsExpected);

        // combineToSingleArray returns null when no page was collected, for example when
        // totalResults is zero.
        if (callback == null) {
            return ScimClientUtil.combineToSingleArray(arrayResponsesFromEachPage);
        }
        return null;
    }

    /**
     * Shared by every HTTP call. Headers are added before execute. Response headers are recorded
     * before the status check, so error responses also update lastSdkVersionString. Statuses below
     * 400 return the body as UTF-8, or null when there is no entity.
     */
    private String makeRequest(HttpRequestBase request) throws IOException, ScimResponseException {

        addHeaders(request);

        LOGGER.info(String.format("making %s request to %s", request.getMethod(), request.getURI().toString()));

        HttpResponse response = client.execute(request);

        extractResponseHeaders(response);

        if (response.getStatusLine().getStatusCode() >= ScimClientErrorCodes.BAD_REQUEST) {
            LOGGER.warn(String.format("error status of %d received from %s",
                    response.getStatusLine().getStatusCode(), request.getURI().toString()));
            // The exception constructor reads the response body into its message.
            throw new ScimResponseException(response);
        }

        return ScimClientUtil.parseHttpContent(response);
    }

    /**
     * When the header is absent the field is reset to null, so a value from an earlier response is
     * not kept.
     */
    private void extractResponseHeaders(HttpResponse response) {
        final String SDK_VERSION_HEADER = "X-okta-sdk-version";
        Header header = response.getFirstHeader(SDK_VERSION_HEADER);
        if (header == null) {
            lastSdkVersionString = null;
        } else {
            lastSdkVersionString = header.getValue();
        }
    }

    /**
     * Only sizes strictly above maxByteCount fail, so a body of exactly maxByteCount bytes passes.
     */
    private void validateResponseSize(int responseSize) {
        if (responseSize > maxByteCount) {
            LOGGER.error(String.format("Response object of size %s bytes is too large. Limit is %s.", responseSize, maxByteCount));
            throw new RuntimeException(String.format("Response object of size %s bytes is too large. Limit is %s.", responseSize, maxByteCount));
        }
    }

    /**
     * The basic headers are added first and the caller headers are then applied with setHeader,
     * which replaces existing headers of the same name. A caller-supplied Accept or User-Agent
     * therefore overrides the default. Content-Type is sent even on GET and DELETE.
     */
    private void addHeaders(HttpRequestBase request) {        //Basic headers
        request.addHeader(HTTP_HEADER_NAME_ACCEPTS, HTTP_HEADER_VALUE_JSON);
        request.addHeader(HTTP_HEADER_NAME_ACCEPT_CHARSET, HTTP_HEADER_NAME_ACCEPT_CHARSET_VALUE);
        request.addHeader(HTTP_HEADER_NAME_CONTENT_TYPE, HTTP_HEADER_VALUE_JSON_UTF_8_MIME_TYPE);
        request.addHeader(HTTP_HEADER_NAME_USER_AGENT, userAgent);
        //Additional headers the client wants included in the request
        if (headers != null) {
            for (String key : headers.keySet()) {
                LOGGER.debug(String.format("Adding the header %s to the request", key));
                request.setHeader(key, headers.get(key));
            }
        }
    }

}
