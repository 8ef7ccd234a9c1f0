/*
 * Holds one week's statistics, identified by week, month and year together: order count, sales
 * amount, ad income, unique visitors, three rates and a per-user unit price. No method derives one
 * value from another or checks that week fits inside month, and the rates carry no stated scale.
 * The fields match StatisticMonthData with week added.
 */
package com.welvomex.sis_market.model;

public class StatisticWeekData {

	/**
	 * No range or numbering base is defined for week, so whether weeks start at 0 or 1 must agree
	 * between whoever sets and reads it.
	 */
	private int week;

	private int month;

	private int year;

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

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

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
