/*
 * Holds one phone number as a value, a type and a primary flag, and can be built from the
 * UnboundID SCIM Entry form. The package-private constructor maps the entry's type string through
 * PhoneNumberType.convertFromString, which looks it up in a map built once from the enum
 * constants.
 */
package com.okta.scim.util.model;

import com.unboundid.scim.data.Entry;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumber 
{
	
	public enum PhoneNumberType {
		MOBILE("mobile");
		
		private String typeString;
		
		/**
		 * Filled by the static block from each constant's type string, so any constant added to
		 * the enum is registered for lookup with no other change.
		 */
		private static final Map<String, PhoneNumberType> ALL_TYPE_STRINGS = new HashMap<String, PhoneNumberType>();
		
		static {
			for(PhoneNumberType val : PhoneNumberType.values()) {
				ALL_TYPE_STRINGS.put(val.getTypeString(), val);
			}
		}
		
		PhoneNumberType(String typeString){
			this.typeString = typeString;
		}
		
		public String getTypeString(){
			return this.typeString;
		}
		
		/**
		 * Unknown, differently cased or null strings fall back to MOBILE instead of failing; for
		 * example "work" yields MOBILE.
		 */
		static PhoneNumberType convertFromString(String typeString) {
			if(ALL_TYPE_STRINGS.containsKey(typeString)) {
				return ALL_TYPE_STRINGS.get(typeString);
			} else {
				return PhoneNumberType.MOBILE;
			}
		}
	}
	
	private String value;
	private PhoneNumberType type;
	private boolean primary;
	
	/**
	 * 
	 * @param value Value of the PhoneNumber
	 * @param type Type of the PhoneNumber
	 * @param primary Is it the primary phoneNumber for the user
	 */
	public PhoneNumber(String value, PhoneNumberType type, boolean primary) 
	{
		this.value = value;
		this.type = type;
		this.primary = primary;
	}
	
	PhoneNumber(Entry<String> unboundIdPhoneNumber)
	{
		this(unboundIdPhoneNumber.getValue(), PhoneNumberType.convertFromString(unboundIdPhoneNumber.getType()), unboundIdPhoneNumber.isPrimary());
	}
	
	public String getValue() 
	{
		return value;
	}
	
	public void setValue(String value) 
	{
		this.value = value;
	}
	
	public PhoneNumberType getType() {
		return type;
	}
	
	public void setType(PhoneNumberType type) {
		this.type = type;
	}
	
	public boolean isPrimary() {
		return primary;
	}
	
	public void setPrimary(boolean primary) {
		this.primary = primary;
	}
	
}
