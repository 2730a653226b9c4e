/*
 * Checks the SCIM base URL before a client is built and throws a RuntimeException naming the URL
 * if it is rejected.
 */
package com.okta.scim;

import org.apache.commons.validator.routines.RegexValidator;
import org.apache.commons.validator.routines.UrlValidator;

public class ScimServerUrlValidator {

	/**
	 * Accepts alphanumeric, hyphenated, dot-separated host labels that start and end
	 * alphanumerically, with an optional port of one to five digits.
	 */
	private static final RegexValidator HOSTNAME_VALIDATOR = new RegexValidator("\\p{Alnum}(?>(?:[\\p{Alnum}-]*|\\.)\\p{Alnum})*(?::\\d{1,5})?", false);

	public static void validate(String baseUrl) {
		// Null schemes leave UrlValidator on its default scheme list. ALLOW_LOCAL_URLS also
		// accepts local host names.
		String[] schemes = null;
		UrlValidator validator = new UrlValidator(schemes, HOSTNAME_VALIDATOR , UrlValidator.ALLOW_LOCAL_URLS);
		if (!validator.isValid(baseUrl)) {
			throw new RuntimeException("Invalid SCIM base url: " + baseUrl);
		}
	}

}
