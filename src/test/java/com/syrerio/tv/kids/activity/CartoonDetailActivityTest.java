/*
 * Starts CartoonDetailActivity on its own, the way a partner does, with Partner and CartoonId
 * passed as strings for a fixed user. It then checks the title, the episode list, the collect
 * toggle and the way back from a recommendation. setUp clears the static Globals.id_list and
 * DETAIL_TO_DETAIL, which may be left over from earlier tests, so each test starts with no details
 * history.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Users;

/** The oldest version's details screen, started as a partner launch (string extras). */
@RunWith(RobolectricTestRunner.class)
public class CartoonDetailActivityTest {
	private static final long USER = 4242;
	private TvHost tv;

	@Before
	public void setUp() {
		Globals.id_list.clear();
		Globals.DETAIL_TO_DETAIL = 0;
		// The user id is stored before the start, so the favourites written by collect land on
		// USER's record in Users.
		RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE).edit()
				.putLong("syreRioUserId", USER).commit();
		tv = new TvHost().start(new Intent(RuntimeEnvironment.getApplication(), CartoonDetailActivity.class)
				.putExtra("Partner", "1").putExtra("CartoonId", "10002"));
	}

	@After
	public void tearDown() {
		tv.close();
	}

	@Test
	public void showsTitleAndEpisodes_collectFlipsTheStoredState() {
		assertTrue(tv.texts().contains("彩虹小火车"));
		tv.press("RIGHT", "OK");
		// RIGHT then OK opens the episode list, whose entries carry their number, a dot and two
		// spaces before the title.
		assertTrue(tv.texts().containsAll(java.util.List.of("1.  第1集 出发啦", "4.  第4集 回家的路")));

		// BACK closes the episode list, and RIGHT then OK reaches collect; a first OK adds the
		// cartoon to the stored favourites and shows the success toast.
		tv.press("BACK", "RIGHT", "OK");
		assertTrue(Users.get(USER).favourites.contains(10002L));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A second OK on the same button takes it out again, so the toggle is checked in both
		// directions.
		tv.press("OK");
		assertFalse(Users.get(USER).favourites.contains(10002L));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecommendationOpensItsDetails_backReturnsToTheTitleBefore() {
		tv.press("DOWN", "OK");
		assertTrue(tv.activity() instanceof CartoonDetailActivity);
		// texts().get(0) is the title of the page in front, so after DOWN and OK it names the
		// first recommended cartoon.
		assertEquals("the first recommendation", "小熊跳跳", tv.texts().get(0));
		tv.press("BACK");
		assertTrue(tv.activity() instanceof CartoonDetailActivity);
		// BACK goes to the earlier title in the same activity class, so the check is on the shown
		// title and not on the class.
		assertEquals("彩虹小火车", tv.texts().get(0));
	}
}
