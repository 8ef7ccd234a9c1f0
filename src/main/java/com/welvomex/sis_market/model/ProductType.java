/*
 * Bean for a product category with an object id, a name and a type code. productTypeId links one
 * category to another ProductType, so a library category can carry the product type it maps to.
 */
package com.welvomex.sis_market.model;

/**
 * 商品分类: 店铺商品分类、模板(type 1)或商品库分类(type 2)
 */
public class ProductType {

	private String objectId;
	private String name;
	private int type;

	// 商品库分类对应的商品类型
	private ProductType productTypeId;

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

	public void setType(int type) {
		this.type = type;
	}

	public ProductType getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(ProductType productTypeId) {
		this.productTypeId = productTypeId;
	}
}
