/*
 * Stores one plan entry: an int id, a plan-info string, a support string and an image address
 * string. Each accessor returns exactly what was set, with the id defaulting to 0 and the strings
 * to null.
 */
package com.syrerio.tv.kids.net.bean;

public class ListPlan {
	
	/**
	 * 套餐图片内容
	 */
	String planInfo;
	
	/**
	 * 套餐详细信息
	 */
	String support;
	
	/**
	 * 套餐图片地址
	 */
	String planImg;
	
	/**
	 * 套餐编号
	 */
	int planId;

	// detail //
	public String getSupport() {
		return support;
	}
	
	public void setSupport(String support) {
		this.support = support;
	}
	
	// id //
	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	// plan info //
	public String getPlanInfo() {
		return planInfo;
	}

	public void setPlanInfo(String planInfo) {
		this.planInfo = planInfo;
	}

	// plan img //
	public String getPlanImg() {
		return planImg;
	}

	public void setPlanImg(String planImg) {
		this.planImg = planImg;
	}

}
