package com.syrerio.tv.kids.utils;

import android.content.Context;

import java.io.File;

/**
 * Removes files the app keeps in its own storage.
 */
public class DataCleanManager {

	/**
	 * Deletes everything under the app's internal cache folder (/data/data/<package>/cache); the
	 * folder itself stays.
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File item : files) {
					if (item.isDirectory()) {
						deleteFilesByDirectory(item);
					}
					item.delete();
				}
			}
		}
	}
}
