/*
 * Robolectric tests drive the video reward flow that starts at PopSDKApi.sdkVideoShow. The player
 * helper opens the prompt, taps its yes button and returns the player screen that replaces it.
 * Each test then checks the video path the player was given, the loading dialog's fate on a
 * network error, or how many video claims appear in PlatformServer's log. Every test begins from
 * Game.startLoggedIn.
 */
package com.lorbevio.sdk.integratedinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.payhub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The video reward prompt (PopSDKApi.sdkVideoShow) and its player. */
@RunWith(RobolectricTestRunner.class)
public class PopVideoRewardTest {

	/**
	 * Asserts every step of the hand-off (prompt on top, prompt finishing, player on top), so a
	 * broken prompt fails here and not later in the calling test.
	 */
	private static Activity player(MainActivity game) {
		PopSDKApi.sdkVideoShow(game);
		Game.settle();
		Activity prompt = Game.top();
		assertTrue(prompt instanceof PopVideoRewardInterfaceActivity);
		prompt.findViewById(R.id.pop_video_yes_btn).performClick();
		Game.settle();
		assertTrue(prompt.isFinishing());
		assertTrue(Game.top() instanceof PopVideoShowInterfaceActivity);
		return Game.top();
	}

	private static int videoClaims() {
		// The count comes from splitting on "type=video": n occurrences give n+1 pieces, so two
		// claims give three pieces and 3 - 1 = 2. The limit -1 keeps trailing empty pieces, so a
		// log that ends in "type=video" still counts that last claim.
		return PlatformServer.log().toString().split("type=video", -1).length - 1;
	}

	@Test
	public void promptOpensThePlayerOnTheStoredVideoAndCloseClaims() {
		MainActivity game = Game.startLoggedIn();
		Activity player = player(game);
		// player() opened the prompt and then the player, so the prompt sits directly below the
		// player in Game.screens.
		Activity prompt = Game.screens.get(Game.screens.indexOf(player) - 1);
		assertEquals("Watch the trailer for a reward",
				((TextView) prompt.findViewById(R.id.pop_video_textview)).getText().toString());
		VideoView video = (VideoView) player.findViewById(R.id.videoview_view);
		assertEquals("https://api.payhub.example/static/video1.mp4", shadowOf(video).getVideoPath());
		player.findViewById(R.id.video_iv_close).performClick();
		Game.settle();
		assertTrue(player.isFinishing());
		assertEquals(1, videoClaims());
	}

	@Test
	public void aNetworkErrorBeforeTheFirstFrameTakesTheLoadingDialogAway() {
		Activity player = player(Game.startLoggedIn());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		VideoView video = (VideoView) player.findViewById(R.id.videoview_view);
		// The error (unknown, with the IO extra) arrives before any completion, which exercises
		// the error path while the loading dialog is still up.
		shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertEquals("network file error", ShadowToast.getTextOfLatestToast());
		assertFalse(loading.isShowing());
	}

	@Test
	public void backClaimsOnlyAfterTheVideoEndedAndAnUnknownVideoShowsNothing() {
		MainActivity game = Game.startLoggedIn();
		// With videoNum set to 2, the player loads video2.mp4 instead of the video1.mp4 seen in
		// the first test.
		PreferenceUtil.pubInt(game, "videoNum", 2);
		Activity player = player(game);
		VideoView video = (VideoView) player.findViewById(R.id.videoview_view);
		assertEquals("https://api.payhub.example/static/video2.mp4", shadowOf(video).getVideoPath());
		// Back before playback has completed makes no claim; the second round fires onCompletion
		// first, and only then does back add one claim.
		player.onBackPressed();
		Game.settle();
		assertEquals(0, videoClaims());
		player = player(game);
		video = (VideoView) player.findViewById(R.id.videoview_view);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		player.onBackPressed();
		Game.settle();
		assertEquals(1, videoClaims());

		// A videoNum of 7 matches no video, so sdkVideoShow opens no screen and the screen count
		// stays the same.
		PreferenceUtil.pubInt(game, "videoNum", 7);
		int screens = Game.screens.size();
		PopSDKApi.sdkVideoShow(game);
		Game.settle();
		assertEquals(screens, Game.screens.size());
		assertFalse(Game.top() instanceof PopVideoRewardInterfaceActivity);
	}
}
