/*
 * Serializable bean for one product line of an order: the product name, unit price, quantity and
 * image URL.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 订单商品
 */
public class OrderMissionProduct implements Serializable {

	private String productName;
	/**
	 * A float price holds values such as 0.1 only approximately, so sums of prices can show
	 * rounding in the last digits.
	 */
	private float productPrice;
	private int productNumber;
	private String imageUrl;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public int getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(int productNumber) {
		this.productNumber = productNumber;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
