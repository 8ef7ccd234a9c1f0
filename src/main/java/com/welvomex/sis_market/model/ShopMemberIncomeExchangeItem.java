/*
 * Records one exchange entry: a count, a money amount, a status code, a date string and the
 * exchange rate applied. Status codes run from STATUS_WAIT 1 to STATUS_SUCCESS 4, and setStatus
 * stores any int without checking.
 */
package com.welvomex.sis_market.model;

public class ShopMemberIncomeExchangeItem {



	/**
	 * status defaults to 0, below STATUS_WAIT, so an item read before setStatus has no defined
	 * state.
	 */
	public static final int STATUS_WAIT = 1;
	
	public static final int STATUS_CONFIRM = 2;
	
	public static final int STATUS_FAIL = 3;
	
	public static final int STATUS_SUCCESS = 4;
	
	private int exchangeNumber;

	private float exchangeMoney;

	private int status;

	private String exchangeDate;
	
	/**
	 * The exchange rate the record was made at.
	 */
	private ShopMemberIncomeExchangeRate rateId;
	
	public int getExchangeNumber() {
		return exchangeNumber;
	}

	public void setExchangeNumber(int exchangeNumber) {
		this.exchangeNumber = exchangeNumber;
	}

	public float getExchangeMoney() {
		return exchangeMoney;
	}

	public void setExchangeMoney(float exchangeMoney) {
		this.exchangeMoney = exchangeMoney;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getExchangeDate() {
		return exchangeDate;
	}

	public void setExchangeDate(String exchangeDate) {
		this.exchangeDate = exchangeDate;
	}

	public ShopMemberIncomeExchangeRate getRateId() {
		return rateId;
	}

	public void setRateId(ShopMemberIncomeExchangeRate rateId) {
		this.rateId = rateId;
	}

}
