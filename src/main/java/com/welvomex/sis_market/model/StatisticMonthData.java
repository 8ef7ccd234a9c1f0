/*
 * Holds one month's statistics, keyed by month and year: an order count, sales amount, ad income,
 * unique visitors, three rates and a per-user unit price. Values are stored and read back
 * unchanged; nothing computes the rates, checks month's range, or states whether rates are
 * fractions or percentages.
 */
package com.welvomex.sis_market.model;

public class StatisticMonthData {

	private int month;

	private int year;

	/**
	 * An int count here, unlike Order's String orderNo of the same name.
	 */
	private int orderNo;

	// 销售额
	private float salesAmount;

	// 广告收入
	private float adIncome;

	/**
	 * Visitor count (unique visitors).
	 */
	private int UV;

	private float finishRate;

	private float orderFinishRate;

	private float orderRate;

	private float userUnitPrice;

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public float getOrderFinishRate() {
		return orderFinishRate;
	}

	public void setOrderFinishRate(float orderFinishRate) {
		this.orderFinishRate = orderFinishRate;
	}

	public float getOrderRate() {
		return orderRate;
	}

	public void setOrderRate(float orderRate) {
		this.orderRate = orderRate;
	}

	public float getUserUnitPrice() {
		return userUnitPrice;
	}

	public void setUserUnitPrice(float userUnitPrice) {
		this.userUnitPrice = userUnitPrice;
	}

	public float getFinishRate() {
		return finishRate;
	}

	public void setFinishRate(float finishRate) {
		this.finishRate = finishRate;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public float getAdIncome() {
		return adIncome;
	}

	public void setAdIncome(float adIncome) {
		this.adIncome = adIncome;
	}

	public int getUV() {
		return UV;
	}

	/**
	 * The parameter differs from the field only in letter case, so the bare assignment reaches the
	 * field without this.
	 */
	public void setUV(int uV) {
		UV = uV;
	}

	public float getSalesAmount() {
		return salesAmount;
	}

	public void setSalesAmount(float salesAmount) {
		this.salesAmount = salesAmount;
	}

}
