/*
 * Calls the controller helpers directly, without HTTP. ControllerUtil turns query strings into
 * PaginationProperties and filter objects, SCIMFilterConverter maps a parsed filter to the
 * SCIMFilter model, and the id helpers decode and sanitize path values. Rejected paging is
 * expected as InvalidInputDataException with code E0000054.
 */
package com.okta.scim.server.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.okta.scim.server.exception.internal.InvalidInputDataException;
import com.okta.scim.util.model.PaginationProperties;
import com.okta.scim.util.model.SCIMFilter;
import com.okta.scim.util.model.SCIMFilterType;

import org.junit.Test;

/**
 * The request rules the controllers rest on: paging, filter conversion and id decoding.
 */
public class ControllerRulesTest {

    /**
     * fail throws an AssertionError, which this catch does not take, so an accepted pair fails the
     * test.
     */
    private static void assertRejected(String startIndex, String count) {
        try {
            ControllerUtil.buildPaginationProperties(startIndex, count);
            fail("accepted startIndex " + startIndex + ", count " + count);
        } catch (InvalidInputDataException e) {
            assertEquals("E0000054", e.getInternalCode());
        }
    }

    @Test
    public void pagingNeedsBothParametersAndNonNegativeNumbers() {
        // A missing or empty parameter means no paging at all, giving null rather than an error.
        assertNull(ControllerUtil.buildPaginationProperties(null, "5"));
        assertNull(ControllerUtil.buildPaginationProperties("5", ""));

        PaginationProperties zero = ControllerUtil.buildPaginationProperties("0", "0");
        assertEquals(0, zero.getStartIndex());
        assertEquals(0, zero.getCount());
        // 3000000000 is above Integer.MAX_VALUE (2147483647), yet it is accepted as a startIndex
        // and read back as a long.
        assertEquals(3000000000L, ControllerUtil.buildPaginationProperties("3000000000", "1").getStartIndex());

        // The same number is rejected as a count, and negatives and decimals are rejected for
        // either parameter.
        assertRejected("1", "3000000000");
        assertRejected("-1", "1");
        assertRejected("1", "-1");
        assertRejected("1.5", "1");
    }

    @Test
    public void filtersConvertToTheModelTypes() {
        SCIMFilter filter = SCIMFilterConverter.convert(ControllerUtil.buildSCIMFilter(
                "userName eq \"ann\" or meta.lastModified gt \"2020-01-01T00:00:00Z\""));
        assertEquals(SCIMFilterType.OR, filter.getFilterType());
        SCIMFilter equals = filter.getFilterExpressions().get(0);
        SCIMFilter greater = filter.getFilterExpressions().get(1);
        assertEquals(SCIMFilterType.EQUALS, equals.getFilterType());
        assertEquals("ann", equals.getFilterValue());
        // A leaf comparison carries no sub-expressions; only the OR node holds the two children.
        assertTrue(equals.getFilterExpressions().isEmpty());
        assertEquals(SCIMFilterType.GREATER_THAN, greater.getFilterType());
        assertEquals("meta.lastModified", greater.getFilterAttribute().toString());
        // toString wraps compound filters in parentheses and spells operators by their enum names.
        assertEquals("(userName EQUALS ann OR meta.lastModified GREATER_THAN 2020-01-01T00:00:00Z)", filter.toString());

        // An operator without a model type maps to UNKNOWN instead of failing, and an empty filter
        // string converts to null.
        assertEquals(SCIMFilterType.UNKNOWN, SCIMFilterConverter.convert(ControllerUtil.buildSCIMFilter("title co \"x\"")).getFilterType());
        assertNull(SCIMFilterConverter.convert(ControllerUtil.buildSCIMFilter("")));
    }

    @Test
    public void idsAreDecodedWithLineBreaksReplaced() {
        // %20 decodes to a space, while %0A decodes to a line break that is then replaced with an
        // underscore.
        assertEquals("a b_c", ControllerUtil.urlDecode("a%20b%0Ac"));
        // Each of the two line-break characters becomes its own underscore, and null passes
        // through as null.
        assertEquals("a__b", ControllerUtil.sanitizeInput("a\r\nb"));
        assertNull(ControllerUtil.sanitizeInput(null));
    }
}
