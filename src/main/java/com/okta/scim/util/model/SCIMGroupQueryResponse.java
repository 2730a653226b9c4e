/*
 * Query result carrying a list of groups; setting the list also records its size as the parent's
 * items-per-page value.
 */
package com.okta.scim.util.model;

import java.util.List;

public class SCIMGroupQueryResponse extends SCIMResourceQueryResponse {
	private List<SCIMGroup> scimGroups;

	/**
	 * @return the scimGroups
	 */
	public List<SCIMGroup> getScimGroups() {
		return this.scimGroups;
	}

	/**
	 * @param scimGroups
	 *            the scimGroups to set
	 */
	public void setScimGroups(List<SCIMGroup> scimGroups) {
		this.scimGroups = scimGroups;
		// Requires a non-null list; for example 25 groups set itemsPerPage to 25.
		super.setItemsPerPage(scimGroups.size());
	}

	@Override
	public String toString() {
		return "SCIMGroupQueryResponse{" + "scimGroups=" + scimGroups + "}";
	}
}
