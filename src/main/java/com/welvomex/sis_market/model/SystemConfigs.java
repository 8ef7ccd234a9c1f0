/*
 * Names two configuration keys, collects them in PARAMS_ALL, and holds one Config object per key
 * through getters and setters.
 */
package com.welvomex.sis_market.model;

public class SystemConfigs {

	//采购提醒范围
	public static final String BuyingAlertDistance = "buyingAlertDistance";
	
	//任务接单时间
	public static final String TaskOrderTime = "taskOrderTime";
	
	/**
	 * Each key string equals the name of its Config field, and PARAMS_ALL lists TaskOrderTime
	 * before BuyingAlertDistance.
	 */
	public static final String[] PARAMS_ALL = {TaskOrderTime,BuyingAlertDistance};

	private Config taskOrderTime;
	
	private Config buyingAlertDistance;

	public Config getTaskOrderTime() {
		return taskOrderTime;
	}

	public void setTaskOrderTime(Config taskOrderTime) {
		this.taskOrderTime = taskOrderTime;
	}

	public Config getBuyingAlertDistance() {
		return buyingAlertDistance;
	}

	public void setBuyingAlertDistance(Config buyingAlertDistance) {
		this.buyingAlertDistance = buyingAlertDistance;
	}
}
