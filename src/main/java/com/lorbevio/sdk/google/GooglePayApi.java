/*
 * Wraps an IabHelper in static state for Google Play in-app billing and subscriptions.
 * initSDKGoogle must run first: it builds the helper, and after async setup succeeds it sets
 * iap_is_ok and queries inventory. showSDKGameCoin stores the product, price, type and context in
 * static fields and registers the order with PopApi. payGameCoin then starts the purchase, first
 * consuming any copy of the same SKU the user still owns. A successful purchase triggers another
 * inventory query, whose listener consumes owned items, and each consume success reports the
 * signed receipt to PopApi through onPaySuccessed.
 */
package com.lorbevio.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.trivialdrivesample.util.IabHelper;
import com.lorbevio.sdk.trivialdrivesample.util.IabResult;
import com.lorbevio.sdk.trivialdrivesample.util.Inventory;
import com.lorbevio.sdk.trivialdrivesample.util.Purchase;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.StringUtil;

public class GooglePayApi {
	
	/**
	 * Only payGameCoin sets this, to true; other callers read it through the accessor.
	 */
	private static boolean googlePayFlag;
	
	public static void setGooglePayFlag(boolean googlePayFlag) {
		GooglePayApi.googlePayFlag = googlePayFlag;
	}

	public static boolean isGooglePayFlag() {
		return googlePayFlag;
	}

	// CONSTANTS
	private static final int RC_REQUEST = 10001;
	public static final int REQUEST_CODE_SIGN_IN = 1;
	public static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	
	/**
	 * Set by initSDKGoogle; each inventory query consumes any owned purchase of these SKUs.
	 */
	private static String[] google_skus;
	/**
	 * Becomes true only when setup succeeds; payGameCoin checks it before calling the helper.
	 */
	private static boolean iap_is_ok; 

	// helper
	private static IabHelper mHelper;
	public static IabHelper getIabHelper()
	{
		return mHelper;
	}

	/**
	 * The context, productId, productPrice and type fields are written by showSDKGameCoin and read
	 * later by the listeners, so one pending product is tracked at a time.
	 */
	private static Context context;
	private static String productId="";
	/**
	 * Parsed with Float.parseFloat in onPaySuccessed, so it must hold a numeric string.
	 */
	private static String productPrice = "";
	private static String type = "inapp";
	
