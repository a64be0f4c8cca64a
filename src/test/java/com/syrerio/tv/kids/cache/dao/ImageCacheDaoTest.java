/*
 * Exercises ImageCacheDao on the application's database. Two entries are added and one is read
 * back by URL and by id. Adding the same URL again updates that row instead of inserting a second
 * one, and deleting by id removes it.
 */
package com.syrerio.tv.kids.cache.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.tv.kids.cache.bean.ImageCacheInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image cache's table on ormlite. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheDaoTest {

	private static ImageCacheInfo info(String url, long time, long length) {
		ImageCacheInfo info = new ImageCacheInfo();
		info.setImgUrl(url);
		info.setLastModifiedTime(time);
		info.setFileLength(length);
		return info;
	}

	@Test
	public void savesAnEntryReadsItByUrlAndIdAddsNoSecondRowForItsUrl() {
		ImageCacheDao dao = new ImageCacheDao(RuntimeEnvironment.getApplication());
		dao.add(info("http://res.cdn.example/a.png", 1000L, 42L));
		dao.add(info("http://res.cdn.example/b.png", 2000L, 7L));

		ImageCacheInfo a = dao.getImageCacheInfoByImgUrl("http://res.cdn.example/a.png");
		assertEquals(1000L, a.getLastModifiedTime());
		assertEquals(42L, a.getFileLength());
		assertEquals("http://res.cdn.example/a.png", dao.getImageCacheInfoById(a.getId()).getImgUrl());

		// Re-adding a.png with time 3000 and length 1 leaves the count at 2, and the lookup
		// returns the new values, so add acts as insert-or-update keyed on the URL.
		dao.add(info("http://res.cdn.example/a.png", 3000L, 1L));
		assertEquals(2, dao.getAll().size());
		ImageCacheInfo again = dao.getImageCacheInfoByImgUrl("http://res.cdn.example/a.png");
		assertEquals(3000L, again.getLastModifiedTime());
		assertEquals(1L, again.getFileLength());

		// Deleting by the id read before the update still removes a.png, so the update kept that
		// row's id; b.png stays.
		dao.delImageCacheInfoById(a.getId());
		assertNull(dao.getImageCacheInfoByImgUrl("http://res.cdn.example/a.png"));
		assertEquals(1, dao.getAll().size());
	}
}
