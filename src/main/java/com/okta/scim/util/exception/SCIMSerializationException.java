/*
 * Checked exception whose constructors forward an optional message and cause unchanged to
 * Exception, so callers must declare or catch it.
 */
package com.okta.scim.util.exception;

public class SCIMSerializationException extends Exception
{
	
	public SCIMSerializationException() 
	{
		super();
	}
	
	public SCIMSerializationException(String message) 
	{
		super(message);
	}
	
	public SCIMSerializationException(Throwable cause)
	{
		super(cause);
	}
	
	public SCIMSerializationException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
