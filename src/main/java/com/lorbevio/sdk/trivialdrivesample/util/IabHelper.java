/*
 * startSetup binds to the service, and mSetupDone is set once the service answers that in-app
 * billing is supported; every other checked operation tests that flag and the disposed flag first.
 * queryInventoryAsync and consumeAsync take the single async slot, call the service on a new
 * thread and post the result back through mHandler, which frees the slot before the listener runs.
 * launchPurchaseFlow takes the same slot and parks its listener and request code;
 * handleActivityResult takes them back and clears them when a matching code arrives. dispose
 * unbinds and drops the service, and after that, results still being posted are not delivered.
 */
package com.lorbevio.sdk.trivialdrivesample.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.lorbevio.sdk.google.MyIllegalStateException;
import com.lorbevio.sdk.util.StringUtil;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing through the store's billing service (IInAppBillingService, API version 3): setup
 * (bind, check in-app billing is supported), owned items, the purchase flow and consume. Every
 * purchase is verified with the public key the helper is given. The operations the callers wrap in
 * try/catch throw MyIllegalStateException when setup has not finished, the helper was disposed or
 * another async operation is in progress. Async work runs on a worker thread; its listener is called
 * on the main thread.
 */
public class IabHelper {

	/**
	 * The billing API version passed to every service call.
	 */
	private static final int API_VERSION = 3;
	/**
	 * The item type for one-time products; startSetup checks that it is supported.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	// 0 is the store's "ok"; the helper's own failures are negative.
	private static final int RESPONSE_OK = 0;
	/**
	 * ERROR_SERVICE means binding failed or a remote call threw. ERROR_BAD_RESPONSE means data was
	 * missing or could not be parsed. ERROR_VERIFICATION means the signature did not check.
	 * ERROR_CANCELED means the user left the purchase screen.
	 */
	private static final int ERROR_SERVICE = -1;
	private static final int ERROR_BAD_RESPONSE = -2;
	private static final int ERROR_VERIFICATION = -3;
	private static final int ERROR_CANCELED = -4;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The application context, so the binding is not tied to the lifetime of the activity that
	 * created the helper.
	 */
	private final Context mContext;
	/**
	 * A base64 X.509 public key; every purchase and every owned item is checked against it.
	 */
	private final String mSignatureBase64;
	/**
	 * Worker threads post their results here, so listeners and flag resets run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mDebugLog = false;
	/**
	 * Set only when isBillingSupported answers 0; dispose clears it.
	 */
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	/**
	 * Guards the single async slot; flagStartAsync throws while it is set, so starting a second
	 * operation before the first ends fails.
	 */
	private boolean mAsyncInProgress = false;
	/**
	 * The name of the operation holding the slot, shown in the exception message; it is empty when
	 * the slot is free.
	 */
	private String mAsyncOperation = "";

