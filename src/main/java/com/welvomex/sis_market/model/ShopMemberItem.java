/*
 * Pairs a ShopMember with a UserAttribute and an int consumption figure; getters return the stored
 * references, and nothing checks that member and user match.
 */
package com.welvomex.sis_market.model;

public class ShopMemberItem {

	private ShopMember member;

	private UserAttribute user;

	private int consumption;

	public UserAttribute getUser() {
		return user;
	}

	public void setUser(UserAttribute user) {
		this.user = user;
	}

	public ShopMember getMember() {
		return member;
	}

	public void setMember(ShopMember member) {
		this.member = member;
	}

	public int getConsumption() {
		return consumption;
	}

	public void setConsumption(int consumption) {
		this.consumption = consumption;
	}

}
