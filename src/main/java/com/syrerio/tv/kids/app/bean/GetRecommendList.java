package com.syrerio.tv.kids.app.bean;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.GsonAjax;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

import java.util.List;

/**
 * The titles recommended with Globals.movieId, asked of the platform interface named by
 * setInterfaceUrl; status 1 means the list is valid.
 */
public class GetRecommendList extends GsonAjax {
	int status;
	List<KidsMovieInfo> list;
	String interfaceUrl;

	public int getStatus() {
		return status;
	}

	public List<KidsMovieInfo> getList() {
		return list;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}

	@Override
	public String getUrl() {
		return SyrerioKidsUrls.getRecommendList(interfaceUrl, Globals.movieId);
	}
}
