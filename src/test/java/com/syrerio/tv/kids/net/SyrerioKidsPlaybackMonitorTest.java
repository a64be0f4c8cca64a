/*
 * Asks the playback monitor singleton for a video's data and collects each answer message it posts
 * to a main-looper handler. Checks the answer code and stream url for each case. tearDown resets
 * the user's paid flag so later tests see an unpaid user.
 */
package com.syrerio.tv.kids.net;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.bean.MovieData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Users;

/** The video query after the app's start: code 1 gives the stream, code 9 (paid episode, unpaid user) 209, no episode 201. */
@RunWith(RobolectricTestRunner.class)
public class SyrerioKidsPlaybackMonitorTest {
	private TvHost tv;
	private final List<Message> answers = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles msg once handleMessage returns, which
			// would clear its what and obj.
			answers.add(Message.obtain(msg));
		}
	};

	@After
	public void tearDown() {
		tv.close();
		Users.get(Globals.syreRioUserId).paid = false;
	}

	/**
	 * Clears earlier answers, queries the episode at vid and idx in the given language, and
	 * settles 2 s; exactly one answer must come back.
	 */
	private Message query(long vid, int idx, int language) {
		answers.clear();
		SyrerioVideoParams p = new SyrerioVideoParams(vid, idx, "1", "1", Globals.syreRioUserId, "1", 0);
		SyrerioKidsPlaybackMonitor.getInstance().startGetMovieData(tv.activity(), p, language, handler, 1);
		tv.settle(2000);
		assertEquals(1, answers.size());
		return answers.get(0);
	}

	@Test
	public void queryAnswersStreamLockedOrError() {
		tv = new TvHost().launch();
		Message free = query(10001, 2, 1);
		assertEquals(1, free.what);
		assertEquals("http://v.cdn.example/10001/2/cn/video.ssm/index_high.m3u8", ((MovieData) free.obj).videoUrl);
		assertEquals("http://v.cdn.example/10001/2/en/video.ssm/index_high.m3u8", ((MovieData) query(10001, 2, 2).obj).videoUrl);
		// Episode 10002 has only a cn stream, so asking for language 2 still gets the cn path.
		assertEquals("only Chinese", "http://v.cdn.example/10002/1/cn/video.ssm/index_high.m3u8",
				((MovieData) query(10002, 1, 2).obj).videoUrl);

		// Episode 3 of 10001 is locked for an unpaid user (209); an unknown vid gets 201.
		assertEquals(209, query(10001, 3, 1).what);
		assertEquals(201, query(99999, 1, 1).what);

		Users.get(Globals.syreRioUserId).paid = true;
		assertEquals("a paid user gets the paid episode", 1, query(10001, 3, 1).what);
	}
}
