/*
 * Static constants shared by the app: a service phone number, a countdown limit of 90 with two
 * message codes, a digits-only pattern, a toast message code, two error codes and an agreement
 * link.
 */
package com.welvomex.sis_market.model;

public class Constant {

	// 客服电话
	public static final String CustomServicePhone = "4000000000";

	//验证码倒计时
    public static final int CODE_COUNTDOWN_LIMIT = 90;
	public static final int MSG_COUNTDOWN_BEGIN = 0;
	public static final int MSG_COUNTDOWN = 1;
	//正则
	public static final String NumberPattern = "^[0-9]+$";

	//提示信息
	public static final int MSG_TOAST = 3;

	//验证码错误
	public static final int ERROR_CODE_MISMATCH = 210;

	//未找到该手机账号
	public static final int ERROR_CODE_NOT_FIND_USER = 211;
	
	//平台代理商用户协议
	public static final String AgreementURL = "http://www.market.example/index.php?s=/Home/article/detail/id/119.html";
}
