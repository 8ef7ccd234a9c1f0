package com.welvomex.sis_market.model;

/**
 * Clerk record holding an id and the linked ClerkUser object.
 */
public class Clerk {

	private String objectId;
	/**
	 * The clerk's user account: phone number and nick name.
	 */
	private ClerkUser userId;
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public ClerkUser getUserId() {
		return userId;
	}
	public void setUserId(ClerkUser userId) {
		this.userId = userId;
	}
}
