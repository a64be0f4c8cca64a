package com.syrerio.tv.kids.host;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** One run of the app for {@link HostRunner}; not a test (its name keeps it out of the test run). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {
	@Test
	public void run() throws Exception {
		TvHost tv = new TvHost();
		String start = System.getProperty("start", "").trim();
		// -Dlaunch=true: the app runs already (launched from the launcher, Splash has fetched the server
		// addresses) when the -Dstart intent comes, as an `am start` on a TV where the app is open
		if (start.isEmpty() || Boolean.getBoolean("launch")) {
			tv.launch();
		}
		if (!start.isEmpty()) {
			// A+B: start A, then B on top of it (as `am start` twice does)
			for (String one : start.split("\\+")) {
				tv.start(intent(one.trim()));
			}
		}
		step(tv, 0, "start");
		String keys = System.getProperty("keys", "").trim();
		int n = 1;
		for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
			if (key.trim().equalsIgnoreCase("WAIT")) {
				tv.runFor(5000);
			} else if (key.trim().toUpperCase().startsWith("TEXT:")) {
				tv.type(key.trim().substring(5));
			} else {
				tv.press(key);
			}
			step(tv, n++, key.trim().replace(':', '-'));
		}
		tv.close();
	}

	private static Intent intent(String spec) throws ClassNotFoundException {
		String[] parts = spec.split(":", 2);
		String name = parts[0].contains(".") ? parts[0] : "com.syrerio.tv.kids.activity." + parts[0];
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
		if (parts.length > 1) {
			for (String kv : parts[1].split(",")) {
				String[] p = kv.split("=", 2);
				String v = p.length > 1 ? p[1] : "";
				// typed extras: key=i:5 (int), key=l:5 (long), key=b:true (boolean); else a string
				if (v.startsWith("i:")) {
					intent.putExtra(p[0], Integer.parseInt(v.substring(2)));
				} else if (v.startsWith("l:")) {
					intent.putExtra(p[0], Long.parseLong(v.substring(2)));
				} else if (v.startsWith("b:")) {
					intent.putExtra(p[0], Boolean.parseBoolean(v.substring(2)));
				} else {
					intent.putExtra(p[0], v);
				}
			}
		}
		String data = System.getProperty("data", "").trim();
		if (!data.isEmpty()) {
			intent.setData(Uri.parse(data));
		}
		return intent;
	}

	private static void step(TvHost tv, int n, String what) throws Exception {
		File png = new File(String.format("target/screens/%02d-%s.png", n, what.toLowerCase()));
		tv.screenshot(png);
		System.out.println("== step " + n + ": " + what);
		System.out.println(tv.describe());
		System.out.println("shot: " + png.getPath());
	}
}
