/*
 * Static logging front end over android.util.Log that labels each message with the caller's class,
 * method and line, taken from the stack element CustomUtils supplies, and filters by an adjustable
 * level.
 */
package com.syrerio.tv.kids.app;

import android.util.Log;

public class SyrerioLog {
	
	/**
	 * A message of level L prints only when LOG_LEVEL is strictly greater than L: with the default
	 * VERBOSE (5), e, w, i and d print but v does not; setting INFO (3) leaves only e and w.
	 */
	public static final int ERROR = 1;
	public static final int WARN = 2;
	public static final int INFO = 3;
	public static final int DEBUG = 4;
	public static final int VERBOSE = 5;
	private static int LOG_LEVEL = VERBOSE;
	public static String LOGTAG = "SyrerioKidDeBugTag";//TAG

	public static void e(String message) {
		if (LOG_LEVEL > ERROR) {
			StackTraceElement stack = CustomUtils.getCallerStackTraceElement();
			String tag = createTag(stack);
			
			Log.e(tag, message);	
		}
	}

	/**
	 * The body is empty, so this overload logs nothing at any level.
	 */
	public static void e(String message, Throwable e) {
	}

	public static void w(String message) {
		if (LOG_LEVEL > WARN) {
			StackTraceElement stack = CustomUtils.getCallerStackTraceElement();
			String tag = createTag(stack);
			
			Log.w(tag, message);	
		}
	}

	public static void i(String message) {
		if (LOG_LEVEL > INFO) {
			StackTraceElement stack = CustomUtils.getCallerStackTraceElement();
			String tag = createTag(stack);
			
			Log.i(tag, message);	
		}
	}

	public static void d(String message) {
		if (LOG_LEVEL > DEBUG) {
			StackTraceElement stack = CustomUtils.getCallerStackTraceElement();
			String tag = createTag(stack);
			
			// Unlike the other levels, debug output always uses LOGTAG as the tag and puts the
			// caller label inside the message text.
			Log.d(LOGTAG, "日志信息:" + tag + ",\n打印内容=" + message);

		}
	}

	public static void v(String message) {
		if (LOG_LEVEL > VERBOSE) {
			StackTraceElement stack = CustomUtils.getCallerStackTraceElement();
			String tag = createTag(stack);
			
			Log.v(tag, message);	
		}
	}

	private static String createTag(StackTraceElement stack) {
		String tag = "%s.%s(Line:%d)";
		
		//3. 获取类名
		String clazzName = stack.getClassName();
		clazzName = clazzName.substring(clazzName.lastIndexOf(".") + 1);
		
		//4. 获取方法名
		String methodName = stack.getMethodName();
		
		//5. 获取行号
		int lineNumber = stack.getLineNumber();
		
		//6.返回格式化字符串
		return String.format(tag, clazzName, methodName, lineNumber);
	}

	public static int getLOG_LEVEL() {
		return LOG_LEVEL;
	}

	public static void setLOG_LEVEL(int lOG_LEVEL) {
		LOG_LEVEL = lOG_LEVEL;
	}
}
