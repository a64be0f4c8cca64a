/*
 * ORMLite entity for one image-cache row, mapping an image URL to its last-modified time and
 * length in table tb_imagecacheinfo. The column-name constants are shared with the query code in
 * ImageCacheDao, so the two stay in step.
 */
package com.syrerio.tv.kids.cache.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_imagecacheinfo")
public class ImageCacheInfo {
	/**
	 * Queries use these names, so renaming a column here without changing the matching annotation
	 * breaks the lookups.
	 */
	public static final String COLUMNNAME_ID = "id";
	public static final String COLUMNNAME_IMGURL = "imgurl";
	public static final String COLUMNNAME_LASTMODIFIEDTIME = "lastmodifiedtime";
	public static final String COLUMNNAME_IMGLENGTH = "imgLength";
	/**
	 * ORMLite assigns this on insert; ImageCacheDao.add copies it onto a new object before update
	 * so the existing row is overwritten.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = ImageCacheInfo.COLUMNNAME_LASTMODIFIEDTIME)
	private long lastModifiedTime;

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	@DatabaseField(columnName = ImageCacheInfo.COLUMNNAME_IMGURL)
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgurls) {
		this.imgUrl = imgurls;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@DatabaseField(columnName = ImageCacheInfo.COLUMNNAME_IMGLENGTH)
	private long imgLength;

	/**
	 * The file-length accessors read and write the imgLength column.
	 */
	public void setFileLength(long imgLength) {
		this.imgLength = imgLength;
	}

	public long getFileLength() {
		return imgLength;
	}

	@Override
	public String toString() {
		return "ImageCacheInfo [id=" + id + ", lastModifiedTime="
				+ lastModifiedTime + ", imgUrl=" + imgUrl + ", imgLength="
				+ imgLength + "]";
	}
}
