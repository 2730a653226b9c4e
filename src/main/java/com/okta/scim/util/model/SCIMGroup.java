/*
 * Represents a group by wrapping an UnboundID GroupResource for id and display name, while members
 * are kept in a separate Membership collection. The two member views are synchronised only by the
 * conversion methods: performOktaToSdkConversions copies memberships into the resource, and
 * performSdkToOktaConversions rebuilds them from it. Custom properties come from SCIMResource.
 */
package com.okta.scim.util.model;

import com.unboundid.scim.data.Entry;
import com.unboundid.scim.data.GroupResource;
import com.unboundid.scim.schema.CoreSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SCIMGroup extends SCIMResource
{
	
	protected GroupResource standardGroup;
	
	/**
	 * Not reflected in standardGroup until performOktaToSdkConversions runs; null and empty are
	 * both written there as an empty list.
	 */
	private Collection<Membership> memberships = null;
	
	public SCIMGroup()
	{
		this.standardGroup = new GroupResource(CoreSchema.GROUP_DESCRIPTOR);
	}
	
    /**
     * @return the id
     */
    public String getId()
    {
        return this.standardGroup.getId();
    }

    /**
     * @param id the id to set
     */
    public void setId(String id)
    {
        this.standardGroup.setId(id);
    }

    /**
     * @return the displayName
     */
    public String getDisplayName()
    {
        return this.standardGroup.getDisplayName();
    }

    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName)
    {
        this.standardGroup.setDisplayName(displayName);
    }
	
    /**
     * @return the members
     */
    public Collection<Membership> getMembers()
    {
        return this.memberships;
    }

    /**
     * @param members the members to set
     */
    public void setMembers(Collection<Membership> members)
    {
        this.memberships = members;
    }
    
	@Override
	public String toString()
	{
		// Printing first pushes the current memberships into standardGroup, so toString mutates
		// the wrapped resource.
		this.performOktaToSdkConversions();
		return "SCIMGroup{standardGroup=" + standardGroup + "customProperties=" + super.getCustomPropertiesMap() + "}";
	}

    protected void performOktaToSdkConversions()
    {
    	this.standardGroup.setMembers(convertOktaGroupMembershipObjects(this.memberships));
    }

    protected void performSdkToOktaConversions()
    {
    	// Replaces memberships wholesale; an absent or empty member list becomes an immutable
    	// empty list, on which later adds would throw UnsupportedOperationException.
    	this.memberships = convertUnboundIdEntryToGroupMemberships(this.standardGroup.getMembers());
    }

	private Collection<Entry<String>> convertOktaGroupMembershipObjects(
			Collection<Membership> groups)
	{
		if(groups == null || groups.isEmpty()) return Collections.emptyList();
		
		Collection<Entry<String>> unboundIdGroups = new ArrayList<Entry<String>>(groups.size());
		
		for(Membership group : groups)
		{
			// Null entries are skipped; each member becomes an entry with the id as value, no
			// type, primary false and the display name kept.
			if(group != null) unboundIdGroups
					.add(new Entry<String>(group.getId(),
											null,
											false,
											group.getDisplayName()));
		}
		
		return unboundIdGroups;
	}
	
	private Collection<Membership> convertUnboundIdEntryToGroupMemberships(
			Collection<Entry<String>> unboundIdGroups)
	{
		// Null entries are dropped, so the result can be shorter than the input.
		if(unboundIdGroups == null || unboundIdGroups.isEmpty()) return Collections.emptyList();
		
		List<Membership> groups = new ArrayList<Membership>(unboundIdGroups.size());
		
		for(Entry<String> unboundIdGroup : unboundIdGroups)
		{
			if(unboundIdGroup != null) groups.add(new Membership(unboundIdGroup.getValue(), unboundIdGroup.getDisplay()));
		}
		
		return groups;
	}
	
	
}
