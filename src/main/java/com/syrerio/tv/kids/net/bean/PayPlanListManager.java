package com.syrerio.tv.kids.net.bean;

import java.util.List;

/**
 * The pay plans; number is how many of them are shown.
 */
public class PayPlanListManager {
	/**
	 * plan count
	 */
	int number;

	/**
	 * plan list
	 */
	List<PayPlanListInfo> list;

	// plan count //
	public int getNumber() {
		return number;
	}

	// plan list //
	public List<PayPlanListInfo> getList() {
		return list;
	}

	@Override
	public String toString() {
		return "PayPlanListManager [number=" + number + ", list=" + list + "]";
	}
}
