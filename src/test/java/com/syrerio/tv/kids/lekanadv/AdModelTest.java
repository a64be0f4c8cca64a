/*
 * Tests two ad helpers under Robolectric. follow hands an action url to ADTools.goToSyreRio for ad
 * 9 and returns the last broadcast the app sent, whose action and extras the first test checks.
 * The second test records SyrerioAdvRecorder shows and checks which ad ids it reports as time-up.
 */
package com.syrerio.tv.kids.lekanadv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ADTools' action urls and SyrerioAdvRecorder's time-up rule. */
@RunWith(RobolectricTestRunner.class)
public class AdModelTest {
	private static Intent follow(String actionUrl) {
		Application app = RuntimeEnvironment.getApplication();
		ADTools.goToSyreRio(9, actionUrl, app);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Null when goToSyreRio broadcast nothing; the last two assertions of the first test rely
		// on that.
		return sent.isEmpty() ? null : sent.remove(sent.size() - 1);
	}

	@Test
	public void eachActionUrlBecomesTheBroadcastTheScreensHandle() {
		// The webUrl's own query (a=1&b=2) comes through whole in the URL extra.
		Intent web = follow("goto://ad.example/webView?fullScreen=true&webUrl=http://web.example/p.html?a=1&b=2");
		assertEquals("GOTO_WEBVIEW_PAGE", web.getAction());
		assertEquals("http://web.example/p.html?a=1&b=2", web.getStringExtra("URL"));
		assertTrue(web.getBooleanExtra("fullScreen", false));
		assertEquals(9, web.getIntExtra("AdId", 0));

		Intent browser = follow("goto://ad.example/browser?openParentDoor=true&url=http://web.example/x");
		assertEquals("GOTO_BROWSER_PAGE", browser.getAction());
		assertEquals("http://web.example/x", browser.getStringExtra("URL"));

		// The same vid parameter arrives as a long PlayVid here but as a String DetailsId for
		// details.
		assertEquals(10001L, follow("goto://ad.example/leftPlayList?vid=10001").getLongExtra("PlayVid", 0));
		assertEquals(5, follow("goto://ad.example/topic?id=5").getIntExtra("TopicId", 0));
		assertEquals("10002", follow("goto://ad.example/details?vid=10002").getStringExtra("DetailsId"));
		Intent player = follow("goto://ad.example/player?vid=10003&idx=2");
		assertEquals(10003L, player.getLongExtra("PlayVid", 0));
		assertEquals(2, player.getIntExtra("PlayVidx", 0));
		assertEquals("GOTO_PAY_PAGE", follow("goto://ad.example/pay").getAction());

		// Both a non-goto scheme and a non-numeric id yield no broadcast.
		assertEquals("no broadcast for other schemes", null, follow("http://ad.example/pay"));
		assertEquals("no broadcast for a bad parameter", null, follow("goto://ad.example/topic?id=x"));
	}

	@Test
	public void anAdIsTimeUpWhenShownAsOftenAsItMayBe() {
		SyrerioAdvRecorder recorder = SyrerioAdvRecorder.getInstance(RuntimeEnvironment.getApplication());
		recorder.updateAdvRecord(71, 2);
		recorder.updateAdvRecord(72, 0);
		recorder.updateAdvRecord(72, 0);
		// One record of 71 with 2 is not yet time-up, and 72, recorded twice with 0, is not
		// either.
		assertEquals("", recorder.getTimeUpAdvIds());
		recorder.updateAdvRecord(71, 2);
		recorder.updateAdvRecord(73, 1);
		// 71 is time-up after its second record with 2, and 73 after one record with 1.
		assertEquals("71,73", recorder.getTimeUpAdvIds());
	}
}
