package com.syrerio.tv.kids.host;

import java.security.Permission;

/**
 * The host's part when the app ends its process: on a TV, System.exit/killProcess end the app; here the JVM
 * also runs the host, so an exit called from the app's code is turned into {@link Ended}, which the host
 * records as "the app process ended".
 */
@SuppressWarnings("removal")
final class AppExit extends SecurityManager {
	static final class Ended extends SecurityException {
		Ended(int status) {
			super("app process ended with status " + status);
		}
	}

	/** The app ended its process, from any of its threads (one of its own threads swallows Ended). */
	static volatile boolean ended;

	static synchronized void install() {
		if (!(System.getSecurityManager() instanceof AppExit)) {
			System.setSecurityManager(new AppExit());
		}
	}

	@Override
	public void checkExit(int status) {
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (e.getClassName().startsWith("com.syrerio.tv.kids.")
					&& !e.getClassName().startsWith("com.syrerio.tv.kids.host.")) {
				ended = true;
				throw new Ended(status);
			}
		}
	}

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}
}
