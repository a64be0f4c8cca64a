/*
 * Robolectric tests of the watch-history and favourites screen. setUp launches the app, looks up
 * the user whose id the launch stored in the "lekandata" preferences, and seeds that user with two
 * watches and the favourites 10001 to 10006 before any screen opens. Each test opens the screen on
 * a chosen tab through open, drives it with key presses, and checks the visible texts, which tab
 * button is selected, and the activity and extras that a press leads to. tearDown closes the host
 * after each test.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrerio.tv.kids.host.TvHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import backend.Users;

/** Watch history and favourites (SyrerioMyStatusActivity), filled from the user's watch reports and collects. */
@RunWith(RobolectricTestRunner.class)
public class MyStatusTest {
	/**
	 * These are the labels the history page should show for the two seeded watches; the paging
	 * test also uses HISTORY_1 to tell whether the history page is on screen.
	 */
	private static final String HISTORY_1 = "海底小伙伴 第2集";
	private static final String HISTORY_2 = "小熊跳跳 第4集";
	private TvHost tv;
	private Context app;

	@Before
	public void setUp() {
		tv = new TvHost().launch();
		app = RuntimeEnvironment.getApplication();
		// The id is read only after launch, because the launch is what registers the user and
		// stores its id; read earlier, it could still be the -1 default.
		Users.User user = Users.get(app.getSharedPreferences("lekandata", Context.MODE_PRIVATE).getLong("syreRioUserId", -1));
		// what the player's watch reports and the details' collects leave with the stand-in, most recent first
		user.history.add(new Users.Watch(10003, 2, 30));
		// Added second, so 10003 episode 2 comes first and 10001 episode 4 second; RIGHT then OK
		// in the first test reaches this entry and expects movieId 10001 and movieIdx "4".
		user.history.add(new Users.Watch(10001, 4, 10));
		// There are six favourites, 10001 to 10006, in this order; the favourites page lists all
		// six names, and DOWN then OK lands on 10006.
		for (long id = 10001; id <= 10006; id++) {
			user.favourites.add(id);
		}
	}

	@After
	public void tearDown() {
		tv.close();
	}

	/**
	 * Starts the screen with the tab index in its extra, and fails at once if another activity
	 * ends up in front, so later checks never run against the wrong screen.
	 */
	private void open(int tab) {
		tv.start(new Intent(app, SyrerioMyStatusActivity.class).putExtra(SyrerioMyStatusActivity.TAB_INDEX_PAGE_KEY, tab));
		assertTrue(tv.activity() instanceof SyrerioMyStatusActivity);
	}

	/**
	 * The selected state of a tab button is how these tests tell which tab the screen treats as
	 * active.
	 */
	private boolean selected(int tabButton) {
		return tv.activity().findViewById(tabButton).isSelected();
	}

	@Test
	public void historyOkPlaysTheSavedEpisode_favouriteOkOpensDetails() throws Exception {
		open(SyrerioMyStatusActivity.TAB_INDEX_PAGE_WATCHRECORD);
		assertTrue(tv.texts().containsAll(List.of(HISTORY_1, HISTORY_2)));
		assertTrue(selected(R.id.btn_watchrecord));
		tv.press("RIGHT", "OK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVPlayerActivity);
		Bundle play = tv.activity().getIntent().getExtras();
		assertEquals(10001L, play.getLong("movieId"));
		assertEquals("4", play.getString("movieIdx"));
		assertEquals(1, play.getInt("FromHistroyPage"));

		// A new host gives the favourites half a fresh app start, instead of returning through the
		// player with BACK.
		tv.close();
		tv = new TvHost().launch();
		open(SyrerioMyStatusActivity.TAB_INDEX_PAGE_MYFAVORITE);
		assertTrue(selected(R.id.btn_minefavorite));
		assertTrue(tv.texts().containsAll(List.of("小熊跳跳", "彩虹小火车", "海底小伙伴", "恐龙乐园", "小兔学数学", "森林音乐会")));
		assertFalse(tv.texts().contains(HISTORY_1));
		tv.press("DOWN", "OK");
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertEquals(10006L, tv.activity().getIntent().getLongExtra("CartoonId", 0));
	}

	@Test
	public void edgeKeysFlipPages_upReachesTheTabs_okSwitchesTabs_backLeaves() throws Exception {
		open(SyrerioMyStatusActivity.TAB_INDEX_PAGE_WATCHRECORD);
		// The first RIGHT moves to the second history item; the second goes past the last item and
		// flips the screen to the favourites page.
		tv.press("RIGHT", "RIGHT");
		assertTrue("right from the last item shows the favourites page", tv.texts().contains("森林音乐会"));
		assertFalse(tv.texts().contains(HISTORY_1));
		assertTrue(selected(R.id.btn_minefavorite));

		tv.press("DOWN", "LEFT");
		assertTrue("left from the left edge goes back to the history", tv.texts().contains(HISTORY_1));
		assertTrue(selected(R.id.btn_watchrecord));

		// UP from an item moves the focus onto the tab buttons; RIGHT then OK switches tabs by
		// button rather than by paging.
		tv.press("UP");
		assertEquals(R.id.btn_watchrecord, tv.focused().getId());
		tv.press("RIGHT", "OK");
		assertTrue(selected(R.id.btn_minefavorite));
		assertTrue(tv.texts().contains("森林音乐会"));
		assertEquals("the page's first item takes the focus", 20, tv.focused().getId());

		tv.press("BACK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
	}

	@Test
	public void anArrowClickedBeforeThePagesAreBuiltFlipsNothing() throws Exception {
		// With the backend stopped, the arrow is clicked on a screen that has no pages, and the
		// test passes only if the activity stays. The finally block restarts the backend so that
		// later tests find it running.
		BackendStub.stop(); // the history request fails, so no pages are built
		try {
			open(SyrerioMyStatusActivity.TAB_INDEX_PAGE_WATCHRECORD);
			tv.activity().findViewById(R.id.iv_trun_right).performClick();
			assertTrue(tv.activity() instanceof SyrerioMyStatusActivity);
		} finally {
			BackendStub.start();
		}
	}
}
