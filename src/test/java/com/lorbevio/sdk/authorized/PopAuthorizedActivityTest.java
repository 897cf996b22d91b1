/*
 * Robolectric tests for the prompt the game opens when a runtime permission is refused with no
 * rationale left to show. The denied helper starts the game, checks that it asked for storage
 * under request code 106, and feeds back a denial. The tests check the prompt's text, that its
 * continue button opens the app's system settings, and that it cannot be closed or backed out of
 * until storage is granted. They also check that a denial with a rationale still available opens
 * nothing, and that the microphone gets its own wording.
 */
package com.lorbevio.sdk.authorized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopAuthorizedActivityTest {

	/**
	 * STORAGE and DENIED are parallel arrays, as onRequestPermissionsResult expects: result i
	 * belongs to permission i.
	 */
	private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

	@Test
	public void storageDeniedForGoodOpensThePromptWhoseContinueOpensAppSettings() {
		MainActivity game = denied();
		Activity prompt = Game.top();
		assertTrue(String.valueOf(prompt), prompt instanceof PopAuthorizedActivity);
		assertEquals("Allow Blade & Wings to access files on your device to continue.",
				((TextView) prompt.findViewById(R.id.authorized_landscape_textview1)).getText().toString());

		prompt.findViewById(R.id.authorized_landscape_continue).performClick();
		Intent settings = shadowOf(game).getNextStartedActivity();
		// The prompt hands the person to the system's app details screen, because a permission
		// refused for good can only be turned back on there.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The package: URI makes the settings screen open on this game's own entry rather than a
		// general list.
		assertEquals("package:" + game.getPackageName(), settings.getDataString());
	}

	@Test
	public void promptCannotBeLeftUntilStorageIsGrantedIsNotShownWhileARationaleCanBeAndAsksForTheMicrophone() {
		denied();
		Activity prompt = Game.top();
		assertEquals(View.INVISIBLE, prompt.findViewById(R.id.authorized_landscape_close).getVisibility());
		prompt.onBackPressed();
		assertFalse(prompt.isFinishing());
		// The permission is granted on the application's shadow before onRestart runs, so the
		// prompt's re-check on return passes and it finishes; without the grant it would stay
		// open.
		shadowOf(Game.app()).grantPermissions(STORAGE);
		((PopAuthorizedActivity) prompt).onRestart(); // back from the settings screen
		assertTrue(prompt.isFinishing());

		MainActivity game = Game.start(false);
		// With a rationale still allowed, the denial is not final, so the game starts no activity
		// and stays on top.
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		game.onRequestPermissionsResult(106, STORAGE, DENIED);
		Game.settle();
		assertNull(shadowOf(game).peekNextStartedActivity());
		assertEquals(game, Game.top());

		// the microphone denied for good opens the prompt with its own text
		String[] microphone = {Manifest.permission.RECORD_AUDIO};
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(microphone[0], false);
		// The rationale is set to false explicitly and request code 1 is used instead of 106, so
		// this denial takes the microphone branch.
		game.onRequestPermissionsResult(1, microphone, DENIED);
		Game.settle();
		assertTrue(String.valueOf(Game.top()), Game.top() instanceof PopAuthorizedActivity);
		assertEquals("Allow Blade & Wings to use microphone to continue.",
				((TextView) Game.top().findViewById(R.id.authorized_landscape_textview1)).getText().toString());
	}

	/**
	 * Settles after the denial so the prompt the game starts is already in front when callers read
	 * Game.top().
	 */
	private static MainActivity denied() {
		MainActivity game = Game.start(false);
		assertEquals(106, shadowOf(game).getLastRequestedPermission().requestCode);
		game.onRequestPermissionsResult(106, STORAGE, DENIED);
		Game.settle();
		return game;
	}
}
