/*
 * Static helpers for a TV app that do five jobs: save and restore the user account and an ad-cache
 * timestamp in a private preferences file, fill the shared Globals with screen, version, channel,
 * network and timing values, open the detail and player screens, send Umeng events, and report
 * statistics over HTTP. Each statistic sender starts its own thread, builds a request URL from
 * Globals and its arguments, and reads only the response code; the update download runs on a
 * shared fixed pool of 15 threads. Several methods depend on call order: getMacAddress sets
 * Globals.NETWORKNAME before getLocalIpAddress picks between wlan0 and eth0, and getAppOpenTime
 * and getClickTime fill the timestamps that statistics sends. The rest format times, speeds and
 * URLs, resolve host names, and swap a URL's host for one of its resolved addresses.
 */
package com.syrerio.tv.kids.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.CartoonDetailActivity;
import com.syrerio.tv.kids.activity.CartoonDetailsActivity;
import com.syrerio.tv.kids.activity.SyrerioKidsTVPlayerActivity;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.bean.VersionData;
import com.syrerio.tv.kids.thread.downLoadThread;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class Utils {
	/**
	 * Name of the private preferences file that holds both the user account and the ad-cache
	 * timestamp.
	 */
	private static final String DEFUALT_LEKANDATA_PATH = "lekandata";
	private static final String DEFAULT_SYRERIO_AD_CACHE_BIR_TIME = "syrerioAdCacheBirTime";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms; this product fits in an int before it is widened to
	 * long.
	 */
	public static final long DEFAULT_ONE_DAY_TIME = 24 * 60 * 60 * 1000;
	private static final int THREAD_MAX_NUMBER = 15;

	/**
	 * Shared across statistics threads: a call with isLoadingLen false sets it, and later
	 * loading-length calls send it, so both reports carry the same value.
	 */
	public static Long flag = 0l;
	/**
	 * Time of the last click that isFastDoubleClick accepted; it starts at 0, so the first click
	 * is always accepted.
	 */
	private static long lastClickTime;

	/**
	 * Fixed pool of 15 threads used by downloadUpdate and by any caller of getPool.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(THREAD_MAX_NUMBER);

	/**
	 * commit writes synchronously, so getUserInfo can read the values as soon as this returns.
	 */
	public static void saveUserInfo(Context con, long SyreRioUserId, int syrerioUserType, String userName, String syrerioEndTime, String password) {
		SharedPreferences.Editor editor = con.getSharedPreferences(DEFUALT_LEKANDATA_PATH, Context.MODE_PRIVATE)
				.edit();
		editor.putLong("syreRioUserId", SyreRioUserId);
		editor.putInt("syrerioUserType", syrerioUserType);
		editor.putString("syrerioUserName", userName);
		editor.putString("syrerioPassword", password);
		editor.putString("syrerioEndTime", syrerioEndTime);
		editor.commit();
	}

	/**
	 * Copies the saved account into Globals; with nothing saved, the user id is -1, the type is 0
	 * and the strings are null.
	 */
	public static void getUserInfo(Context con) {
		SharedPreferences sp = con.getSharedPreferences(DEFUALT_LEKANDATA_PATH, Context.MODE_PRIVATE);
		Globals.syreRioUserId = sp.getLong("syreRioUserId", -1);
		Globals.syrerioUserType = sp.getInt("syrerioUserType", 0);
		Globals.syrerioEndTime = sp.getString("syrerioEndTime", null);
		Globals.syrerioUserName = sp.getString("syrerioUserName", null);
		Globals.syrerioUserPassword = sp.getString("syrerioPassword", null);
	}

	public static void getScreenDensity(Context context) {
		Resources resources = context.getResources();
		Globals.density = resources.getDisplayMetrics().density;
	}

	public static void getScreenResolution(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Real metrics include areas such as system bars, so WIDTH and HEIGHT give the full
		// physical display size rather than the usable window.
		APICompatibility.getRealMetrics(wm.getDefaultDisplay(), dm);
		Globals.WIDTH = dm.widthPixels;
		Globals.HEIGHT = dm.heightPixels;
	}

	public static void getVersion(Context context) {

		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Globals.version = pi.versionName;
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// Bundle.getInt returns 0 for a missing key, so a missing channel entry gives
				// ENTRANCEID the value "0".
				Globals.ENTRANCEID = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
			}
			if (!TextUtils.isEmpty(Globals.ENTRANCEID)) {
				// Only these listed channel ids change syrerioPayType; any other channel leaves
				// its current value as it is.
				if ("9623".equalsIgnoreCase(Globals.ENTRANCEID) || "9637".equalsIgnoreCase(Globals.ENTRANCEID)) {
					Globals.syrerioPayType = 4;
				} else if ("9618".equalsIgnoreCase(Globals.ENTRANCEID)) {
					Globals.syrerioPayType = 3;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * app 启动的时间
	 */
	public static void getAppOpenTime() {
		// Stores both the raw millisecond value and a formatted copy; statistics sends the
		// formatted one as opentime.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
		Globals.SYRERIO_TV_OPEN_APP_TIME_LONG = System.currentTimeMillis();
		Globals.SYRERIO_TV_OPEN_APP_TIME = dateFormat.format(new Date(Globals.SYRERIO_TV_OPEN_APP_TIME_LONG));
	}

	/**
	 * app 点击时间
	 */
	public static void getClickTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
		// statistics sends this value as its time parameter, so call this at the click before
		// reporting it.
		Globals.SYRERIO_TV_CLICK_TIME = dateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Checks that a network is available, not that it is connected; this method and
		// checkNetworkConnection return the same result.
		return ni != null && ni.isAvailable();
	}

	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isAvailable();
	}

	public static String getMacAddress(Context context) {
		ConnectivityManager connManger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// network type: 1 = wlan, 0 = ethernet
		NetworkInfo[] infos = connManger.getAllNetworkInfo();
		// When several networks are connected, the last Wi-Fi or Ethernet one in the list decides;
		// if none is connected, NETWORKNAME keeps its earlier value.
		for (NetworkInfo tmp : infos) {
			if (tmp.isAvailable()) {
				if (tmp.isConnected()) {
					if (tmp.getType() == ConnectivityManager.TYPE_WIFI) {
						Globals.NETWORKNAME = 1;
					} else if (tmp.getType() == ConnectivityManager.TYPE_ETHERNET) {
						Globals.NETWORKNAME = 0;
					}
				}
			}
		}

		// Must run after NETWORKNAME is set, because getLocalIpAddress uses it to choose which
		// interface's address to prefer.
		Globals.DEVICESIP = getLocalIpAddress();

		String strMacEth = getMacAddressByCmdLine(Globals.NETWORKNAME);
		// If the preferred interface yields no MAC, the other one is tried; for example, on
		// Ethernet with no eth0 address file, the wlan0 MAC is returned.
		if (strMacEth == null) {
			if (Globals.NETWORKNAME == 0) {
				strMacEth = getMacAddressByCmdLine(1);
			} else if (Globals.NETWORKNAME == 1) {
				strMacEth = getMacAddressByCmdLine(0);
			}
		}

		Log.i("UtilsInfo", "network type=" + Globals.NETWORKNAME + ", ip address:" + Globals.DEVICESIP + ", mac address:"
				+ strMacEth);
		Globals.MAC_ADDRESS = strMacEth;
		return strMacEth;
	}

	public static void getDevicesIp(Context context) {
		// Uses whatever NETWORKNAME already holds; it does not detect the network type itself.
		Globals.DEVICESIP = getLocalIpAddress();
		Log.i("UtilsInfo", "network type:" + Globals.NETWORKNAME + ", ip address:" + Globals.DEVICESIP);
	}

	/**
	 * @param networkPri
	 * @return mac address, null if not able to get mac address
	 * @description get network macAddress by wlan or eth from Network
	 */
	private static String getMacAddressByCmdLine(int networkPri) {
		String strMac = null;
		String str = "";
		// 0 reads the eth0 address file, 1 or any negative value reads wlan0, and 2 or more
		// returns null without running a command.
		if (networkPri < 2) {
			try {
				String strCmd = "cat /sys/class/net/wlan0/address ";
				if (networkPri == 0) {
					strCmd = "cat /sys/class/net/eth0/address ";
				}

				Process pp = Runtime.getRuntime().exec(strCmd);
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);
				// Only the first line the command prints is kept, trimmed; no output leaves strMac
				// null.
				while (str != null) {
					str = input.readLine();
					if (str != null) {
						strMac = str.trim();
						break;
					}
				}
				// Closing the reader and destroying the process releases the shell command; an
				// IOException skips these steps and returns whatever was read.
				input.close();
				pp.destroy();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return strMac;
	}

	/**
	 * @return ipaddress, empty if not
	 */
	private static String getLocalIpAddress() {
		String ipaddressWlan = "";
		String ipaddressEth = "";
		String ipaddress = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Only non-loopback IPv4 addresses on interfaces named wlan0 or eth0 are kept;
					// a later address on the same interface replaces an earlier one.
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							if (intf.getName().equalsIgnoreCase("wlan0")) {
								ipaddressWlan = inetAddress.getHostAddress().toString();
							} else if (intf.getName().equalsIgnoreCase("eth0")) {
								ipaddressEth = inetAddress.getHostAddress().toString();
							}
						}

					}
				}
			}
		} catch (SocketException e) {
			Log.e("UtilsInfo", e.toString());
		}
		// Prefers the interface that matches NETWORKNAME and falls back to the other with a
		// warning; a NETWORKNAME other than 0 or 1 returns an empty string.
		if (Globals.NETWORKNAME == 1) {
			if (ipaddressWlan != null && !ipaddressWlan.equalsIgnoreCase("")) {
				ipaddress = ipaddressWlan;
			} else if (ipaddressEth != null && !ipaddressEth.equalsIgnoreCase("")) {
				ipaddress = ipaddressEth;
				Log.w("UtilsInfo", "ip configure problem, use eth0 ip address!");
			} else {
				Log.e("UtilsInfo", "network type: " + Globals.NETWORKNAME + ", could not get ip address!!!");
			}
		} else if (Globals.NETWORKNAME == 0) {
			if (ipaddressEth != null && !ipaddressEth.equalsIgnoreCase("")) {
				ipaddress = ipaddressEth;
			} else if (ipaddressWlan != null && !ipaddressWlan.equalsIgnoreCase("")) {
				ipaddress = ipaddressWlan;
				Log.w("UtilsInfo", "ip configure problem, use wlan ip address!");
			} else {
				Log.e("UtilsInfo", "network type: " + Globals.NETWORKNAME + ", could not get ip address!!!");
			}
		}
		return ipaddress;
	}

	public static int getTextHeight(TextView view) {
		int height = 0;
		if (view != null) {
			Paint.FontMetrics fm = view.getPaint().getFontMetrics();
			if (fm != null) {
				// ascent is negative, so descent minus ascent is the full line height; for
				// example, ascent -28.4 and descent 7.3 give 35.7, rounded up to 36.
				height = (int) Math.ceil(fm.descent - fm.ascent);
			}
		}
		return height;
	}

	public static void netUnableDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("请检查网络设置");
		builder.setTitle("网络不可用");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming the dialog ends the whole app process, not just the current screen.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.create().show();
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888, and it drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding; a failed close is only logged, and the bitmap
			// is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static void goToCartoonDetails(Context context, long vid) {

		// Skipped once the app is quitting, so no new screen starts during shutdown.
		if (!Globals.APPQUIT) {
			Intent intent = new Intent();
			intent.setClass(context, CartoonDetailsActivity.class);
			Bundle bundle = new Bundle();
			// Partner -1 marks an in-app launch rather than a partner launch.
			bundle.putInt("Partner", -1);
			bundle.putLong("CartoonId", vid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}

	}

	/**
	 * Opens the old details screen for Globals.movieId (as an app screen, not a partner launch:
	 * no extras). pageIndex is the caller's page; the details screen doesn't read it.
	 */
	public static void goToCartoonDetail(Activity activity, int pageIndex) {
		if (!Globals.APPQUIT) {
			activity.startActivity(new Intent(activity, CartoonDetailActivity.class));
		}
	}

	public static void setAnimation(final AnimationDrawable hprogressBar) {
		// The Handler is bound to the calling thread's Looper, so call this from a thread that has
		// one, usually the UI thread; the animation starts 1500 ms later.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				if (hprogressBar != null)
					hprogressBar.start();
			}
		}, 1500);
	}

	public static void cancleAnimation(AnimationDrawable anim_progress) {
		if (anim_progress != null)
			anim_progress.stop();
	}

	public static void leaveTo(Activity activity, int key, Long movieid, String movietype, String movieidx,
			String movieaudio, String userid, String uuid, int currentType, String lasturl, int Tag) {
		// Delegates with iFromHistroyPage set to 0.
		leaveTo(activity, key, movieid, movietype, movieidx, movieaudio, userid, uuid, currentType, lasturl, Tag, 0);
	}

	public static void leaveTo(Context context, int key, Long movieid, String movietype, String movieidx,
			String movieaudio, String userid, String uuid, int currentType, String lasturl, int Tag, int iFromHistroyPage) {
		// Only key 1 starts the player; any other key does nothing.
		switch (key) {
		case 1:
			Intent mintent = new Intent(context, SyrerioKidsTVPlayerActivity.class);
			Bundle bundle = new Bundle();
			// Globals.TAG is set as a side effect before the player starts, so the player can read
			// it from there.
			Globals.TAG = Tag;
			bundle.putLong("movieId", movieid);
			bundle.putString("movieType", movietype);
			bundle.putString("movieIdx", movieidx);
			bundle.putString("movieAudio", movieaudio);
			bundle.putString("userId", userid);
			bundle.putString("uuid", uuid);
			bundle.putInt("type", currentType);
			bundle.putInt("FromHistroyPage", iFromHistroyPage);

			mintent.putExtras(bundle);
			context.startActivity(mintent);
			break;
		}
	}

	public static void leaveTo(Activity activity, long movieId, int movieIdx, String movieType, String movieAudio,
			long userId, String uuid, int fromHistroyPage) {
		Intent intent = new Intent(activity, SyrerioKidsTVPlayerActivity.class);
		// Passes the same data as one SyrerioVideoParams extra under "videoInfo", not as the
		// separate bundle keys that the other leaveTo uses.
		SyrerioVideoParams videoInfo = new SyrerioVideoParams(movieId, movieIdx, movieType, movieAudio, userId, uuid, fromHistroyPage);
		intent.putExtra("videoInfo", videoInfo);
		activity.startActivity(intent);
	}

	public static boolean isFastDoubleClick() {
		final int FAST_CLICK_DELAY_TIME = 500; // 快速点击间隔
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click within 500 ms of the last accepted one is rejected without updating
		// lastClickTime; for example, clicks at 1000, 1300 and 1600 ms give false, true, false,
		// because the third is measured from 1000. A non-positive gap, such as after a clock
		// change, is accepted.
		if (0 < timeD && timeD < FAST_CLICK_DELAY_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void sendUmengStatistics(Context context, String category, String label, int value, long focusId,
			long vid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", category);
		map.put("label", label);
		map.put("userID", String.valueOf(Globals.syreRioUserId));
		map.put("deviceID", "" + Globals.deviceID);
		map.put("Channel", "" + Globals.ENTRANCEID);
		// focusid and videoid are added only when positive, so 0 or -1 leaves them out of the
		// event.
		if (focusId > 0) {
			map.put("focusid", "" + focusId);
		}
		if (vid > 0) {
			map.put("videoid", String.valueOf(vid));
		}
		// value is sent as planid or idx depending on the label and is dropped for other labels;
		// label must not be null, because equalsIgnoreCase is called on it.
		if (label.equalsIgnoreCase("tv-payment-planid")) {
			map.put("planid", String.valueOf(value));
		} else if (label.equalsIgnoreCase("tv-player-episode") || label.equalsIgnoreCase("tv-player-next")
				|| label.equalsIgnoreCase("tv-player-stop")) {
			map.put("idx", String.valueOf(value));
		}

		MobclickAgent.onEvent(context, label, map);
	}

	public static void sendUmengStatistics(Context context, String category, String label, int value,
			long vid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", category);
		map.put("label", label);
		map.put("userID", String.valueOf(Globals.syreRioUserId));
		map.put("deviceID", "" + Globals.deviceID);
		map.put("Channel", "" + Globals.ENTRANCEID);
		// Same event as the six-argument version, but without focusid.
		if (vid > 0) {
			map.put("videoid", String.valueOf(vid));
		}
		if (label.equalsIgnoreCase("tv-payment-planid")) {
			map.put("planid", String.valueOf(value));
		} else if (label.equalsIgnoreCase("tv-player-episode") || label.equalsIgnoreCase("tv-player-next")
				|| label.equalsIgnoreCase("tv-player-stop")) {
			map.put("idx", String.valueOf(value));
		}

		MobclickAgent.onEvent(context, label, map);
	}
	public static void sendUmengStatistics(Context context, String category, String label, int value,
			boolean needVid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", category);
		map.put("label", label);
		map.put("userID", String.valueOf(Globals.syreRioUserId));
		map.put("deviceID", "" + Globals.deviceID);
		map.put("Channel", "" + Globals.ENTRANCEID);
		// Takes the video id from Globals.movieId instead of an argument, so that field must
		// already be set when needVid is true.
		if (needVid) {
			map.put("videoid", String.valueOf(Globals.movieId));
		}
		if (label.equalsIgnoreCase("tv-payment-planid")) {
			map.put("planid", String.valueOf(value));
		} else if (label.equalsIgnoreCase("tv-player-episode") || label.equalsIgnoreCase("tv-player-next")
				|| label.equalsIgnoreCase("tv-player-stop")) {
			map.put("idx", String.valueOf(value));
		}

		MobclickAgent.onEvent(context, label, map);
	}

	/**
	 * The old screens' Umeng event: the caller's map (user, device, channel, result ...) under the
	 * event id, with the category added, as tool/MyTool.addStatistics sends it.
	 */
	public static void addStatistics(Context context, String category, String action, Map<String, String> map) {
		// Adds the category to the caller's own map, so the caller sees it changed after this
		// call.
		map.put("category", category);
		MobclickAgent.onEvent(context, action, map);
	}

	public static void postPlaybackErrorStat(final String result) {
		// Runs on a new thread so the POST never blocks the caller; failures are only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL("http://pdc.vendor.example/checkReport");
					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setRequestMethod("POST");
					http.setDoOutput(true);
					http.connect();
					// The form body carries the user id and the caller's result string; reading
					// the response code below completes the exchange.
					String strPostData = "userId=" + Globals.syreRioUserId + "&result=" + result;
					PrintWriter pw = new PrintWriter(http.getOutputStream());
					pw.print(strPostData);
					pw.flush();
					pw.close();
					Log.i("postPlaybackErrorStat", "response: " + http.getResponseCode() + ", dataLength="
							+ strPostData.length() + ", data=" + strPostData);
					http.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void sendErrorStatics(final int flag, final String content, final int value){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Builds endpoint URL_ANY + flag; for example, flag 18, value -1 and content c
				// give URL_ANY + "18?flag=" + STATISTICS_FLAG + "&jsurl=" + c.
				String strUrl = Globals.URL_ANY + flag + "?flag=" + Globals.STATISTICS_FLAG;
				String strContent = "";
				// value is added only when it is 0 or more; content is sent only for flags 18 and
				// 19, under different parameter names.
				if (value > -1) {
					strUrl += "&value=" + value;
				}
				if (flag == 18) {
					strContent = "&jsurl=" + content;
				} else if (flag == 19) {
					strContent = "&interface_url=" + content;
				}
				strUrl += strContent;
				Log.i("statistics", "sendErrorStatics url=" + strUrl);
				try {
					URL url = new URL(strUrl);
					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(20 * 1000);
					http.connect();
					Log.i("statistics", "response: " + http.getResponseCode());
					http.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public static void sendPlaybackUrlErrorStat(final String strUrl, final boolean bHttpsProtocal, final boolean bSuccess) {
		new Thread(new Runnable() {
			// Captures the URL so run() can resolve it, because run() declares a local that
			// shadows the parameter's name.
			private final String playbackUrl = strUrl;

			@Override
			public void run() {

				String strUrl = Globals.URL_ANY + "16?flag=" + Globals.STATISTICS_FLAG;
				String strProtocal = "http";
				if (bHttpsProtocal) {
					strProtocal = "https";
				}
				strUrl += "&deal=" + strProtocal;
				// type 1 reports success and 2 reports failure; deal names the protocol that was
				// used.
				int type = 2;
				if (bSuccess) {
					type = 1;
				}
				strUrl += "&type=" + type;
				// DNS resolution happens here on the worker thread; if it fails, the helper
				// returns null and the URL carries the text "null".
				strUrl += "&ip=" + Utils.getDnsServerIpAddress(playbackUrl);
				
				Log.i("statistics", "sendErrorStatics url=" + strUrl);
				try {
					URL url = new URL(strUrl);
					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(20 * 1000);
					http.connect();
					Log.i("statistics", "response: " + http.getResponseCode());
					http.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		}).start();
	}
	
	public static void sendPlaybackStartTimeOutStat(final String strUrl) {
		new Thread(new Runnable() {
			private final String playbackUrl = strUrl;
			
			@Override
			public void run() {
				String strUrl = Globals.URL_ANY + "15?flag=" + Globals.STATISTICS_FLAG;
				// Endpoint 15 sends only the comma-separated addresses the playback host resolves
				// to.
				strUrl += "&ip=" + Utils.getDnsServerIpAddress(playbackUrl);
				
				Log.i("statistics", "sendErrorStatics url=" + strUrl);
				try {
					URL url = new URL(strUrl);
					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(20 * 1000);
					http.connect();
					Log.i("statistics", "response: " + http.getResponseCode());
					http.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	public static void sendPlayerErrorStatistic(final int type,final String errorId) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Endpoint 17; COOKIE is appended as is, straight after the flag value.
				String strUrl = Globals.URL_ANY + "17?flag=" + Globals.STATISTICS_FLAG+Globals.COOKIE+"&type="+type+"&information="+errorId;
				
				Log.i("statistics", "sendErrorStatics url=" + strUrl);
				try {
					URL url = new URL(strUrl);
					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(20 * 1000);
					http.connect();
					Log.i("statistics", "response: " + http.getResponseCode());
					http.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}

	public static void statistics(final String content, final int type, final int playtime, final int pausetime,
			final int fastendtime, final int row, final int col, final long videoid, final long lastvideoid,
			final int idx, final int faststarttime, final int columnid, final int planid) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String str = Globals.URL_ANY + "20?opentime=" + Globals.SYRERIO_TV_OPEN_APP_TIME + "&content=" + content + "&type=" + type
						+ Globals.COOKIE + Globals.SYRERIO_TV_NO_USE_STR + "&userid=" + Globals.syreRioUserId + "&pay="+ Globals.syrerioUserType + "&lastcontent=" + Globals.SYRERIO_TV_CONNENT_LASTCONTENT +
						"&playtime=" + playtime + "&pausetime=" + pausetime + "&fastendtime=" + fastendtime
						+ "&row=" + row + "&col=" + col + "&videoid=" + videoid + "&lastvideoid=" + lastvideoid + "&idx=" + idx
						+ "&columnid=" + columnid + "&faststarttime=" + faststarttime + "&time=" + Globals.SYRERIO_TV_CLICK_TIME+ "&planid=" + planid;
				// LASTCONTENT is updated only after the URL is built, so this request sends the
				// previous content and the next request sends this one.
				if (type == 2) {
					Globals.SYRERIO_TV_CONNENT_LASTCONTENT = content;
				}
				Log.i("statistics", str);
				try {
					URL url = new URL(str);
					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(20 * 1000);
					http.connect();
					Log.i("statistics", "response: " + http.getResponseCode());
					http.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	
	/**
	 * Same report as the version above, with ageTag added as the ageid parameter.
	 */
	public static void statistics(final String content, final int type, final int playtime, final int pausetime,
			final int fastendtime, final int row, final int col, final long videoid, final long lastvideoid,
			final int idx, final int faststarttime, final int columnid, final int planid, final int ageTag) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String str = Globals.URL_ANY + "20?opentime=" + Globals.SYRERIO_TV_OPEN_APP_TIME + "&content=" + content + "&type=" + type
						+ Globals.COOKIE + Globals.SYRERIO_TV_NO_USE_STR + "&userid=" + Globals.syreRioUserId + "&pay="+ Globals.syrerioUserType + "&lastcontent=" + Globals.SYRERIO_TV_CONNENT_LASTCONTENT +
						"&playtime=" + playtime + "&pausetime=" + pausetime + "&fastendtime=" + fastendtime
						+ "&row=" + row + "&col=" + col + "&videoid=" + videoid + "&lastvideoid=" + lastvideoid + "&idx=" + idx
						+ "&columnid=" + columnid + "&ageid="+ageTag + "&faststarttime=" + faststarttime + "&time=" + Globals.SYRERIO_TV_CLICK_TIME+ "&planid=" + planid;
				if (type == 2) {
					Globals.SYRERIO_TV_CONNENT_LASTCONTENT = content;
				}
				Log.i("statistics", str);
				try {
					URL url = new URL(str);
					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(20 * 1000);
					http.connect();
					Log.i("statistics", "response: " + http.getResponseCode());
					http.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}

	public static void statistics(final int treaty, final long loadingLen, boolean isLoadingLen) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String str = "";
				// A loading-length report reuses flag from an earlier call; a call without one
				// first stores the current time in flag, inside the worker thread and not at call
				// time.
				if (isLoadingLen) {
					str = Globals.URL_ANY + treaty + "?time=" + System.currentTimeMillis() + Globals.COOKIE + "&loadingLen="
							+ loadingLen + "&flag=" + flag;
				} else {
					flag = System.currentTimeMillis();
					str = Globals.URL_ANY + treaty + "?time=" + System.currentTimeMillis() + Globals.COOKIE + "&flag="
							+ flag;
				}

				Log.i("statistics", str);
				try {
					URL url = new URL(str);
					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(20 * 1000);
					http.connect();
					Log.i("statistics", "" + http.getResponseCode());
					http.getResponseCode();
					http.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void downloadUpdate(VersionData verData, Activity activity, Handler handler) {
		ProgressDialog pd;
		pd = new ProgressDialog(activity);
		// The dialog cannot be cancelled and is handed to the download task, which runs on the
		// shared pool rather than on a new thread.
		pd.setCancelable(false);
		pd.setTitle("下载中");
		pd.setMessage("已下载");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
		downLoadThread downloadR = new downLoadThread(verData, activity, handler, pd);
		Utils.getPool().execute(downloadR);
	}

	public static ExecutorService getPool() {
		return executorService;
	}
	public static String replaceBlank(String str) {
		// Removes all whitespace; for example, "a b\tc\n" becomes "abc".
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		return p.matcher(str).replaceAll("");
	}
	
	public static String calculateSpeed(long fileSize, long millisecond) {
		String strSpeed = null;
		if (millisecond > 0) {
			// 1000 * fileSize is computed as a long before the float division, giving bytes per
			// second.
			float speed = 1000 * fileSize / (millisecond * 1.0f);
			// For example, 2,097,152 bytes in 1000 ms is 2048 after one division by 1024 and 2
			// after the second, giving "2.00mb"; 50 bytes in 1000 ms gives "50.00b". A
			// non-positive duration returns null.
			if (speed > 100) {
				speed /= 1024;
				if (speed > 1024) {
					speed /= 1024;
					strSpeed = String.format("%.02fmb", speed);
				} else {
					strSpeed = String.format("%.02fkb", speed);
				}
			} else {
				strSpeed = String.format("%.02fb", speed);
			}
		}
		
		Log.d("Utils", "calculateSpeed: " + strSpeed);
		return strSpeed;
	}
	
	public static String getTimeString(int millisecond) { 
		String ret = ""; 
		// Despite its name, allHours holds total seconds; allMinutes below holds the seconds left
		// over after whole hours.
		int allHours = (int)(millisecond / 1000); 
		int hours = (int)(allHours / 3600); 
		// Hours appear only when nonzero; for example, 3,725,000 ms gives "01:02:05" and 125,000
		// ms gives "02:05".
		if (hours > 0 && hours <= 9) { 
			ret = "0" +String.valueOf(hours)+":"; 
		} else if (hours > 9) { 
			ret = String.valueOf(hours)+":"; 
		} 
		int allMinutes = allHours % 3600; 
		int minutes = (int)(allMinutes / 60); 
		if (minutes >= 0 && minutes <= 9) { 
			ret = ret + "0"+String.valueOf(minutes)+":"; 
		} else { 
			ret = ret + String.valueOf(minutes)+":"; 
		} 
		int seconds = allMinutes % 60; 
		if (seconds >= 0 && seconds <= 9) { 
			ret = ret + "0"+String.valueOf(seconds); 
		} else { 
			ret = ret + String.valueOf(seconds); 
		} 
		return ret; 
	} 
	
	public static final String formatUrlFromString(String strOriginal) {
		String strUrl = "";
		if (strOriginal != null && strOriginal.length() > 0) {
			if (strOriginal.startsWith("http://")) {
				strUrl = strOriginal;
			} else {
				strUrl = "http://" + strOriginal;
			}
		}
		return strUrl;
	}
	
	public static final String formatUrlWithHttps(String strOriginal) {
		String strUrl = "";
		if (strOriginal != null && strOriginal.length() > 0) {
			if (strOriginal.startsWith("http://")) {
				strUrl = "https://" + strOriginal.substring(7);
			} else if (strOriginal.startsWith("https://")) {
				strUrl = strOriginal;
			} else {
				strUrl = "https://" + strOriginal;
			}
		}
		return strUrl; 
	}
	
	public static String getAccessableStorageFolderFile() {
		String strPath = null;
		Map<String, String> envs = System.getenv();
		Iterator iterator = envs.entrySet().iterator();
		// Takes the first environment variable whose name contains STORAGE and whose value is a
		// readable, writable and executable folder; the order comes from the map returned by
		// System.getenv.
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
					.next();
			String key = entry.getKey();
			String value = entry.getValue();
			if (key.contains("STORAGE") && isFolderAccessable(value)) {
				strPath = value;
				break;
			}
		}
        
		// Falls back to scanning /mnt; the result is null when neither search finds a folder.
		if (TextUtils.isEmpty(strPath)) {
			strPath =  getMountableFolder();
		}
		
		return strPath;
	}
	
	private static String getMountableFolder() {
		String strPath = null;
		File mnt = new File("/mnt");
		File[] files = mnt.listFiles();
		if (mnt != null && files != null) {
			for (File file : files) {
				if (file != null) {
					// Returns the first entry in /mnt that is readable, writable and executable,
					// in listFiles order.
					if (file.canExecute() && file.canRead() && file.canWrite()) {
						strPath =  file.getAbsolutePath();
						break;
					}
				}
			}
		}
		return strPath;
	}
	
	private static boolean isFolderAccessable(String strPath) {
		boolean bAccessable = false;
		// Null or empty paths count as not accessible.
		if (!TextUtils.isEmpty(strPath)) {
			File folder = new File(strPath);
			if (folder != null) {
				if (folder.canExecute() && folder.canRead() && folder.canWrite()) {
					bAccessable =  true;
				} else {
					bAccessable = false;
				}
			}
		}
		
		return bAccessable;
	}
	
	/**
	 * 保存广告缓存时间
	 * 
	 * @param context
	 */
	public static void saveAdCacheTime(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(DEFUALT_LEKANDATA_PATH, Context.MODE_PRIVATE)
				.edit();
		long saveTime = context.getSharedPreferences(DEFUALT_LEKANDATA_PATH, Context.MODE_PRIVATE).getLong(
				DEFAULT_SYRERIO_AD_CACHE_BIR_TIME, 0);
		// With no stored time, the stored value is 0, so the gap is huge and the current time is
		// saved; after that, the time is only refreshed once more than a day has passed.
		long saveDayTime = System.currentTimeMillis() - saveTime;
		long dayTime = DEFAULT_ONE_DAY_TIME;
		if (saveDayTime > dayTime) {
			editor.putLong(DEFAULT_SYRERIO_AD_CACHE_BIR_TIME, System.currentTimeMillis());
			editor.commit();
		}
	}

	/**
	 * 获取广告缓存时间是否大于一天
	 * 
	 * @param context
	 */
	public static boolean checkAdCacheTime(Context context) {
		long saveTime = context.getSharedPreferences(DEFUALT_LEKANDATA_PATH, Context.MODE_PRIVATE).getLong(
				DEFAULT_SYRERIO_AD_CACHE_BIR_TIME, 0);
		long saveDayTime = System.currentTimeMillis() - saveTime;
		// Returns true when more than a day has passed since the saved time, or when no time was
		// ever saved.
		if (saveDayTime > DEFAULT_ONE_DAY_TIME) {
			return true;
		}
		return false;
	}
	
	public static String getUrlWithRandIpHost(String strUrl) {
		String strIpUrl = null;
		String[] addrs = getDnsServerIpAddr(strUrl);
		if (addrs != null) {
			String strTemp = null;
			boolean bHttps = false;
			int index = 0;
			// Picks one resolved address at random; with a single address, index stays 0.
			if (addrs.length > 1) {
				index = (int) (Math.random() * addrs.length);
			}
			
			if (strUrl.startsWith("http://")) {
				strTemp = strUrl.substring(7);
			} else if (strUrl.startsWith("https://")) {
				bHttps = true;
				strTemp = strUrl.substring(8);
			} else {
				strTemp =  strUrl;
			}
			
		
			int start = strTemp.indexOf('/');
			if (start > 0) {
				String strHost = strTemp.substring(0, start);
				int colon = strHost.lastIndexOf(':');
				// A colon only counts as a port when it comes after the last ']', so a bracketed
				// IPv6 host without a port gets no port.
				String strPort = colon > strHost.lastIndexOf(']') ? strHost.substring(colon) : "";
				strIpUrl = (bHttps? "https://" : "http://") + addrs[index] + strPort + strTemp.substring(start);
			}
			
			Log.d("Utils", "getUrlWithRandIpHost: index=" + index + ", url=" + strIpUrl); 
		}
		
		return strIpUrl;
	}
	
	public static String[] getDnsServerIpAddr(String strUrl) {
		String[] strIpAddrs = null;
		try {
			// Adds a scheme when missing so that URL parsing can find the host.
			if (!strUrl.startsWith("http://") && !strUrl.startsWith("https://")) {
				strUrl = "http://" + strUrl;
			}
			URL url = new URL(strUrl);
			Log.d("Utils", "getDnsServerIpAddr, url=" + strUrl);
			if (url != null) {
				// This is a blocking DNS lookup; the statistic senders call it on their worker
				// threads. Any failure is logged and returns null.
				InetAddress[] addrs = InetAddress.getAllByName(url.getHost());
				if (addrs != null) {
					strIpAddrs = new String[addrs.length];
					for (int i = 0; i < addrs.length; i++) {
						strIpAddrs[i] = addrs[i].getHostAddress();
						Log.d("Utils", "getDnsServerIpAddr, [" + i + "], ip=" + strIpAddrs[i]);
					}
				}
			} 
		} catch (Exception e) {
			Log.e("Utils", "getDnsServerIpAddr error: " + e); 
		}
		return strIpAddrs;
	}
	
	private static String getDnsServerIpAddress(String strUrl) {
		String strFormatted = null;
		String[] ipAddrs = getDnsServerIpAddr(strUrl);
		if (ipAddrs != null) {
			for (int i = 0; i < ipAddrs.length; i++) {
				if (i == 0) {
					// Joins the addresses with commas; for example, three addresses a, b, c give
					// "a,b,c", one gives just "a", and a failed lookup gives null.
					strFormatted = ipAddrs[i] + (ipAddrs.length > 1 ? "," : "");
				} else if (i == (ipAddrs.length -1)){
					strFormatted += ipAddrs[i];
				} else {
					strFormatted += ipAddrs[i] + ",";
				}
			}
		}
		
		return strFormatted;
	}
	
	/**
	 * Strips the leading zero from "00" to "09", so "07" becomes "7"; other strings such as "10"
	 * are returned unchanged, and null input throws.
	 */
	public static String switchInt(String y) {
		if (y.equals("00"))
			y = "0";
		if (y.equals("01"))
			y = "1";
		if (y.equals("02"))
			y = "2";
		if (y.equals("03"))
			y = "3";
		if (y.equals("04"))
			y = "4";
		if (y.equals("05"))
			y = "5";
		if (y.equals("06"))
			y = "6";
		if (y.equals("07"))
			y = "7";
		if (y.equals("08"))
			y = "8";
		if (y.equals("09"))
			y = "9";
		return y;
	}

	/**
	 * The reverse of switchInt: the single digits "0" to "9" get a leading zero, so "7" becomes
	 * "07"; other strings are returned unchanged.
	 */
	public static String switchLong(String y) {
		if (y.equals("0"))
			y = "00";
		if (y.equals("1"))
			y = "01";
		if (y.equals("2"))
			y = "02";
		if (y.equals("3"))
			y = "03";
		if (y.equals("4"))
			y = "04";
		if (y.equals("5"))
			y = "05";
		if (y.equals("6"))
			y = "06";
		if (y.equals("7"))
			y = "07";
		if (y.equals("8"))
			y = "08";
		if (y.equals("9"))
			y = "09";
		return y;
	}
}
