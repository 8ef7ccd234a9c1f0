/*
 * Bean for one feedback entry. It holds the user's content, the reply to it, and the creation and
 * update times, all as strings with plain getters and setters.
 */
package com.welvomex.sis_market.model;

/**
 * 意见反馈
 */
public class Feedback {

	private String content;
	private String reply;
	private String createdAt;
	private String updatedAt;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
