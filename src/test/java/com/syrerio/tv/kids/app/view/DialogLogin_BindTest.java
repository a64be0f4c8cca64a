/*
 * Opens DialogLogin_Bind by hand over CartoonDetailActivity. It passes that activity's lekandata
 * preferences and a main-looper handler that records each message code it receives. The test types
 * an account ID, moves RIGHT to the confirm control and presses OK. An unknown ID shows the error
 * view and sends nothing. ID 100001 closes the dialog, sends message 3, and writes the user's id,
 * name and code into Globals and the preferences.
 */
package com.syrerio.tv.kids.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.syrerio.tv.kids.activity.CartoonDetailActivity;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old bind dialog over an old screen (its owner, the all-cartoons page, opens it with that page's
 * preferences and handler): an account ID of a user the stand-in knows binds the TV to that user.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogLogin_BindTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	@Test
	public void anUnknownIdShowsTheError_aKnownUsersIdBindsThatUser() {
		// Both Globals fields are static, so clearing them keeps values left by earlier tests out
		// of this start of the details screen.
		Globals.id_list.clear();
		Globals.DETAIL_TO_DETAIL = 0;
		// Partner and CartoonId are passed as string extras, not numbers.
		tv = new TvHost().start(new Intent(RuntimeEnvironment.getApplication(), CartoonDetailActivity.class)
				.putExtra("Partner", "1").putExtra("CartoonId", "10002"));
		Activity a = tv.activity();
		SharedPreferences sp = a.getSharedPreferences("lekandata", Context.MODE_PRIVATE);
		List<Integer> told = new ArrayList<>();
		Handler owner = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				told.add(msg.what);
			}
		};
		// The dialog is not kept in a variable; the test reaches it through tv.dialog(), and
		// settle gives it time to appear before typing.
		new DialogLogin_Bind(a.getApplicationContext(), a, sp, owner);
		tv.settle(200);

		tv.type("999999");
		tv.press("RIGHT", "OK");
		assertEquals(View.VISIBLE, tv.dialog().findViewById(R.id.iv_bind_error).getVisibility());
		assertFalse(told.contains(3));

		// LEFT goes back from the confirm control to the input field before the second ID is
		// typed.
		tv.press("LEFT");
		tv.type("100001");
		tv.press("RIGHT", "OK");
		assertNull("the dialog closed", tv.dialog());
		assertTrue(told.contains(3));
		assertEquals(100001L, Globals.syreRioUserId);
		assertEquals("kidsfan", Globals.syrerioUserName);
		// The id is stored as a long and the code as its string form; the defaults -1 and null
		// would show up if nothing had been written.
		assertEquals(100001L, sp.getLong("syreRioUserId", -1));
		assertEquals("100001", sp.getString("SyreRioUserCode", null));
	}
}
