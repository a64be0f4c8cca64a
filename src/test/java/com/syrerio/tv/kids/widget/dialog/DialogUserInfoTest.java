/*
 * Opens the account dialog from Home with BACK, RIGHT, OK and reads the texts it shows through
 * TvHost. openAccount records the launched user's id so that tearDown can reset that user's paid
 * flag in the backend after each test.
 */
package com.syrerio.tv.kids.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Users;

/** My account, from Home → BACK → my account; VIP only as the server says. */
@RunWith(RobolectricTestRunner.class)
public class DialogUserInfoTest {
	private TvHost tv;
	private long id;

	@After
	public void tearDown() {
		tv.close();
		Users.get(id).paid = false;
	}

	private TvHost openAccount() {
		tv = new TvHost().launch();
		id = Globals.syreRioUserId;
		return tv;
	}

	@Test
	public void showsTheStoredUser_upgradeOpensThePayDialog() {
		// For an unpaid user the dialog shows membership regular and no expiry line; the device
		// code is any run of word characters.
		openAccount().press("BACK", "RIGHT", "OK");
		List<String> texts = tv.texts();
		assertTrue(texts.toString(), texts.contains("User ID: " + id));
		assertTrue(texts.contains("Membership: regular"));
		assertTrue(texts.stream().anyMatch(t -> t.matches("Device code: \\w+")));
		assertFalse(texts.stream().anyMatch(t -> t.startsWith("Valid until")));

		// RIGHT then OK on the upgrade button opens the pay dialog with focus on the first plan
		// tile.
		tv.press("RIGHT", "OK");
		assertEquals(R.id.pay_18, tv.focused().getId());
	}

	@Test
	public void aUserThatTheServerHoldsPaidIsShownAndStoredAsVip() {
		// The paid flag is set after launch but before the dialog opens, so the user type is still
		// 0; it becomes 1 only once the dialog reads the server's answer, which also writes it to
		// the lekandata preferences.
		openAccount();
		assertEquals(0, Globals.syrerioUserType);
		Users.get(id).paid = true;
		tv.press("BACK", "RIGHT", "OK");
		List<String> texts = tv.texts();
		assertTrue(texts.toString(), texts.contains("Membership: VIP"));
		assertTrue(texts.stream().anyMatch(t -> t.matches("Valid until: \\d{4}-\\d\\d-\\d\\d")));
		assertEquals(1, Globals.syrerioUserType);
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE)
				.getInt("syrerioUserType", 0));
	}
}
