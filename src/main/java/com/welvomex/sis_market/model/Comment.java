/*
 * Bean for one shop comment, holding service and speed scores, the text, the update time as a
 * string, and the ClerkUser who wrote it.
 */
package com.welvomex.sis_market.model;

/**
 * 店铺评论; rank 1 好评, 2 中评, 3 差评
 */
public class Comment {

	/**
	 * The arrays group rank values for filtering, so ALL is the union of the single-value sets
	 * GOOD, MIDDLE and BAD.
	 */
	public static final int[] ALL = {1, 2, 3};

	public static final int[] GOOD = {1};

	public static final int[] MIDDLE = {2};

	public static final int[] BAD = {3};

	private int service;
	private int speed;
	private String content;
	private String updatedAt;

	// 评论的用户
	private ClerkUser userId;

	public int getService() {
		return service;
	}

	public void setService(int service) {
		this.service = service;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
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

	public ClerkUser getUserId() {
		return userId;
	}

	public void setUserId(ClerkUser userId) {
		this.userId = userId;
	}
}
