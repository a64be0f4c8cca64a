package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.lekanadv.widgets.AdPauseDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

/** The previous version's ad test page, started by its intent in the running app. */
@RunWith(RobolectricTestRunner.class)
public class ADMainActivityTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	@Test
	public void requestsItsAdAndOkOnPauseShowsThePauseAdsPage() {
		tv = new TvHost().launch();
		BackendStub.answered.clear();
		tv.start(new Intent(RuntimeEnvironment.getApplication(), ADMainActivity.class));
		assertTrue("the pre-roll ad", BackendStub.answered.contains("200 GET ad.tvapp.example/getAdInfo"));
		assertEquals(R.id.ib_play_pause, tv.focused().getId());

		tv.press("OK");
		assertTrue(BackendStub.answered.contains("200 GET pda.kidsvideo.example/getAdInfo"));
		AdPauseDialog dialog = (AdPauseDialog) tv.dialog();
		assertTrue(shadowOf((WebView) dialog.findViewById(R.id.web_content)).getLastLoadedUrl()
				.startsWith("http://web.tvapp.example/pause.html?userId=" + Globals.syreRioUserId));
	}
}
