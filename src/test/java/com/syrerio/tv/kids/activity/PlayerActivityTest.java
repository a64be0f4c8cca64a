/*
 * Robolectric tests of the player, entered the way the old details screen hands over to it. setUp
 * clears Globals state, stores USER as the app's user id, starts the details activity with a
 * Partner extra, and then starts the player with movie, episode, user and uuid extras. The tests
 * read the stream path from the VideoView's shadow, drive playback with keys and clicks, and
 * inspect the backend stub's answered log and the user's watch history. statusThreads counts live
 * threads running the nested updatePlayStatus class, which shows whether moving to the next
 * episode starts another one.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import java.util.Arrays;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import backend.BackendStub;
import backend.Users;

/**
 * The oldest version's player, started as `am start` would after the old details screen (a partner launch,
 * which sets the hosts it queries) with the extras the details screen hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	/**
	 * A fixed id is both stored in the preferences and passed as the userId extra, so the watch
	 * report can be looked up with Users.get(USER).
	 */
	private static final long USER = 4343;
	private TvHost tv;

	@Before
	public void setUp() {
		// These static fields are reset before each start so that every test begins from the same
		// Globals values.
		Globals.id_list.clear();
		Globals.DETAIL_TO_DETAIL = 0;
		// commit returns only after the write, so the id is in place before either activity below
		// is started.
		RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE).edit()
				.putLong("syreRioUserId", USER).commit();
		// Details are started first with Partner set; per the class comment, this launch sets the
		// hosts the player then queries.
		tv = new TvHost().start(new Intent(RuntimeEnvironment.getApplication(), CartoonDetailActivity.class)
				.putExtra("Partner", "1").putExtra("CartoonId", "10002"));
		tv.start(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("movieId", 10002L).putExtra("movieIdx", "1").putExtra("userId", String.valueOf(USER))
				.putExtra("uuid", "1"));
	}

	@After
	public void tearDown() {
		tv.close();
	}

	private VideoView video() {
		return tv.activity().findViewById(R.id.videoview);
	}

	private String stream() {
		// Robolectric's shadow keeps the path handed to the VideoView, which is how the tests
		// learn which stream was chosen.
		return ((ShadowVideoView) shadowOf(video())).getVideoPath();
	}

	@Test
	public void aFreeEpisodePlaysTheStandInsStream_andItsWatchIsReported() {
		assertTrue(tv.activity() instanceof PlayerActivity);
		assertTrue(BackendStub.answered.contains("200 POST api.tvapp.example/queryVideoFiles.action"));
		assertEquals("http://v.cdn.example/10002/1/cn/video.ssm/index_high.m3u8", stream());
		assertTrue(video().isPlaying());
		assertTrue(tv.texts().toString(), tv.texts().contains("彩虹小火车 第1集 出发啦"));
		// its time runs: a few seconds of the stream's two minutes have played
		assertTrue(tv.texts().toString(), tv.texts().stream()
				.anyMatch(t -> t.matches("00:00:0[1-9] / 00:02:00")));

		// the status thread reports every ten seconds of playing
		long end = System.currentTimeMillis() + 20000;
		// This polls in half-second host steps for up to 20 s of wall-clock time; with reports
		// every ten seconds, that allows about two reports before the history check below fails.
		while (Users.get(USER).history.isEmpty() && System.currentTimeMillis() < end) {
			tv.settle(500);
		}
		assertEquals(10002L, Users.get(USER).history.get(0).videoId);
		assertEquals(1, Users.get(USER).history.get(0).idx);
	}

	@Test
	public void aLockedEpisodeChosenInTheListOpensThePayDialog() {
		// Eleven seconds of playback give the controller time to hide itself, which the key
		// sequence below depends on.
		tv.settle(11000);
		// the controller hid itself: DOWN to Play, LEFT to Episodes, OK opens the strip, RIGHT to episode 2
		tv.press("DOWN", "LEFT", "OK", "RIGHT");
		assertTrue(tv.texts().contains("第2集 红色山谷"));
		tv.press("OK");
		// OK on the locked episode 2 opens the pay dialog instead of playing it, so episode 1
		// stays loaded and is paused.
		assertNotNull(tv.dialog());
		assertEquals("the pay dialog's first plan", R.id.pay_18, tv.focused().getId());
		assertTrue("paused on episode 1", !video().isPlaying()
				&& stream().equals("http://v.cdn.example/10002/1/cn/video.ssm/index_high.m3u8"));
	}

	@Test
	public void theMoreButtonClickedShowsTheEpisodeList() {
		// performClick reaches the button directly, without moving the key focus through the
		// controller first.
		tv.activity().findViewById(R.id.btn_play_more).performClick();
		tv.settle();
		assertTrue(tv.texts().toString(), tv.texts().contains("第2集 红色山谷"));
		assertTrue(video().isPlaying());
		tv.activity().findViewById(R.id.btn_play).performClick();
		assertFalse("its first click pauses", video().isPlaying());
	}

	@Test
	public void theNextEpisodePlaysOnTheSameStatusThread_theLastOnesEndFetchesNoOther() {
		// all of 海底小伙伴's episodes are free
		tv.start(new Intent(RuntimeEnvironment.getApplication(), CartoonDetailActivity.class)
				.putExtra("Partner", "1").putExtra("CartoonId", "10003"));
		tv.start(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("movieId", 10003L).putExtra("movieIdx", "2").putExtra("userId", String.valueOf(USER))
				.putExtra("uuid", "1"));
		// This is counted after the second player has started; it must be unchanged after the next
		// episode starts, which shows the existing updatePlayStatus thread is reused.
		long threads = statusThreads();
		tv.settle(11000);
		// With the controller hidden, DOWN, RIGHT and OK choose the next episode, episode 3 of
		// 10003.
		tv.press("DOWN", "RIGHT", "OK");
		assertTrue(tv.texts().toString(), tv.texts().contains("海底小伙伴 第3集 章鱼的墨汁"));
		assertEquals(threads, statusThreads());

		// the last one's end asks for no episode after it
		long fetches = BackendStub.answered.stream().filter(a -> a.contains("queryVideoFiles")).count();
		// Settling longer than one full stream lets the episode end; an unchanged queryVideoFiles
		// count shows that its end requested nothing further.
		tv.settle(TvHost.MEDIA_DURATION_MS + 1000);
		assertEquals(fetches, BackendStub.answered.stream().filter(a -> a.contains("queryVideoFiles")).count());
	}

	@Test
	public void pauseClickedBeforeTheEpisodeListArrivedKeepsThePlayer() throws Exception {
		BackendStub.stop(); // the episode list request fails
		try {
			tv.start(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
					.putExtra("movieId", 10002L).putExtra("movieIdx", "1").putExtra("userId", String.valueOf(USER))
					.putExtra("uuid", "1"));
			// The backend is down, so the click arrives before any episode list exists; the player
			// must still be the front activity. The finally block restarts the backend.
			tv.activity().findViewById(R.id.btn_play).performClick();
			assertTrue(tv.activity() instanceof PlayerActivity);
		} finally {
			BackendStub.start();
		}
	}

	/** The players' status threads now running. */
	private static long statusThreads() {
		// Every live thread's stack is scanned for a frame of the nested updatePlayStatus class;
		// each thread counts once, however many such frames it holds.
		return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
				.anyMatch(f -> f.getClassName().equals(PlayerActivity.class.getName() + "$updatePlayStatus"))).count();
	}
}
