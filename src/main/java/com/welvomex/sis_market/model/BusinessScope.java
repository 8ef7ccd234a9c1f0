/*
 * Serializable bean for one business scope entry, holding an object id and a display name through
 * plain getters and setters.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 经营范围
 */
public class BusinessScope implements Serializable {

	private String objectId;
	private String name;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
