/*
 * A mutable holder for the parts of a filter attribute: the name, an optional sub-attribute and a
 * schema. toString joins the name and sub-attribute into a dotted path.
 */
package com.okta.scim.util.model;

/**
 * The attribute a filter compares, such as userName or meta.lastModified.
 */
public class SCIMFilterAttribute {
    private String attributeName;
    private String schema;
    private String subAttributeName;

    public String getAttributeName() {
        return this.attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getSchema() {
        return this.schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getSubAttributeName() {
        return this.subAttributeName;
    }

    public void setSubAttributeName(String subAttributeName) {
        this.subAttributeName = subAttributeName;
    }

    @Override
    public String toString() {
        // attributeName meta with subAttributeName lastModified gives meta.lastModified; with no
        // sub-attribute, only the name is returned. The schema is never part of the text.
        return this.subAttributeName == null ? this.attributeName : this.attributeName + "." + this.subAttributeName;
    }
}
