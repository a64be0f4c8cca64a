package com.syrerio.tv.kids.net.bean;

import com.syrerio.tv.kids.lekanadv.AdColumnList;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

import java.util.List;

/**
 * One column: its id, type, title image, its videos and the ad positions within it.
 * titleImg and type may be copied in from the column id list.
 */
public class KidsColumnInfo {
	/**
	 * column id
	 */
	int id;

	/**
	 * column type
	 */
	int type;

	/**
	 * title image
	 */
	String titleImg;

	/**
	 * video list
	 */
	List<KidsMovieInfo> list;

	/**
	 * ad positions
	 */
	List<AdColumnList> adPositionList;

	// column id //
	public int getId() {
		return id;
	}

	// column type //
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	// title image //
	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getTitleImg() {
		return titleImg;
	}

	// video list //
	public void setList(List<KidsMovieInfo> list) {
		this.list = list;
	}

	public List<KidsMovieInfo> getList() {
		return list;
	}

	// ad positions //
	public List<AdColumnList> getAdPositionList() {
		return adPositionList;
	}
}
