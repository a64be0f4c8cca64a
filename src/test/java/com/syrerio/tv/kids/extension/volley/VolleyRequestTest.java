/*
 * Sends VolleyGsonRequest and VolleyXmlRequest to the backend and collects the answers through a
 * main-looper handler. Each request reports by posting one Message: what is the caller's code,
 * arg1 is 0 on success and nonzero on failure, and obj holds the parsed result. await polls until
 * a message arrives and demands exactly one, so a request that answered twice fails. The XML test
 * switches the version answer, and tearDown restores it.
 */
package com.syrerio.tv.kids.extension.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrerio.tv.kids.host.TvHost;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.VersionDataHandler;
import com.syrerio.tv.kids.net.bean.SyrerioInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

/** The requests every screen loads its data with, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {
	private final TvHost tv = new TvHost();
	private final List<Message> received = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain copies the message, because the looper recycles the original once
			// handleMessage returns.
			received.add(Message.obtain(msg));
		}
	};

	@After
	public void tearDown() {
		BackendStub.setVersion("current");
	}

	private Message await() {
		// Up to 40 rounds of 100 ms, four seconds of simulated time; if nothing arrived, the size
		// check then fails.
		for (int i = 0; i < 40 && received.isEmpty(); i++) {
			tv.settle(100);
		}
		assertEquals(1, received.size());
		return received.remove(0);
	}

	@Test
	public void gsonRequestDeliversTheBeanOrReportsTheFailure() {
		new VolleyGsonRequest<>(RuntimeEnvironment.getApplication(), SyrerioKidsUrls.getSyrerioInterfaceUrl(), SyrerioInterface.class,
				handler, 41, 7);
		Message ok = await();
		assertEquals(41, ok.what);
		assertEquals(0, ok.arg1);
		assertEquals(7, ok.arg2);
		assertNotNull(((SyrerioInterface) ok.obj).getInterFaceList().getApi());

		new VolleyGsonRequest<>(RuntimeEnvironment.getApplication(), "http://account.vendor.example/nothing",
				SyrerioInterface.class, handler, 41);
		Message notFound = await();
		assertNotEquals(0, notFound.arg1);
		// A failed request reports null in obj, not a partly filled bean.
		assertNull(notFound.obj);

		new VolleyGsonRequest<>(RuntimeEnvironment.getApplication(), "http://res.vendor.example/page.html",
				SyrerioInterface.class, handler, 41);
		// A body that reached the client but does not parse is reported with a nonzero arg1 as
		// well.
		assertNotEquals("an unparsable body is a failure", 0, await().arg1);
	}

	@Test
	public void versionXmlReachesVersionData() {
		BackendStub.setVersion("newer");
		new VolleyXmlRequest(RuntimeEnvironment.getApplication(),
				SyrerioKidsUrls.getUpdateUrl(),
				new VersionDataHandler(), handler, 37);
		Message msg = await();
		assertEquals(0, msg.arg1);
		// obj is the same parser instance passed in, now holding the version number and download
		// path read from the XML.
		VersionDataHandler version = (VersionDataHandler) msg.obj;
		assertEquals("9.0", version.verdata.ver_num);
		assertNotNull(version.verdata.ver_path);
	}
}
