/*
 * Drives the player with TvHost's remote-control keys while the backend's ad mode is on, then
 * reads the video view's two decoders by reflection to tell which one is playing. Each test must
 * first call play(), which launches a fresh host. tearDown closes that host and turns ad mode off
 * again. The tests cover the pre-roll and its skip rule for unpaid and paid users, the pause ad,
 * the corner ad that follows the play timer, and the screen each goto link of ADTools.goToSyreRio
 * opens.
 */
package com.syrerio.tv.kids.lekanadv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.CartoonDetailsActivity;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.activity.SyrerioKidsTVPlayerActivity;
import com.syrerio.tv.kids.activity.TopicActivity;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendStub;
import backend.Users;

/** Pre-roll, pause ad, corner ad and ad links, with the stand-in's ads on: Home → details of 10001 → Play. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAdsTest {
	/**
	 * Only play() sets this, so tearDown's close needs every test to call play() before it ends.
	 */
	private TvHost tv;

	@Before
	public void adsOn() {
		BackendStub.setAdMode(true);
	}

	@After
	public void tearDown() {
		tv.close();
		// Ad mode is set through a static call on BackendStub, so it is switched back off after
		// every test and other test classes see no ads.
		BackendStub.setAdMode(false);
	}

	private void play() {
		// RIGHT then OK opens the episode's details and the second OK presses Play; the check
		// fails the test early if the keys end anywhere but the player.
		tv = new TvHost().launch();
		tv.press("RIGHT", "OK", "OK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVPlayerActivity);
	}

	/** The decoder of the video view: the episode's ("mMediaPlayer") or the pre-roll's ("mAdvPlayer"). */
	private MediaPlayer decoder(String which) {
		// Reads the first SyrerioVideoView under the decor; the field stays null until that
		// decoder is created, which the tests use to tell a waiting episode from a playing one.
		View decor = tv.activity().getWindow().getDecorView();
		return ReflectionHelpers.getField(TvHost.find(decor, SyrerioVideoView.class).get(0), which);
	}

	/**
	 * Gives the first view of the type that is on screen, or null when none is; null is how the
	 * tests see that a web ad has closed.
	 */
	private <T extends View> T shown(Class<T> type) {
		for (T v : TvHost.find(tv.activity().getWindow().getDecorView(), type)) {
			if (v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Unpaid first: the ad decoder has the pre-roll file and plays, while the episode decoder is
	 * still null.
	 */
	@Test
	public void preRollPlaysTheAd_moreInfoAndSkipAskAnUnpaidUserToPay_skipPlaysAtOnceForAPaidOne() {
		play();
		assertEquals(DataSource.toDataSource("http://media.tvapp.example/ad/pre1.mp4"),
				shadowOf(decoder("mAdvPlayer")).getDataSource());
		assertTrue(decoder("mAdvPlayer").isPlaying());
		assertNull("the episode waits", decoder("mMediaPlayer"));
		assertTrue(tv.texts().contains("Skip ad"));

		// OK on the playing ad opens the more-info dialog with the pay tile and pauses the ad;
		// BACK closes it and the ad resumes.
		tv.press("OK");
		assertNotNull("more info: the ad's pay link", tv.dialog().findViewById(R.id.pay_18));
		assertFalse(decoder("mAdvPlayer").isPlaying());
		tv.press("BACK");
		assertTrue("the ad goes on", decoder("mAdvPlayer").isPlaying());

		tv.press("UP");
		assertEquals("Skip ad", ((TextView) tv.focused()).getText().toString());
		tv.press("OK");
		assertNotNull(tv.dialog().findViewById(R.id.pay_18));
		assertNull(decoder("mMediaPlayer"));

		// The user is marked paid in the backend and the player is opened again, so the second
		// session starts with a paid user; then UP, OK skips with no dialog and the episode
		// decoder replaces the ad's.
		tv.press("BACK");
		Users.get(Globals.syreRioUserId).paid = true;
		tv.close();
		play();
		tv.press("UP", "OK");
		assertNull(tv.dialog());
		assertFalse(tv.texts().contains("Skip ad"));
		assertTrue(decoder("mMediaPlayer").isPlaying());
		assertNull(decoder("mAdvPlayer"));
	}

	/**
	 * Settling 26 s carries the clock past the pre-roll, after which the episode decoder exists
	 * and plays.
	 */
	@Test
	public void afterThePreRollTheEpisodePlays_pauseShowsThePauseAd_itsOkFollowsIt_backResumes() {
		play();
		tv.settle(26000);
		assertTrue(decoder("mMediaPlayer").isPlaying());

		// OK while the episode plays pauses it and shows the pause ad, a WebView with id 9300 that
		// takes the focus.
		tv.press("OK");
		assertFalse(decoder("mMediaPlayer").isPlaying());
		assertEquals("the pause ad has the focus", 9300, tv.focused().getId());
		assertEquals("http://web.tvapp.example/pause.html", shadowOf(shown(WebView.class)).getLastLoadedUrl());

		// OK on the pause ad hands its link, with the user id appended, to an outside app; BACK
		// then hides the web view and the episode plays again.
		tv.press("OK");
		assertTrue(tv.outsideIntents().get(0).getDataString().startsWith("http://web.tvapp.example/ad.html?userId="));
		tv.press("BACK");
		assertNull(shown(WebView.class));
		assertTrue(decoder("mMediaPlayer").isPlaying());
	}

	@Test
	public void theCornerAdComesOnThePlayTimer_eachAdLinkOpensWhatItNames() {
		play();
		tv.settle(26000);
		// the play timer counts the wall clock's time of play: 25 s (the stand-in's corner configure)
		tv.runFor(27000);
		assertEquals("the corner ad has the focus", 9401, tv.focused().getId());
		// OK on the corner ad loads its link in the player's own web view with the user id and
		// Globals.COOKIE appended, pausing the episode until BACK.
		tv.press("OK");
		assertEquals("its link: the in-player page", "http://web.tvapp.example/ad.html?userId=" + Globals.syreRioUserId
				+ Globals.COOKIE, shadowOf(shown(WebView.class)).getLastLoadedUrl());
		assertFalse(decoder("mMediaPlayer").isPlaying());
		tv.press("BACK");
		assertNull(shown(WebView.class));
		assertTrue(decoder("mMediaPlayer").isPlaying());

		// Each link below goes straight to ADTools with the current activity, and after settling
		// the test checks the screen that the link's path names.
		ADTools.goToSyreRio(111, "goto://pdk.tvkids.example/leftPlayList?vid=10003", tv.activity());
		tv.settle();
		assertEquals("the play list of 10003", 3, shown(ListView.class).getAdapter().getCount());
		tv.press("BACK");

		ADTools.goToSyreRio(1, "goto://pdk.tvkids.example/pay", tv.activity());
		tv.settle();
		assertNotNull(tv.dialog().findViewById(R.id.pay_18));
		tv.press("BACK");

		// A browser link opens the given url in an outside app, with the user id appended.
		ADTools.goToSyreRio(1, "goto://pdk.tvkids.example/browser?url=http://web.tvapp.example/b.html", tv.activity());
		tv.settle();
		assertTrue(tv.outsideIntents().get(0).getDataString().startsWith("http://web.tvapp.example/b.html?userId="));

		ADTools.goToSyreRio(1, "goto://pdk.tvkids.example/topic?id=501", tv.activity());
		tv.settle();
		assertTrue(tv.activity() instanceof TopicActivity);
		assertEquals(501, tv.activity().getIntent().getIntExtra("TopicId", 0));

		// A player link carries the episode as the long extra movieId and the index as the String
		// extra movieIdx.
		ADTools.goToSyreRio(1, "goto://pdk.tvkids.example/player?vid=10002&idx=2", tv.activity());
		tv.settle();
		assertTrue(tv.activity() instanceof SyrerioKidsTVPlayerActivity);
		assertEquals(10002L, tv.activity().getIntent().getLongExtra("movieId", 0));
		assertEquals("2", tv.activity().getIntent().getStringExtra("movieIdx"));

		ADTools.goToSyreRio(1, "goto://pdk.tvkids.example/details?vid=10003", tv.activity());
		tv.settle();
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertEquals(10003L, tv.activity().getIntent().getLongExtra("CartoonId", 0));
	}
}
