/*
 * One Robolectric test starts the simulated pay activity straight from its intent, without
 * launching the app first. It checks that the page's single label is its only visible text, and
 * tearDown closes the host.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The simulated pay page, started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class PaySimulateActivityTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	@Test
	public void showsItsText() {
		tv = new TvHost().start(new Intent(RuntimeEnvironment.getApplication(), PaySimulateActivity.class));
		assertEquals("[模拟支付页]", tv.texts().toString());
	}
}
