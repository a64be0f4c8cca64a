/*
 * Checks that the web screen loads its URL into a WebView sized by the display-mode extra. Reached
 * from Home's web poster, it loads the URL with the user id and Globals.COOKIE appended, at full
 * width. Started directly with EXTRA_DISPLAY_MODE false, it loads the URL unchanged at a reduced
 * width.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/** Web page, from Home's web poster (itype 5, backend.home=more). */
@RunWith(RobolectricTestRunner.class)
public class SyrerioWebViewActivityTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
		BackendStub.setHome(null);
	}

	@Test
	public void webPosterLoadsTheUrlWithUserIdAndCookieFullScreen_windowedAsTheExtraSays() {
		BackendStub.setHome("more");
		// Under the alternate home layout, RIGHT, DOWN, LEFT, OK lands on the web poster.
		tv = new TvHost().launch().press("RIGHT", "DOWN", "LEFT", "OK");
		assertTrue(tv.activity() instanceof SyrerioWebViewActivity);
		WebView web = (WebView) tv.activity().findViewById(R.id.web_view_id);
		// A user id above zero shows the query carries an id set up by the launch.
		assertTrue(Globals.syreRioUserId > 0);
		assertEquals("http://web.tvapp.example/activity.html?userId=" + Globals.syreRioUserId + Globals.COOKIE,
				shadowOf(web).getLastLoadedUrl());
		assertEquals(Globals.WIDTH, web.getLayoutParams().width);
		tv.press("BACK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);

		tv.start(new Intent(tv.activity(), SyrerioWebViewActivity.class)
				.putExtra(SyrerioWebViewActivity.EXTRA_URL, "http://web.tvapp.example/ad.html")
				.putExtra(SyrerioWebViewActivity.EXTRA_DISPLAY_MODE, false));
		web = (WebView) tv.activity().findViewById(R.id.web_view_id);
		assertEquals("http://web.tvapp.example/ad.html", shadowOf(web).getLastLoadedUrl());
		// The windowed width scales the screen width by 1728/1920: a WIDTH of 1920 gives 1728, and
		// 1280 gives 1152.
		assertEquals(Globals.WIDTH * 1728 / 1920, web.getLayoutParams().width);
	}
}
