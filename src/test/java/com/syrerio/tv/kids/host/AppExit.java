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

	/** Set when the app ended its process, on whichever thread (an uncaught exception's handler runs on the thread that threw). */
	private static volatile boolean exited;

	static synchronized void install() {
		exited = false;
		if (!(System.getSecurityManager() instanceof AppExit)) {
			System.setSecurityManager(new AppExit());
		}
	}

	static boolean exited() {
		return exited;
	}

	@Override
	public void checkExit(int status) {
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (e.getClassName().startsWith("com.syrerio.tv.kids.")
					&& !e.getClassName().startsWith("com.syrerio.tv.kids.host.")) {
				exited = true;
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
