/*
 * Bean for a stored message: an object id, an integer type code, the creation time, an integer
 * view status, and a nested PushMessage that carries the message text and order details.
 */
package com.welvomex.sis_market.model;

/**
 * 消息
 */
public class Message {

	private String objectId;
	private int type;
	private String createdAt;
	private int viewStatus;
	private PushMessage data;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public int getViewStatus() {
		return viewStatus;
	}

	public void setViewStatus(int viewStatus) {
		this.viewStatus = viewStatus;
	}

	public PushMessage getData() {
		return data;
	}

	public void setData(PushMessage data) {
		this.data = data;
	}
}
