/*
 * Robolectric tests of live TV, opened by OK on Home's first poster. programAt fetches the
 * channel-1 schedule over HTTP and finds the slot covering a given second of the day.
 * assertPlaysTheRunningProgramme checks the played path and the seek position against that slot,
 * and awayFromSlotEnd waits out a nearly finished slot so that one check never spans two slots.
 * Other tests toggle a favourite in the channel list and read the posters handed back to Home, or
 * wait for the rest reminder after setRemindTime. tearDown closes the host and clears the remind
 * time.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import backend.Users;

/** Live TV from Home's live poster, and the rest reminder. */
@RunWith(RobolectricTestRunner.class)
public class SyreRioOnLinePlayerActivityTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
		BackendStub.setRemindTime(null);
	}

	/** Home's first poster is the live one (stand-in's default layout) and has the focus. */
	private Activity openLive() {
		// An existing host is reused, so a second opening starts from Home with the focus back on
		// the live poster.
		if (tv == null) {
			tv = new TvHost().launch();
		}
		tv.press("OK");
		assertTrue(tv.activity() instanceof SyreRioOnLinePlayerActivity);
		return tv.activity();
	}

	/** The stand-in's programme of channel 1 running at second s of the day, with "start"/"end" in seconds. */
	private static JsonObject programAt(int s) throws Exception {
		URL url = new URL("http://platform.tvapp.example/getProgramList.action?channelId=1");
		JsonObject o;
		try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			o = JsonParser.parseReader(in).getAsJsonObject();
		}
		// Only the first entry of programList is searched.
		for (JsonElement e : o.getAsJsonArray("programList").get(0).getAsJsonObject().getAsJsonArray("programs")) {
			JsonObject p = e.getAsJsonObject();
			int start = LocalTime.parse(p.get("startTime").getAsString()).toSecondOfDay();
			// timelen is parsed as a time of day and used as a duration: a start of "10:00:00"
			// (36000 s) and a timelen of "00:30:00" give an end of 37800 s.
			int end = start + LocalTime.parse(p.get("timelen").getAsString()).toSecondOfDay();
			// The range is half-open, so a second equal to end belongs to the next slot.
			if (start <= s && s < end) {
				p.addProperty("start", start);
				p.addProperty("end", end);
				return p;
			}
		}
		throw new AssertionError("no programme at " + s);
	}

	/** Plays the running programme, seeked to the time since its slot began (the stream ends with the slot). */
	private void assertPlaysTheRunningProgramme(Activity live, int before, int after) throws Exception {
		JsonObject p = programAt(before);
		// Both ends of the bounds below rest on one slot, so the programme running before opening
		// must still be running after it.
		assertEquals("the slot did not change meanwhile", p.get("id"), programAt(after).get("id"));
		// The last path the host recorded is the one now playing.
		String played = tv.media().get(tv.media().size() - 1);
		// For type 1, the played path must be the episode stream built from programId and
		// programIdx; any other type must use playUrl on one of the numbered hosts or a cached
		// .mp4 named after the programme.
		if (p.get("type").getAsInt() == 1) {
			assertEquals("http://v.cdn.example/" + p.get("programId").getAsString() + "/"
					+ p.get("programIdx").getAsString() + "/cn/video.ssm/index_low.m3u8", played);
		} else { // streamed, or the copy downloaded on an earlier visit
			assertTrue(played, played.matches("http://res[1-5]\\.cdn-host\\.example" + p.get("playUrl").getAsString())
					|| played.endsWith("/syrerioADcache/" + p.get("programName").getAsString() + ".mp4"));
		}
		SyrerioVideoView video = live.findViewById(R.id.lekanvideo_view);
		assertTrue(video.isPlaying());
		// The stream ends with the slot, so the position should be the stream length minus the
		// time left. With end − before = 50 s and end − after = 48 s, pos must lie between d −
		// 51000 and d − 44000 ms; the extra second and four seconds are slack for whole-second
		// rounding and playback since opening.
		int end = p.get("end").getAsInt(), d = TvHost.MEDIA_DURATION_MS;
		int pos = video.getCurrentPosition();
		assertTrue("position " + pos + " in " + p,
				pos >= d - (end - before + 1) * 1000 && pos <= d - (end - after) * 1000 + 4000);
	}

	/** Waits (real time) until at least 15 s are left in the running slot, so that opening stays inside it. */
	private static void awayFromSlotEnd() throws Exception {
		// Wall-clock time is used because the schedule is keyed by time of day.
		int now = LocalTime.now().toSecondOfDay();
		int left = programAt(now).get("end").getAsInt() - now;
		if (left < 15) {
			// The sleep runs just past the slot's end so that the next slot has begun; for
			// example, 9 s left sleeps 9500 ms.
			Thread.sleep(left * 1000L + 500);
		}
	}

	@Test
	public void opensOnTheRunningProgramme_storesTheScheduleAndPlaysFromItNextTime() throws Exception {
		BackendStub.start();
		awayFromSlotEnd();
		int before = LocalTime.now().toSecondOfDay();
		Activity live = openLive();
		assertPlaysTheRunningProgramme(live, before, LocalTime.now().toSecondOfDay());

		// The app's database file is opened directly; more than ten rows in the programmes table
		// show that the schedule was written.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("SyreRioOnlineDataBase").getPath(), null, 0);
		try {
			assertTrue("the schedule is stored",
					DatabaseUtils.queryNumEntries(db, "com_syrerio_tv_kids_net_bean_Programs") > 10);
		} finally {
			db.close();
		}

		tv.press("BACK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
		awayFromSlotEnd();
		before = LocalTime.now().toSecondOfDay();
		live = openLive();
		assertPlaysTheRunningProgramme(live, before, LocalTime.now().toSecondOfDay());
		tv.press("BACK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
		assertFalse("leaving saves the favourites into the schedule and goes on", tv.processEnded());
	}

	/** Leaves live TV with BACK (list hidden) and returns the posters it handed Home. */
	private List<String> leave(Activity live) {
		tv.press("BACK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
		assertEquals(1, shadowOf(live).getResultCode());
		// Result code 1 and the poster list extra are read from the live activity's shadow after
		// it finishes.
		return shadowOf(live).getResultIntent().getStringArrayListExtra("SyrerioKidsTVBroadcastCollectionList");
	}

	@Test
	public void okOpensTheListWhereOkTogglesAFavourite_backTwiceReturnsThePostersToHome() throws Exception {
		// Setting this makes the first-time hint popup appear, as it would in a new process.
		Globals.FRIST_SHOW_POOWIND = true; // as in a new process
		Activity live = openLive();
		Users.User user = Users.get(Globals.syreRioUserId);
		tv.press("OK");
		ListView list = live.findViewById(R.id.online_video_list);
		assertTrue(list.isShown() && list.hasFocus());
		assertNotNull("first time a hint", tv.popup());
		tv.press("DOWN");
		// The selected row is remembered, so the check after both toggles shows that OK does not
		// move the selection.
		int row = list.getSelectedItemPosition();
		tv.press("OK");
		assertNull(tv.popup());
		assertEquals(1, user.favourites.size());
		tv.press("OK");
		assertTrue("OK again takes it out", user.favourites.isEmpty());
		assertEquals(row, list.getSelectedItemPosition());
		tv.press("BACK");
		assertFalse(list.isShown());
		assertTrue(tv.activity() == live && tv.focused() instanceof SyrerioVideoView);
		// The favourite was added and then removed, so no poster goes back and Home shows no
		// dialog.
		assertTrue("none kept", leave(live).isEmpty());
		assertNull(tv.dialog());

		live = openLive();
		tv.press("OK");
		assertNull("the hint comes once", tv.popup());
		tv.press("OK");
		assertEquals(1, user.favourites.size());
		tv.press("BACK");
		// One favourite remains, it comes back as one poster, and Home opens a dialog for it.
		assertEquals(1, leave(live).size());
		assertNotNull("Home shows it", tv.dialog());
	}

	/** The minute counts while an episode plays: an ad clip between (the host's decoder plays it 2 min) holds it. */
	private void waitForRestDialog() {
		// This waits up to 200 one-second host steps for any dialog, then requires its text to
		// contain the rest message.
		for (int i = 0; i < 200 && tv.dialog() == null; i++) {
			tv.settle(1000);
		}
		assertTrue(String.valueOf(tv.texts()), tv.dialog() != null && tv.texts().toString().contains("休息"));
	}

	@Test
	public void restReminderAfterTheRemindTime_okOrBackContinues_cancelLeaves() throws Exception {
		BackendStub.start();
		// Going by the checks below, 1 gives a reminder after about one minute of playing: none at
		// 45 s, then one during the wait.
		BackendStub.setRemindTime(1);
		Activity live = openLive();
		tv.settle(45_000);
		assertNull("not before the minute", tv.dialog());
		waitForRestDialog();
		tv.press("OK");
		// 40 s after OK with no dialog shows the count was restarted; a carried-over 45 s would
		// already have passed the minute.
		tv.settle(40_000);
		assertTrue("OK continues, with the timer reset", tv.activity() == live && tv.dialog() == null);
		waitForRestDialog();
		tv.press("BACK");
		assertTrue("BACK continues too", tv.activity() == live && tv.dialog() == null);
		waitForRestDialog();
		// RIGHT moves to Cancel, and OK leaves live TV for Home.
		tv.press("RIGHT", "OK");
		assertTrue("Cancel leaves", tv.activity() instanceof SyrerioKidsTVHomeActivity);
	}
}
