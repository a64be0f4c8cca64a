/*
 * Throws an exception on a background thread that nothing catches, then checks the result. The
 * test expects exactly one report under files/crash, Globals.APPQUIT set, every activity finished
 * and the process ended.
 */
package com.syrerio.tv.kids.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.tv.kids.activity.SyrerioKidsTVHomeActivity;
import com.syrerio.tv.kids.host.TvHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The handler that SyrerioCrashApp installs for exceptions no thread catches. */
@RunWith(RobolectricTestRunner.class)
public class SyrerioCrashHandlerTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheCrashFolderAndEndsTheApp() throws Exception {
		tv = new TvHost().launch();
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
		assertFalse(tv.processEnded());

		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed");
		}, "worker");
		worker.start();
		// join waits for the handler, which runs on the worker thread itself; settle then lets the
		// main looper carry out the finishing of the activities.
		worker.join();
		tv.settle(200);

		assertTrue(tv.processEnded());
		assertTrue(Globals.APPQUIT);
		assertNull("every activity is finished", tv.activity());
		File[] crashes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
		// Exactly one file assumes the crash folder starts empty. The report begins with the
		// thread's name and must carry the exception message.
		assertEquals(1, crashes.length);
		String report = new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(report, report.startsWith("Thread worker (version ") && report.contains("worker failed"));
	}
}
