/*
 * Describes one plan on the plan list page with an int id, an image address, an info string and a
 * device-support string. All fields are private and reachable only through accessors that store
 * and return values unchanged.
 */
package com.syrerio.tv.kids.net.bean;

/**
 * 套餐首页信息
 */
public class PayPlanListInfo {

	/**
	 * 套餐编号
	 */
	private int planId;
	
	/**
	 * 套餐图片地址
	 */
	private String planImg;
	
	/**
	 * 套餐图片内容
	 */
	private String planInfo;
	
	/**
	 * 套餐设备支持情况
	 */
	private String support;

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getPlanInfo() {
		return planInfo;
	}

	public void setPlanInfo(String planInfo) {
		this.planInfo = planInfo;
	}

	public String getPlanImg() {
		return planImg;
	}

	public void setPlanImg(String planImg) {
		this.planImg = planImg;
	}

}
