/*
 * Robolectric tests for the five-star rating prompt. Praise shows the stored prompt, and its
 * button opens the stored store URL and claims the reward once. After that, praise shows nothing.
 * With no stored URL, praise shows nothing and fetches the prompt from the server, so the next
 * praise shows it.
 */
package com.lorbevio.sdk.integratedinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payhub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The five-star prompt the game opens with MainActivity.FiveStarPraise. */
@RunWith(RobolectricTestRunner.class)
public class PopFiveStartCommentDialogTest {

	/**
	 * Counts only the rating prompts among all dialogs shown so far, so earlier dialogs do not
	 * disturb before-and-after comparisons.
	 */
	private static int prompts() {
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			n += dialog instanceof PopFiveStartCommentDialog ? 1 : 0;
		}
		return n;
	}

	@Test
	public void praiseShowsThePromptWhoseButtonOpensTheStoreAndClaimsOnce() {
		MainActivity game = Game.startLoggedIn();
		int before = prompts();
		game.FiveStarPraise();
		Game.settle();
		assertEquals(before + 1, prompts());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		ImageView image = (ImageView) prompt.findViewById(R.id.like_share_invite_layout_imageview);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(image)
				.startsWith(PreferenceUtil.getString(game, "fiveStartCommentResource")));
		prompt.findViewById(R.id.like_claim).performClick();
		assertEquals(PreferenceUtil.getString(game, "fiveStartCommentURL"),
				shadowOf(Game.app()).peekNextStartedActivity().getDataString());
		Game.settle();
		// Settling lets the comment claim finish; it stores poppacefiveStartGet and sends a
		// type=comment request.
		assertTrue(PreferenceUtil.getBoolean(game, "poppacefiveStartGet"));
		assertTrue(PlatformServer.log().toString().contains("type=comment"));
		// claimed: the game's next praise shows nothing
		game.FiveStarPraise();
		Game.settle();
		assertEquals(before + 1, prompts());
	}

	@Test
	public void withoutTheStoredPromptThePraiseFetchesItForNextTime() {
		PlatformServer.reset();
		MainActivity game = Game.start(true);
		// Clearing the stored URL makes the first praise skip the prompt and request it from the
		// server.
		PreferenceUtil.pubString(game, "fiveStartCommentURL", "");
		int before = prompts();
		game.FiveStarPraise();
		Game.settle();
		assertEquals(before, prompts());
		assertTrue(PlatformServer.log().toString().contains("/sdk/activity {"));
		assertTrue(PlatformServer.log().toString().contains("type=comment"));
		game.FiveStarPraise();
		Game.settle();
		// The fetched settings are stored, so the second praise shows the prompt.
		assertEquals(before + 1, prompts());
	}
}
