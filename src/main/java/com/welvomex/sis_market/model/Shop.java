/*
 * Serializable record of one shop's profile: name, phone number, address and location, logo,
 * business scope, business and delivery times, credit and score, plus two status fields.
 * isAvailable holds the int codes SHOP_AVAILABLE, SHOP_VERIFY and SHOP_INAVAILABLE (1 to 3), while
 * status holds the string codes STATUS_OPEN "1" and STATUS_CLOSE "2". Getters and setters pass
 * values straight through without checks.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

public class Shop implements Serializable{

	// 店铺可用
	public static final int SHOP_AVAILABLE = 1;

	// 店铺待验证
	public static final int SHOP_VERIFY = 2;

	// 店铺不可用(待用)
	public static final int SHOP_INAVAILABLE = 3;

	/**
	 * These codes are Strings, unlike the int SHOP_ codes, so comparing status against them needs
	 * equals rather than ==; a status of "1" has no link to SHOP_AVAILABLE's int 1.
	 */
	public static final String STATUS_OPEN = "1";

	public static final String STATUS_CLOSE = "2";

	/**
	 * Default 0 is none of the three SHOP_ codes, so a Shop built without setIsAvailable has no
	 * defined availability.
	 */
	private int isAvailable;

	private float fromSendPrice;

	private MyAVFile logo;

	private int credit;

	private String detailAddr;

	private String objectId;

	private String mobilePhoneNumber;

	private GeoPoint geoPoint;

	private String shopName;

	private BusinessScope businessScope;

	/**
	 * Business hours and delivery time are strings with no format check, so comparing a clock time
	 * against them needs parsing first.
	 */
	private String busTimeStart;

	private String busTimeEnd;

	private String deliveryTime;

	private String status;

	private int score;

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public int getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(int isAvailable) {
		this.isAvailable = isAvailable;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getBusTimeStart() {
		return busTimeStart;
	}

	public void setBusTimeStart(String busTimeStart) {
		this.busTimeStart = busTimeStart;
	}

	public String getBusTimeEnd() {
		return busTimeEnd;
	}

	public void setBusTimeEnd(String busTimeEnd) {
		this.busTimeEnd = busTimeEnd;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public MyAVFile getLogo() {
		return logo;
	}

	public void setLogo(MyAVFile logo) {
		this.logo = logo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public float getFromSendPrice() {
		return fromSendPrice;
	}

	public void setFromSendPrice(float fromSendPrice) {
		this.fromSendPrice = fromSendPrice;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public BusinessScope getBusinessScope() {
		return businessScope;
	}

	public void setBusinessScope(BusinessScope businessScope) {
		this.businessScope = businessScope;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

}