	public static void initSDKGoogle(Context mContext, String appId, String mPublicKey, final String[] skus){
		//刚开始就检测GP
		google_skus = skus;
    	for(int i=0; i< skus.length; i++)
		{
			String csku = skus[i];
			StringUtil.showLog("i:"+ i + "initSDKGoogle inventory was successful-id.:"+csku); 
		}
		// Every other method dereferences mHelper, so this must run before showSDKGameCoin,
		// payGameCoin or handleActivityResult.
		mHelper = new IabHelper(mContext, mPublicKey);
		try {
			mHelper.enableDebugLogging(false);
			// Setup finishes asynchronously; on failure iap_is_ok stays false and no query runs.
			mHelper.startSetup(appId, null, null, new IabHelper.OnIabSetupFinishedListener() 
			{
				@Override
				public void onIabSetupFinished(IabResult result) {				
					StringUtil.showLog( "Setup finished.");					
					if (!result.isSuccess()) {							
						StringUtil.showLog("Error Problem setting up in-app billing: " +result);	
						return;
					}
					
					iap_is_ok = true;
					StringUtil.showLog("Setup successful. Querying inventory.");
					try {
						// Querying at startup lets the inventory listener consume purchases left
						// unconsumed by earlier sessions.
						mHelper.queryInventoryAsync("inapp", mGotInventoryListener);
					} catch (MyIllegalStateException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (MyIllegalStateException e) {
			e.printStackTrace();			
		}
	}

	public static void showSDKGameCoin(final Context context, final String productId, final String productPrice, final String orderID, String type) {
		StringUtil.showLog("showGameCoin2-ismAsyncInProgress:"+ mHelper.ismAsyncInProgress());
		// The helper runs one async operation at a time, so a second request is refused with a
		// toast instead of overlapping.
		if(mHelper.ismAsyncInProgress()){			
			UiUtil.showToast(context, "Operate too frequently, please try later");
			return;
		}
		GooglePayApi.context = context;
		GooglePayApi.productId = productId;
		GooglePayApi.productPrice = productPrice;
		GooglePayApi.type = type;		
		StringUtil.showLog("showGameCoin2");	
		try {
			// The query runs after productId is set, so the inventory listener also consumes any
			// owned copy of this product.
			mHelper.queryInventoryAsync(type, mGotInventoryListener);
		} catch (MyIllegalStateException e) {
			e.printStackTrace();
		}		
		// Maps the purchase type to the PopApi pay type, for example "inapp" gives 9 and "subs"
		// gives 124.
		int payType = 9;
		if(type.equals("subs")) {
			payType = 124;
		}
		
		PopApi.sharedInstance().initSDKPayOrder(context, payType, productId, productPrice, orderID, 0, "", "",Float.parseFloat("0") ); 
	}

	public static void payGameCoin(final Activity activity, final String productid,final String orderId)
	{	
		googlePayFlag = true;
		// Runs on the UI thread because launchPurchaseFlow starts an activity from the given
		// Activity.
		activity.runOnUiThread(new Runnable() 
		{			 
			@Override
			public void run() {
					
				StringUtil.showLog("showGameCoin-productID=" + productid);
				if (iap_is_ok)
				{							
					StringUtil.showLog("showGameCoin-iap_is_ok");
					try {
						mHelper.queryInventoryAsync(type, new IabHelper.QueryInventoryFinishedListener() {
							
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								StringUtil.showLog("result:"+result.getMessage());	
								
								// When the inventory query fails, ownership cannot be checked, so
								// the purchase is launched directly.
								if(result.isFailure()){//连接不正常
									try {
										mHelper.launchPurchaseFlow(activity, productid, RC_REQUEST,
												type, mPurchaseFinishedListener, orderId);
									} catch (MyIllegalStateException e) {
										e.printStackTrace();
									} 	
								} else if (inventory.hasPurchase(productid))
								{	
									StringUtil.showLog("payGameCoin-查询到有未完成订单，商品sku1： "+inventory);
									try {
										// An owned copy is consumed and reported with query=false;
										// the new purchase then launches whether or not the
										// consume succeeded.
										mHelper.consumeAsync(inventory.getPurchase(productid), new IabHelper.OnConsumeFinishedListener() {

											@Override
											public void onConsumeFinished(Purchase purchase, IabResult result) {
												if (result.isSuccess()) {
													StringUtil.showLog("支付成功");
													onPaySuccessed(activity, purchase,false);
												} else {
													StringUtil.showLog("Error while consuming: "+result);
													
												}
												
												try {
													mHelper.launchPurchaseFlow(activity, productid, RC_REQUEST,
															type, mPurchaseFinishedListener, orderId);
												} catch (MyIllegalStateException e) {
													e.printStackTrace();
												} 
											}
										});
									} catch (MyIllegalStateException e) {
										e.printStackTrace();
									}
								}
								else 
								{
									try {
										mHelper.launchPurchaseFlow(activity, productid, RC_REQUEST,
												type, mPurchaseFinishedListener, orderId);
									} catch (MyIllegalStateException e) {
										e.printStackTrace();
									} 
									FacebookLog.showInitiatedCheckout(orderId, productid, "0");
								}	
							}
						});
					} catch (MyIllegalStateException e) {
						e.printStackTrace();
					} 		
				
				}else{		
					
					StringUtil.showLog( "showGameCoin-else:Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试");
					UiUtil.showToast(activity, "Google Play failed to initialize and is currently unable to pay. " +
							"Please make sure your region supports Google Play payments or restart the game.");
					
					FacebookLog.showInitiatedCheckout(orderId, productid, "0");
				}		
			}
		});
	}

	/**
	 * Shared by startup, showSDKGameCoin, purchase completion and post-consume queries; each owned
	 * item it finds is consumed, and success flows to mConsumeFinishedListener.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			StringUtil.showLog("Query inventory finished-result"+ result);
			// Is it a failure?
			if (result.isFailure()) {
				return;
			}
			
			StringUtil.showLog("mGotInventoryListener-productId： "+productId);
			// Before showSDKGameCoin runs, productId is "", so only the configured SKU list below
			// is checked.
			if( productId != null && inventory.hasPurchase(productId) ){
				StringUtil.showLog("查询到有未完成订单，商品sku2： "+productId);
			
				try {
					mHelper.consumeAsync(inventory.getPurchase(productId),
							mConsumeFinishedListener);
				} catch (MyIllegalStateException e) {
					e.printStackTrace();
				} 
			}			
			
			StringUtil.showLog("Query inventory was successful.:"+google_skus+"------length:"+google_skus.length); 
			if (google_skus != null && google_skus.length > 0)
			{
				for (String sku : google_skus)
				{
					if (inventory.hasPurchase(sku))
					{
						StringUtil.showLog("查询到有未完成订单，商品sku3： "+sku);
					
						try {
							mHelper.consumeAsync(inventory.getPurchase(sku),
									mConsumeFinishedListener);
						} catch (MyIllegalStateException e) {
							e.printStackTrace();
						} 
						
					}
				}
			}
			
			for(int i = 0; i< google_skus.length; i++)
			{
				StringUtil.showLog("i:"+i+"Query inventory was successful-id.:"+google_skus[i]); 
			}		
			StringUtil.showLog("查询完成; 接下来可以操作UI线程了..");
		}
	};

	/**
	 * Success is not reported here: a fresh inventory query leads to consumption, and the consume
	 * callback reports the payment.
	 */
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			StringUtil.showLog("Purchase finished: "+result+", purchase: "+purchase);
			if (result.isFailure()) {				
				StringUtil.showLog( "Error purchasing: "+result);
				return;            
			}else {
				StringUtil.showLog("Purchase successful!!!.");
				try {
					mHelper.queryInventoryAsync(type, mGotInventoryListener);
				} catch (MyIllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			StringUtil.showLog("Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (result.isSuccess()) 
			{
				StringUtil.showLog("支付成功");
				// Passing query=true re-queries inventory after each report, so further owned
				// items are consumed in turn.
				onPaySuccessed(context, purchase,true);
			}else{
				StringUtil.showLog( "Error while consuming: "+result);
			}
		}
	};

	private static void onPaySuccessed(Context context,Purchase purchase,boolean query) {		
		
		String orderInfo = purchase.getOriginalJson();
		String sign = purchase.getSignature();
		// The developer payload carries the orderId given to launchPurchaseFlow, tying the receipt
		// back to the PopApi order.
		String orderId = purchase.getDeveloperPayload();
		String productId = purchase.getSku();
		StringUtil.showLog("gg-orderId："+orderId+"----productId:"+productId);			
		
		try {
			
			FacebookLog.showInitiatedCheckout(orderId, productId, "1");
			// Pay type is always 9 here, and the price comes from the static field, for example
			// "4.99" becomes 4.99f; a non-numeric price throws, which the catch absorbs after the
			// checkout event has already been logged.
			PopApi.sharedInstance().lorbevioSDKPaySuccess(context, 9, productId, "", orderInfo, sign, Float.parseFloat(productPrice), "", orderId, 0);
			
			if(query) {
				mHelper.queryInventoryAsync(type, mGotInventoryListener);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onDestroy() {
		if (mHelper != null)
			mHelper.dispose();
	}
	
	/**
	 * Returns the helper's answer, or false when it throws MyIllegalStateException.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean iabHandleFlag=false;
		try {
			iabHandleFlag = getIabHelper().handleActivityResult(requestCode, resultCode, data);
		} catch (MyIllegalStateException e) {
			 
			e.printStackTrace();
		}
		return iabHandleFlag;
	}

}
