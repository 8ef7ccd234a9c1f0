/*
 * Reply bean holding a mobile phone number as a long, so a leading zero in the number would not be
 * kept.
 */
package com.welvomex.sis_market.model;

/**
 * 请求短信验证码的返回
 */
public class ResponseRequestSmsCode {

	private long mobilePhone;

	public long getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(long mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
}
