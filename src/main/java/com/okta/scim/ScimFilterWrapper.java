package com.okta.scim;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class contains the filter portion of a SCIM request string. This string
 * contains the string representation of all the attributes and values that will
 * be used to query the User or Group object from the provider. This object
 * will be used to pass a filter value to the query method to by the SCIM client.
 */
public class ScimFilterWrapper {

    private String filterString;

    public String getFilterString() {
        return filterString;
    }

    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }

    public ScimFilterWrapper(String filterString) {
        this.filterString = filterString;
    }

    public ScimFilterWrapper() {
    }

    //Inner methods for equals and hashcode
    @Override
    public boolean equals(Object o) {
        ScimFilterWrapper other = baseCheckAndCast(this, o);
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }

        return new EqualsBuilder()
                .append(this.filterString, other.filterString)
                .isEquals();
    }

    <T> T baseCheckAndCast(T thisObj, Object otherObj) {
        if (otherObj == null) {
            return null;
        }
        // Requires the exact same class, so subclasses never equal this type.
        if (!(otherObj == thisObj || otherObj.getClass() == thisObj.getClass())) {
            return null;
        }
        return (T) otherObj;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals: both depend only on filterString.
        return new HashCodeBuilder(15913, 2833).
                append(this.filterString).
                toHashCode();
    }
}
