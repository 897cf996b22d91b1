/*
 * Logs app events through one static AppEventsLogger created by init; showPurchased and
 * showActivatedApp return silently until init has run. showPurchased can log up to three events
 * per call: a purchase valued in USD when success is "1", a spent-credits event when sign is
 * "google", and in every case an added-payment-info event that carries the success string.
 */
package com.lorbevio.sdk.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.lorbevio.sdk.util.StringUtil;

public class FacebookLog {

    /**
     * Null until init runs; showPurchased and showActivatedApp check it before logging.
     */
    private static AppEventsLogger logger;


    public static void init(Activity context){
        logger = AppEventsLogger.newLogger(context);
    }

    public static void showPurchased(String itemid, String price, String success, String sign){
        if(logger == null){
            return;
        }

        StringUtil.showLog("showPurchased-facebook-amount:" + itemid + "   price:" + price + "  flag:" + success+" googleFlag:"+sign);
        if("1".equals(success)){
            StringUtil.showLog("showPurchased-facebook-1");
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "1");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemid);
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
            // price must parse as a double, for example "4.99" logs a value of 4.99; a non-numeric
            // or null price makes Double.parseDouble throw before the later events are logged.
            logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.parseDouble(price), params);
        }

        if("google".equals(sign)){
            StringUtil.showLog("showPurchased-facebook-google");
            Bundle paramsg = new Bundle();
            paramsg.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            paramsg.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemid);
            // Logged with no value, only the content type and item id.
            logger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, paramsg);
        }

        Bundle p3 = new Bundle();
        // The raw success string is recorded as given, so "0" or any other value appears unchanged
        // in the event.
        p3.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, success);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, p3);
    }

    public static void showActivatedApp(){
        if(logger == null){
            return;
        }
        StringUtil.showLog("showActivatedApp");
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
    }

    public static void showRegistration(String method) {

    }


    public static void showAchievedLevel(String level) {

    }

    public static void showCompletedTutorial(String success) {

    }

    public static void showUnlockedAchievement(String achievement_id) {

    }

    public static void showViewedContent() {

    }

    public static void showInitiatedCheckout(String value, String currency, String id) {

    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }


}
