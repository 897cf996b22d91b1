/*
 * Robolectric test that a news report from the game opens the SDK's menu screen. It checks the
 * stored VIP level, the visible discounts and close buttons, and that the switch-account button
 * sends SDKSwitchAccount to Unity and closes the menu.
 */
package com.lorbevio.sdk.integratedinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopIntegratedInterfaceActivityTest {

	@Test
	public void newsReportOpensTheInterfaceWhoseSwitchButtonTellsUnity() {
		// Resets NoDoubleClickUtil's last click time before the switch button is clicked.
		NoDoubleClickUtil.initLastClickTime();
		MainActivity game = Game.start(true);
		game.submitExtendData("poppacenews_ret", "{\"vip\":\"VIP12\"}");
		Game.settle();
		Activity menu = Game.top();
		assertTrue(String.valueOf(menu), menu instanceof PopIntegratedInterfaceActivity);
		// "VIP12" from the report is stored as the number 12.
		assertEquals(12, PreferenceUtil.getInt(game, "roleVIP"));
		// the stand-in's settings have a pay offer (poppacepayinfo 1): the discounts button shows
		assertEquals(View.VISIBLE, menu.findViewById(R.id.pop_sdk_integrated_interface_discounts).getVisibility());
		assertTrue(menu.findViewById(R.id.pop_sdk_integrated_interface_close).isShown());

		// Clears earlier messages, so only the switch's own callback is compared.
		UnityPlayer.clearSentMessages();
		menu.findViewById(R.id.pop_sdk_integrated_interface_switchacc).performClick();
		assertEquals("[{\"callbackType\":\"SDKSwitchAccount\",\"code\":0,\"data\":\"\"}]",
				UnityPlayer.sentMessages().toString());
		// After reporting the switch, the menu finishes itself.
		assertTrue(menu.isFinishing());
	}
}
