package com.okta.scim.server.controller;

import com.okta.scim.server.exception.internal.InvalidInputDataException;
import com.okta.scim.util.model.PaginationProperties;
import com.unboundid.scim.sdk.SCIMException;
import com.unboundid.scim.sdk.SCIMFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Controller Helper class for SCIMUserController and SCIMGroupController
 */
public final class ControllerUtil {

    public static final String SCIM_API_URL = "http://tools.ietf.org/html/draft-scim-api-01";
    public static final String ENCODING_UTF_8 = "UTF-8";

    private static final Logger LOGGER = LoggerFactory.getLogger(ControllerUtil.class);

    /**
     * Checks if the passed in string is empty
     *
     * @param string to be checked
     * @return true if its empty
     */
    public static boolean isEmptyString(final String string) {
        // Only null and "" count as empty; a blank string such as " " does not.
        boolean isEmpty = true;
        if (string != null && !string.isEmpty()) {
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * Helper method to build the PaginationProperties
     *
     * @param startIndex valid start index
     * @param count valid number of items
     * @return PaginationProperties object, or null if startIndex or count is not supplied
     * @throws InvalidInputDataException if startIndex or count cannot be parsed or is negative
     */
    public static PaginationProperties buildPaginationProperties(String startIndex,
            String count) {
        // The -1 values never leave this method; each path throws, returns null or overwrites
        // both.
        long sIndex = -1;
        int itemsPerPage = -1;
        //Start index is a must, if its passed in, validate it
        if (!ControllerUtil.isEmptyString(startIndex)) {
            //Validation of numbers - Only non-negative numbers are expected
            try {
                // startIndex is parsed as a long but count as an int, so "3000000000" passes here
                // but fails as a count.
                sIndex = Long.parseLong(startIndex);
            } catch (final NumberFormatException ne) {
                throw new InvalidInputDataException("E0000054", "Cannot parse the startIndex",
                        SCIM_API_URL, ne);
            }

            // Zero passes; only negatives are rejected.
            if (sIndex < 0) {
                throw new InvalidInputDataException("E0000054", "Invalid pagination property. startIndex [" + sIndex
                        + "] is negative", SCIM_API_URL);
            }

            //If count is passed in, the start index must also be passed in. Validate the count if passed in
            if (!ControllerUtil.isEmptyString(count)) {
                //Validation of numbers - Only non-negative numbers are expected
                try {
                    itemsPerPage = Integer.parseInt(count);
                } catch (final NumberFormatException ne) {
                    throw new InvalidInputDataException("E0000054", "Cannot parse the count",
                            SCIM_API_URL, ne);
                }

                if (itemsPerPage < 0) {
                    throw new InvalidInputDataException("E0000054", "Invalid pagination property. itemsPerPage ["
                            + itemsPerPage + "] is negative", SCIM_API_URL);
                }
            } else {
                // A startIndex without a count disables pagination altogether, e.g. startIndex=5
                // alone returns null.
                LOGGER.debug("count has not been supplied. Will not use pagination");
                return null;
            }
        } else {
            LOGGER.debug("startIndex has not been supplied. Will not use pagination");
            return null;
        }


        // Example: ("1", "100") gives startIndex 1 and 100 items per page.
        return new PaginationProperties(sIndex, itemsPerPage);
    }

    /**
     * Helper to build the SCIMFilter
     *
     * @param filterString filter string
     * @return valid SCIMFilter object or null if filterString is empty
     */
    public static SCIMFilter buildSCIMFilter(final String filterString) {
        SCIMFilter scimFilter = null;
        if (!ControllerUtil.isEmptyString(filterString)) {
            try {
                scimFilter = SCIMFilter.parse(filterString);
            } catch (SCIMException e) {
                final String errorMessage = "Cannot parse the SCIM Filter [" + filterString + "]";
                LOGGER.error(errorMessage, e);
                throw new InvalidInputDataException("E0000053", errorMessage, SCIM_API_URL, e);
            }
        }
        return scimFilter;
    }

    /**
     * Handle the url decode for the parameter json key
     */
    public static String urlDecode(String id) {
        try {
            // Decoding turns "+" into a space and "%2F" into "/"; a malformed escape such as "%zz"
            // throws IllegalArgumentException, which is not caught here.
            return sanitizeInput(URLDecoder.decode(id, ENCODING_UTF_8));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this raw, unsanitized fallback is not reached in
            // practice.
            return id;
        }
    }

    /**
     * Sanitize the given input for log.
     */
    public static String sanitizeInput(final String message) {
        if (!StringUtils.isEmpty(message)) {
            // Each CR or LF is replaced on its own, so "a\r\nb" becomes "a__b".
            return message.replaceAll("\\r|\\n", "_");
        }
        return message;
    }
}
