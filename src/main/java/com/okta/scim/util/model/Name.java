package com.okta.scim.util.model;

/**
 * Holds a user's name. It has no setters, so the fields stay as built.
 */
public class Name
{
	private String formattedName;
	private String firstName;
	private String lastName;

	/**
	 * @param formattedName Full name as displayed
	 * @param firstName Given name
	 * @param lastName Family name
	 */
	public Name(String formattedName, String firstName, String lastName)
	{
		this.formattedName = formattedName;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	/**
	 * Builds from an UnboundID name; only the formatted, given and family names are kept.
	 */
	Name(com.unboundid.scim.data.Name unboundIdName)
	{
		this(unboundIdName.getFormatted(), unboundIdName.getGivenName(), unboundIdName.getFamilyName());
	}

	public String getFormattedName()
	{
		return formattedName;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}
}
