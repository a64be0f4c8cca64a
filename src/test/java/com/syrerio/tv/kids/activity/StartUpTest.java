/*
 * Robolectric tests of starting the app from the launcher. The first test counts the backend's
 * users, launches, and checks that Home opens, a positive user id is stored in the "lekandata"
 * preferences, and exactly one user is added; a second launch must keep that id and add no user.
 * The second test stops the backend before launch, so the splash screen shows the network dialog,
 * whose OK ends the process, and then restarts the backend in finally.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import backend.Users;

/** Start-up and no network, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	/**
	 * -1 is returned while no id is stored; the first test requires a value above zero.
	 */
	private static long storedUserId() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE)
				.getLong("syreRioUserId", -1);
	}

	@Test
	public void freshStartRegistersAUserAndOpensHome_secondStartKeepsIt() {
		int usersBefore = Users.all.size();
		tv = new TvHost().launch();
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
		long id = storedUserId();
		assertTrue("a user id is stored", id > 0);
		assertTrue("the backend knows it", Users.all.containsKey(id));
		assertEquals(usersBefore + 1, Users.all.size());

		tv.close();
		tv = new TvHost().launch();
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
		assertEquals(id, storedUserId());
		assertEquals("no second registration", usersBefore + 1, Users.all.size());
	}

	@Test
	public void withoutTheBackendSplashShowsTheNetworkDialogAndOkQuits() throws Exception {
		tv = new TvHost();
		BackendStub.stop();
		try {
			tv.launch();
			assertTrue(tv.activity() instanceof SplashActivity);
			assertTrue(tv.dialog() != null && tv.dialog() == Dialog_NetBug.dialogBind);
			tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
			assertTrue("OK quits the app", tv.processEnded());
		} finally {
			BackendStub.start();
		}
	}
}
