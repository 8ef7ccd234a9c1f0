/*
 * Serializable bean for a product as it appears in shop, template and library lists. Two public
 * boolean flags are read and written directly rather than through accessors. The class nests
 * itself through productLibarayId, so a shop product can point to its library product, and it
 * keeps its specifications in an array.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 库存商品: 店铺商品、模板商品或商品库商品
 */
public class StorageProduct implements Serializable {

	// 本地: 是否选中
	public boolean isSelected;

	// 本地: 是否已入库
	public boolean isApplied;

	private String objectId;
	private String name;
	/**
	 * Both name and productName are kept, and this bean does not pick between them.
	 */
	private String productName;
	private float productPrice;
	private float suggestPrice;
	/**
	 * The three image fields, picture, picUrl and imageUrl, are held side by side as strings, and
	 * none is derived from another.
	 */
	private String picture;
	private String picUrl;
	private String imageUrl;

	// 1: 已入库
	private int isTrue;

	// 对应的商品库商品
	private StorageProduct productLibarayId;

	/**
	 * Null until set. The getter returns this same array, so changing its elements changes the
	 * bean.
	 */
	private Specification[] specifications;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public float getSuggestPrice() {
		return suggestPrice;
	}

	public void setSuggestPrice(float suggestPrice) {
		this.suggestPrice = suggestPrice;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(int isTrue) {
		this.isTrue = isTrue;
	}

	public StorageProduct getProductLibarayId() {
		return productLibarayId;
	}

	public void setProductLibarayId(StorageProduct productLibarayId) {
		this.productLibarayId = productLibarayId;
	}

	public Specification[] getSpecifications() {
		return specifications;
	}

	public void setSpecifications(Specification[] specifications) {
		this.specifications = specifications;
	}
}
