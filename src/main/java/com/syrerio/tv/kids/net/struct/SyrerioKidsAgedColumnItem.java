package com.syrerio.tv.kids.net.struct;

/**
 * One video of an age column. index places the tile in the recommend layout.
 */
public class SyrerioKidsAgedColumnItem {

	int id;//片id
	String name;//片名
	String photoUrl;//图片地址
	int index;//推荐位置
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public int getIndex() {
		return index;
	}
}
