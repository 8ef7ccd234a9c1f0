/*
 * Serializable holder for the URL of a file kept in cloud storage.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 云端文件
 */
public class MyAVFile implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
