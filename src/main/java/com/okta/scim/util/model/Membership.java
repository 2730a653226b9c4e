package com.okta.scim.util.model;

/**
 * A reference to a group from a user, or to a member from a group: the id and its display name.
 */
public class Membership
{
	private String id;
	private String displayName;

	/**
	 * Both values are stored as given, and null is not checked.
	 */
	public Membership(String id, String displayName)
	{
		this.id = id;
		this.displayName = displayName;
	}

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
