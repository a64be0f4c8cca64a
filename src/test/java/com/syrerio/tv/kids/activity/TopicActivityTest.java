/*
 * Opens the topic page from Home in both home layouts and checks how it renders and routes. With a
 * list, OK on an item opens its details or the player depending on the item's vidx. In the
 * image-only case only a picture shows, with the list gone. The second test switches layout before
 * launching, and tearDown resets it.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/** Topic page, from Home's topic posters (stand-in topic 502: vid/vidx 10003/0, 10003/2, 10004/0, 10001/1). */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
		BackendStub.setHome(null);
	}

	@Test
	public void topicShowsItsItemsAndOkOpensDetailsOrPlaysByVidx() {
		// RIGHT, DOWN, OK reaches the default layout's topic poster, which opens topic 502.
		tv = new TvHost().launch().press("RIGHT", "DOWN", "OK");
		assertTrue(tv.activity() instanceof TopicActivity);
		assertEquals(502, tv.activity().getIntent().getIntExtra("TopicId", 0));
		assertTrue(tv.texts().containsAll(Arrays.asList("海底小伙伴", "恐龙乐园", "小熊跳跳")));

		// OK on the first item, vid 10003 with vidx 0, opens its details page; BACK returns to the
		// topic.
		tv.press("OK");
		assertTrue("vidx 0: details", tv.activity() instanceof CartoonDetailsActivity);
		assertEquals(10003, tv.activity().getIntent().getLongExtra("CartoonId", 0));
		tv.press("BACK");
		assertTrue(tv.activity() instanceof TopicActivity);

		// The second item, 10003 with vidx 2, starts the player directly: movieIdx "2" as a
		// string, FromHistroyPage 1, and Globals.TAG then equals 2.
		tv.press("RIGHT", "OK");
		assertTrue("vidx 2: the player", tv.activity() instanceof SyrerioKidsTVPlayerActivity);
		Intent play = tv.activity().getIntent();
		assertEquals(10003, play.getLongExtra("movieId", 0));
		assertEquals("2", play.getStringExtra("movieIdx"));
		assertEquals(1, play.getIntExtra("FromHistroyPage", 0));
		assertEquals(2, Globals.TAG);
	}

	@Test
	public void imageOnlyTopicShowsThePictureAndBackLeaves() {
		BackendStub.setHome("more");
		// In the alternate layout RIGHT, OK hits the image-only topic poster, itype 12 in the Home
		// test.
		tv = new TvHost().launch().press("RIGHT", "OK");
		assertTrue(tv.activity() instanceof TopicActivity);
		// GONE rather than INVISIBLE: the list takes no space, leaving the picture alone on
		// screen.
		assertEquals(View.GONE, tv.activity().findViewById(R.id.topic_list_id).getVisibility());
		assertEquals("http://img.tvapp.example/topic_image.png",
				((NetworkImageView) tv.activity().findViewById(R.id.topic_image_id)).getImageURL());
		tv.press("BACK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
	}
}
