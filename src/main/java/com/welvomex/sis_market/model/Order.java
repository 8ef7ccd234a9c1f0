/*
 * Serializable data holder for one order, filled only through its setters and read through its
 * getters, with no validation or derived values. Its integer codes are declared as constants:
 * orderStatus uses STATUS_ORIGIN to STATUS_CANCEL (1 to 5), type uses TYPE_BOOK to TYPE_BUY (1 to
 * 3), taskStatus uses 0 for locked and 1 for unlocked, isCommented uses UNCOMMENTED 1 and
 * COMMENTED 2, and SystemCanceled is 1. OrderStatus.getContentByStatus turns the same status codes
 * into display text, and orderStatusList carries OrderStatus entries.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields can make previously serialized orders unreadable; serializing also needs every
 * non-null referenced object and list element to be Serializable.
 */
public class Order implements Serializable{
	
	//新订单
	public static final int STATUS_ORIGIN = 1;
	
	//商家确认
	public static final int STATUS_SHOP_CONFIRM = 2;
	
	//骑手配送中
	public static final int STATUS_SHOP_DELIVER = 3;
	
	//客户确认
	public static final int STATUS_USER_CONFIRM = 4;
	
	//订单取消
	public static final int STATUS_CANCEL = 5;

	//订货
	public static final int TYPE_BOOK = 1;
	
	//任务
	public static final int TYPE_MISSION = 2;
	
	//代买
	public static final int TYPE_BUY = 3;
	
	//锁定
	public static final int TASK_STATUS_LOCK = 0;
	
	//解锁
	public static final int TASK_STATUS_UNLOCK = 1;

	private String objectId;
	
	//订单类型
	private int type;
	
	/**
	 * Int flag with no value constants declared here; a new Order reads 0 until setIsViewed is
	 * called.
	 */
	private int isViewed;

	private String address;
	/**
	 * Lists are stored by reference and the getters return that same list, so edits made through a
	 * getter change this order.
	 */
	private ArrayList<ShopAttribute> shopAttribute;

	/** 订单状态 **/
	private int orderStatus;
	/**
	 * This field and createdAt, appointmentTime and deliveryTime are plain strings, so no format
	 * is enforced and any ordering or time arithmetic needs parsing first.
	 */
	private String updatedAt;
	
	//任务状态0锁定1解锁
	private int taskStatus;
	
	/** 客户留言 **/
	private String remark;
	
	/** 订单编号 **/
	private String orderNo;

	//系统自动取消订单
	private int systemCancelOrder;

	//系统自动取消评价
	private int systemCancelComment;
	
	/** 总金额 **/
	private float amount;
	
	private DeliveryAddress deliveryAddress;
    private ArrayList<OrderMissionProduct> productAttribute;
	private String createdAt;
	private String appointmentTime;
	private String deliveryTime;
	
	/** 小费 **/
	private int tip;
	
	
	//是否评价
	private int isCommented;
	
	private GeoPoint geoPoint;

	/** 订单状态 **/
    private ArrayList<OrderStatus> orderStatusList;
	
    //用户信息
    private UserAttribute userAttribute;
	
	public int getIsViewed() {
		return isViewed;
	}

	public void setIsViewed(int isViewed) {
		this.isViewed = isViewed;
	}

	public UserAttribute getUserAttribute() {
		return userAttribute;
	}

	public void setUserAttribute(UserAttribute userAttribute) {
		this.userAttribute = userAttribute;
	}

	public int getSystemCancelOrder() {
		return systemCancelOrder;
	}

	public void setSystemCancelOrder(int systemCancelOrder) {
		this.systemCancelOrder = systemCancelOrder;
	}

	public int getSystemCancelComment() {
		return systemCancelComment;
	}

	public void setSystemCancelComment(int systemCancelComment) {
		this.systemCancelComment = systemCancelComment;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public ArrayList<OrderStatus> getOrderStatusList() {
		return orderStatusList;
	}

	public void setOrderStatusList(ArrayList<OrderStatus> orderStatusList) {
		this.orderStatusList = orderStatusList;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Default 0 matches neither UNCOMMENTED (1) nor COMMENTED (2), so an order whose flag was
	 * never set is in neither state.
	 */
	public int getIsCommented() {
		return isCommented;
	}

	public void setIsCommented(int isCommented) {
		this.isCommented = isCommented;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public ArrayList<ShopAttribute> getShopAttribute() {
		return shopAttribute;
	}

	public void setShopAttribute(ArrayList<ShopAttribute> shopAttribute) {
		this.shopAttribute = shopAttribute;
	}

	public ArrayList<OrderMissionProduct> getProductAttribute() {
		return productAttribute;
	}

	public void setProductAttribute(ArrayList<OrderMissionProduct> productAttribute) {
		this.productAttribute = productAttribute;
	}

	public DeliveryAddress getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	/**
	 * Defaults to 0, which is none of the STATUS_ codes; passed to OrderStatus.getContentByStatus,
	 * 0 yields an empty string.
	 */
	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

    /**
     * Tip is an int while amount is a float, so adding the two promotes the sum to float.
     */
    public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;
	}
    
    /**
     * TASK_STATUS_LOCK is 0, the int default, so an Order whose task status was never set reads as
     * locked.
     */
    public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}
	
	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	//是否已经评论
	public static final int COMMENTED = 2;
	
	//未评论
	public static final int UNCOMMENTED = 1;

	// 系统自动取消
	public static final int SystemCanceled = 1;
}
