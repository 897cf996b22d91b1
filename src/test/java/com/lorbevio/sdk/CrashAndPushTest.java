/*
 * Runs the app under Robolectric and checks two things. First, an exception that escapes a worker
 * thread is posted to the server's /sdk/crashlog route and then passed on to whatever default
 * handler was set before the app started. Second, the clock broadcast scheduled on entering a
 * server triggers online, token-refresh and carousel requests. Each test reads PlatformServer's
 * request log and stored preferences after Game.settle(). Where only new requests matter, the log
 * size is taken before the action and routesSince shows what came after. A third test turns the
 * server offline and checks that failed answers leave the stored token and carousel as they were.
 */
package com.lorbevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.payhub.server.PlatformServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crash handler CrashCatchApplication installs, and the local push ticks the alarm sends. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndPushTest {

	/**
	 * Joins the log entries from index from to the end into one string. For example, a size of 12
	 * taken before a broadcast gives entries 12 onward, so a contains check only sees routes that
	 * broadcast caused.
	 */
	private static String routesSince(int from) {
		List<String> log = PlatformServer.log();
		return log.subList(from, log.size()).toString();
	}

	@Test
	public void crashOnAWorkerThreadIsLoggedOnTheServerThenHandedToTheSystem() throws Exception {
		// the system's handler, which ends the process on a phone, is the default when the app starts
		final List<Throwable> system = new ArrayList<Throwable>();
		// The previous default is kept so the finally block can put it back; otherwise later tests
		// in the same JVM would keep this recording handler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before onCreate so the app finds it as the existing default; the list records
		// every exception that is passed on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> system.add(ex));
		try {
			// onCreate must run after the recording handler is in place, or the app would pass
			// crashes to a different handler.
			Game.app().onCreate();
			Game.startLoggedIn();
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("worker broke");
				}
			});
			worker.start();
			// join returns only after the thread has died, so its uncaught exception has already
			// gone through the default handler before settle and the log checks.
			worker.join();
			Game.settle();
		} finally {
			// Restored in finally so a failure above still leaves the JVM's default handler as it
			// was.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// The report needs the crash route, a type=crash field and the exception's toString text.
		String log = PlatformServer.log().toString();
		assertTrue(log, log.contains("/sdk/crashlog {"));
		assertTrue(log, log.contains("type=crash"));
		assertTrue(log, log.contains("java.lang.IllegalStateException: worker broke"));
		// Exactly one exception, this one, must have reached the earlier handler after the app
		// logged it.
		assertEquals("[java.lang.IllegalStateException: worker broke]", system.toString());
	}

	@Test
	public void pushTickInFrontRefreshesTokenAndAsksForOnlineAndCarousel() {
		MainActivity game = Game.startLoggedIn();
		// entering a server sets the alarm and sends its first tick
		game.submitExtendData("enterGameServer_ret", "{\"roleId\":\"7\",\"roleName\":\"Cy\",\"serverId\":\"s1\",\"vip\":\"VIP1\"}");
		Game.settle();
		// An alarm must already be pending after the enter-server report; Robolectric's shadow
		// exposes the next scheduled one.
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		// The token is read before the tick so the test can show the refresh replaced it with a
		// different, non-empty value.
		String token = PreferenceUtil.getString(game, "httpToken");
		// Only requests made from here on count, so the tick sent on entering the server cannot
		// satisfy the checks below.
		int from = PlatformServer.log().size();
		// Sending the clock action directly plays one tick without waiting for the alarm's time.
		game.sendBroadcast(new Intent("LORBEVIO_ELITOR_CLOCK"));
		Game.settle();
		String routes = routesSince(from);
		assertTrue(routes, routes.contains("/sdk/online {"));
		assertTrue(routes, routes.contains("/sdk/token/refresh {"));
		assertTrue(routes, routes.contains("/sdk/carousel {"));
		assertNotEquals(token, PreferenceUtil.getString(game, "httpToken"));
		assertFalse(PreferenceUtil.getString(game, "httpToken").isEmpty());
		// the game closing cancels the alarm
		Game.controller.pause().stop().destroy();
		// After pause, stop and destroy, no alarm may remain scheduled.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void failAnswersKeepTheTokenAndTheStoredSettings() {
		MainActivity game = Game.startLoggedIn();
		String token = PreferenceUtil.getString(game, "httpToken");
		// The carousel stored at login; it must survive, not be blanked, by a tick whose requests
		// all fail.
		String carousel = PreferenceUtil.getString(game, "popGameCarousel");
		PlatformServer.setOffline(true);
		try {
			PreferenceUtil.pubInt(game, "popGameCarouselShowGap", 10);
			game.sendBroadcast(new Intent("LORBEVIO_ELITOR_CLOCK"));
			Game.settle();
		} finally {
			// Switched back in finally so a failing step does not leave later tests without a
			// server.
			PlatformServer.setOffline(false);
		}
		assertEquals(token, PreferenceUtil.getString(game, "httpToken"));
		assertEquals(carousel, PreferenceUtil.getString(game, "popGameCarousel"));
		// Rules out a trivial pass where the carousel was empty both before and after.
		assertFalse(carousel.isEmpty());
	}
}
