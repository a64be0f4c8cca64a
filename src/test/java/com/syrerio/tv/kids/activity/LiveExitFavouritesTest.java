/*
 * Feeds Home a result the way live TV's exit returns it: Robolectric's callOnActivityResult
 * delivers request 1 and result 1 with an intent that carries four poster URLs. The test then
 * checks the dialog Home opens and where its button leads. The dialog counts all four posters but
 * shows only the first three, in list order, each with a loaded image. OK in the dialog opens
 * SyrerioMyStatusActivity with the favourites tab selected.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.host.TvHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After live TV, Home shows the programmes collected there, and its button opens the favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveExitFavouritesTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	@Test
	public void liveResultShowsThePostersAndTheButtonOpensFavourites() throws Exception {
		tv = new TvHost().launch();
		Activity home = tv.activity();
		assertTrue(home instanceof SyrerioKidsTVHomeActivity);
		List<String> posters = Arrays.asList("http://img.tvapp.example/orange.png", "http://img.tvapp.example/green.png",
				"http://img.tvapp.example/blue.png", "http://img.tvapp.example/pink.png");
		// what SyreRioOnLinePlayerActivity.finish() returns for request 1, delivered as the system does
		Intent data = new Intent("com.syrerio.tv.kids.SYRERIO_KIDS_TV_BROADCAST_RESULT_INTENT_ACTION")
				.putStringArrayListExtra("SyrerioKidsTVBroadcastCollectionList", new ArrayList<>(posters));
		// Request code 1 and result code 1 must match what Home expects from live TV; settle then
		// runs the posted work and the image loads.
		shadowOf(home).callOnActivityResult(1, 1, data);
		tv.settle();

		assertTrue(tv.dialog() != null);
		assertTrue(tv.texts().contains("Your favourite programmes (4)"));
		List<NetworkImageView> shown = TvHost.find(tv.dialog().getWindow().getDecorView(), NetworkImageView.class);
		// Four URLs are given but three image views are shown, while the title counts the whole
		// list as 4.
		assertEquals(3, shown.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(posters.get(i), shown.get(i).getImageURL());
			assertTrue("poster " + i + " loaded", shown.get(i).getDrawable() != null);
		}

		tv.press("OK");
		assertTrue(tv.activity() instanceof SyrerioMyStatusActivity);
		// The tab is read from the intent extra with 0 as the default, and the favourites button
		// must also appear selected.
		assertEquals(SyrerioMyStatusActivity.TAB_INDEX_PAGE_MYFAVORITE,
				tv.activity().getIntent().getIntExtra(SyrerioMyStatusActivity.TAB_INDEX_PAGE_KEY, 0));
		assertTrue(tv.activity().findViewById(R.id.btn_minefavorite).isSelected());
	}
}
