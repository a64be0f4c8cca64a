/*
 * One Robolectric test of the recent-play page, started on top of a launched app. With no
 * favourites, the page shows only its empty text; after 10003 and 10001 are added and the page is
 * started again, the grid holds two items, and RIGHT then OK opens details of 10001. tearDown
 * closes the host and calls DetailsRecorder.onDestroy so that no recorded details carry over to
 * the next test.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.utils.DetailsRecorder;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Users;

/** The previous version's recent-play page: the user's favourites, started by its intent in the running app. */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayActivityTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
		DetailsRecorder.onDestroy();
	}

	@Test
	public void listsTheUsersItemsAndOkOpensDetails_noneShowsTheEmptyPage() {
		Intent page = new Intent(RuntimeEnvironment.getApplication(), RecentPlayActivity.class);
		tv = new TvHost().launch().start(page);
		assertEquals("[No cartoons watched yet]", tv.texts().toString());

		tv.press("BACK");
		// The insertion order is the grid order: 10003 is first and focused at start, and 10001
		// sits to its right.
		Users.get(Globals.syreRioUserId).favourites.addAll(List.of(10003L, 10001L));
		tv.start(page);
		GridView grid = tv.activity().findViewById(R.id.collect_gv);
		assertEquals(2, grid.getCount());
		assertEquals("the focused item shows its name", "[海底小伙伴]", tv.texts().toString());
		tv.press("RIGHT", "OK");
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertEquals(10001L, tv.activity().getIntent().getLongExtra("CartoonId", 0));
	}
}
