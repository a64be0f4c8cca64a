package com.syrerio.tv.kids.app.been;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.GsonAjax;

/**
 * Binds this TV to the account of a user code (request and answer of Load.LoadData): status 1 or 3
 * when bound, with that account's userId and userName.
 */
public class BindUser extends GsonAjax {
	int status;
	String userId;
	String userName;
	String code;
	String did;

	public int getStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDid(String did) {
		this.did = did;
	}

	@Override
	public String getUrl() {
		return Globals.SyreRioApiUrl + "/bindUserAjax?code=" + code + "&did=" + did + Globals.COOKIE;
	}
}
