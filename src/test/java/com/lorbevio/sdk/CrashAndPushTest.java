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

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crash handler CrashCatchApplication installs, and the local push ticks the alarm sends. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndPushTest {

	private static MainActivity startAndLogIn() {
		PlatformServer.reset();
		MainActivity game = Game.start(true);
		PopApi.sharedInstance().loginPlat(game, "c" + System.nanoTime() + "@example.com", "secret12", 2, 0, null);
		Game.settle();
		return game;
	}

	private static String routesSince(int from) {
		List<String> log = PlatformServer.log();
		return log.subList(from, log.size()).toString();
	}

	@Test
	public void crashOnAWorkerThreadIsLoggedOnTheServer() throws Exception {
		startAndLogIn();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("worker broke");
			}
		});
		worker.start();
		worker.join();
		Game.settle();
		String log = PlatformServer.log().toString();
		assertTrue(log, log.contains("/sdk/crashlog {"));
		assertTrue(log, log.contains("type=crash"));
		assertTrue(log, log.contains("java.lang.IllegalStateException: worker broke"));
	}

	@Test
	public void pushTickInFrontRefreshesTokenAndAsksForOnlineAndCarousel() {
		MainActivity game = startAndLogIn();
		// entering a server sets the alarm and sends its first tick
		game.submitExtendData("enterGameServer_ret", "{\"roleId\":\"7\",\"roleName\":\"Cy\",\"serverId\":\"s1\",\"vip\":\"VIP1\"}");
		Game.settle();
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		String token = PreferenceUtil.getString(game, "httpToken");
		int from = PlatformServer.log().size();
		game.sendBroadcast(new Intent("LORBEVIO_ELITOR_CLOCK"));
		Game.settle();
		String routes = routesSince(from);
		assertTrue(routes, routes.contains("/sdk/online {"));
		assertTrue(routes, routes.contains("/sdk/token/refresh {"));
		assertTrue(routes, routes.contains("/sdk/carousel {"));
		assertNotEquals(token, PreferenceUtil.getString(game, "httpToken"));
		assertFalse(PreferenceUtil.getString(game, "httpToken").isEmpty());
		// the game closing cancels the alarm
		PopSDKApi.onDestroy(game);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void failAnswersKeepTheTokenAndTheStoredSettings() {
		MainActivity game = startAndLogIn();
		String token = PreferenceUtil.getString(game, "httpToken");
		String carousel = PreferenceUtil.getString(game, "popGameCarousel");
		PlatformServer.setOffline(true);
		PreferenceUtil.pubInt(game, "popGameCarouselShowGap", 10);
		game.sendBroadcast(new Intent("LORBEVIO_ELITOR_CLOCK"));
		Game.settle();
		PlatformServer.setOffline(false);
		assertEquals(token, PreferenceUtil.getString(game, "httpToken"));
		assertEquals(carousel, PreferenceUtil.getString(game, "popGameCarousel"));
		assertFalse(carousel.isEmpty());
	}
}
