/*
 * Checks the player screen by reaching it from Home through the details page of cartoon 10001. It
 * then reads the video view's private MediaPlayer by reflection to see which stream it was given
 * and whether it plays. Each test starts with playFirstEpisode, which leaves episode 1 playing in
 * cn. The test then presses keys on the player bars and uses settle to advance simulated time.
 * STREAM builds the expected URL from the episode index and language code, so a change to the URL
 * layout breaks every assertPlays.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import backend.Users;

/** Watch, episodes/Next, language, leaving: Home → details of 10001 (episodes 1–2 free) → Play. */
@RunWith(RobolectricTestRunner.class)
public class SyrerioKidsTVPlayerActivityTest {
	/**
	 * For example, String.format(STREAM, 2, "en") gives a path with 10001/2/en before video.ssm.
	 */
	private static final String STREAM = "http://v.cdn.example/10001/%d/%s/video.ssm/index_high.m3u8";
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	private void playFirstEpisode() {
		tv = new TvHost().launch();
		// RIGHT, OK opens the details page as in the Home test; the second OK starts playback from
		// that page's initial focus.
		tv.press("RIGHT", "OK", "OK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVPlayerActivity);
	}

	/** What the decoder was given and how it runs; null when nothing is open. */
	private MediaPlayer decoder() throws Exception {
		View decor = tv.activity().getWindow().getDecorView();
		// The first SyrerioVideoView found anywhere under the decor view is used, so the layout
		// must hold at least one.
		SyrerioVideoView view = TvHost.find(decor, SyrerioVideoView.class).get(0);
		Field f = SyrerioVideoView.class.getDeclaredField("mMediaPlayer");
		f.setAccessible(true);
		// The field is null once the view has released its player, which the end-of-list test
		// checks.
		return (MediaPlayer) f.get(view);
	}

	private void assertPlays(int idx, String language) throws Exception {
		// decoder() is called again for each check, so the field is read afresh after whatever key
		// press came before.
		assertEquals(DataSource.toDataSource(String.format(STREAM, idx, language)), shadowOf(decoder()).getDataSource());
		assertTrue(decoder().isPlaying());
	}

	@Test
	public void freeEpisodePlays_okPausesAndResumes_rightSeeks() throws Exception {
		playFirstEpisode();
		assertPlays(1, "cn");
		int at = decoder().getCurrentPosition();
		// After 11 s of simulated time the position must have moved by at least 10 s, and the bars
		// have hidden by themselves, leaving focus on the video.
		tv.settle(11000);
		assertTrue("playback runs", decoder().getCurrentPosition() >= at + 10000);
		assertTrue("the bars hid, the video has the focus", tv.focused() instanceof SyrerioVideoView);

		// OK on the bare video pauses and brings up the bars with play/pause focused; OK on that
		// button resumes.
		tv.press("OK");
		assertFalse(decoder().isPlaying());
		assertEquals(R.id.syrerio_kids_player_play_pause_id, tv.focused().getId());
		tv.press("OK");
		assertTrue(decoder().isPlaying());

		// Waiting again lets the bars hide, so RIGHT reaches the video and seeks forward by at
		// least 15 s instead of moving focus along the bars.
		tv.settle(11000);
		at = decoder().getCurrentPosition();
		tv.press("RIGHT");
		assertTrue(decoder().getCurrentPosition() >= at + 15000);
	}

	@Test
	public void lockedEpisodeOpensThePayDialogAndPlaysNothing() throws Exception {
		playFirstEpisode();
		// LEFT, OK opens the episode list, and two RIGHTs move to episode 3, which is not free.
		tv.press("LEFT", "OK", "RIGHT", "RIGHT", "OK");
		assertNotNull("episode 3 asks for payment", tv.dialog().findViewById(R.id.pay_18));
		// The decoder still holds episode 1 but is paused while the pay dialog is up; BACK closes
		// the dialog and resumes episode 1.
		assertEquals(DataSource.toDataSource(String.format(STREAM, 1, "cn")), shadowOf(decoder()).getDataSource());
		assertFalse(decoder().isPlaying());

		tv.press("BACK");
		assertNull(tv.dialog());
		assertPlays(1, "cn");
		// Another OK shows the pay dialog again, so closing it did not unlock the episode.
		tv.press("OK");
		assertNotNull("still locked", tv.dialog().findViewById(R.id.pay_18));
	}

	@Test
	public void nextPlaysTheNextPlayableEpisode_theEndOfItAsksForTheLockedOne() throws Exception {
		playFirstEpisode();
		tv.press("RIGHT", "OK");
		assertPlays(2, "cn");
		// Running past episode 2's length, MEDIA_DURATION_MS plus one second, moves on to locked
		// episode 3. The player then shows the pay dialog and drops its MediaPlayer, so decoder()
		// returns null.
		tv.settle(TvHost.MEDIA_DURATION_MS + 1000);
		assertNotNull("episode 3 is locked", tv.dialog().findViewById(R.id.pay_18));
		assertNull(decoder());
	}

	@Test
	public void languageSwitchesToEnglishWhereItContinues() throws Exception {
		playFirstEpisode();
		tv.settle(5000);
		// After 5 s, two RIGHTs reach the language button; switching to en keeps the position, so
		// the English stream resumes at or after where cn stopped.
		tv.press("RIGHT", "RIGHT");
		int at = decoder().getCurrentPosition();
		tv.press("OK");
		assertPlays(1, "en");
		assertTrue(decoder().getCurrentPosition() >= at);
	}

	@Test
	public void exitDialog_cancelResumes_okLeavesToDetailsAndTheWatchIsInTheHistory() throws Exception {
		playFirstEpisode();
		long user = Globals.syreRioUserId;
		// BACK pauses playback and opens the exit dialog, recognized by one of its texts; OK on
		// its initial focus closes it and resumes.
		tv.press("BACK");
		assertTrue(tv.texts().contains("猜你喜欢"));
		assertFalse(decoder().isPlaying());
		tv.press("OK");
		assertNull(tv.dialog());
		assertTrue(decoder().isPlaying());

		// A second BACK, then LEFT, OK leaves for the details page. The watch of episode 1 of
		// 10001 is then the first history entry of the user read before leaving.
		tv.press("BACK", "LEFT", "OK");
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertEquals(10001L, Users.get(user).history.get(0).videoId);
		assertEquals(1, Users.get(user).history.get(0).idx);
	}
}
