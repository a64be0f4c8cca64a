package com.syrerio.tv.kids.service;

import static org.junit.Assert.assertTrue;

import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/** LogcatService, which the app starts when it starts (SyrerioCrashApp), beside its crash handler. */
@RunWith(RobolectricTestRunner.class)
public class LogcatServiceTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	@Test
	public void theAppsErrorLinesReachTheReportServer() throws Exception {
		tv = new TvHost().launch();
		// a worker thread fails: the crash handler logs it with the tag "errormsg"
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed");
		}, "worker");
		worker.start();
		worker.join();
		for (int i = 0; i < 100 && BackendStub.reports.stream().noneMatch(l -> l.contains("errormsg")); i++) {
			Thread.sleep(100);
		}
		assertTrue(BackendStub.reports.toString(),
				BackendStub.reports.stream().anyMatch(l -> l.contains("errormsg") && l.contains("Thread worker")));
		assertTrue("only lines of the app or its errors",
				BackendStub.reports.stream().allMatch(l -> l.contains("com.syrerio.tv.kids") || l.contains("errormsg")));
	}
}
