/*
 * Plain data holder for one kids' show together with one of its episodes. Per the field notes, id,
 * name, type and img describe the series, while vid, vidx, vtype, url, itype and vlTag describe
 * one episode. The setters store values exactly as given with no checks, so flag fields such as
 * collect, favor, free and playable can hold any int, not only 0 or 1.
 */
package com.syrerio.tv.kids.net.struct;

public final class KidsMovieInfo {
	private long id;//总片id
	private String name;//总片名称
	private int type;//总片类型
	private String img;//总片图片
	private String ename;//别名
	private int number;//总集数
	private int platId;//平台ID
	private int playable;//是否能播放
	private int status;//是否完结
	private int tagID;//标签ID
	private String ageTagName;//以1岁3岁为单位的分段
	private String languageTagName;//语言标签
	private int collect;//是否收藏 1：收藏，0：否
	private int favor;//是否喜欢，0：否，1：是
	private int free;//是否免费，0收费，1免费
	private long vidx;//子片索引
	/**
	 * idx has no note and is independent of vidx: each has its own accessor, and nothing here
	 * derives one from the other.
	 */
	private long idx;
	private String info;//简介
	private long vid;//子片id
	private int vtype;//子片类型
	private String url;//子片url
	private int itype;//子片清晰度标识
	/**
	 * Stored as a plain int, so the leading zeros in the note are not kept, and 00001 and 00002
	 * become 1 and 2.
	 */
	private int vlTag;//子片排播位置 00001 需授权后观看 00002 免费资源
	private int stopTime;//播放记录，单位分钟，0表示没有记录
	/**
	 * freeDesc and characterId carry no notes and only pass through their accessors; neither
	 * appears in toString.
	 */
	private String freeDesc;
	private int characterId;
	public String getFreeDesc() {
		return freeDesc;
	}

	public void setFreeDesc(String freeDesc) {
		this.freeDesc = freeDesc;
	}

	public int getItype() {
		return itype;
	}

	public void setItype(int itype) {
		this.itype = itype;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVlTag() {
		return vlTag;
	}

	public void setVlTag(int vlTag) {
		this.vlTag = vlTag;
	}

	public long getVidx() {
		return vidx;
	}

	public void setVidx(long vidx) {
		this.vidx = vidx;
	}

	public long getIdx() {
		return idx;
	}

	public void setIdx(long idx) {
		this.idx = idx;
	}

	public int getVtype() {
		return vtype;
	}

	public void setVtype(int vtype) {
		this.vtype = vtype;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public String getAgeTagName() {
		return ageTagName;
	}

	public void setAgeTagName(String ageTagName) {
		this.ageTagName = ageTagName;
	}

	public int getCharacterId() {
		return characterId;
	}

	public void setCharacterId(int characterId) {
		this.characterId = characterId;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public int getFavor() {
		return favor;
	}

	public void setFavor(int favor) {
		this.favor = favor;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getLanguageTagName() {
		return languageTagName;
	}

	public void setLanguageTagName(String languageTagName) {
		this.languageTagName = languageTagName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getPlatId() {
		return platId;
	}

	public void setPlatId(int platId) {
		this.platId = platId;
	}

	public int getPlayable() {
		return playable;
	}

	public void setPlayable(int playable) {
		this.playable = playable;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTagID() {
		return tagID;
	}

	public void setTagID(int tagID) {
		this.tagID = tagID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}

	public int getStopTime() {
		return stopTime;
	}

	/**
	 * Prints only id, vid, name, type, itype, img (labelled image) and url, so both the series id
	 * and the episode id show up in log lines. The flags, tags and play position are left out, and
	 * null strings print as the text null.
	 */
	@Override
	public String toString() {
		return "KidsMovieInfo [id=" + id + ", vid=" + vid + ", name=" + name
				+ ", type=" + type + ", itype=" + itype + ", image=" + img
				+ ", url=" + url + "]";
	}
}
