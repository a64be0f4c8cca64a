package com.syrerio.tv.kids.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendStub;

/**
 * Plays the TV's part around the app under Robolectric, and no more: starts the backend stand-in, launches
 * activities as the system would (each activity that the app starts, results back to the caller), delivers
 * each service that the app starts, remote keys to the focused window (moving the focus on unhandled DPAD
 * keys, as the view system does), gives the media player and the video views what a decoder would (a duration,
 * prepared, playing on, completion) and the surface views their surface, and reports the screen. The app's
 * process ending (killProcess/System.exit) is recorded.
 */
public class TvHost {
	/** Length of every stream the stand-in decoder "plays". */
	public static final int MEDIA_DURATION_MS = 120_000;

	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final Entry caller;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	private final List<Entry> stack = new ArrayList<>();
	private final List<Intent> outside = new ArrayList<>();
	private final Map<SurfaceView, Boolean> surfaces = new IdentityHashMap<>();
	private final List<String> media = new ArrayList<>();
	private final Map<VideoView, String> videoPaths = new IdentityHashMap<>();
	private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private int serviceStarts;
	private long videoClock = SystemClock.uptimeMillis();
	private boolean processEnded;

	public TvHost() {
		if (BackendStub.port() <= 0) {
			try {
				BackendStub.start();
			} catch (IOException e) {
				throw new IllegalStateException("backend stand-in did not start", e);
			}
		}
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource ds) -> {
					String source = source(ds);
					media.add(source);
					return new ShadowMediaPlayer.MediaInfo(duration(source), 200);
				});
		AppExit.install();
		Logcat.feed();
		// a TV has no touch screen: its windows are never in touch mode, so views take focus
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
	}

	/**
	 * The length a decoder finds in the source: an mp4's movie header (mvhd) when the file (a path, file: or http:
	 * url, e.g. an ad clip or its cached copy) has one, else MEDIA_DURATION_MS.
	 */
	static int duration(String source) {
		if (!source.toLowerCase().contains(".mp4")) {
			return MEDIA_DURATION_MS;
		}
		try (InputStream in = source.startsWith("/") ? new FileInputStream(source)
				: new URL(source).openStream()) {
			ByteBuffer b = ByteBuffer.wrap(in.readNBytes(64 * 1024));
			for (int at = 0, end = b.limit(); at + 8 <= end; ) {
				int size = b.getInt(at);
				String type = new String(b.array(), at + 4, 4, StandardCharsets.US_ASCII);
				if (type.equals("moov")) {
					end = Math.min(end, at + size);
					at += 8;
				} else if (type.equals("mvhd") && at + 32 <= end) {
					// version 0: flags, creation, modification, timescale, duration (32 bits each)
					return (int) (b.getInt(at + 24) * 1000L / b.getInt(at + 20));
				} else if (size < 8) {
					break;
				} else {
					at += size;
				}
			}
		} catch (IOException | RuntimeException e) {
			// not readable: a stream of the usual length
		}
		return MEDIA_DURATION_MS;
	}

	/** Starts the manifest's launcher activity, as the TV's launcher does. */
	public TvHost launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ComponentName launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0).activityInfo.getComponentName();
		return start(intent.setComponent(launcher));
	}

	/** Starts an activity by intent, as `am start` does. */
	public TvHost start(Intent intent) {
		open(intent, null, -1);
		settle();
		return this;
	}

	public Activity activity() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).controller.get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	/** The dialog shown on top of the foreground activity, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && !ownerDestroyed(shown.get(i).getContext())) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** A destroyed activity's windows are gone from the screen, dialogs it left showing too. */
	private static boolean ownerDestroyed(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity && ((Activity) c).isDestroyed();
	}

	/** The popup window shown over the foreground activity (a hint), or null. */
	public PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() && !ownerDestroyed(p.getContentView().getContext()) ? p : null;
	}

	/** What the app gave the decoder to play (URL or path), in order. */
	public List<String> media() {
		return media;
	}

	private static String source(DataSource ds) {
		return String.valueOf((Object) ReflectionHelpers.getField(ds, "dataSource"));
	}

	public boolean processEnded() {
		return processEnded || AppExit.exited();
	}

	/** Intents that the app started for other apps (no activity of its own answers them). */
	public List<Intent> outsideIntents() {
		return outside;
	}

	/** Presses a key on the remote: down and up to the focused window, then lets the app run. */
	public TvHost press(int keyCode) {
		View root = focusedRoot();
		if (root == null) {
			return this;
		}
		// as a remote's events: the press's down time on both, the time of each event
		long down = SystemClock.uptimeMillis();
		dispatch(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0), root);
		settle(200);
		root = focusedRoot();
		if (root != null) {
			dispatch(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0), root);
		}
		settle();
		return this;
	}

	public TvHost press(String... keys) {
		for (String k : keys) {
			press(keyCode(k));
		}
		return this;
	}

	/** Enters text into the focused text field, as the TV's on-screen keyboard does when its user types. */
	public TvHost type(String text) {
		View f = focused();
		if (f instanceof EditText) {
			((EditText) f).setText(text);
			((EditText) f).setSelection(text.length());
		}
		settle(200);
		return this;
	}

	public static int keyCode(String name) {
		String n = name.trim().toUpperCase();
		switch (n) {
			case "OK":
			case "ENTER":
			case "CENTER":
				return KeyEvent.KEYCODE_DPAD_CENTER;
			case "UP":
			case "DOWN":
			case "LEFT":
			case "RIGHT":
				return KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + n);
			default:
				return KeyEvent.keyCodeFromString("KEYCODE_" + n);
		}
	}

	private void dispatch(KeyEvent event, View root) {
		Dialog d = dialog();
		boolean handled;
		try {
			handled = d != null ? d.dispatchKeyEvent(event) : activity().dispatchKeyEvent(event);
		} catch (AppExit.Ended e) {
			ended();
			return;
		}
		if (!handled && event.getAction() == KeyEvent.ACTION_DOWN) {
			int direction = direction(event.getKeyCode());
			View focused = root.findFocus();
			if (direction != 0 && focused != null) {
				View next = focused.focusSearch(direction);
				if (next != null && next != focused) {
					next.requestFocus(direction);
				}
			}
		}
	}

	private static int direction(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return View.FOCUS_LEFT;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return View.FOCUS_RIGHT;
			case KeyEvent.KEYCODE_DPAD_UP:
				return View.FOCUS_UP;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return View.FOCUS_DOWN;
			default:
				return 0;
		}
	}

	private View focusedRoot() {
		Dialog d = dialog();
		if (d != null) {
			return d.getWindow().getDecorView();
		}
		Activity a = activity();
		return a == null ? null : a.getWindow().getDecorView();
	}

	public TvHost settle() {
		return settle(3000);
	}

	/**
	 * Runs the app for about `millis` of its clock: the main looper's messages and timers, the answers of the
	 * backend stand-in (real threads, so real time passes too), activity starts and finishes.
	 */
	public TvHost settle(long millis) {
		long steps = Math.max(1, millis / 50);
		for (long i = 0; i < steps && !processEnded(); i++) {
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
				track();
			} catch (AppExit.Ended e) {
				ended();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return this;
			}
		}
		return this;
	}

	/**
	 * Runs the app for `millis` of its clock while as much wall time passes, as on a TV: the app's own threads that
	 * count by the wall clock (System.currentTimeMillis, Thread.sleep; e.g. the player's play timer) keep step with
	 * its clock, which settle runs faster.
	 */
	public TvHost runFor(long millis) {
		long start = System.currentTimeMillis();
		for (long done = 50; done <= Math.max(50, millis) && !processEnded; done += 50) {
			settle(50);
			long ahead = done - (System.currentTimeMillis() - start);
			if (ahead > 0) {
				try {
					Thread.sleep(ahead);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return this;
				}
			}
		}
		return this;
	}

	/** The app ended its process: the intents for other apps that it started just before still reach them. */
	private void ended() {
		processEnded = true;
		Intent plain;
		while ((plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (plain.getComponent() == null && RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(plain, 0).isEmpty()) {
				outside.add(plain);
			}
		}
	}

	private void track() {
		if (AppExit.exited()) {
			// the app ended its process on another thread: nothing of it runs any more
			processEnded = true;
			return;
		}
		Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		ShadowActivity.IntentForResult next;
		// Robolectric logs every start in both lists (same Intent object): open each start once
		Map<Intent, Boolean> opened = new IdentityHashMap<>();
		while (top != null && (next = shadowOf(top.controller.get()).getNextStartedActivityForResult()) != null) {
			opened.put(next.intent, Boolean.TRUE);
			open(next.intent, top, next.requestCode);
			top = stack.get(stack.size() - 1);
		}
		Intent plain;
		while ((plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (opened.remove(plain) == null) {
				open(plain, top, -1);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (a.isFinishing() && !a.isDestroyed()) {
				stack.remove(i);
				boolean wasTop = i == stack.size();
				e.controller.pause().stop().destroy();
				if (e.caller != null && e.requestCode >= 0 && !e.caller.controller.get().isDestroyed()) {
					ShadowActivity shadow = shadowOf(a);
					shadowOf(e.caller.controller.get()).receiveResult(
							e.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
				}
				if (wasTop && !stack.isEmpty()) {
					Entry back = stack.get(stack.size() - 1);
					if (!back.controller.get().isFinishing()) {
						back.controller.restart().resume().visible().windowFocusChanged(true);
					}
				}
			}
		}
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			startService(service);
		}
		giveSurfaces();
		prepareVideoViews();
	}

	/** Creates a service that the app starts (once, as the system does) and hands it the start's intent. */
	private void startService(Intent intent) {
		android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(intent, 0);
		if (found == null) {
			return;
		}
		try {
			Class<? extends Service> cls = Class.forName(found.serviceInfo.name).asSubclass(Service.class);
			ServiceController<? extends Service> running = services.get(cls);
			if (running == null) {
				running = Robolectric.buildService(cls, intent).create();
				services.put(cls, running);
			}
			running.withIntent(intent).startCommand(0, ++serviceStarts);
		} catch (ClassNotFoundException e) {
			// not the app's: nothing here runs it
		}
	}

	private void open(Intent intent, Entry caller, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			List<android.content.pm.ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(intent, 0);
			if (found.isEmpty()) {
				outside.add(intent);
				return;
			}
			component = found.get(0).activityInfo.getComponentName();
		}
		Class<? extends Activity> cls;
		try {
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(component, 0);
			cls = Class.forName(info.name).asSubclass(Activity.class);
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			outside.add(intent);
			return;
		}
		if (!stack.isEmpty()) {
			Entry below = stack.get(stack.size() - 1);
			if (!below.controller.get().isFinishing()) {
				below.controller.windowFocusChanged(false).pause().stop();
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(new Entry(controller, caller, requestCode));
		try {
			// the window in front has the input focus (views draw their window-focused state)
			controller.setup().windowFocusChanged(true);
		} catch (AppExit.Ended e) {
			processEnded = true;
		}
	}

	private void giveSurfaces() {
		Activity a = activity();
		if (a != null && a.getWindow() != null) {
			for (SurfaceView sv : find(a.getWindow().getDecorView(), SurfaceView.class)) {
				if (surfaces.put(sv, Boolean.TRUE) == null) {
					ShadowSurfaceView.FakeSurfaceHolder holder = paintable(sv);
					for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
						cb.surfaceCreated(holder);
						cb.surfaceChanged(holder, 0, Math.max(1, sv.getWidth()), Math.max(1, sv.getHeight()));
					}
				}
			}
		}
	}

	/** A surface that keeps what the app draws on it, as the screen shows it (Robolectric's gives no canvas). */
	private static final class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		final SurfaceView view;
		Bitmap bitmap;

		Screen(SurfaceView view) {
			this.view = view;
		}

		@Override
		public Canvas lockCanvas() {
			int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
			if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}
	}

	private static ShadowSurfaceView.FakeSurfaceHolder paintable(SurfaceView sv) {
		ShadowSurfaceView shadow = (ShadowSurfaceView) shadowOf(sv);
		Screen screen = new Screen(sv);
		for (SurfaceHolder.Callback cb : shadow.getFakeSurfaceHolder().getCallbacks()) {
			screen.addCallback(cb);
		}
		try {
			Field f = ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
			f.setAccessible(true);
			f.set(shadow, screen);
			return screen;
		} catch (ReflectiveOperationException e) {
			return shadow.getFakeSurfaceHolder();
		}
	}

	/**
	 * A VideoView (its shadow keeps no player) plays as the TV's decoder would: each path it is given starts at 0
	 * with the stream's duration, then its OnPreparedListener runs. Every setVideoPath hands in a new String,
	 * so a path set again (same text) is prepared again. Started (not paused or stopped), its position moves on
	 * with the app's clock; at the duration it stops and its OnCompletionListener runs.
	 */
	private void prepareVideoViews() {
		long passed = SystemClock.uptimeMillis() - videoClock;
		videoClock += passed;
		Activity a = activity();
		if (a == null || a.getWindow() == null) {
			return;
		}
		for (VideoView vv : find(a.getWindow().getDecorView(), VideoView.class)) {
			ShadowVideoView shadow = shadowOf(vv);
			String path = shadow.getVideoPath();
			if (path != null && videoPaths.get(vv) != path) {
				videoPaths.put(vv, path);
				shadow.setDuration(duration(path));
				vv.seekTo(0);
				if (shadow.getOnPreparedListener() != null) {
					shadow.getOnPreparedListener().onPrepared(null);
				}
			} else if (shadow.getCurrentVideoState() == ShadowVideoView.START) {
				vv.seekTo((int) Math.min(vv.getDuration(), vv.getCurrentPosition() + passed));
				if (vv.getCurrentPosition() >= vv.getDuration()) {
					vv.stopPlayback();
					if (shadow.getOnCompletionListener() != null) {
						shadow.getOnCompletionListener().onCompletion(null);
					}
				}
			}
		}
	}

	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(root, type, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), type, out);
			}
		}
	}

	/** The texts a viewer sees: shown TextViews of the top window, in layout order. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		View root = focusedRoot();
		if (root != null) {
			for (TextView t : find(root, TextView.class)) {
				if (t.isShown() && t.getText() != null && t.getText().toString().trim().length() > 0) {
					out.add(t.getText().toString().trim());
				}
			}
		}
		return out;
	}

	public View focused() {
		View root = focusedRoot();
		return root == null ? null : root.findFocus();
	}

	private Toast lastToast;

	/** One line per window: what is in front, the focused view and the visible texts. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		Activity a = activity();
		sb.append("screen: ").append(a == null ? "(none)" : a.getClass().getSimpleName());
		Dialog d = dialog();
		if (d != null) {
			sb.append(" + dialog ").append(d.getClass().getSimpleName());
		}
		PopupWindow p = popup();
		if (p != null) {
			sb.append(" + popup ").append(find(p.getContentView(), TextView.class).stream()
					.map(t -> t.getText().toString()).collect(Collectors.toList()));
		}
		if (processEnded()) {
			sb.append(" (app process ended)");
		}
		View f = focused();
		sb.append("\nfocus: ").append(f == null ? "(none)" : describe(f));
		sb.append("\ntexts: ").append(texts());
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			sb.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
		}
		if (!outside.isEmpty()) {
			sb.append("\nstarted for other apps: ").append(outside);
		}
		if (!media.isEmpty()) {
			sb.append("\ndecoder: ").append(media.get(media.size() - 1));
		}
		return sb.toString();
	}

	private static String describe(View v) {
		String id = "";
		if (v.getId() != View.NO_ID) {
			try {
				id = "#" + v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = "#" + Integer.toHexString(v.getId());
			}
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		return v.getClass().getSimpleName() + id + text;
	}

	/**
	 * Draws a window as its frame at the present time does. Nothing draws between steps here, where a TV draws a
	 * frame every few ms: two frames first end the animations that are over (an animation asks for one frame
	 * more; views removed while animating are drawn until then), running ones show their state now.
	 */
	private static void draw(View root, Canvas canvas) {
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		Canvas scratch = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		root.draw(scratch);
		root.draw(scratch);
		root.draw(canvas);
	}

	/** Draws the foreground activity and its top dialog into a PNG. */
	public void screenshot(File file) throws IOException {
		Activity a = activity();
		if (a == null) {
			return;
		}
		View decor = a.getWindow().getDecorView();
		int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		draw(decor, canvas);
		for (SurfaceView sv : find(decor, SurfaceView.class)) {
			SurfaceHolder holder = sv.getHolder();
			if (sv.isShown() && holder instanceof Screen && ((Screen) holder).bitmap != null) {
				int[] at = new int[2];
				sv.getLocationInWindow(at);
				canvas.drawBitmap(((Screen) holder).bitmap, at[0], at[1], null);
			}
		}
		PopupWindow p = popup();
		if (p != null) {
			View pv = p.getContentView().getRootView();
			int[] at = new int[2];
			pv.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			draw(pv, canvas);
			canvas.restore();
		}
		Dialog d = dialog();
		if (d != null) {
			canvas.drawColor(0x88000000);
			View dv = d.getWindow().getDecorView();
			canvas.save();
			canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			draw(dv, canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ends the activities left, as the system does when the session is over. */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).controller.get();
			if (!a.isDestroyed()) {
				try {
					stack.get(i).controller.pause().stop().destroy();
				} catch (RuntimeException ignored) {
					// an app that already ended its process
				}
			}
		}
		stack.clear();
		for (ServiceController<? extends Service> running : services.values()) {
			running.destroy();
		}
		Logcat.end();
	}
}
