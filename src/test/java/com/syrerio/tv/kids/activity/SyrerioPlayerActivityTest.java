/*
 * Checks SyrerioPlayerActivity, started with an explicit intent after a normal launch, for a
 * chosen episode of cartoon 10001. Tests read the private MediaPlayer through ReflectionHelpers to
 * check the stream and playback, and read the activity's mPayDialog field directly. The watch
 * history kept by backend.Users shows what the player reported on leaving.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.Users;

/** The previous version's player: nothing in the app starts it, so it comes by its intent while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class SyrerioPlayerActivityTest {
	private static final String STREAM = "http://v.cdn.example/10001/%d/cn/video.ssm/index_high.m3u8";
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	/** Launched app (Splash has the server addresses and a user), then the player for an episode of 10001. */
	private SyrerioPlayerActivity play(int idx) {
		tv = new TvHost().launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyrerioPlayerActivity.class);
		intent.putExtra("movieId", 10001L);
		// The episode index and user id go in as strings, while movieId goes in as a long.
		intent.putExtra("movieIdx", String.valueOf(idx));
		intent.putExtra("userId", String.valueOf(Globals.syreRioUserId));
		tv.start(intent);
		return (SyrerioPlayerActivity) tv.activity();
	}

	private MediaPlayer decoder() {
		SyrerioVideoView view = TvHost.find(tv.activity().getWindow().getDecorView(), SyrerioVideoView.class).get(0);
		// This reads the same private mMediaPlayer field that the other player test reaches with
		// java.lang.reflect.
		return ReflectionHelpers.getField(view, "mMediaPlayer");
	}

	@Test
	public void freeEpisodePlays_listPlaysAnother_exitReportsTheWatch() {
		SyrerioPlayerActivity player = play(1);
		assertEquals(DataSource.toDataSource(String.format(STREAM, 1)), shadowOf(decoder()).getDataSource());
		assertTrue(decoder().isPlaying());
		tv.press("LEFT", "OK", "RIGHT", "OK"); // Episodes, then episode 2 of the list
		assertEquals(DataSource.toDataSource(String.format(STREAM, 2)), shadowOf(decoder()).getDataSource());
		assertTrue(decoder().isPlaying());
		tv.press("BACK");
		assertTrue(tv.texts().contains("Stop watching?"));
		assertFalse(decoder().isPlaying());
		tv.press("LEFT", "OK"); // OK of the exit dialog
		// Five seconds let the activity be destroyed and the watch report arrive before the
		// history is read.
		tv.settle(5000);
		assertTrue(player.isDestroyed());
		// The entry at index 0 holds episode 2, the last one played, not episode 1 from the
		// starting intent.
		Users.Watch watch = Users.get(Globals.syreRioUserId).history.get(0);
		assertEquals(10001, watch.videoId);
		assertEquals(2, watch.idx);
	}

	@Test
	public void lockedEpisodeOpensThePayDialog() {
		SyrerioPlayerActivity player = play(3); // episode 3 is paid, the user is not
		assertNotNull(player.mPayDialog);
		// The dialog that mPayDialog binds is the very one TvHost finds in front.
		assertSame(player.mPayDialog.getDialogBind(), tv.dialog());
		// The video view itself reports that it is not playing, so a locked start never begins
		// playback.
		assertFalse(TvHost.find(player.getWindow().getDecorView(), SyrerioVideoView.class).get(0).isPlaying());
	}
}
