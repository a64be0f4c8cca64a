/*
 * Covers CartoonDetailsActivity as Home opens it: paid and free episodes, the episode overlay's
 * pages, recommendations and the back path, collect, and a cold partner deep link. details
 * launches the app to Home and then starts the page with Partner -1 and a long CartoonId.
 * assertPlayerAt reads back the intent that the player activity received. Two tests fake a
 * successful payment by sending message 0 to the page's private m_Handler and then settling, and
 * then check that the focus stays on the item it was on. setUp and tearDown both reset
 * DetailsRecorder and LAUNCH_FROM_PARTNER, which are static and would otherwise carry a history or
 * a partner start into the next test.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.DetailsRecorder;
import com.syrerio.tv.kids.widget.DetailsRecommendListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Users;

/** Details, episodes and recommendations; collect; partner deep link. */
@RunWith(RobolectricTestRunner.class)
public class CartoonDetailsActivityTest {
	/**
	 * Created in each test, either by details or by the partner test itself, and closed by
	 * tearDown.
	 */
	private TvHost tv;

	@Before
	public void setUp() {
		// a new process: no details history, not started by a partner
		DetailsRecorder.onDestroy();
		Globals.LAUNCH_FROM_PARTNER = false;
	}

	@After
	public void tearDown() {
		tv.close();
		DetailsRecorder.onDestroy();
		Globals.LAUNCH_FROM_PARTNER = false;
	}

