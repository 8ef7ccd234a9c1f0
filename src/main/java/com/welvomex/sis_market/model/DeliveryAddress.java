/*
 * Serializable bean for a delivery address: contact name, phone number, an address and a separate
 * detail address, all strings with plain getters and setters.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class DeliveryAddress implements Serializable {

	private String name;
	/**
	 * Kept as a string, so a leading zero or plus sign in the number is not lost.
	 */
	private String phoneNumber;
	private String address;
	private String detailAddress;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
}
