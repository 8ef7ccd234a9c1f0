/*
 * Bean holding one system configuration value as a string.
 */
package com.welvomex.sis_market.model;

/**
 * 系统配置项
 */
public class Config {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
