/*
 * Robolectric tests run IabHelper against the stub billing service. setUp starts setup for the
 * vending package and idles the main looper until the setup listener reports success. The tests
 * check that calls made before setup finishes throw MyIllegalStateException, and that only one
 * async operation may run at a time. They also check how a cancelled purchase and an activity
 * result for another request code are handled.
 */
package com.lorbevio.sdk.trivialdrivesample.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorbevio.sdk.google.MyIllegalStateException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

	/**
	 * Passed as the public key in every test.
	 */
	private static final String PLACEHOLDER = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	private static final String SKU = "iab.test.sku";

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private IabResult result;
	private Purchase purchase;
	/**
	 * Keeps the last purchase result and purchase so the cancelled-flow test can inspect them.
	 */
	private final IabHelper.OnIabPurchaseFinishedListener onPurchase = (r, p) -> { result = r; purchase = p; };

	@Test
	public void callsBeforeSetupFinishedThrow() throws Exception {
		IabHelper helper = new IabHelper(activity, PLACEHOLDER);
		helper.startSetup("com.android.vending", null, null, r -> result = r);
		// bound but not yet connected: still not set up
		assertThrows(MyIllegalStateException.class, () -> helper.queryInventoryAsync("inapp", (r, i) -> { }));
		assertThrows(MyIllegalStateException.class, () -> helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1"));
		assertThrows(MyIllegalStateException.class, () -> helper.handleActivityResult(7, Activity.RESULT_OK, new Intent()));
		// Idling the main looper lets setup complete, and the setup listener then reports success.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.isSuccess());
	}

	@Test
	public void secondAsyncOperationWhileOneRunsThrows() throws Exception {
		IabHelper helper = setUp(PLACEHOLDER);
		Inventory[] got = new Inventory[1];
		helper.queryInventoryAsync("inapp", (r, inv) -> got[0] = inv);
		assertTrue(helper.ismAsyncInProgress());
		assertThrows(MyIllegalStateException.class, () -> helper.queryInventoryAsync("inapp", (r, i) -> { }));
		assertThrows(MyIllegalStateException.class, () -> helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1"));
		// The first query completes asynchronously. The loop sleeps 10 ms and idles the main
		// looper each pass until the query's listener sets got[0], and fails after 10 000 ms.
		long deadline = System.currentTimeMillis() + 10000;
		while (got[0] == null) {
			if (System.currentTimeMillis() > deadline) {
				fail("the first inventory query did not finish within 10 s");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(helper.ismAsyncInProgress());
		// Once launched, the purchase flow counts as the running operation until its activity
		// result arrives, so a second launch throws.
		helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1");
		assertThrows(MyIllegalStateException.class, () -> helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1"));
	}

	@Test
	public void cancelledFlowEndsWithoutPurchase() throws Exception {
		IabHelper helper = setUp(PLACEHOLDER);
		helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1");
		// Request code 8 does not match the flow's 7, so the result is not handled and the flow
		// stays in progress.
		assertFalse(helper.handleActivityResult(8, Activity.RESULT_OK, null)); // not its request
		assertTrue(helper.ismAsyncInProgress());
		assertTrue(helper.handleActivityResult(7, Activity.RESULT_CANCELED, null));
		assertTrue(result.isFailure());
		assertNull(purchase);
		assertFalse(helper.ismAsyncInProgress());
		// Clearing result shows that the repeated call below reaches no listener.
		result = null;
		assertFalse(helper.handleActivityResult(7, Activity.RESULT_CANCELED, null)); // no flow left
		assertNull(result);
	}

	private IabHelper setUp(String key) throws Exception {
		IabHelper helper = new IabHelper(activity, key);
		result = null;
		helper.startSetup("com.android.vending", null, null, r -> result = r);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.isSuccess());
		return helper;
	}
}
