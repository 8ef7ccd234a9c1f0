/*
 * Serializable bean for a user's attributes: its own object id, the id of the user it belongs to,
 * the username and an integer score, with plain getters and setters.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserAttribute implements Serializable {

	private String objectId;
	private String userId;
	private String username;
	private int score;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
