/*
 * Exercises MainActivity.buy on the web and Google channels, and the resending of unconfirmed
 * orders that PayMakeUpUtil stores. startInServer logs in and reports entering server s1 as role
 * 1001. buy builds the purchase JSON with a given channel and orderTime, and googleOrder reads
 * back the orderId saved for that order. confirms counts /sdk/order/confirm requests, so tests
 * compare it before and after Game.start(true), which resends pending orders. timeNum counts the
 * tries left: each refused confirm takes one off, and a confirmed order is removed.
 */
package com.lorbevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.payhub.server.PlatformServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game's purchases through MainActivity.buy and the pending orders init sends again. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

	private static final String PRODUCT = "com.bladewingsid.lorbevio.01";

	private static MainActivity startInServer() {
		MainActivity game = Game.startLoggedIn();
		game.submitExtendData("enterGameServer_ret", "{\"roleId\":\"1001\",\"roleName\":\"Aria\",\"serverId\":\"s1\",\"vip\":\"VIP1\"}");
		Game.settle();
		return game;
	}

	private static void buy(MainActivity game, int channel, String time) {
		// Resets the click throttle so a second buy in the same test is not dropped as a double
		// click.
		NoDoubleClickUtil.initLastClickTime();
		game.buy("{\"serverId\":\"s1\",\"serverName\":\"One\",\"roleId\":\"1001\",\"roleName\":\"Aria\",\"price\":\"1.31\","
				+ "\"productId\":\"" + PRODUCT + "\",\"productName\":\"60 gems\",\"productUnit\":\"gem\","
				+ "\"orderTime\":\"" + time + "\",\"rechargechannel\":" + channel + "}");
	}

	/** A Google order of the game's: created on the server, its orderId recorded in initpay. */
	private static String googleOrder(MainActivity game, String time) {
		buy(game, 1, time);
		Game.settle();
		// The init row is keyed by role id plus order time. For example, 1001 and 1700000002 give
		// 10011700000002. A null row gives a null orderId.
		Map<String, String> row = PayMakeUpUtil.queryInitAndPay(game, "1001" + time, 0);
		return row == null ? null : row.get("orderId");
	}

	private static int confirms() {
		int n = 0;
		for (String line : PlatformServer.log()) {
			// The trailing space restricts the match to the confirm route itself.
			n += line.startsWith("/sdk/order/confirm ") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void webPurchaseOpensTheCheckoutAddress() {
		MainActivity game = startInServer();
		buy(game, 2, "1700000000");
		Intent opened = shadowOf(Game.app()).getNextStartedActivity();
		// The checkout address carries the server, stored game_account, role and product from the
		// order JSON.
		assertEquals("https://api.payhub.example/common/checkout?pay_id=129&game_id=36&app_id=1014&server_id=s1&game_account="
				+ PreferenceUtil.getString(game, "game_account") + "&role_id=1001&product_id=" + PRODUCT + "&platform=1",
				opened.getDataString());
	}

	@Test
	public void pendingOrderIsResentAtStartCountedDownOnRefusalAndDeletedOnConfirmation() {
		MainActivity game = startInServer();
		String orderId = googleOrder(game, "1700000002");
		// the store reported it paid: the server, not yet paid, refuses it
		PopApi.sharedInstance().lorbevioSDKPaySuccess(game, 9, PRODUCT, "", "{}", "sig", 1.31f, "", orderId, 0);
		Game.settle();
		// A refused confirm takes one try off: an order starts at 8, as the offline case below
		// shows, and is left at 7.
		assertEquals("7", PayMakeUpUtil.queryInitAndPay(game, orderId, 4).get("timeNum"));
		int sent = confirms();
		// Each start resends the pending order once, adding one confirm and taking timeNum from 7
		// to 6.
		Game.start(true);
		assertEquals(sent + 1, confirms());
		assertEquals("6", PayMakeUpUtil.queryInitAndPay(game, orderId, 4).get("timeNum"));
		// Paid is switched back in finally so later tests see refusals again.
		PlatformServer.setPaid(true);
		try {
			Game.start(true);
		} finally {
			PlatformServer.setPaid(false);
		}
		assertEquals(sent + 2, confirms());
		// Once confirmed, the order is gone from both the type 4 and type 2 queries.
		assertNull(PayMakeUpUtil.queryInitAndPay(game, orderId, 4));
		assertNull(PayMakeUpUtil.queryInitAndPay(game, orderId, 2));
		// The last tracker event must have type 6 and carry this order's id.
		Tracker.Event purchase = Tracker.sentEvents().get(Tracker.sentEvents().size() - 1);
		assertEquals(6, purchase.type);
		assertEquals(orderId, purchase.values.get("order_id"));
	}

	@Test
	public void orderIsNoLongerResentWhenItsTimeNumRunsOut() {
		MainActivity game = startInServer();
		String orderId = googleOrder(game, "1700000003");
		PayMakeUpUtil.insertInitAndPay(game, 9, 36, "s1", "", PRODUCT, "1001", "", "0", "USD", 1, PRODUCT, orderId, "");
		// Seven updates leave one try of the starting 8; the next start sends it and reaches 0,
		// and the start after that sends nothing.
		for (int i = 0; i < 7; i++) {
			PayMakeUpUtil.updateInitAndPay(game, "", orderId, 4);
		}
		int sent = confirms();
		Game.start(true);
		assertEquals("the last try is sent", sent + 1, confirms());
		assertEquals("0", PayMakeUpUtil.queryInitAndPay(game, orderId, 4).get("timeNum"));
		Game.start(true);
		assertEquals(sent + 1, confirms());
	}

	@Test
	public void failAnswersStartNoPurchaseAndKeepOrders() {
		MainActivity game = startInServer();
		PlatformServer.setOffline(true);
		try {
			// a new order without an answer gets no orderId and no purchase screen
			assertEquals("", googleOrder(game, "1700000004"));
			// No purchase flow is launched for an order without an id.
			assertNull(shadowOf(game).getLastIntentSenderRequest());
			assertEquals(FontAndLangSetUtil.errorNetWork(game, 1, true), ShadowToast.getTextOfLatestToast());
		} finally {
			PlatformServer.setOffline(false);
		}
		String orderId = googleOrder(game, "1700000005");
		// Back online, the new order launches the purchase flow.
		assertNotNull("purchase screen started", shadowOf(game).getLastIntentSenderRequest());
		PlatformServer.setOffline(true);
		try {
			// a paid report without an answer is kept with all its tries
			PopApi.sharedInstance().lorbevioSDKPaySuccess(game, 9, PRODUCT, "", "{}", "sig", 1.31f, "", orderId, 0);
			Game.settle();
		} finally {
			PlatformServer.setOffline(false);
		}
		// A paid report that got no answer costs no try, so timeNum stays at 8.
		assertEquals("8", PayMakeUpUtil.queryInitAndPay(game, orderId, 4).get("timeNum"));
	}
}
