package com.syrerio.tv.kids.host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Optional;

import org.robolectric.shadows.ShadowLog;

/**
 * The TV's log, which its `logcat` command prints: the app's log lines (android.util.Log) go to
 * target/logcat-<JVM pid>.txt, which src/test/bin/logcat (on the PATH of the JVMs that run the app, see pom.xml)
 * prints and follows. When the session is over, the logcat commands the app started end with it.
 */
final class Logcat {
	private Logcat() {
	}

	static File file() {
		return new File("target/logcat-" + ProcessHandle.current().pid() + ".txt");
	}

	private static PrintStream stream;

	/**
	 * Starts the log of a session (a TV just switched on: an empty log) and sends the app's log lines into it,
	 * unless Robolectric's log already goes elsewhere (robolectric.logging).
	 */
	static synchronized void feed() {
		if (ShadowLog.stream == null || ShadowLog.stream == stream) {
			if (stream != null) {
				stream.close();
			}
			try {
				file().getParentFile().mkdirs();
				stream = new PrintStream(new FileOutputStream(file(), false), true, "UTF-8");
			} catch (IOException e) {
				throw new IllegalStateException("no log file " + file(), e);
			}
			ShadowLog.stream = stream;
		}
	}

	/** Ends the logcat commands that the app started (their output ends, as when the app's process ends). */
	static void end() {
		String name = file().getName();
		ProcessHandle.current().children().forEach(p -> {
			Optional<String[]> args = p.info().arguments();
			if (args.isPresent() && String.join(" ", args.get()).contains(name)) {
				p.destroy();
			}
		});
	}
}
