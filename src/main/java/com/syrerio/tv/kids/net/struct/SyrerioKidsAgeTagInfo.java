/*
 * Data holder for one age tag: its id, display name and recommend flag, all stored as given
 * through the setters, with unset fields left at 0 or null.
 */
package com.syrerio.tv.kids.net.struct;

public final class SyrerioKidsAgeTagInfo {

	int id;//ID
	String name;//名
	int recommend;//是否推荐
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	public int getRecommend() {
		return recommend;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
