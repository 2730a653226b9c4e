/*
 * Models a filter expression as a tree: an OR node holds child filters in filterExpressions, and
 * any other node holds an attribute, a comparison type and a value. toString renders the tree
 * recursively, joining OR children with the operator inside parentheses.
 */
package com.okta.scim.util.model;

import java.util.List;

public class SCIMFilter {
    private SCIMFilterType filterType;
    private List<SCIMFilter> filterExpressions;

    private String filterValue;
    private SCIMFilterAttribute filterAttribute;

    public SCIMFilterType getFilterType() {
        return this.filterType;
    }

    public void setFilterType(SCIMFilterType filterType) {
        this.filterType = filterType;
    }

    public List<SCIMFilter> getFilterExpressions() {
        return this.filterExpressions;
    }

    public void setFilterExpressions(List<SCIMFilter> filterExpressions) {
        this.filterExpressions = filterExpressions;
    }

    public String getFilterValue() {
        return this.filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    public SCIMFilterAttribute getFilterAttribute() {
        return this.filterAttribute;
    }

    public void setFilterAttribute(SCIMFilterAttribute filterAttribute) {
        this.filterAttribute = filterAttribute;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        // Only OR is treated as compound, so any other type, including UNKNOWN, takes the leaf
        // branch and prints attribute, type and value. A null filterExpressions list throws
        // NullPointerException here, and an empty one renders as "()".
        if(this.filterType == SCIMFilterType.OR) {
            builder.append('(');

            // If two children print as "x EQUALS 1" and "y EQUALS 2", the result is "(x EQUALS 1
            // OR y EQUALS 2)"; the enum constant's name supplies the operator text.
            for(int i = 0; i < this.filterExpressions.size(); i++) {
                if(i > 0) {
                    builder.append(' ');
                    builder.append(this.filterType);
                    builder.append(' ');
                }
                builder.append(this.filterExpressions.get(i));
            }

            builder.append(')');
        } else {
            builder.append(this.filterAttribute);
            builder.append(' ');
            builder.append(this.filterType);
            builder.append(' ');
            builder.append(this.filterValue);
        }

        return builder.toString();
    }
}
