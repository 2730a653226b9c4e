package com.okta.scim.util.model;

import com.unboundid.scim.data.Entry;

public class Email
{
	private String value;
	private String type;
	private boolean primary;

	/**
	 * @param value Value of the email address
	 * @param type Type of the email address, such as work
	 * @param primary Is it the primary email for the user
	 */
	public Email(String value, String type, boolean primary)
	{
		this.value = value;
		this.type = type;
		this.primary = primary;
	}

	Email(Entry<String> unboundIdEmail)
	{
		this(unboundIdEmail.getValue(), unboundIdEmail.getType(), unboundIdEmail.isPrimary());
	}

	public String getValue()
	{
		return value;
	}

	public String getType()
	{
		return type;
	}

	public boolean isPrimary()
	{
		return primary;
	}
}
