package com.jallevel.XProject;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lorbevio.sdk.util.ConnectionManager;
import com.payhub.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the phone's part around MainActivity under Robolectric: starts the platform-server
 * stand-in, creates and resumes the activity, lets network answers arrive, opens each screen the
 * app starts and reports what a person would see (screens, dialogs, toasts, opened addresses).
 */
public final class Game {

	public static final List<Activity> screens = new ArrayList<Activity>();
	private static int dialogsSeen;
	private static int toastsSeen;

	private Game() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts MainActivity as a launcher would, storage granted unless told otherwise. */
	public static MainActivity start(boolean grantStorage) {
		PlatformServer.start();
		screens.clear();
		dialogsSeen = 0;
		toastsSeen = ShadowToast.shownToastCount();
		if (grantStorage) {
			shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		screens.add(activity);
		settle();
		return activity;
	}

	/** The screen in front. */
	public static Activity top() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).isFinishing()) {
				return screens.get(i);
			}
		}
		return null;
	}

	/** Runs the main looper until the network workers are done and every started screen is open. */
	public static void settle() {
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = openStarted() | report();
			if (!moved && networkIdle()) {
				quiet++;
			} else {
				quiet = 0;
			}
			sleep(20);
		}
	}

	private static boolean openStarted() {
		boolean any = false;
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			any = true;
			if (intent.getComponent() == null) {
				System.out.println("[opened] " + intent.getAction() + " " + intent.getDataString());
				continue;
			}
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				System.out.println("[screen] " + type.getSimpleName());
				screens.add(Robolectric.buildActivity(type, intent).setup().get());
			} catch (ClassNotFoundException e) {
				System.out.println("[opened] " + intent.getComponent().flattenToShortString());
			}
		}
		return any;
	}

	private static boolean report() {
		boolean any = false;
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			System.out.println("[dialog] " + dialogs.get(dialogsSeen).getClass().getSimpleName());
			any = true;
		}
		if (toastsSeen < ShadowToast.shownToastCount()) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
			any = true;
		}
		return any;
	}

	private static boolean networkIdle() {
		try {
			ConnectionManager manager = ConnectionManager.getInstance();
			for (String name : new String[] {"activeRun", "queueRun"}) {
				Field field = ConnectionManager.class.getDeclaredField(name);
				field.setAccessible(true);
				if (!((List<?>) field.get(manager)).isEmpty()) {
					return false;
				}
			}
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
