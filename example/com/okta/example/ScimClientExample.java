package com.okta.example;

import com.okta.scim.ScimClient;
import com.okta.scim.ScimClientImpl;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Example: against a running connector (mvn jetty:run), creates a user and a group with the SCIM
 * client, lists the users and prints what came back.
 * Argument: the connector's base URL, such as http://localhost:8080
 */
public class ScimClientExample {

    /**
     * args[0] is required; without it the array access throws before any request.
     */
    public static void main(String[] args) throws Exception {
        try (CloseableHttpClient http = HttpClients.createDefault()) {
            ScimClient client = new ScimClientImpl(http, args[0]);
            // The millisecond suffix makes userName and displayName differ between runs, so a
            // rerun does not hit an existing user or group.
            String suffix = Long.toString(System.currentTimeMillis());

            System.out.println("Created user: " + client.createUser("{\"schemas\":[\"urn:scim:schemas:core:1.0\"],"
                    + "\"userName\":\"jdoe" + suffix + "\",\"name\":{\"givenName\":\"John\",\"familyName\":\"Doe\"},"
                    + "\"emails\":[{\"value\":\"jdoe@example.com\",\"type\":\"work\",\"primary\":true}],\"active\":true}"));
            System.out.println("Created group: " + client.createGroup("{\"schemas\":[\"urn:scim:schemas:core:1.0\"],"
                    + "\"displayName\":\"Engineering " + suffix + "\"}"));
            System.out.println("Users: " + client.getUsers());
            // This reflects only the last request, getUsers, and is null when that response lacked
            // the version header.
            System.out.println("Server version: " + client.getSdkVersionString());
        }
    }
}
