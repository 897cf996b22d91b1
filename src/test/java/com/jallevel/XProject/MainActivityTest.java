/*
 * Checks three things MainActivity does for the game: on start with storage granted it sends Unity
 * an obbAccessPermissionSDCard message with code 0; the overlay check opens its settings screen
 * until drawing overlays is allowed; the music calls move the MediaPlayer through started, paused
 * and stopped.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startTellsUnityThatStorageIsGranted() {
		UnityPlayer.clearSentMessages();
		Game.start(true);
		// Code 0 with empty data is the message for storage granted.
		assertTrue(UnityPlayer.sentMessages().toString(),
				UnityPlayer.sentMessages().contains("{\"callbackType\":\"obbAccessPermissionSDCard\",\"code\":0,\"data\":\"\"}"));
	}

	@Test
	public void overlayCheckOpensItsSettingsScreenUntilTheOverlayIsAllowed() {
		MainActivity game = Game.start(true);
		ShadowSettings.setCanDrawOverlays(false);
		// With overlays refused the check returns false and starts the settings screen for this
		// package.
		assertFalse(game.check_permission_SYSTEM_ALERT_WINDOW());
		Intent settings = shadowOf(game).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
		assertEquals("package:" + game.getPackageName(), settings.getDataString());
		ShadowSettings.setCanDrawOverlays(true);
		assertTrue(game.check_permission_SYSTEM_ALERT_WINDOW());
	}

	@Test
	public void musicPlaysPausesAndStopsAsTheGameAsks() {
		MainActivity game = Game.start(true);
		// The test host cannot decode a sound; it plays the asset for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer player = shadowOf(game.mediaPlayer);
		game.playMedia("bgm_test");
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// Advancing the main looper's clock 400 ms moves the playing position to 400, which the
		// pause keeps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		game.pauseMedia();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		assertEquals(400, game.mediaPlayer.getCurrentPosition());
		game.stopMedia();
		assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
	}
}
