package com.syrerio.tv.kids.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The activities of the old screens, kept so that exit() can close them all and end the app.
 */
public class ExitManager {

	private static ExitManager instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitManager() {
	}

	public static synchronized ExitManager getInstance() {
		if (instance == null) {
			instance = new ExitManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Finishes every activity added so far and ends the process.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		System.exit(0);
	}
}
