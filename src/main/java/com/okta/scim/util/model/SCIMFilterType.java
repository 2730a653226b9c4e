package com.okta.scim.util.model;

/**
 * An enumeration defines the supported filter types
 */
public enum SCIMFilterType {
	/**
	 * Only OR is treated as compound by SCIMFilter; all other values are leaf comparisons.
	 */
	UNKNOWN,
	EQUALS,
	OR,
	GREATER_THAN
}
