/*
 * Robolectric tests of the version check at start-up. Each test sets the backend stub's version
 * answer before launch, because the splash screen asks as it starts. With "newer", the update
 * dialog's OK downloads the file and then offers an install; with "forced", declining ends the
 * process. The install must be the one intent sent outside the app: an ACTION_VIEW of the
 * package-archive type on a file URI whose bytes equal the stub's update file. tearDown closes the
 * host and clears the version so later tests see no update.
 */
package com.syrerio.tv.kids.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.widget.dialog.Dialog_VersionUpdate;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/** The version check at start-up, the download of the newer version and its install, a declined update. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
	private TvHost tv;

	@After
	public void tearDown() {
		tv.close();
		BackendStub.setVersion(null);
	}

	@Test
	public void newerVersion_okDownloadsItAndOffersTheInstall() throws Exception {
		tv = new TvHost();
		// The version is set between building the host and launching it, so the very first check
		// already sees it.
		BackendStub.setVersion("newer");
		tv.launch();
		assertTrue(tv.activity() instanceof SplashActivity);
		assertTrue(tv.dialog() == Dialog_VersionUpdate.dialogBind);
		assertTrue(tv.texts().contains("新版本：新增动画片和更流畅的播放"));

		tv.press("OK");
		assertTrue("the install dialog follows the download", tv.texts().contains("是否立即更新？"));
		tv.press("OK");
		assertTrue(tv.processEnded());
		assertEquals(1, tv.outsideIntents().size());
		Intent install = tv.outsideIntents().get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri file = install.getData();
		assertEquals("file", file.getScheme());
		assertArrayEquals("the stand-in's file, downloaded whole",
				Files.readAllBytes(Paths.get("stubs/server/data/update.apk")), Files.readAllBytes(Paths.get(file.getPath())));
	}

	@Test
	public void declinedUpdate_forcedQuits_optionalGoesOnToHome() {
		tv = new TvHost();
		BackendStub.setVersion("forced");
		tv.launch();
		assertTrue(tv.dialog() == Dialog_VersionUpdate.dialogBind);
		// RIGHT moves to the decline button and OK presses it; a forced update then ends the
		// process without sending an install intent.
		tv.press("RIGHT", "OK");
		assertTrue("declining a forced update quits", tv.processEnded());
		assertTrue(tv.outsideIntents().isEmpty());

		tv.close();
		BackendStub.setVersion("newer");
		tv = new TvHost().launch();
		tv.press("RIGHT", "OK");
		assertTrue(tv.activity() instanceof SyrerioKidsTVHomeActivity);
	}
}
