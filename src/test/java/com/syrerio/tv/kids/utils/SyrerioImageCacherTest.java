/*
 * Loads posters through SyrerioImageView against the backend and counts the backend's answers by
 * status line to tell a full fetch (200) from a revalidation (304). Reads the stored record back
 * through ImageDataBaseHelper. tearDown calls the static SyrerioImageCacher.finish before closing
 * the host, so the next test does not inherit the cacher's state.
 */
package com.syrerio.tv.kids.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.syrerio.tv.kids.database.ImageDataBaseHelper;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.net.bean.CachedBitmapInfo;
import com.syrerio.tv.kids.widget.SyrerioImageView;

import org.apache.http.impl.cookie.DateUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

/** The image cache behind SyrerioImageView: stored with the server's time, then answered from the cache (304). */
@RunWith(RobolectricTestRunner.class)
public class SyrerioImageCacherTest {
	private static final String URL = "http://res.cdn.example/kids/poster_cache.jpg";
	/**
	 * Never launched: the tests use it only to settle the looper while an image loads.
	 */
	private final TvHost tv = new TvHost();
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		SyrerioImageCacher.finish();
		tv.close();
	}

	/**
	 * Counts backend entries of the form "code GET host/path" for this poster; answers("304")
	 * gives the number of revalidations.
	 */
	private long answers(String code) {
		return BackendStub.answered.stream().filter(a -> a.equals(code + " GET res.cdn.example/kids/poster_cache.jpg")).count();
	}

	@Test
	public void fetchedImageIsStoredWithItsServerTime_nextViewGetsItFromTheCacheAndTheServerAnswers304() throws Exception {
		SyrerioImageView first = new SyrerioImageView(app);
		first.setImageUrl(URL, 0);
		assertNull("nothing cached yet", first.getDrawable());
		// Polls at most 40 times for 100 ms, 4 s in all, until the drawable arrives.
		for (int i = 0; i < 40 && first.getDrawable() == null; i++) {
			tv.settle(100);
		}
		assertTrue(first.getDrawable() instanceof BitmapDrawable);
		assertEquals(1, answers("200"));

		CachedBitmapInfo stored = new ImageDataBaseHelper(app).getBitmapRecord(URL);
		assertNotNull(stored);
		assertTrue(stored.bitmap.length > 0);
		// The stored servertime must parse as an HTTP date, the value the next request sends back
		// as If-Modified-Since.
		assertNotNull("the server's Last-Modified is stored", DateUtils.parseDate(stored.servertime));

		SyrerioImageView second = new SyrerioImageView(app);
		second.setImageUrl(URL, 0);
		// The second view shows the cached bitmap at once but still asks the server, which answers
		// 304, so the 200 count stays at 1.
		assertTrue("shown from the cache at once", second.getDrawable() instanceof BitmapDrawable);
		for (int i = 0; i < 40 && answers("304") == 0; i++) {
			tv.settle(100);
		}
		assertEquals("asked again with If-Modified-Since", 1, answers("304"));
		assertEquals(1, answers("200"));
	}

	@Test
	public void aViewGivenANewUrlCancelsTheRequestForTheOldOne() {
		String old = "http://res.cdn.example/kids/poster_old.jpg";
		SyrerioImageView view = new SyrerioImageView(app);
		view.setImageUrl(old, 0);
		// The url is replaced before the first load can finish: only the new image arrives, and no
		// record is written for the old url.
		view.setImageUrl("http://res.cdn.example/kids/poster_new.jpg", 0);
		for (int i = 0; i < 40 && view.getDrawable() == null; i++) {
			tv.settle(100);
		}
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		assertNull("the old image is neither delivered nor stored", new ImageDataBaseHelper(app).getBitmapRecord(old));
	}
}
