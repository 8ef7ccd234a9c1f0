/*
 * Serializable bean for a shop news post. It holds the post's object id, its text content and its
 * update time as a string, each read and written through plain getters and setters.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 店铺动态
 */
public class DynamicState implements Serializable {

	private String objectId;
	private String content;
	private String updatedAt;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
