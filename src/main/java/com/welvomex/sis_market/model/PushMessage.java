/*
 * Bean for the payload of a push message: an integer message type, the text, and the id, status
 * and type of the order it refers to. The integer codes are not defined in this class.
 */
package com.welvomex.sis_market.model;

/**
 * 推送消息
 */
public class PushMessage {

	private int messageType;
	private String messageContent;
	/**
	 * String id of the order the message concerns.
	 */
	private String orderId;
	private int orderStatus;
	private int orderType;

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
}
