/*
 * Bean for a member's detail view. It holds a remark, the mobile phone number as a string, a
 * range, the join date, the total and week amounts, and a score. The numeric fields are plain ints
 * that default to 0 until a setter runs, so an amount that was never filled reads the same as
 * zero.
 */
package com.welvomex.sis_market.model;

/**
 * 会员详情
 */
public class ShopMemberInfo {

	private String remark;
	private String mobilePhoneNumber;
	private int range;
	private String joinDate;
	private int totalAccount;
	private int weekAccount;
	private int score;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

	public int getTotalAccount() {
		return totalAccount;
	}

	public void setTotalAccount(int totalAccount) {
		this.totalAccount = totalAccount;
	}

	public int getWeekAccount() {
		return weekAccount;
	}

	public void setWeekAccount(int weekAccount) {
		this.weekAccount = weekAccount;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
