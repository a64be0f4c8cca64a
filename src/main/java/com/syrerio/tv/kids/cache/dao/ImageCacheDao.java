/*
 * Wraps the ORMLite DAO for ImageCacheInfo rows, fetched once from DatabaseHelper. Each method
 * catches its own exceptions and logs them, so failures come back as null results or silent
 * no-ops. add treats the image URL as a logical key, updating the stored row when one exists.
 */
package com.syrerio.tv.kids.cache.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.cache.bean.ImageCacheInfo;
import com.syrerio.tv.kids.cache.http.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class ImageCacheDao {
	private Dao<ImageCacheInfo, Integer> imgCacheDao = null;

	/**
	 * If getDao throws, imgCacheDao stays null, and later calls log the resulting exception and
	 * return null.
	 */
	public ImageCacheDao(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			imgCacheDao = helper.getDao(ImageCacheInfo.class);
		} catch (SQLException e) {
			SyrerioLog.e(e.getMessage() + "");
		}
	}

	/**
	 * Insert-or-update keyed on URL: a URL already stored keeps its row id, so repeated adds never
	 * duplicate it. An empty or null URL finds nothing and always inserts.
	 */
	public void add(ImageCacheInfo info) {
		try {
			ImageCacheInfo ici = getImageCacheInfoByImgUrl(info.getImgUrl());
			if (ici == null) {
				imgCacheDao.create(info);
			} else {
				// Write the new values into the stored row, keeping its id.
				info.setId(ici.getId());
				imgCacheDao.update(info);
			}
		} catch (Exception e) {
			SyrerioLog.e(e.getMessage() + "");
		}
	}

	public ImageCacheInfo getImageCacheInfoById(int id) {
		ImageCacheInfo info = null;
		try {
			info = imgCacheDao.queryForId(id);
		} catch (Exception e) {
			SyrerioLog.e(e.getMessage() + "");
		}
		return info;
	}

	/**
	 * Returns null, not an empty list, when the query fails.
	 */
	public List<ImageCacheInfo> getAll() {
		List<ImageCacheInfo> infos = null;
		try {
			infos = imgCacheDao.queryForAll();
		} catch (Exception e) {
			SyrerioLog.e(e.getMessage() + "");
		}
		return infos;
	}

	/**
	 * Rows are sorted by lastmodifiedtime descending, so with duplicate URLs the newest row wins;
	 * a null or empty URL skips the query and returns null.
	 */
	public ImageCacheInfo getImageCacheInfoByImgUrl(String imgUrl) {
		ImageCacheInfo info = null;
		if (!TextUtils.isEmpty(imgUrl)) {
			try {
				List<ImageCacheInfo> imgcacheinfos=imgCacheDao.queryBuilder()
						.orderBy( ImageCacheInfo.COLUMNNAME_LASTMODIFIEDTIME, false).where()
						.eq(ImageCacheInfo.COLUMNNAME_IMGURL, imgUrl)
						.query();
				if(imgcacheinfos!=null&&imgcacheinfos.size()>0){
					info=imgcacheinfos.get(0);
					}
			} catch (Exception e) {
				SyrerioLog.e(e.getMessage() + "");
			}
		}
		return info;
	}

	public void delImageCacheInfoById(int id) {
		try {
			imgCacheDao.deleteById(id);
		} catch (Exception e) {
			SyrerioLog.e(e.getMessage() + "");
		}
	}
}
