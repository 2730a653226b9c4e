/*
 * Translates a filter parsed by the UnboundID SCIM SDK into the connector's own SCIMFilter model,
 * so the service receives the connector's types. convert copies the filter value, maps the filter
 * type and attribute path, then calls convertFilters, which calls convert again for each
 * component. A compound filter therefore becomes a tree of the same shape; for example an OR over
 * two equality tests becomes an OR node holding two EQUALS expressions.
 */
package com.okta.scim.server.controller;

import com.okta.scim.util.model.SCIMFilter;
import com.okta.scim.util.model.SCIMFilterAttribute;
import com.okta.scim.util.model.SCIMFilterType;
import com.unboundid.scim.sdk.AttributePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SCIMFilterConverter {

    public static SCIMFilter convert(com.unboundid.scim.sdk.SCIMFilter unboundIdFilter) {
        // A null input maps to null; the user controller passes null here whenever the request had
        // no filter.
        if (unboundIdFilter == null) {
            return null;
        }
        SCIMFilter oktaFilter = new SCIMFilter();

        oktaFilter.setFilterValue(unboundIdFilter.getFilterValue());
        oktaFilter.setFilterType(convertFilterType(unboundIdFilter.getFilterType()));
        oktaFilter.setFilterAttribute(convertAttributePath(unboundIdFilter.getFilterAttribute()));
        oktaFilter.setFilterExpressions(convertFilters(unboundIdFilter.getFilterComponents()));

        return oktaFilter;
    }

    private static List<SCIMFilter> convertFilters(List<com.unboundid.scim.sdk.SCIMFilter> unboundIdFilterComponents) {
        // Leaf filters such as a single equality test have no components; they get an empty list
        // rather than null, so callers can iterate the expressions without a null check.
        if (unboundIdFilterComponents == null || unboundIdFilterComponents.isEmpty()) {
            return Collections.emptyList();
        }
        List<SCIMFilter> oktaFilters = new ArrayList<>();
        for (com.unboundid.scim.sdk.SCIMFilter unboundIdFilter: unboundIdFilterComponents) {
            oktaFilters.add(convert(unboundIdFilter));
        }
        return oktaFilters;
    }

    private static SCIMFilterAttribute convertAttributePath(AttributePath unboundIdFilterAttribute) {
        if (unboundIdFilterAttribute == null) {
            return null;
        }
        SCIMFilterAttribute oktaFilterAttribute = new SCIMFilterAttribute();

        oktaFilterAttribute.setAttributeName(unboundIdFilterAttribute.getAttributeName());
        oktaFilterAttribute.setSchema(unboundIdFilterAttribute.getAttributeSchema());
        oktaFilterAttribute.setSubAttributeName(unboundIdFilterAttribute.getSubAttributeName());
        return oktaFilterAttribute;
    }

    private static SCIMFilterType convertFilterType(com.unboundid.scim.sdk.SCIMFilterType unboundIdFilterType) {
        // Only three SDK filter types have counterparts here; every other SDK type becomes
        // UNKNOWN, and the service must decide how to handle it.
        switch (unboundIdFilterType) {
        case EQUALITY:
            return SCIMFilterType.EQUALS;
        case OR:
            return SCIMFilterType.OR;
        case GREATER_THAN:
            return SCIMFilterType.GREATER_THAN;
        default:
            return SCIMFilterType.UNKNOWN;
        }
    }
}
