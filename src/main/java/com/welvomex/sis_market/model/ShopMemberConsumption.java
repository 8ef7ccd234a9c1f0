/*
 * Bean for one member contribution record, holding its creation time as a string and an integer
 * record amount.
 */
package com.welvomex.sis_market.model;

/**
 * 会员贡献记录
 */
public class ShopMemberConsumption {

	private String createdAt;
	private int record;

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public int getRecord() {
		return record;
	}

	public void setRecord(int record) {
		this.record = record;
	}
}
