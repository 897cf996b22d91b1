/*
 * A Robolectric test reports entering a game server through submitExtendData and checks the
 * marquee dialog that follows. It checks the dialog's text, its gold colour and the
 * isPopGameCarouselGap flag while the dialog shows. It then advances the main looper's clock until
 * the dialog closes and checks that the flag is cleared.
 */
package com.lorbevio.sdk.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarqueeTextDialogTest {

	@Test
	public void enterServerShowsTheCarouselWhichClosesAfterTwoRounds() {
		MainActivity game = Game.start(true);
		game.submitExtendData("enterGameServer_ret",
				"{\"roleId\":\"1001\",\"roleName\":\"Aria\",\"serverId\":\"s1\",\"vip\":\"VIP1\"}");
		Game.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof MarqueeTextDialog && dialog.isShowing());
		MarqueeTextView text = dialog.findViewById(R.id.marquee1);
		assertEquals("Server maintenance tonight at 02:00 (UTC), about one hour.", text.getText().toString());
		assertEquals(Color.parseColor("#FFD700"), text.getCurrentTextColor());
		assertTrue(PreferenceUtil.getBoolean(game, "isPopGameCarouselGap"));

		// speed 3: a round takes 300 / 3 * 40 ms, and the dialog closes after two
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
		// By the formula above, one round takes 4000 ms and two take 8000 ms, so the dialog is
		// still showing at 7900 ms. The next 200 ms, to 8100 ms, passes the end.
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(dialog.isShowing());
		assertFalse(PreferenceUtil.getBoolean(game, "isPopGameCarouselGap"));
	}
}
