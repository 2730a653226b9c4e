/*
 * Checked exception that SCIMResource throws when a stored custom JSON value is not of the
 * requested type; each constructor only forwards its message and cause to Exception.
 */
package com.okta.scim.util.exception;

public class InvalidDataTypeException extends Exception
{
	
	public InvalidDataTypeException() 
	{
		super();
	}
	
	public InvalidDataTypeException(String message) 
	{
		super(message);
	}
	
	public InvalidDataTypeException(Throwable cause)
	{
		super(cause);
	}
	
	public InvalidDataTypeException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
