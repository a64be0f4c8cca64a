package com.syrerio.tv.kids.app.been;

import com.syrerio.tv.kids.net.GsonAjax;

import java.util.List;

/**
 * A list of titles of the old cartoon lists (the platform's getMovieList answer: {"list": [...]});
 * also the request bean that carries its url.
 */
public class getMovieList extends GsonAjax {
	List<ListMovie> list;

	public List<ListMovie> getList() {
		return list;
	}

	public void setList(List<ListMovie> list) {
		this.list = list;
	}
}
