/*
 * Static helpers: a background HTTP ping for channel statistics, bitmap decoding with less memory,
 * analytics events tagged with user, device and channel from Globals, whitespace removal, a shared
 * fixed thread pool, memory readings and a Wi-Fi check. statistics and flag work together: a call
 * without a loading length starts a new flag, and later calls with one reuse it.
 */
package com.syrerio.tv.kids.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;
import android.util.Log;

import com.syrerio.tv.kids.activity.SplashActivity;
import com.syrerio.tv.kids.app.Globals;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class MyTool {


	// 通道统计
	public static void statistics(final int treaty, final long loadingLen,final  boolean isLoadingLen) {

		// Each call starts its own thread, so the caller never waits on the network, and the
		// result is only logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String str;
				if (isLoadingLen) {
					str = Globals.URL_ANY
							+ treaty
							+ "?time="
							+ System.currentTimeMillis()
							+ Globals.COOKIE
							+ "&loadingLen="
							+ loadingLen
							+ "&flag="+flag;
				} else {
					// A new flag is taken from the clock only here. A loading-length report
					// therefore carries the flag of the most recent report without one, or 0 if
					// none has run yet.
					flag=System.currentTimeMillis();
					str = Globals.URL_ANY
							+ treaty
							+ "?time="
							+ System.currentTimeMillis()
							+ Globals.COOKIE
							+ "&flag="+flag;
				}
				Log.i("statistics", str);
				HttpURLConnection http = null;
				try {
					URL url = new URL(str);
					http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					// Only the connect timeout is set, at 5000 ms. Reading the response code sends
					// the request and waits for the reply, and any failure is printed and then
					// dropped.
					http.setConnectTimeout(5000);
					http.connect();
				
					Log.i("statistics", http.getResponseCode()+"");
					http.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (http != null) {
						http.disconnect();
					}
				}
			}
		}).start();

	}

	public static Long flag=Long.valueOf(0);
	/**
	 * 加载图片
	 */
	public static Bitmap ConversionPictureMode(String pngPicture) {// 调整图片质量
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 2 halves width and height, so a 1920x1080 file decodes to 960x540, a
		// quarter of the pixels. An unreadable file gives null.
		options.inSampleSize = 2;
		return BitmapFactory.decodeFile(pngPicture, options);
	}

	public static Bitmap ConversionPictureMode2(Context con, int id) {// 调整图片质量
		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_4444 asks for 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
		// memory of the decoded resource.
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		return BitmapFactory.decodeResource(con.getResources(), id, options);
	}

	public static void addStatistics(Context con,String category,String action,String label) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", category);
		map.put("userID", Globals.syreRioUserId+"");
		map.put("deviceID", Globals.deviceID+"");
		map.put("Channel", Globals.ENTRANCEID+"");
		map.put("label", label);
		// action is the event id, and the map is sent as the event's attributes.
		MobclickAgent.onEvent(con, action, map);
	}
	
	
	public static void addStatistics1(Context con,String category,String action,String label) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", category);
		map.put("userID", Globals.syreRioUserId+"");
		map.put("deviceID", Globals.deviceID+"");
		map.put("Channel", Globals.ENTRANCEID+"");
		// Same attributes as addStatistics, plus the plan id from Globals.
		map.put("planid", Globals.planId+"");
		map.put("label", label);
		MobclickAgent.onEvent(con, action, map);
	}
	
	public static void addStatistics2(Context con,String category,String action,String label,long videoid,int idx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", category);
		map.put("userID", Globals.syreRioUserId+"");
		map.put("deviceID", Globals.deviceID+"");
		map.put("Channel", Globals.ENTRANCEID+"");
		map.put("videoid", videoid+"");
		map.put("idx", idx+"");
		map.put("label", label);
		MobclickAgent.onEvent(con, action, map);
	}
	
	public static void addStatistics3(Context con,String category,String action,String label) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", category);
		map.put("userID", Globals.syreRioUserId+"");
		map.put("deviceID", Globals.deviceID+"");
		map.put("Channel", Globals.ENTRANCEID+"");
		map.put("videoid", Globals.movieId+"");
		map.put("label", label);
		MobclickAgent.onEvent(con, action, map);
	}
	
	/** 去除字符串中所有的空格 换行*/
	public static String replaceBlank(String str) {
		// \s* matches every whitespace run, so "a b\n c" becomes "abc". str must not be null.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		return p.matcher(str).replaceAll("");
	}
	
	private static final int THREAD_MAX_NUMBER = 15;
	/**
	 * Up to 15 tasks run at once, and further tasks wait in the pool's unbounded queue. The pool
	 * is shared by all callers for the life of the process.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(THREAD_MAX_NUMBER);
	public static ExecutorService getPool() {
		return executorService;
	}
	
	public static String getAvailMemory(Context con) {
		ActivityManager am = (ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		Log.d("test", Formatter.formatFileSize(con, mi.availMem));// 将获取的内存大小规格化
		return Formatter.formatFileSize(con, mi.availMem);
	}
	
	public static long getTotalMemory(Context con) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String line;
		long initial_memory = 0;

		// Only IOException is caught, and in that case 0 is returned. A line that fails to parse
		// as a number throws out of the method.
		try {
			FileReader localFileReader = new FileReader(memInfoPath);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			line = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			line = line.replace(" ", "");
			// The first line looks like "MemTotal:  2048000 kB". With the spaces removed,
			// substring(9) drops the 9 characters of "MemTotal:". Removing "kB" then leaves
			// "2048000", and dividing by 1024 gives 2000 MB.
			line = line.substring(9);
			line = line.replace("kB", "");
			System.out.println("-----------"+line);
			initial_memory = Integer.valueOf(line).intValue() / 1024;
			localBufferedReader.close();
		} catch (IOException e) {
		}
		System.out.print("系统总内存大小  :" + initial_memory);
		// total memory in MB
		return initial_memory;
	}
	

	
	public static PackageInfo getApkInfo(Context context, String archiveFilePath) {       
	    // The archive is parsed with its meta-data, and the result is null when the file cannot be
	    // read as a package.
	    PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(archiveFilePath, PackageManager.GET_META_DATA);
	    return apkInfo;   
	}
	public static boolean checkNetworkConnection(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only Wi-Fi is checked, so a device that is online only through a wired or mobile
        // connection gets false.
        final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isAvailable();
	}
	
}
