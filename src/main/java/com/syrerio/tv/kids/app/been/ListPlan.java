/*
 * Plain holder for a plan entry: its image path, info text, id and support string, plus a
 * separately held WebImage. It has only getters and setters.
 */
package com.syrerio.tv.kids.app.been;

import com.syrerio.tv.kids.app.service.image.WebImage;

public class ListPlan{
	String planImg;
	String planInfo;
	int planId;
	String support;

	
	public WebImage getImage() {
		return image;
	}
	public void setImage(WebImage image) {
		this.image = image;
	}
	/**
	 * This image is set on its own and is not derived from planImg, so callers must keep the two
	 * consistent.
	 */
	private WebImage image;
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
