/*
 * Maps each sku to the verified Purchase that an inventory query added. addPurchase is
 * package-private, so only code in this package fills it, and a repeated sku keeps the last
 * purchase.
 */
package com.lorbevio.sdk.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned items a query found, by sku.
 */
public class Inventory {

	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
