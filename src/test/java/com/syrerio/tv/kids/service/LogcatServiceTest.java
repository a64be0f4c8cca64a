package com.syrerio.tv.kids.service;

import static org.junit.Assert.assertTrue;

import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/** LogcatService (in the manifest; nothing in the app starts it, so the test does, as `am startservice` would). */
@RunWith(RobolectricTestRunner.class)
public class LogcatServiceTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	@Test
	public void sendsTheAppsLogLinesToTheReportServer() {
		tv = new TvHost().launch();
		// SyrerioCrashApp logs each activity it creates, with its name
		String home = tv.activity().toString();
		Robolectric.buildService(LogcatService.class).create();
		for (int i = 0; i < 100 && BackendStub.reports.stream().noneMatch(l -> l.contains(home)); i++) {
			tv.settle(100);
		}
		assertTrue(BackendStub.reports.stream().anyMatch(l -> l.contains(home)));
		assertTrue("only lines of the app or its errors",
				BackendStub.reports.stream().allMatch(l -> l.contains("com.syrerio.tv.kids") || l.contains("errormsg")));
	}
}
