package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.service.image.SmartImageView;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.widget.lekancartoonViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Users;

/** The oldest version's all-cartoons grid by age, started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class FullCartoonActivityTest {
	private TvHost tv;

	@Before
	public void setUp() {
		Globals.CARTOON_DRICTORY_INDEX = 0;
		Globals.FULL_TAB_CLU_ID = -1;
		Globals.FULL_TAB_ROW_ID = -1;
		Globals.UseMouse = false;
		unbound();
		tv = new TvHost().start(intent());
	}

	@After
	public void tearDown() {
		tv.close();
		Users.get(100001).paid = false;
		unbound();
	}

	/** No account bound: the globals a bind (or another screen's start-up) leaves behind. */
	private static void unbound() {
		Globals.syreRioUserId = -1;
		Globals.syrerioUserName = null;
		Globals.syrerioUserType = -1;
		Globals.SyreRioUserCode = null;
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), FullCartoonActivity.class);
	}

	/** Posters on the page the flipper shows. */
	private int shown() {
		lekancartoonViewFlipper pages = TvHost.find(tv.activity().getWindow().getDecorView(), lekancartoonViewFlipper.class).get(0);
		return TvHost.find(pages.getCurrentView(), SmartImageView.class).size();
	}

	@Test
	public void showsTheCartoonsOfAnAge_okOpensTheChosenOnesDetails() {
		assertEquals("all the stand-in's cartoons", 7, shown());
		// into the grid and along its first row: past the row's end the next directory, ages 2 to 4
		tv.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT");
		assertEquals("the stand-in's three cartoons of age tag 1", 3, shown());
		tv.press("RIGHT", "OK");
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertTrue(tv.texts().toString(), tv.texts().stream().anyMatch(t -> t.startsWith("彩虹小火车")));
	}

	@Test
	public void rightPastTheBottomRowsEndGoesToTheNextAgesOneRowPage() {
		// all cartoons: a row of five and a row of two; age tag 1's three fill one row
		tv.press("DOWN", "DOWN", "RIGHT", "RIGHT");
		assertTrue(tv.activity() instanceof FullCartoonActivity);
		assertEquals(3, shown());
	}

	@Test
	public void backLeavesForTheOldHome_theNextVisitStartsAtAllCartoons() {
		tv.press("DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "BACK");
		assertTrue(tv.activity() instanceof MainActivity);
		tv.start(intent());
		assertTrue(tv.activity() instanceof FullCartoonActivity);
		assertEquals(7, shown());
	}

	@Test
	public void bindingAnAccountLoadsItsPaymentState_aPayingUsersButtonOpensThePaidUsersDialog() {
		Users.get(100001).paid = true;
		// up to the title's account button; no account is bound yet, so it opens the bind dialog
		tv.press("UP", "UP", "OK").type("100001").press("RIGHT", "OK");
		assertTrue(tv.texts().toString(), tv.texts().contains("您好！ kidsfan"));
		assertEquals("paying user", 2, Globals.syrerioUserType);
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE)
				.getInt("syrerioUserType", -1));
		tv.press("OK");
		assertNotNull(tv.dialog().findViewById(R.id.rl_payuserrebind_root));
	}
}
