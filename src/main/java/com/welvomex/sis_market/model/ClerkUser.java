/*
 * Plain bean for a user shown as a clerk or as a commenter, holding only a username and a
 * nickname.
 */
package com.welvomex.sis_market.model;

/**
 * 用户: 店员或评论者
 */
public class ClerkUser {

	private String username;
	private String nickName;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
