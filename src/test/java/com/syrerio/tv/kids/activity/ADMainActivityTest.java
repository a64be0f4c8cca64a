/*
 * Drives the ad test page through TvHost under Robolectric. Each test first calls adPage, which
 * stores the user id in the "lekandata" preferences, builds the host, sets that user's paid flag
 * in Users, launches the app and then starts ADMainActivity. The tests then press keys or let time
 * pass, and check what BackendStub answered and what the page shows. adPage must run before
 * anything else in a test, because it creates the tv that tearDown closes. tearDown also puts the
 * paid flag back to false, since Users is static and would carry a VIP user into the next test.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.lekanadv.widgets.AdPauseDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import backend.Users;

/** The previous version's ad test page, started by its intent in the running app. */
@RunWith(RobolectricTestRunner.class)
public class ADMainActivityTest {
	private static final long USER = 5151;
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
		Users.get(USER).paid = false;
	}

	/** The app launched (as the user USER, VIP or not), then the ad page started in it. */
	private void adPage(boolean vip) {
		// The user id is written before the host exists and before the app launches, so the id is
		// already stored for the very first start.
		RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE).edit()
				.putLong("syreRioUserId", USER).commit();
		tv = new TvHost(); // the stand-in loads its users
		// Set only after new TvHost(), which loads the users, so the change lands on the loaded
		// record.
		Users.get(USER).paid = vip;
		tv.launch();
		// Cleared after the launch and before the ad page starts, so the contains checks see only
		// the ad page's own requests and not the launch's.
		BackendStub.answered.clear();
		tv.start(new Intent(RuntimeEnvironment.getApplication(), ADMainActivity.class));
	}

	private String pageOfTheAdDialog() {
		// Whatever dialog is showing must be an AdPauseDialog, or the cast throws; the URL comes
		// from Robolectric's WebView shadow as the last one loaded into web_content.
		AdPauseDialog dialog = (AdPauseDialog) tv.dialog();
		return shadowOf((WebView) dialog.findViewById(R.id.web_content)).getLastLoadedUrl();
	}

	@Test
	public void showsItsPreRollAdAndOkOnTheAdsImageFollowsIt() {
		adPage(false);
		assertTrue(BackendStub.answered.contains("200 GET ad.tvapp.example/getAdInfo"));
		// For a user who is not VIP the ad container is visible and offers its skip text.
		assertEquals(View.VISIBLE, tv.activity().findViewById(R.id.adcv_container).getVisibility());
		assertTrue(tv.texts().contains("Skip ad"));

		tv.press("RIGHT", "OK"); // skipping is for VIP members: the ad goes on
		assertEquals(View.VISIBLE, tv.activity().findViewById(R.id.adcv_container).getVisibility());
		tv.press("DOWN", "OK"); // the ad's image: its link (the pay page)
		// The pay dialog that the activity holds must be the exact object now on screen, not just
		// any dialog.
		assertSame(((ADMainActivity) tv.activity()).mPayDialog.getDialogBind(), tv.dialog());
	}

	@Test
	public void anUnpaidUsersPreRollEndsByItselfAndTheFilmStarts() {
		adPage(false);
		tv.settle(18_000); // the two pre-roll clips, 15 s and 10 s
		String left = ((TextView) tv.activity().findViewById(R.id.tv_countdown)).getText().toString();
		// 18 s in, the 15 s clip is over and 3 s of the 10 s clip have passed, so about 7 s are
		// left; the check only needs a value below 12.
		assertTrue("the countdown goes on down into the second clip: " + left, Integer.parseInt(left) < 12);
		// 12 more seconds makes 30 s, past the 25 s of both clips, so the ad has ended and the
		// film has taken over.
		tv.settle(12_000);
		assertEquals(View.GONE, tv.activity().findViewById(R.id.adcv_container).getVisibility());
		VideoView film = (VideoView) tv.activity().findViewById(R.id.vv_film);
		assertEquals("http://res4.kidsvideo.example/test_video/134963E16-cn-video-750k_0_15.mp4",
				shadowOf(film).getVideoPath());
		assertTrue(film.isPlaying());
	}

	@Test
	public void aVipSkipsTheAdToTheFilm_okOnPauseShowsThePauseAdsPage() {
		adPage(true);
		tv.press("RIGHT", "OK"); // skip
		assertEquals(View.GONE, tv.activity().findViewById(R.id.adcv_container).getVisibility());
		// After the skip the focus lands on the play/pause button, so the next OK acts on it.
		assertEquals(R.id.ib_play_pause, tv.focused().getId());

		tv.press("OK");
		assertTrue(BackendStub.answered.contains("200 GET pda.kidsvideo.example/getAdInfo"));
		// The pause ad page is checked only by its start, which carries the user's id as its first
		// query value.
		assertTrue(pageOfTheAdDialog().startsWith("http://web.tvapp.example/pause.html?userId=" + USER));
	}
}
