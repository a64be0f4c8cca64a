package com.syrerio.tv.kids.net.struct;

/**
 * One column of the home page or the all-cartoon page: its id, its title image and its type
 * (5 is the history column, 13 a carousel that may carry ads).
 */
public class KidsColumnIdInfo {

	int id;//栏目id
	String img;//栏目标题图片
	int type;//栏目类型
	
	public int getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	public int getType() {
		return type;
	}
}
