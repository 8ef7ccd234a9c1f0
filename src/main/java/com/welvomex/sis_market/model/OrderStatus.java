/*
 * Serializable pair of an Order status code and a creation-time string, with a static lookup that
 * turns a status code into fixed display text.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

public class OrderStatus implements Serializable {
	private int orderStatus;
    private String createdAt;

    /**
     * Text starts empty and only the five Order.STATUS_ codes replace it, so a code such as 0 or 6
     * returns an empty string.
     */
    public static String getContentByStatus(int status){
		String content = "";
		switch (status){
			case Order.STATUS_ORIGIN:
				content = "客户提交订单";
				break;
			case Order.STATUS_SHOP_CONFIRM:
				content = "清点商品,准备送货";
				break;
			case Order.STATUS_SHOP_DELIVER:
				content = "开始送货";
				break;
			case Order.STATUS_USER_CONFIRM:
				content = "客户确认收货";
				break;
			case Order.STATUS_CANCEL:
				content = "客户已取消";
				break;
		}
		return content;
	}
	
	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

}
