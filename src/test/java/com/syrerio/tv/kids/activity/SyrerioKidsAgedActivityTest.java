/*
 * Robolectric tests of the age-group page, opened before each test by LEFT, UP, UP and OK on Home.
 * selectedTag reads the tag bar's selected column, focusedItem reads the id from the focused
 * view's tag, and shown reports whether any visible view of a type sits under a root. The first
 * test checks tag 1001's recommend view and that OK opens details. The second pages through tag
 * 1003's grid, wraps from the last tag to the first, and checks that UP from the top row reaches
 * the tag bar.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.net.struct.SyrerioKidsAgedColumnItem;
import com.syrerio.tv.kids.widget.SyrerioAgedRecommendView;
import com.syrerio.tv.kids.widget.SyrerioKidsAgedListView;
import com.syrerio.tv.kids.widget.SyrerioKidsAgedTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse by age group, from Home's "2-4" button (stand-in page 361: tags 1001 recommend, 1002, 1003 of 12). */
@RunWith(RobolectricTestRunner.class)
public class SyrerioKidsAgedActivityTest {
	private TvHost tv;

	@Before
	public void openAgePage() {
		tv = new TvHost().launch().press("LEFT", "UP", "UP", "OK");
		assertTrue(tv.activity() instanceof SyrerioKidsAgedActivity);
	}

	@After
	public void tearDown() {
		tv.close();
	}

	private int selectedTag() {
		return ((SyrerioKidsAgedTitleBar) tv.activity().findViewById(R.id.aged_title_bar_id)).getSelectedColumnId();
	}

	private long focusedItem() {
		// The focused view's tag must be a SyrerioKidsAgedColumnItem, or the cast throws.
		return ((SyrerioKidsAgedColumnItem) tv.focused().getTag()).getId();
	}

	private static boolean shown(View root, Class<? extends View> type) {
		// One visible match is enough; hidden views of the type are skipped.
		for (View v : TvHost.find(root, type)) {
			if (v.isShown()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void firstTagIsTheRecommendViewAndOkOpensDetailsOfTheItem() {
		View page = tv.activity().findViewById(R.id.aged_container_id);
		assertEquals(1001, selectedTag());
		assertTrue(shown(page, SyrerioAgedRecommendView.class));
		assertTrue(tv.texts().containsAll(java.util.Arrays.asList("小熊跳跳", "彩虹小火车", "森林音乐会", "小兔学数学", "海底小伙伴")));
		assertEquals(10001, focusedItem());

		tv.press("OK");
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertEquals(10001, tv.activity().getIntent().getLongExtra("CartoonId", 0));
		tv.press("BACK");
		assertTrue(tv.activity() instanceof SyrerioKidsAgedActivity);
	}

	@Test
	public void gridFlipsTenItemsAndPastTheLastPageLoadsTheNextTag() {
		// UP reaches the tag bar, two RIGHTs move to 1003, and OK selects it.
		tv.press("UP", "RIGHT", "RIGHT", "OK");
		assertEquals(1003, selectedTag());
		assertTrue(shown(tv.activity().findViewById(R.id.aged_container_id), SyrerioKidsAgedListView.class));
		assertEquals(10001, focusedItem());
		tv.press("RIGHT", "RIGHT", "RIGHT", "RIGHT");
		assertEquals(10005, focusedItem());

		// RIGHT at the right edge flips to the second page, which holds only items 11 and 12.
		tv.press("RIGHT");
		assertEquals("second page: items 11 and 12", 10005, focusedItem());
		assertTrue(tv.texts().containsAll(java.util.Arrays.asList("小兔学数学", "森林音乐会")));
		assertTrue(!tv.texts().contains("恐龙乐园"));
		tv.press("LEFT");
		assertEquals("back on the first page, its top right", 10005, focusedItem());
		tv.press("RIGHT", "RIGHT");
		assertEquals(10006, focusedItem());

		// RIGHT past the last page of the last tag wraps to the first tag and its recommend view.
		tv.press("RIGHT");
		assertEquals("past the last tag's last page: the first tag", 1001, selectedTag());
		assertTrue(shown(tv.activity().findViewById(R.id.aged_container_id), SyrerioAgedRecommendView.class));

		// UP, RIGHT and OK select 1002; the final UP from the grid's top row returns the focus to
		// the tag bar.
		tv.press("UP", "RIGHT", "OK", "UP");
		assertEquals(1002, selectedTag());
		assertTrue("UP from the top row: the tag bar", tv.activity().findViewById(R.id.aged_title_bar_id).hasFocus());
		tv.press("DOWN");
		assertEquals(10006, focusedItem());
		tv.press("OK");
		assertEquals(10006, tv.activity().getIntent().getLongExtra("CartoonId", 0));
	}
}
