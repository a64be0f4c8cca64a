package com.syrerio.tv.kids.lekanadv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts how often each ad was shown, kept in the preferences. An ad whose count has reached its
 * playTimes is "time up": its id goes to the ad server, which then leaves it out.
 */
public class SyrerioAdvRecorder {
	private static final String PREFS_NAME = "syrerio_adv_record";
	private static SyrerioAdvRecorder mInstance = null;

	private SharedPreferences mPrefs = null;

	private SyrerioAdvRecorder(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SyrerioAdvRecorder getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SyrerioAdvRecorder(context);
		}
		return mInstance;
	}

	/**
	 * One more showing of the ad adId, which may be shown playTimes times (0 or less: no limit).
	 * Stored as "count,playTimes" under the ad id.
	 */
	public synchronized void updateAdvRecord(int adId, int playTimes) {
		String key = String.valueOf(adId);
		int count = 0;
		String record = mPrefs.getString(key, null);
		if (record != null) {
			try {
				count = Integer.parseInt(record.split(",")[0]);
			} catch (NumberFormatException e) {
				count = 0;
			}
		}
		count++;
		mPrefs.edit().putString(key, count + "," + playTimes).apply();
	}

	/**
	 * The ids of the ads shown as often as they may be, joined by commas ("" if none).
	 */
	public synchronized String getTimeUpAdvIds() {
		StringBuilder ids = new StringBuilder();
		Map<String, Object> all = new TreeMap<String, Object>(mPrefs.getAll());
		for (Map.Entry<String, Object> entry : all.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String) {
				String[] record = ((String) value).split(",");
				try {
					int count = Integer.parseInt(record[0]);
					int playTimes = record.length > 1 ? Integer.parseInt(record[1]) : 0;
					if (playTimes > 0 && count >= playTimes) {
						if (ids.length() > 0) {
							ids.append(',');
						}
						ids.append(entry.getKey());
					}
				} catch (NumberFormatException e) {
					// not a record
				}
			}
		}
		return ids.toString();
	}
}