	/**
	 * Null until the service connects, and null again after a disconnect or dispose.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;

	/**
	 * -1 means no purchase flow is waiting; handleActivityResult ignores any code that does not
	 * match.
	 */
	private int mRequestCode = -1;
	/**
	 * The listener of the pending purchase flow; handleActivityResult takes it and clears it.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds to the billing service of storePackage and checks that in-app billing is supported.
	 * The caller passes null for arg1 and arg2; they are not used.
	 */
	public void startSetup(String storePackage, String arg1, String arg2, final OnIabSetupFinishedListener listener)
			throws MyIllegalStateException {
		if (mDisposed) {
			throw new MyIllegalStateException("IabHelper was disposed of, can't set up.");
		}
		logDebug("Starting in-app billing setup with " + storePackage);
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, and the listener is not
				// called.
				if (mDisposed) {
					return;
				}
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					// Any non-zero answer leaves mSetupDone false, so later operations throw; the
					// store's code is kept in the result.
					if (response != RESPONSE_OK) {
						result = new IabResult(response, "In-app billing is not supported: response " + response);
					} else {
						mSetupDone = true;
						result = new IabResult(RESPONSE_OK, "Setup successful.");
					}
				} catch (RemoteException e) {
					result = new IabResult(ERROR_SERVICE, "Remote exception while setting up in-app billing.");
				}
				// Runs on the main thread, where the system delivers ServiceConnection callbacks.
				listener.onIabSetupFinished(result);
			}
		};
		// The explicit package limits binding to that store's service; newer Android rejects an
		// implicit service intent.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage(storePackage);
		// A false return means no matching service. The listener is told at once, on the calling
		// thread, and setup stays unfinished.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(ERROR_SERVICE, "Billing service unavailable on device."));
		}
	}

	public boolean ismAsyncInProgress() {
		return mAsyncInProgress;
	}

	/** Owned items of itemType whose signature verifies. */
	public void queryInventoryAsync(final String itemType, final QueryInventoryFinishedListener listener)
			throws MyIllegalStateException {
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		// The service and package are read on the calling thread and captured, so the worker does
		// not read fields that dispose sets to null.
		final IInAppBillingService service = mService;
		final String packageName = mContext.getPackageName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				final IabResult result = queryPurchases(service, packageName, itemType, inv);
				// The result goes back to the main thread. The slot is freed even after dispose,
				// but the listener is skipped then.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						flagEndAsync();
						if (!mDisposed) {
							listener.onQueryInventoryFinished(result, inv);
						}
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(IInAppBillingService service, String packageName, String itemType, Inventory inv) {
		try {
			Bundle owned = service.getPurchases(API_VERSION, packageName, itemType, null);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != RESPONSE_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items): response " + response);
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Both lists are needed, because each purchase is paired with the signature at the
			// same index.
			if (dataList == null || signatureList == null) {
				return new IabResult(ERROR_BAD_RESPONSE, "Owned items answer lacks purchase data or signatures.");
			}
			for (int i = 0; i < dataList.size(); i++) {
				String purchaseData = dataList.get(i);
				String signature = signatureList.get(i);
				// An item that fails verification is logged and left out, and the query still
				// reports success.
				if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
					// Inventory keys by sku, so a second purchase with the same sku replaces the
					// first.
					inv.addPurchase(new Purchase(purchaseData, signature));
				} else {
					logError("Owned item left out, signature verification failed: " + purchaseData);
				}
			}
			return new IabResult(RESPONSE_OK, "Inventory refresh successful.");
		} catch (RemoteException e) {
			return new IabResult(ERROR_SERVICE, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			return new IabResult(ERROR_BAD_RESPONSE, "Error parsing purchase data while refreshing inventory.");
		}
	}

	/**
	 * Starts the store's purchase screen for sku with act.startIntentSenderForResult(requestCode); its
	 * result comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, String itemType,
			OnIabPurchaseFinishedListener listener, String payload) throws MyIllegalStateException {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		try {
			logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
			// The payload goes to the store and comes back in the purchase JSON as
			// developerPayload.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, payload);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			// A refusal frees the slot and answers the listener at once; no activity is started.
			if (response != RESPONSE_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item: response " + response), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before launching, so handleActivityResult can match the code and find the
			// listener.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The slot stays taken until handleActivityResult runs with this requestCode, so the
			// host activity must forward its onActivityResult for the flow to end.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			flagEndAsync();
			// Undoes the state set just before the send, so a later result with this code is not
			// taken.
			mRequestCode = -1;
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(ERROR_SERVICE, "Failed to send the purchase intent."), null);
		} catch (RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(ERROR_SERVICE, "Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Reads the purchase screen's result. Returns false when requestCode is not that of the purchase
	 * flow in progress.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws MyIllegalStateException {
		checkSetupDone("handleActivityResult");
		// Results for other requests are left to the caller, and nothing here changes.
		if (requestCode != mRequestCode) {
			return false;
		}
		// The listener and code are cleared and the slot freed before any checks, so every
		// outcome, failure included, ends the flow.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mRequestCode = -1;
		mPurchaseListener = null;
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		// Example: RESULT_OK with RESPONSE_CODE 0, both strings present and a good signature gives
		// code 0 and the Purchase. The same with a bad signature gives -3 and a null purchase.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(ERROR_CANCELED, "Purchase canceled.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(ERROR_BAD_RESPONSE, "Unknown purchase result code: " + resultCode);
		} else if (data == null) {
			result = new IabResult(ERROR_BAD_RESPONSE, "Null data in purchase result.");
		} else {
			// A missing RESPONSE_CODE extra counts as 0; the data and signature checks below still
			// decide the outcome.
			int response = data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (response != RESPONSE_OK) {
				result = new IabResult(response, "Problem purchasing item: response " + response);
			} else if (purchaseData == null || signature == null) {
				result = new IabResult(ERROR_BAD_RESPONSE, "Purchase result lacks purchase data or signature.");
			} else {
				try {
					// Parsed before verifying so the sku can go into the failure message; a parse
					// error ends as a bad response.
					Purchase p = new Purchase(purchaseData, signature);
					if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
						purchase = p;
						result = new IabResult(RESPONSE_OK, "Success");
					} else {
						result = new IabResult(ERROR_VERIFICATION, "Signature verification failed for sku " + p.getSku());
					}
				} catch (JSONException e) {
					result = new IabResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		if (result.isFailure()) {
			logError("Purchase refused: " + result);
		}
		// Null only when launchPurchaseFlow was given a null listener, since after dispose
		// checkSetupDone throws before this point.
		if (listener != null) {
			listener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws MyIllegalStateException {
		checkSetupDone("consume");
		flagStartAsync("consume");
		final IInAppBillingService service = mService;
		final String packageName = mContext.getPackageName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult r;
				try {
					// Consuming by token makes the store drop ownership, so the same sku can be
					// bought again.
					int response = service.consumePurchase(API_VERSION, packageName, purchase.getToken());
					if (response == RESPONSE_OK) {
						r = new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku());
					} else {
						r = new IabResult(response, "Error consuming sku " + purchase.getSku() + ": response " + response);
					}
				} catch (RemoteException e) {
					r = new IabResult(ERROR_SERVICE, "Remote exception while consuming sku " + purchase.getSku());
				}
				final IabResult result = r;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						flagEndAsync();
						if (!mDisposed) {
							listener.onConsumeFinished(purchase, result);
						}
					}
				});
			}
		}).start();
	}

	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		// The connection is unbound only while it is still set, so a second dispose does not
		// unbind twice.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		// From here on, startSetup and every checked operation throw, and results still in flight
		// are dropped.
		mDisposed = true;
		mService = null;
		mPurchaseListener = null;
	}

	/** SHA1withRSA over signedData with the X.509 RSA public key given in base64. */
	private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		try {
			// The key is decoded and parsed on every call. A bad key or bad base64 is logged and
			// gives false rather than an exception.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The UTF-8 bytes of the JSON text exactly as received; the signature covers that
			// text, so it must not be re-serialized first.
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			logError("Signature verification failed: " + e);
			return false;
		}
	}

	/**
	 * Disposed is checked first, so after dispose the message says disposed rather than not set
	 * up.
	 */
	private void checkSetupDone(String operation) throws MyIllegalStateException {
		if (mDisposed) {
			throw new MyIllegalStateException("IabHelper was disposed of, can't " + operation + ".");
		}
		if (!mSetupDone) {
			throw new MyIllegalStateException("IabHelper setup is not finished, can't " + operation + ".");
		}
	}

	private void flagStartAsync(String operation) throws MyIllegalStateException {
		if (mAsyncInProgress) {
			// The message names the holder, e.g. "Can't consume: refresh inventory is in
			// progress."
			throw new MyIllegalStateException("Can't " + operation + ": " + mAsyncOperation + " is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	/**
	 * Called on every exit of an async operation, success or failure; it does not check which
	 * operation holds the slot.
	 */
	private void flagEndAsync() {
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	private void logDebug(String msg) {
		// Debug lines appear only when enabled; logError always logs.
		if (mDebugLog) {
			StringUtil.showLog("IabHelper: " + msg);
		}
	}

	private static void logError(String msg) {
		StringUtil.showLog("IabHelper error: " + msg);
	}
}
