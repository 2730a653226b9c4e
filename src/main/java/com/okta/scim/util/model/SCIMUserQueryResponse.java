/*
 * Query result carrying a list of users; setting the list also sets the parent's items-per-page to
 * its size, and toString prepends the parent's own text.
 */
package com.okta.scim.util.model;

import java.util.List;

public class SCIMUserQueryResponse extends SCIMResourceQueryResponse
{

    private List<SCIMUser> scimUsers;

    /**
     * @return the scimUsers
     */
    public List<SCIMUser> getScimUsers()
    {
        return this.scimUsers;
    }

    /**
     * @param scimUsers the scimUsers to set
     */
    public void setScimUsers(List<SCIMUser> scimUsers)
    {
        this.scimUsers = scimUsers;
        // A null list throws NullPointerException here, after scimUsers has already been assigned.
        super.setItemsPerPage(scimUsers.size());
    }
    
    @Override
    public String toString()
    {
    	return "SCIMUserQueryResponse{" + super.toString() + "scimUsers=" + this.scimUsers + "}";
    }


}
