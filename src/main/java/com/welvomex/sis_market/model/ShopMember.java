/*
 * Bean for one shop member entry, holding an object id, a remark and the join date as a string
 * through plain getters and setters.
 */
package com.welvomex.sis_market.model;

/**
 * 店铺会员
 */
public class ShopMember {

	private String objectId;
	private String remark;
	private String joinDate;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}
}
