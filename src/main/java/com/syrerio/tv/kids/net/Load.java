package com.syrerio.tv.kids.net;

/**
 * Loads a GsonAjax request bean through HttpManager and gives back the answer parsed into the same
 * class, trying again up to TIMES more times; null when no attempt succeeded.
 */
public class Load {
	private static final int TIMES = 5;

	public Object LoadData(GsonAjax obj) {
		HttpManager hm = new HttpManager();
		NetResponse nr = hm.getJsonResponse(obj);
		for (int i = 0; i < TIMES && nr.status != NetResponse.STATUS_SUCCESS; i++) {
			nr = hm.getJsonResponse(obj);
		}
		return nr.status == NetResponse.STATUS_SUCCESS ? nr.data : null;
	}
}
