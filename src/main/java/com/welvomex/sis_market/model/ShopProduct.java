/*
 * Read-only bean for a shop product: its name, a float price, and a picture whose URL is held in a
 * MyAVFile.
 */
package com.welvomex.sis_market.model;

/**
 * 店铺商品
 */
public class ShopProduct {

	private String productName;
	private float productPrice;
	private MyAVFile picture;

	public String getProductName() {
		return productName;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public MyAVFile getPicture() {
		return picture;
	}
}
