/*
 * Robolectric tests for the Google Play purchase path. Each buy must create a server order, start
 * the store's flow, record the order under the game's order id and send a checkout event. The
 * tests check that no order is confirmed when the person backs out or when the store's signature
 * is refused. Destroying the game activity then unbinds the billing service and leaves the helper
 * unusable.
 */
package com.lorbevio.sdk.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.payhub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayApiTest {

	private static final String SKU = "com.bladewingsid.lorbevio.01";
	/**
	 * %d is filled with the purchase number n, so each buy has its own orderTime; with n = 1 it is
	 * "170000001".
	 */
	private static final String BUY = "{\"serverId\":\"s1\",\"serverName\":\"One\",\"roleId\":\"1001\",\"roleName\":\"Aria\","
			+ "\"price\":\"0.99\",\"productId\":\"" + SKU + "\",\"productName\":\"60 gems\",\"productUnit\":\"gem\","
			+ "\"orderTime\":\"17000000%d\",\"rechargechannel\":1}";

	@Test
	public void googlePurchaseStartsTheStoreFlowAndReportsNoUnpaidOrUnverifiedPurchase() throws Exception {
		MainActivity game = Game.startLoggedIn();

		// unpaid: the store's screen starts and the person backs out of it
		purchase(game, 1);
		assertNoConfirm();

		// bought by the test: the store's answer carries a signature the placeholder key refuses
		Intent bought = IInAppBillingService.Stub.setOwned(SKU,
				"{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"t1\",\"developerPayload\":\"PH9\"}", "c2lnbmF0dXJl");
		// While storeAnswer is set, it is returned as the store screen's result.
		Game.storeAnswer = bought;
		try {
			purchase(game, 2);
			assertNoConfirm();
		} finally {
			// Both are reset in finally so later tests do not see an owned purchase.
			Game.storeAnswer = null;
			IInAppBillingService.Stub.setOwned(SKU, null, null);
		}

		// the activity's end disposes the helper: the billing service is unbound
		int unbound = shadowOf(Game.app()).getUnboundServiceConnections().size();
		// Pausing, stopping and destroying the game activity disposes the billing helper.
		Game.controller.pause().stop().destroy();
		assertEquals(unbound + 1, shadowOf(Game.app()).getUnboundServiceConnections().size());
		try {
			GooglePayApi.getIabHelper().queryInventoryAsync("inapp", null);
			// A disposed helper must throw rather than query, so reaching this line fails the
			// test.
			fail("a disposed helper queries nothing");
		} catch (MyIllegalStateException expected) {
		}
	}

	private static void purchase(MainActivity game, int n) {
		int orders = count("/sdk/order/create");
		int events = Tracker.sentEvents().size();
		// The last intent sender request is captured before the buy, so the next check can prove a
		// new store flow started.
		Object flow = shadowOf(game).getLastIntentSenderRequest();
		NoDoubleClickUtil.initLastClickTime();
		game.buy(String.format(BUY, n));
		Game.settle();
		assertEquals(orders + 1, count("/sdk/order/create"));
		assertNotSame("purchase flow started", flow, shadowOf(game).getLastIntentSenderRequest());
		// the order is recorded under the game's order id with the server's, and Kochava hears the checkout start
		String orderId = PayMakeUpUtil.queryInitAndPay(game, "100117000000" + n, 0).get("orderId");
		assertTrue(orderId, orderId.startsWith("PH"));
		// The event at index events is the first one sent after the buy.
		Tracker.Event checkout = Tracker.sentEvents().get(events);
		assertEquals(2, checkout.type);
		assertEquals(orderId, checkout.values.get("content_id"));
	}

	private static void assertNoConfirm() {
		assertEquals(PlatformServer.log().toString(), 0, count("/sdk/order/confirm"));
		assertFalse(GooglePayApi.getIabHelper().ismAsyncInProgress());
	}

	private static int count(String route) {
		int n = 0;
		for (String line : PlatformServer.log()) {
			// Matching the route plus a space keeps a longer route that shares the prefix from
			// being counted.
			if (line.startsWith(route + " ")) {
				n++;
			}
		}
		return n;
	}
}
