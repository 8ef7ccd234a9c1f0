/*
 * Plain holder for a shop member's income figures: pending and withdrawn amounts, the withdrawal
 * minimum, balance, and day, week and month earnings. getReadyMoney is the only float, so
 * arithmetic mixing it with the int figures promotes to float.
 */
package com.welvomex.sis_market.model;

public class ShopMemberIncome {

	// 累积待提现金额
	private float getReadyMoney;

	// 累积提现金额
	private int totalRevenue;

	// 提现最低限额
	private int exchangeEnd;

	//会员余额
	private int accountBalance;

	/**
	 * No code relates the day, week and month figures, so nothing keeps dayEarnings at or below
	 * weekEarnings.
	 */
	private int dayEarnings;

	private int weekEarnings;

	private int monthEarnings;

    public int getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(int accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * The name doubles get because the field is getReadyMoney; by JavaBeans convention the exposed
     * property is getReadyMoney.
     */
    public float getGetReadyMoney() {
		return getReadyMoney;
	}

	public void setGetReadyMoney(float getReadyMoney) {
		this.getReadyMoney = getReadyMoney;
	}

	public int getTotalRevenue() {
		return totalRevenue;
	}

	public void setTotalRevenue(int totalRevenue) {
		this.totalRevenue = totalRevenue;
	}

	public int getExchangeEnd() {
		return exchangeEnd;
	}

	public void setExchangeEnd(int exchangeEnd) {
		this.exchangeEnd = exchangeEnd;
	}

	public int getDayEarnings() {
		return dayEarnings;
	}

	public void setDayEarnings(int dayEarnings) {
		this.dayEarnings = dayEarnings;
	}

	public int getWeekEarnings() {
		return weekEarnings;
	}

	public void setWeekEarnings(int weekEarnings) {
		this.weekEarnings = weekEarnings;
	}

	public int getMonthEarnings() {
		return monthEarnings;
	}

	public void setMonthEarnings(int monthEarnings) {
		this.monthEarnings = monthEarnings;
	}

}
