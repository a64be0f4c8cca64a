package com.syrerio.tv.kids.app;

/**
 * Helpers for SyrerioLog.
 */
public class CustomUtils {

	/**
	 * Returns the frame of the code that called the SyrerioLog method, so the log tag can name
	 * that class, method and line. Frames: [0] this method, [1] the SyrerioLog method, [2] its
	 * caller.
	 */
	public static StackTraceElement getCallerStackTraceElement() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		return stack[Math.min(2, stack.length - 1)];
	}
}
