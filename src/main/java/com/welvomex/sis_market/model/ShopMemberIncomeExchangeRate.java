/*
 * Bean for an exchange rate entry: an object id, integer pigCoins and money amounts, and
 * greaterThanChange. Because all three amounts are integers, a rate of 10 coins to 1 money unit is
 * kept as the pair 10 and 1, not as a fraction.
 */
package com.welvomex.sis_market.model;

/**
 * 兑换比例
 */
public class ShopMemberIncomeExchangeRate {

	private String objectId;
	private int pigCoins;
	private int money;
	private int greaterThanChange;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public int getPigCoins() {
		return pigCoins;
	}

	public void setPigCoins(int pigCoins) {
		this.pigCoins = pigCoins;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getGreaterThanChange() {
		return greaterThanChange;
	}

	public void setGreaterThanChange(int greaterThanChange) {
		this.greaterThanChange = greaterThanChange;
	}
}
