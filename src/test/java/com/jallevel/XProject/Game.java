package com.jallevel.XProject;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.util.ConnectionManager;
import com.payhub.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the phone's part around MainActivity under Robolectric: starts the platform-server
 * stand-in, creates and resumes the activity, lets network answers arrive, opens each screen the
 * app starts and reports what a person would see (screens, dialogs, toasts, opened addresses).
 */
public final class Game {

	/**
	 * In start order; top() takes the newest one not finishing.
	 */
	public static final List<Activity> screens = new ArrayList<Activity>();
	private static final List<ComponentName> services = new ArrayList<ComponentName>();
	/**
	 * Each purchase request is answered once, though the screen keeps it as its last request.
	 */
	private static final Set<ShadowActivity.IntentSenderRequest> answered = new HashSet<ShadowActivity.IntentSenderRequest>();
	/** What the store's purchase screen hands back for an item a test bought (Stub.setOwned); null: backed out of. */
	public static Intent storeAnswer;
	/** The started MainActivity's controller, to take it through later stages (e.g. destroy). */
	public static ActivityController<MainActivity> controller;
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
		services.clear();
		answered.clear();
		dialogsSeen = 0;
		// Starts from the current count so only toasts shown after this start are reported.
		toastsSeen = ShadowToast.shownToastCount();
		if (grantStorage) {
			shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		}
		// A phone's shared storage is mounted; the game's files unzip under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A phone's MediaPlayer reports a start in the idle state as an error instead of playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// A phone has its Android id.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2b9c1d7e8a6035");
		// An installed app is signed; Facebook.init reads the signature's hash.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
				new Signature[] {new Signature("30820122")};
		// A phone has a browser for the web checkout and the addresses the SDK opens.
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_BROWSABLE);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
		// setup takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		screens.add(activity);
		settle();
		return activity;
	}

	/** A new start on a fresh server, logged in with a new email as a saved account logs in. */
	public static MainActivity startLoggedIn() {
		PlatformServer.reset();
		MainActivity game = start(true);
		PopApi.sharedInstance().loginPlat(game, "p" + System.nanoTime() + "@example.com", "secret12", 2, 0, null);
		settle();
		return game;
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
		// Gives up after 30 s. Ends only after three passes in a row in which nothing moved and no
		// network work was queued or running, since workers may post after an idle pass.
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 3) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("settle: network or screens still busy after 30 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The non-short-circuit | runs all three every pass; || would skip the later ones once
			// one moved.
			boolean moved = openStarted() | runStartedServices() | report();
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
			// An implicit intent such as a browser or store address: logged, passed to the store
			// check, never built as a screen.
			if (intent.getComponent() == null) {
				System.out.println("[opened] " + intent.getAction() + " " + intent.getDataString());
				answerStoreScreen(intent);
				continue;
			}
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				System.out.println("[screen] " + type.getSimpleName());
				// Built with its intent so the screen reads the extras it was started with.
				screens.add(Robolectric.buildActivity(type, intent).setup().get());
			} catch (ClassNotFoundException e) {
				System.out.println("[opened] " + intent.getComponent().flattenToShortString());
			}
		}
		return any;
	}

	/**
	 * The store's purchase screen answers the screen that asked for it with startIntentSenderForResult:
	 * RESULT_CANCELED as when the person backs out of it, or RESULT_OK with storeAnswer when set.
	 */
	private static void answerStoreScreen(Intent intent) {
		// Only intents for the Play store package get an answer.
		if (!"com.android.vending".equals(intent.getPackage())) {
			return;
		}
		// Newest screen first; answered.add is false for a request already answered.
		for (int i = screens.size() - 1; i >= 0; i--) {
			ShadowActivity.IntentSenderRequest request = shadowOf(screens.get(i)).getLastIntentSenderRequest();
			if (request != null && answered.add(request)) {
				System.out.println((storeAnswer == null ? "[back] " : "[bought] ") + intent.getAction());
				shadowOf(screens.get(i)).callOnActivityResult(request.requestCode,
						storeAnswer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, storeAnswer);
				return;
			}
		}
	}

	/** A phone runs each started service once, and a client that binds to it gets its binder. */
	private static boolean runStartedServices() {
		boolean any = false;
		for (Intent intent : shadowOf(app()).getAllStartedServices()) {
			if (intent.getComponent() == null || services.contains(intent.getComponent())) {
				continue; // a service elsewhere, or one already running (a bind shows here too)
			}
			services.add(intent.getComponent());
			any = true;
			try {
				Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Service.class), intent).create().startCommand(0, 1).get();
				// Registers the binder so a later bindService to this component receives it.
				shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
				System.out.println("[service] " + service.getClass().getSimpleName());
			} catch (ClassNotFoundException e) {
				System.out.println("[service] " + intent.getComponent().flattenToShortString());
			}
		}
		return any;
	}

	private static boolean report() {
		boolean any = false;
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// dialogsSeen indexes the shown-dialog list, so each dialog is reported once.
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			System.out.println("[dialog] " + dialogs.get(dialogsSeen).getClass().getSimpleName());
			any = true;
		}
		// Several toasts in one pass print only the latest text.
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
			// Names of ConnectionManager's private lists; a rename ends in IllegalStateException.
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
			// Keeps the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
