/*
 * Serializable name and value pair for one product specification; StorageProduct holds an array of
 * them.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 商品规格
 */
public class Specification implements Serializable {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
