/* Stand-in for the Play Store's in-app billing service (IInAppBillingService, the store's interface
 * that IabHelper binds to with the action "com.android.vending.billing.InAppBillingService.BIND").
 * There is no store here: Stub.asInterface hands back this stand-in whatever binder it gets (under
 * Robolectric the binder is null). It answers unpaid: billing supported, nothing owned, a purchase
 * screen that nothing answers (the activity result comes back cancelled), consume works only for
 * owned items. Only a test's own call to Stub.setOwned sets an item as bought. */
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	class Stub implements IInAppBillingService {

		private static final int RESULT_OK = 0;
		private static final int RESULT_ITEM_NOT_OWNED = 8;

		private static final Stub STORE = new Stub();

		// sku -> { purchase JSON, signature }
		private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

		public static IInAppBillingService asInterface(IBinder binder) {
			return STORE;
		}

		/**
		 * A test's own call: sets sku as bought (getPurchases returns it until it is consumed) and
		 * returns the data a purchase screen hands back for it with RESULT_OK. A null purchaseJson
		 * takes the item back.
		 */
		public static synchronized Intent setOwned(String sku, String purchaseJson, String signature) {
			if (purchaseJson == null) {
				owned.remove(sku);
				return null;
			}
			owned.put(sku, new String[] { purchaseJson, signature });
			Intent data = new Intent();
			data.putExtra("RESPONSE_CODE", RESULT_OK);
			data.putExtra("INAPP_PURCHASE_DATA", purchaseJson);
			data.putExtra("INAPP_DATA_SIGNATURE", signature);
			return data;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// This is always OK here, for any version or type, unlike the store.
			return RESULT_OK;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// Unlike the store, this ignores type and continuationToken, and returns no
			// INAPP_PURCHASE_ITEM_LIST or continuation token.
			ArrayList<String> dataList = new ArrayList<String>();
			ArrayList<String> signatureList = new ArrayList<String>();
			synchronized (Stub.class) {
				for (String[] item : owned.values()) {
					dataList.add(item[0]);
					signatureList.add(item[1]);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", RESULT_OK);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatureList);
			return bundle;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			// The store's purchase screen: nothing here answers it, so its result comes back cancelled.
			Intent screen = new Intent("com.android.vending.billing.PURCHASE");
			screen.setPackage("com.android.vending");
			PendingIntent buyIntent = PendingIntent.getActivity(ActivityThread.currentApplication(), 0, screen,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", RESULT_OK);
			bundle.putParcelable("BUY_INTENT", buyIntent);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (Stub.class) {
				for (Map.Entry<String, String[]> item : owned.entrySet()) {
					try {
						if (new JSONObject(item.getValue()[0]).optString("purchaseToken").equals(purchaseToken)) {
							owned.remove(item.getKey());
							return RESULT_OK;
						}
					} catch (JSONException e) {
						// not a purchase this token can match
					}
				}
			}
			return RESULT_ITEM_NOT_OWNED;
		}
	}
}
