package com.okta.scim;

import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * A collection of helper methods for the SCIM client.
 */
public class ScimClientUtil {

    /**
     * Merges a list of JSON array strings into another array.
     *
     * @param listOfJsonArrays A list of JSON arrays.
     * @return A JSON representation of a collection of JSON arrays.
     */
    public static String combineToSingleArray(List<ArrayNode> listOfJsonArrays) {
        // Returns null, not "[]", for no pages.
        if (listOfJsonArrays == null || listOfJsonArrays.isEmpty()) {
            return null;
        }

        // Mutates and returns the first array, so the caller's first list element grows with all
        // items.
        ArrayNode mainNode = listOfJsonArrays.get(0);

        for (int i = 1; i < listOfJsonArrays.size(); i++) {
            mainNode.addAll(listOfJsonArrays.get(i));
        }

        return mainNode.toString();
    }

    /**
     * Parses the HTTP response and returns back the String representation of the entity
     * @param response
     * @return String representation of the parsed HTTP response
     * @throws IOException 
     */
    public static String parseHttpContent(HttpResponse response) throws IOException {
        // Reads the whole body as UTF-8 and closes the stream; returns null when the response has
        // no entity.
        String content = null;
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            InputStream ioStream = entity.getContent();
            try {
                content = IOUtils.toString(ioStream, ScimClientConstants.ENCODING_UTF_8);
            } finally {
                ioStream.close();
            }
        }
        return content;
    }
}