	/** From the launcher to Home, then the details of a cartoon as Home opens them. */
	private CartoonDetailsActivity details(long vid) {
		tv = new TvHost().launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonDetailsActivity.class);
		// Partner is an int and CartoonId a long here, unlike the partner deep link, which carries
		// both inside its URI.
		intent.putExtra("Partner", -1);
		intent.putExtra("CartoonId", vid);
		tv.start(intent);
		return (CartoonDetailsActivity) tv.activity();
	}

	private void assertPlayerAt(long vid, String idx) {
		assertTrue(tv.activity() instanceof SyrerioKidsTVPlayerActivity);
		// movieId is read as a long with 0 as the default, while movieIdx must be the episode
		// number as a String.
		assertEquals(vid, tv.activity().getIntent().getLongExtra("movieId", 0));
		assertEquals(idx, tv.activity().getIntent().getStringExtra("movieIdx"));
	}

	@Test
	public void paidEpisodeOpensThePayDialog_freeEpisodePlays() {
		CartoonDetailsActivity page = details(10001);
		assertTrue(tv.texts().contains("小熊跳跳 Jumpy Bear"));
		tv.press("DOWN", "OK"); // free-episode row: episode 3 is paid
		assertSame(page, tv.activity());
		assertNotNull(page.mPayDialog);
		// The pay dialog exists, and its bound dialog is the one on screen; the page itself stays
		// in front.
		assertSame(page.mPayDialog.getDialogBind(), tv.dialog());
		assertFalse("billing answers unpaid", Users.get(Globals.syreRioUserId).paid);
		tv.press("BACK", "LEFT", "OK"); // episode 2 is free
		assertPlayerAt(10001, "2");
	}

	@Test
	public void afterPaymentTheFocusedFreeEpisodeShowsTheEpisodeItPlays() {
		CartoonDetailsActivity page = details(10001);
		tv.press("DOWN"); // episode 3, drawn on top of its neighbours
		Users.get(Globals.syreRioUserId).paid = true;
		// ReflectionHelpers reaches the private handler, and settle then runs what the message
		// posts, including the redraw of the rows.
		ReflectionHelpers.<Handler>getField(page, "m_Handler").sendEmptyMessage(0); // the pay dialog's success
		tv.settle();
		// After the redraw the focused view still shows episode 3, and the OK that follows plays
		// episode 3.
		assertEquals("第3集 下雨天", ((TextView) tv.focused().findViewById(R.id.fei_title_text_id)).getText().toString());
		tv.press("OK");
		assertPlayerAt(10001, "3");
	}

	@Test
	public void episodesOverlayPagesAndPlaysTheSelectedEpisode() {
		CartoonDetailsActivity page = details(10007); // 20 episodes, 15 a page, 1 and 2 free
		tv.press("DOWN", "RIGHT", "RIGHT", "RIGHT"); // along the free-episode row to Episodes
		tv.press("OK");
		View overlay = tv.focused();
		assertEquals(R.id.episode_layout_id, overlay.getId());
		// With 20 episodes at 15 a page, the second page holds episodes 16 to 20, and only 1 and 2
		// are free, so 16 asks for payment.
		tv.press("RIGHT", "OK"); // next page: episode 16, paid
		assertSame(page.mPayDialog.getDialogBind(), tv.dialog());
		tv.press("BACK");
		// The first page's first item is episode 1, so one step down selects episode 2, which is
		// free and goes straight to the player.
		tv.press("LEFT", "DOWN", "OK"); // back to the first page, one down: episode 2
		assertPlayerAt(10007, "2");
	}

	@Test
	public void recommendationOpensItsDetails_backWalksTheHistory() {
		details(10001);
		tv.press("DOWN", "DOWN", "OK"); // free-episode row, then the recommendations
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertFalse(tv.texts().contains("小熊跳跳 Jumpy Bear"));
		tv.press("BACK");
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertTrue(tv.texts().contains("小熊跳跳 Jumpy Bear"));
		// details started this page from Home, so after the recommendation's page and this one, a
		// second BACK reaches Home.
		tv.press("BACK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
	}

	@Test
	public void afterPaymentTheFocusedRecommendationOpensTheCartoonItShows() {
		CartoonDetailsActivity page = details(10001);
		tv.press("DOWN", "DOWN"); // a recommendation, drawn on top of its neighbours
		// The title is read before the payment refresh, so it can be compared with what the
		// focused item shows after the refresh.
		String shown = ((TextView) tv.focused().findViewById(R.id.rli_title_id)).getText().toString();
		ReflectionHelpers.<Handler>getField(page, "m_Handler").sendEmptyMessage(0); // the pay dialog's success
		tv.settle();
		assertEquals(shown, ((TextView) tv.focused().findViewById(R.id.rli_title_id)).getText().toString());
		tv.press("OK");
		// Details titles take the form of a name, a space and more text, so a text starting with
		// the shown name plus a space identifies the opened cartoon.
		assertTrue(tv.texts().toString(), tv.texts().stream().anyMatch(t -> t.startsWith(shown + " ")));
	}

	@Test
	public void aShorterRecommendationListKeepsItsFirstItems() {
		CartoonDetailsActivity page = details(10001);
		tv.press("DOWN", "DOWN", "LEFT", "LEFT"); // each focused recommendation is drawn on top
		// Three entries that carry only a name, fewer than the row already shows, so the row has
		// to drop its extra items.
		List<KidsMovieInfo> three = new ArrayList<>();
		for (String name : new String[] {"A", "B", "C"}) {
			KidsMovieInfo info = new KidsMovieInfo();
			info.setName(name);
			three.add(info);
		}
		DetailsRecommendListView row = (DetailsRecommendListView) page.findViewById(R.id.details_recommend_list_id);
		row.setRecommendInfoList(three);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			shown.add(((TextView) row.getChildAt(i).findViewById(R.id.rli_title_id)).getText().toString());
		}
		// Sorted because bringing the focused item to the top may reorder the children, and only
		// which titles remain is being tested.
		Collections.sort(shown);
		assertEquals(Arrays.asList("A", "B", "C"), shown);
	}

	@Test
	public void collectThenCancelFlipsTheStoredStateAndTheButton() {
		CartoonDetailsActivity page = details(10002);
		View collect = page.findViewById(R.id.ib_details_collect);
		Users.User user = Users.get(Globals.syreRioUserId);
		assertFalse(user.favourites.contains(10002L));
		tv.press("RIGHT", "OK");
		assertTrue(user.favourites.contains(10002L));
		// Robolectric's drawable shadow reports the resource the background came from:
		// details_favor after collecting, detail_collect_selector after cancelling.
		assertEquals(R.drawable.details_favor, shadowOf(collect.getBackground()).getCreatedFromResId());
		assertTrue(tv.texts().contains(page.getString(R.string.details_toast_collection_add)));
		tv.press("OK");
		assertFalse(user.favourites.contains(10002L));
		assertEquals(R.drawable.detail_collect_selector, shadowOf(collect.getBackground()).getCreatedFromResId());
	}

	@Test
	public void partnerDeepLinkRegistersAndShowsTheNamedCartoon() {
		// a cold start by the partner's launcher: no splash ran, no interface list, no user
		Globals.LeKanplatformUrl = null;
		Globals.SyreRioApiUrl = null;
		Globals.syreRioUserId = -1;
		// No launch(), so neither the splash nor Home runs before the deep link, as in a cold
		// start.
		tv = new TvHost();
		// Counted beforehand, so the check after the start proves that exactly one user was
		// registered.
		int usersBefore = Users.all.size();
		tv.start(new Intent(RuntimeEnvironment.getApplication(), CartoonDetailsActivity.class)
				.setData(Uri.parse("partner://details?CartoonId=10003&Partner=2")));
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertTrue(tv.texts().contains("海底小伙伴 Sea Pals"));
		assertTrue(tv.texts().contains("第3集 章鱼的墨汁"));
		assertNotNull("the interface list ran", Globals.SyreRioApiUrl);
		assertEquals(usersBefore + 1, Users.all.size());
		assertTrue("auto-registered", Users.all.containsKey(Globals.syreRioUserId));
		assertTrue(Globals.LAUNCH_FROM_PARTNER);
		// The entrance id must be followed by "&", so a value running on into the next parameter
		// fails.
		assertTrue("the entrance id is a value of its own", Globals.COOKIE.contains("&entranceID=" + Globals.ENTRANCEID + "&"));

		tv.start(new Intent(RuntimeEnvironment.getApplication(), CartoonDetailsActivity.class)
				.setData(Uri.parse("partner://details?CartoonId=10003&Partner=2")));
		// A second start that sets up the addresses again must still leave the watch report
		// address as the API URL plus its action path.
		assertEquals("a second partner start keeps the watch reports' address",
				Globals.SyreRioApiUrl + "/insertUserWatchedVideo.action", Globals.URL_INSERTUSERWATCH);
	}
}
