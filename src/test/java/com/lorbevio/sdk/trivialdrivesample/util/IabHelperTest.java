package com.lorbevio.sdk.trivialdrivesample.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.lorbevio.sdk.google.MyIllegalStateException;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

	private static final String PLACEHOLDER = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	private static final String SKU = "iab.test.sku";
	private static final String JSON = "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"tk\",\"developerPayload\":\"PH1\"}";

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private IabResult result;
	private Purchase purchase;
	private final IabHelper.OnIabPurchaseFinishedListener onPurchase = (r, p) -> { result = r; purchase = p; };

	@Test
	public void callsBeforeSetupFinishedThrow() throws Exception {
		IabHelper helper = new IabHelper(activity, PLACEHOLDER);
		helper.startSetup("com.android.vending", null, null, r -> result = r);
		// bound but not yet connected: still not set up
		assertThrows(MyIllegalStateException.class, () -> helper.queryInventoryAsync("inapp", (r, i) -> { }));
		assertThrows(MyIllegalStateException.class, () -> helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1"));
		assertThrows(MyIllegalStateException.class, () -> helper.handleActivityResult(7, Activity.RESULT_OK, new Intent()));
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
		long deadline = System.currentTimeMillis() + 10000;
		while (got[0] == null) {
			if (System.currentTimeMillis() > deadline) {
				fail("the first inventory query did not finish within 10 s");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(helper.ismAsyncInProgress());
		helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1");
		assertThrows(MyIllegalStateException.class, () -> helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1"));
	}

	@Test
	public void purchaseIsRefusedUnlessItsSignatureVerifiesUnderTheGivenKey() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(JSON.getBytes(StandardCharsets.UTF_8));
		Intent bought = IInAppBillingService.Stub.setOwned(SKU, JSON, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
		IInAppBillingService.Stub.setOwned(SKU, null, null);

		Intent forged = new Intent(bought).putExtra("INAPP_PURCHASE_DATA", JSON.replace("PH1", "PH2"));
		finishFlow(setUp(key), Activity.RESULT_OK, forged);
		assertTrue(result.isFailure());
		assertNull(purchase);

		finishFlow(setUp(key), Activity.RESULT_OK, bought); // the untouched answer under its key passes
		assertTrue(result.getMessage(), result.isSuccess());
		assertEquals("PH1", purchase.getDeveloperPayload());
	}

	@Test
	public void cancelledFlowEndsWithoutPurchase() throws Exception {
		IabHelper helper = setUp(PLACEHOLDER);
		helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1");
		assertFalse(helper.handleActivityResult(8, Activity.RESULT_OK, null)); // not its request
		assertTrue(helper.ismAsyncInProgress());
		assertTrue(helper.handleActivityResult(7, Activity.RESULT_CANCELED, null));
		assertTrue(result.isFailure());
		assertNull(purchase);
		assertFalse(helper.ismAsyncInProgress());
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

	private void finishFlow(IabHelper helper, int resultCode, Intent data) throws Exception {
		result = null;
		purchase = null;
		helper.launchPurchaseFlow(activity, SKU, 7, "inapp", onPurchase, "PH1");
		assertTrue(helper.handleActivityResult(7, resultCode, data));
	}
}
