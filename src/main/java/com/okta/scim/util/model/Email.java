package com.okta.scim.util.model;

import com.unboundid.scim.data.Entry;

/**
 * Holds one email of a user. It can only be built within this package, from an UnboundID entry.
 */
public class Email
{
	private String value;
	private String type;
	private boolean primary;

	/**
	 * Builds from an UnboundID entry: the address, its type (such as work) and whether it is the
	 * user's primary email.
	 */
	Email(Entry<String> unboundIdEmail)
	{
		this.value = unboundIdEmail.getValue();
		this.type = unboundIdEmail.getType();
		this.primary = unboundIdEmail.isPrimary();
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
