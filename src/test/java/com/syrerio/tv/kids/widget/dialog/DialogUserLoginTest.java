/*
 * Walks the account dialog with arrow keys and typed text, checks focus by resource id, and reads
 * results from Globals, the lekandata preferences and the backend's users. One test switches to
 * the backend user kidsfan, trying a wrong password first. The other fills the complete-account
 * form for the current user, trying a name that is too short first.
 */
package com.syrerio.tv.kids.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Users;

/** Log in / switch account and complete the account, from Home → BACK → my account. */
@RunWith(RobolectricTestRunner.class)
public class DialogUserLoginTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE);
	}

	/**
	 * The resource entry name is the assertion message, so a failure names the expected view
	 * rather than a bare int.
	 */
	private void assertFocus(int id) {
		assertEquals(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id),
				id, tv.focused().getId());
	}

	@Test
	public void switchAccount_wrongPasswordIsRefused_knownUserLogsInAndIsStored() {
		tv = new TvHost().launch().press("BACK", "RIGHT", "OK");
		assertFocus(R.id.complete_user_info_id);
		// From complete-account, RIGHT then DOWN reaches the switch-account button.
		tv.press("RIGHT", "DOWN");
		assertFocus(R.id.qh_account);
		tv.press("OK");
		assertFocus(R.id.login_input_username);

		// DOWN moves from the user name field to the password field, and from there to the login
		// button.
		tv.type("kidsfan").press("DOWN").type("wrong99").press("DOWN");
		assertFocus(R.id.btn_login);
		tv.press("OK");
		// The refusal comes as a toast; the dialog stays open and the global user id is unchanged.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue("the login dialog stays", tv.dialog() != null);
		assertTrue(Globals.syreRioUserId != 100001);

		// UP goes back to the password field and secret12 is typed; DOWN, OK then logs in as
		// 100001, which is written to Globals and the preferences with user type 0.
		tv.press("UP").type("secret12").press("DOWN", "OK");
		assertNull("the dialog closes", tv.dialog());
		assertEquals(100001, Globals.syreRioUserId);
		assertEquals("kidsfan", Globals.syrerioUserName);
		assertEquals(100001, prefs().getLong("syreRioUserId", -1));
		assertEquals("kidsfan", prefs().getString("syrerioUserName", null));
		assertEquals(0, Globals.syrerioUserType);
	}

	@Test
	public void completeAccount_shortNameIsRejected_thenTheCurrentUserIsRegistered() {
		tv = new TvHost().launch();
		long id = Globals.syreRioUserId;
		int users = Users.all.size();
		// The fourth key, a second OK, opens the complete-account form with focus on its user name
		// field.
		tv.press("BACK", "RIGHT", "OK", "OK");
		assertFocus(R.id.register_input_username);

		// The name abc is refused: the prompt under the name field becomes visible with the
		// user_name_error_input text, and the backend name stays empty.
		tv.type("abc").press("DOWN").type("pass12").press("DOWN").type("pass12").press("DOWN", "OK");
		View prompt = tv.dialog().findViewById(R.id.register_username_prompt);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertTrue(tv.texts().contains(
				RuntimeEnvironment.getApplication().getString(R.string.user_name_error_input)));
		assertEquals("", Users.get(id).name);

		// a field the focus enters from below has its cursor at the end: one UP moves it to the start
		tv.press("UP", "UP", "UP", "UP", "UP");
		assertFocus(R.id.register_input_username);
		tv.type("newkid1").press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN");
		assertFocus(R.id.complete_ok);
		tv.press("OK");
		assertNull("the dialog closes", tv.dialog());
		// The current user is completed in place, keeping the same id and user count with the new
		// name and password, and the name is saved to the preferences.
		assertEquals("newkid1", Users.get(id).name);
		assertEquals("pass12", Users.get(id).password);
		assertEquals("no new user", users, Users.all.size());
		assertEquals(id, Globals.syreRioUserId);
		assertEquals("newkid1", prefs().getString("syrerioUserName", null));
	}
}
