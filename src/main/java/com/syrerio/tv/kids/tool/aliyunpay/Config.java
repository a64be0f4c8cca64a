package com.syrerio.tv.kids.tool.aliyunpay;

import com.syrerio.tv.kids.app.Globals;

public class Config {

	private static String partner = "YOUR_PARTNER_ID"; // 合作者身份id

	private static String prikey = "YOUR_RSA_PRIVATE_KEY";

	public static String getPartner() {
		return partner;
	}


	public static String getPartnerNotifyUrl() {
		return "http://" + Globals.SyreRioApiUrl + "/payment/aliTVNotice";
	}

	public static String getPrikey() {
		return prikey;
	}

}
