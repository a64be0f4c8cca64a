/*
 * Data holder for one entry on the kids' home screen, such as a topic, a text line or a single
 * video depending on ctype, with the images and links needed to draw it in its several layouts.
 * The fields have no access modifier, so other classes in this package can read and write them
 * directly as well as through the setters. Nothing is validated.
 */
package com.syrerio.tv.kids.net.struct;

public final class KidsTVHomeInfo {

	int cid;//栏目id
	int columnId;//栏料id
	String ctype;//类型：专题|文本|单片
	String cname;//标题
	String info;//简介
	/**
	 * index is a separate field from idx below, and the setters never copy one into the other.
	 */
	int index;
	
	String img;
	String url;
	
	/**
	 * Each layout has its own image field (img, focusImg, textLineImg, win8BigImg, win8SmallImg);
	 * any that was never set returns null from its getter.
	 */
	String focusImg;
	
	String textLineImg;//左侧文本背景
	String textLineUrl;
	
	String win8BigImg;
	String win8SmallImg;
	
	/**
	 * Per its note, idx applies to single videos; for any other ctype it stays at the int default
	 * 0 unless set.
	 */
	int idx;//单片专用
	int itype;
	long videoId;
	String fileName;
	String title;
	
	
	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getCid() {
		return cid;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}
	
	public int getColumnId() {
		return columnId;
	}
	
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getCtype() {
		return ctype;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}
	
	public void setItype(int itype) {
		this.itype = itype;
	}
	
	public int getItype() {
		return itype;
	}
	
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
	
	public long getVideoId() {
		return videoId;
	}
	
	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCname() {
		return cname;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setFocusImg(String focusImg) {
		this.focusImg = focusImg;
	}

	public String getFocusImg() {
		return focusImg;
	}

	public void setTextLineImg(String textLineImg) {
		this.textLineImg = textLineImg;
	}

	public String getTextLineImg() {
		return textLineImg;
	}

	public void setTextLineUrl(String textLineUrl) {
		this.textLineUrl = textLineUrl;
	}

	public String getTextLineUrl() {
		return textLineUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setWin8BigImg(String win8BigImg) {
		this.win8BigImg = win8BigImg;
	}

	public String getWin8BigImg() {
		return win8BigImg;
	}

	public void setWin8SmallImg(String win8SmallImg) {
		this.win8SmallImg = win8SmallImg;
	}

	public String getWin8SmallImg() {
		return win8SmallImg;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}
}
