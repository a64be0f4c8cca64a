package com.syrerio.tv.kids.net.bean;

/**
 * An order for a pay plan.
 */
public class queryPayPlanInfoAjax {
	/**
	 * order id
	 */
	String orderId;

	/**
	 * price
	 */
	String money;

	/**
	 * plan description
	 */
	String planDesc;

	/**
	 * product name
	 */
	String productName;

	// order id //
	public String getOrderId() {
		return orderId;
	}

	// price //
	public String getMoney() {
		return money;
	}

	// plan description //
	public String getPlanDesc() {
		return planDesc;
	}

	// product name //
	public String getProductName() {
		return productName;
	}
}
