/*
 * Holds a process-wide player status code and wraps debug and error logging with a fixed tag and
 * prefix. Callers record playback progress with setPlayerStatusFlag using the SYRERIO_PLAYER_*
 * constants, read it with getPlayerStatusFlag and clear it with resetPlayerStatusFlag.
 */
package com.syrerio.tv.kids.media;

import android.util.Log;

public final class SyrerioKidsPlayerUtils {
	
	private static final String TAG = "SyrerioKidsPlayerUtils";
	private static final String PREFIX = "SyrerioKidsPlayerLog=>";
	/**
	 * Being a constant true, both log helpers always write to the log.
	 */
	private static final boolean DEBUG_PLAYER = true;
	
	/**
	 * Process-wide state shared by every caller, with no synchronization. It holds one of the
	 * SYRERIO_PLAYER_* values.
	 */
	private static int gSyrerioPlayerStatusFlag = 0;
	
	public static final int SYRERIO_PLAYER_INVALIBLE = 0;
	public static final int SYRERIO_PLAYER_QUERY_VIDEO_FILE_OK = 1;
	public static final int SYRERIO_PLAYER_SET_VIDEO_FILE_OK = 2;
	public static final int SYRERIO_PLAYER_PREPARED = 3;
	public static final int SYRERIO_PLAYER_STARTED = 4;
	
	public static void setPlayerStatusFlag(int status) {
		gSyrerioPlayerStatusFlag = status;
	}
	
	public static int getPlayerStatusFlag() {
		return gSyrerioPlayerStatusFlag;
	}
	
	public static void resetPlayerStatusFlag() {
		// Zero is SYRERIO_PLAYER_INVALIBLE.
		gSyrerioPlayerStatusFlag = 0;
	}
	
	public static void playerLogD(String strMsg) {
		if(DEBUG_PLAYER)
			Log.d(TAG, PREFIX+strMsg);
	}
	
	public static void playerLogE(String strMsg) {
		if(DEBUG_PLAYER)
			Log.e(TAG, PREFIX+strMsg);		
	}
}
