/*
 * Plain holder for three int figures, totalRevenue, accountBalance and memberNumber, each starting
 * at 0 and stored by setters without checks; unlike Order and Shop it is not Serializable.
 */
package com.welvomex.sis_market.model;

public class ShopMemberAccount {

	private int totalRevenue;

	private int accountBalance;

	private int memberNumber;

	public int getTotalRevenue() {
		return totalRevenue;
	}

	public void setTotalRevenue(int totalRevenue) {
		this.totalRevenue = totalRevenue;
	}

	public int getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(int accountBalance) {
		this.accountBalance = accountBalance;
	}

	public int getMemberNumber() {
		return memberNumber;
	}

	public void setMemberNumber(int memberNumber) {
		this.memberNumber = memberNumber;
	}

}
