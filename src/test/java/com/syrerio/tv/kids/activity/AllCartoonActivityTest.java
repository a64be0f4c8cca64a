/*
 * Starts AllCartoonActivity in an app launched through TvHost and checks its one column per age,
 * then that a D-pad path opens the details of the cartoon it reaches. tearDown closes the host and
 * clears DetailsRecorder, a static details history that would otherwise leak into later tests.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.utils.DetailsRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The previous version's all-cartoons page, started by its intent in the running app. */
@RunWith(RobolectricTestRunner.class)
public class AllCartoonActivityTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
		DetailsRecorder.onDestroy();
	}

	@Test
	public void listsTheColumnsOfEachAgeAndOkOpensDetails() {
		tv = new TvHost().launch().start(new Intent(RuntimeEnvironment.getApplication(), AllCartoonActivity.class));
		// The list view's first child is the container of the age columns, and each column's
		// cartoons sit in the first child of its category_list_scroll_id.
		ViewGroup rows = (ViewGroup) ((ViewGroup) tv.activity().findViewById(R.id.all_cartoon_list_view_id)).getChildAt(0);
		assertEquals("one column per age", 3, rows.getChildCount());
		ViewGroup second = (ViewGroup) ((ViewGroup) rows.getChildAt(1).findViewById(R.id.category_list_scroll_id)).getChildAt(0);
		assertEquals("the second age's cartoons", 5, second.getChildCount());
		tv.press("DOWN", "RIGHT", "OK"); // the second age's column: 10005, 10004, ...
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		// The id is read as a long with 0 as the default, so a missing or string-typed extra fails
		// as 0 rather than matching.
		assertEquals(10004L, tv.activity().getIntent().getLongExtra("CartoonId", 0));
	}
}
