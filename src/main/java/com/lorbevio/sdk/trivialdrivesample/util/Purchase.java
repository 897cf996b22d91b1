/*
 * Parses the purchase JSON once in the constructor and keeps the text exactly as received beside
 * its signature. Sku, payload and token come from optString, so a missing field becomes an empty
 * string rather than an error; only malformed JSON throws. The token is package-private and is
 * read by consumeAsync.
 */
package com.lorbevio.sdk.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature over that JSON.
 */
public class Purchase {

	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "Purchase(" + mSku + "): " + mOriginalJson;
	}
}
