/*
 * Drives the home screen through TvHost's simulated remote. Each test launches the app, moves
 * focus with key presses or by requesting focus on a view, presses OK, and checks which activity
 * or dialog comes to the front and what extras its intent carries. The tv field is shared by the
 * helper and the tests and is closed after each test. The home layout chosen through BackendStub
 * is reset there too, so a test that switches layouts leaves later launches on the default one.
 * Every press acts on whatever has focus after the press before it, so the order of keys is part
 * of each assertion.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/** Home, its menu, leaving the app; and the poster routing on itype. */
@RunWith(RobolectricTestRunner.class)
public class SyrerioKidsTVHomeActivityTest {
	private TvHost tv;

	@After
	public void tearDown() {
		// Setting the home to null after closing returns BackendStub to its default layout for
		// whatever launches next.
		tv.close();
		BackendStub.setHome(null);
	}

	/** Focuses a Home item, presses OK and returns what is in front then (finishing it when it is another screen). */
	private Activity ok(int viewId) {
		Activity home = tv.activity();
		home.findViewById(viewId).requestFocus();
		tv.press("OK");
		Activity now = tv.activity();
		// When OK left Home in front (a dialog opened over it, or nothing changed), Home is kept
		// as it is. Otherwise the new screen is finished and settle lets the app come back to
		// Home, so the next call starts from Home again.
		if (now != home) {
			now.finish();
			tv.settle();
		}
		// The finished activity is still returned, so the caller can read its class and its launch
		// intent.
		return now;
	}

	@Test
	public void okOnADetailsPosterOpensItsCartoon_andAnAgeButtonItsAgePage() {
		tv = new TvHost().launch();
		// From the focus Home starts with, RIGHT then OK opens the details screen, which gets
		// cartoon 10001 as a long extra.
		tv.press("RIGHT", "OK");
		assertTrue(tv.activity() instanceof CartoonDetailsActivity);
		assertEquals(10001L, tv.activity().getIntent().getLongExtra("CartoonId", 0));

		// A fresh launch puts focus back where Home starts, so LEFT moves from the same item as
		// RIGHT did.
		tv.close();
		tv = new TvHost().launch();
		tv.press("LEFT", "OK");
		assertTrue(tv.activity() instanceof SyrerioKidsAgedActivity);
		assertEquals("the nine-to-twelve page", 363, tv.activity().getIntent().getIntExtra("ageTag", 0));
	}

	@Test
	public void posterItypesOpenWhatTheyName() {
		tv = new TvHost().launch();
		// Each ok call returns to Home before the next one, so every poster is pressed from the
		// same Home; the trailing numbers are the itype the default layout gives that poster.
		assertTrue(ok(R.id.tv_live_button_id) instanceof SyreRioOnLinePlayerActivity); // 15
		assertEquals(10001L, ok(R.id.home_land_image_id).getIntent().getLongExtra("CartoonId", 0)); // 11
		// This poster keeps Home in front and opens the pay dialog over it, so ok returns Home
		// itself and the dialog has to be closed with BACK before the next poster.
		assertTrue(ok(R.id.home_left_poster_image_id) instanceof SyrerioKidsTVHomeActivity); // 8
		assertNotNull("pay dialog", tv.dialog().findViewById(R.id.payed_check));
		tv.press("BACK");
		Intent topic = ok(R.id.home_right_poster_image_id).getIntent(); // 10
		assertEquals(502, topic.getIntExtra("TopicId", 0));
		assertEquals(10003L, ok(R.id.home_third_character_image_id).getIntent().getLongExtra("CartoonId", 0));
		assertTrue(ok(R.id.my_favourity_button_id) instanceof SyrerioMyStatusActivity);

		tv.close();
		// The layout is set between closing and relaunching, so the new launch loads it; the same
		// view ids then carry other itypes and lead to other screens.
		BackendStub.setHome("more");
		tv = new TvHost().launch();
		assertEquals(10002L, ok(R.id.tv_live_button_id).getIntent().getLongExtra("CartoonId", 0)); // 2
		Intent image = ok(R.id.home_land_image_id).getIntent(); // 12
		assertTrue(image.getBooleanExtra("ImageOnly", false));
		assertEquals("http://img.tvapp.example/topic_image.png", image.getStringExtra("ImageUrl"));
		Intent web = ok(R.id.home_left_poster_image_id).getIntent(); // 5
		// The web poster's URL carries the current user id as a query parameter; startsWith lets
		// anything appended after the id pass.
		assertTrue(web.getStringExtra("com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_URL")
				.startsWith("http://web.tvapp.example/activity.html?userId=" + Globals.syreRioUserId));
		Activity ad = ok(R.id.home_right_poster_image_id); // 100
		assertTrue(ad instanceof SyrerioWebViewActivity);
		assertTrue(ad.getIntent().getStringExtra("com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_URL")
				.startsWith("http://web.tvapp.example/ad.html?userId="));
	}

	@Test
	public void backOpensTheMenuAndItsChoicesOpenWhatTheyName() {
		tv = new TvHost().launch();
		// BACK on Home opens the menu instead of leaving, and OK on its initially focused choice
		// opens the pay dialog.
		tv.press("BACK");
		assertNotNull("menu", tv.dialog().findViewById(R.id.upgrade_member));
		tv.press("OK");
		assertNotNull("pay dialog", tv.dialog().findViewById(R.id.payed_check));
		// The first BACK closes the pay dialog and the second reopens the menu from Home with
		// focus on its first choice again, so RIGHT, OK reaches the second choice.
		tv.press("BACK", "BACK", "RIGHT", "OK");
		assertNotNull("account", tv.dialog().findViewById(R.id.user_id));
		tv.press("BACK");
		// With user id 0 the same second choice opens the login dialog instead of the account
		// dialog.
		Globals.syreRioUserId = 0;
		tv.press("BACK", "RIGHT", "OK");
		assertNotNull("login", tv.dialog().findViewById(R.id.login_input_username));
		// The third choice opens the exit dialog with focus on cancel; OK there closes it and
		// leaves Home running with the process alive.
		tv.press("BACK", "BACK", "RIGHT", "RIGHT", "OK");
		assertNotNull("exit dialog", tv.dialog().findViewById(R.id.iv_exitdialog_ok));
		assertEquals(R.id.iv_exitdialog_cancel, tv.focused().getId());
		tv.press("OK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
		assertFalse(tv.processEnded());
	}

	@Test
	public void exitFinishesTheAppsActivities() {
		tv = new TvHost().launch();
		Activity home = tv.activity();
		// Menu, then the third choice opens the exit dialog; LEFT moves from cancel to the confirm
		// button, and OK confirms.
		tv.press("BACK", "RIGHT", "RIGHT", "OK", "LEFT", "OK");
		assertTrue(home.isFinishing());
		// Both flags show the exit went past finishing Home: the application got the quit
		// broadcast, and the process exit was reached.
		assertTrue("the quit broadcast reached the application", Globals.APPQUIT);
		assertTrue(tv.processEnded());
	}
}
