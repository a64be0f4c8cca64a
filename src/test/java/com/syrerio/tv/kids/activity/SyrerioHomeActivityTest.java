/*
 * Robolectric tests of the previous column home, reached by starting details with Partner 3 and
 * pressing BACK. home runs a Runnable before that BACK so a test can seed the user's history, then
 * returns the home list's first child, whose children are the rows. Item presses go out as
 * broadcasts, which lastBroadcast reads from the application's shadow. setUp and tearDown reset
 * DetailsRecorder and Globals.LAUNCH_FROM_PARTNER, and tearDown also turns off ad mode and clears
 * the home layout, because all of these are static state the next test would otherwise inherit.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.utils.DetailsRecorder;
import com.syrerio.tv.kids.widget.SyrerioCarouselLayout;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import backend.Users;

/** The previous version's column home, reached by BACK from details opened by a partner link. */
@RunWith(RobolectricTestRunner.class)
public class SyrerioHomeActivityTest {
	private TvHost tv;

	@Before
	public void setUp() {
		DetailsRecorder.onDestroy();
		Globals.LAUNCH_FROM_PARTNER = false;
	}

	@After
	public void tearDown() {
		tv.close();
		DetailsRecorder.onDestroy();
		Globals.LAUNCH_FROM_PARTNER = false;
		BackendStub.setAdMode(false);
		BackendStub.setHome(null);
	}

	/** The partner link's details, then (after `beforeBack` on the stand-in) BACK to the column home. */
	private ViewGroup home(Runnable beforeBack) {
		tv = new TvHost().start(new Intent(RuntimeEnvironment.getApplication(), CartoonDetailsActivity.class)
				.putExtra("Partner", 3).putExtra("CartoonId", 10001L));
		beforeBack.run();
		tv.press("BACK");
		assertTrue(tv.activity() instanceof SyrerioHomeActivity);
		// The list's first child holds the rows, so the tests count and index its children.
		return (ViewGroup) ((ViewGroup) tv.activity().findViewById(R.id.home_list_view_id)).getChildAt(0);
	}

	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The shadow keeps every broadcast sent so far; only the newest reflects the last press.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void showsTheColumnsAndOkOpensDetailsThroughTheBroadcast_backOpensTheMenu() {
		ViewGroup rows = home(() -> { });
		assertEquals("carousel, history (empty), posters", 3, rows.getChildCount());
		assertTrue(rows.getChildAt(0) instanceof SyrerioCarouselLayout);
		assertEquals("[彩虹小火车, 恐龙乐园, 森林音乐会]", tv.texts().toString());

		tv.press("OK"); // the carousel's middle item
		assertEquals("com.syrerio.tv.kids.INTENT_ITEM_CLICK_ACTION", lastBroadcast().getAction());
		assertEquals(10001L, tv.activity().getIntent().getLongExtra("CartoonId", 0));
		// BACK returns from details, and DOWN skips the empty history row and goes straight to the
		// posters.
		tv.press("BACK", "DOWN", "OK"); // the empty history row is passed over
		assertEquals(10006L, lastBroadcast().getLongExtra("com.syrerio.tv.kids.EXTRA_ITEM_ID", 0));
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertEquals(10006L, tv.activity().getIntent().getLongExtra("CartoonId", 0));

		// The first BACK leaves details; the second, on Home, opens the menu dialog, recognised by
		// its upgrade-member view.
		tv.press("BACK", "BACK");
		assertTrue(tv.activity() instanceof SyrerioHomeActivity);
		assertNotNull("menu", tv.dialog().findViewById(R.id.upgrade_member));
	}

	@Test
	public void historyItemOfAPaidEpisodeOpensThePayDialog_aFreeOnePlays() {
		home(() -> {
			Users.User u = Users.get(Globals.syreRioUserId);
			u.history.add(new Users.Watch(10003, 2, 0));
			// Inserting at 0 puts the paid episode first in the history row, with the free 10003
			// second.
			u.history.add(0, new Users.Watch(10001, 3, 0)); // episode 3 is paid, the user is not
		});
		// DOWN reaches the history row and LEFT its first item, the paid episode.
		tv.press("DOWN", "LEFT", "OK");
		SyrerioHomeActivity page = (SyrerioHomeActivity) tv.activity();
		assertEquals("com.syrerio.tv.kids.INTENT_SHOW_PAY_DIALOG", lastBroadcast().getAction());
		// assertSame ties the shown dialog to the page's own pay dialog rather than just any
		// dialog.
		assertSame(page.mPayDialog.getDialogBind(), tv.dialog());

		tv.press("BACK", "RIGHT", "OK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVPlayerActivity);
		assertEquals(10003L, tv.activity().getIntent().getLongExtra("movieId", 0));
		assertEquals("2", tv.activity().getIntent().getStringExtra("movieIdx"));
	}

	@Test
	public void anEmptyCarouselIsSkipped_theRowsAfterItKeepTheirOwnColumns() {
		BackendStub.setHome("more"); // an empty carousel, then history, posters and a banner
		ViewGroup rows = home(() -> {
			Users.User u = Users.get(Globals.syreRioUserId);
			u.history.add(new Users.Watch(10003, 2, 0));
			u.history.add(0, new Users.Watch(10001, 3, 0)); // a paid episode first
		});
		// Because the empty carousel is left out, row 2 is the banner; its first item must have a
		// laid-out width and height.
		ViewGroup banner = (ViewGroup) ((ViewGroup) rows.getChildAt(2).findViewById(R.id.category_list_scroll_id)).getChildAt(0);
		assertTrue("the banner's items have a size", banner.getChildAt(0).getWidth() > 0 && banner.getChildAt(0).getHeight() > 0);
		tv.press("OK");
		assertEquals("com.syrerio.tv.kids.INTENT_SHOW_PAY_DIALOG", lastBroadcast().getAction());

		tv.press("BACK", "RIGHT", "OK", "BACK", "LEFT", "OK"); // the free one plays; back on Home the history row is reloaded
		assertTrue(tv.activity() instanceof SyrerioHomeActivity);
		// After being watched, 10003 moves to the front of the reloaded history, so OK on the
		// first history item plays it.
		tv.press("OK"); // the episode just watched is now the first
		assertTrue(tv.activity() instanceof SyrerioKidsTVPlayerActivity);
		assertEquals(10003L, tv.activity().getIntent().getLongExtra("movieId", 0));
	}

	@Test
	public void withAdsOnTheCarouselCarriesTheHomeAdAndOkOpensItsPage() {
		BackendStub.setAdMode(true);
		home(() -> { });
		// With ads on, RIGHT moves to the carousel slot holding the ad, and OK opens its web page
		// with the user id in the URL.
		tv.press("RIGHT", "OK"); // the ad sits at its position's idx 2
		assertTrue(tv.activity() instanceof SyrerioWebViewActivity);
		assertTrue(tv.activity().getIntent().getStringExtra("com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_URL")
				.startsWith("http://web.tvapp.example/ad.html?userId=" + Globals.syreRioUserId));
	}
}
