package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.widget.syrerioVerticalLinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The oldest version's home: reached from a partner launch of its details screen, as the code joins them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	/** The partner launch of the old details screen, then BACK to its home; returns the home's rows. */
	private ViewGroup home() {
		Globals.id_list.clear();
		Intent partner = new Intent(RuntimeEnvironment.getApplication(), CartoonDetailActivity.class)
				.putExtra("Partner", "1").putExtra("CartoonId", "10001");
		tv = new TvHost().start(partner).press("BACK");
		return TvHost.find(tv.activity().getWindow().getDecorView(), syrerioVerticalLinearLayout.class).get(0);
	}

	@Test
	public void homeListsTheColumnsAndOkOpensDetails_stripRowsPageOneItemAtATime() {
		ViewGroup rows = home();
		assertTrue(tv.activity() instanceof MainActivity);
		assertEquals("the stand-in's two columns", 2, rows.getChildCount());
		assertEquals(3, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.main_list_item_horizontallinearlayout)).getChildCount());
		assertEquals("the focused item shows its name", "[小熊跳跳]", tv.texts().toString());

		tv.press("RIGHT", "OK");
		assertTrue(tv.activity() instanceof CartoonDetailActivity);
		assertTrue(tv.texts().contains("彩虹小火车"));

		// back to the home; the strip row (type 10) shows one item per page and opens details by id
		tv.press("BACK");
		assertTrue(tv.activity() instanceof MainActivity);
		tv.press("DOWN", "RIGHT", "RIGHT", "OK");
		assertTrue(tv.activity() instanceof CartoonDetailActivity);
		assertTrue(tv.texts().contains("恐龙乐园"));
	}

	@Test
	public void clickingAPosterOpensThatCartoonsDetails() {
		ViewGroup rows = home();
		ViewGroup row = (ViewGroup) rows.getChildAt(0).findViewById(R.id.main_list_item_horizontallinearlayout);
		row.getChildAt(1).findViewById(R.id.main_cartoon_item_poster).performClick();
		tv.settle();
		assertTrue(tv.activity() instanceof CartoonDetailActivity);
		assertEquals("the title", "彩虹小火车", tv.texts().get(0));
	}
}
