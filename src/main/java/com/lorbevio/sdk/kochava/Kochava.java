/*
 * Wraps the Kochava Tracker so the rest of the SDK can send analytics events and keep attribution
 * data. init configures the tracker with an app GUID and a listener that hands each attribution
 * string to putSDKServerData; getAttribution pulls the current attribution on demand and feeds it
 * into the same method. Each event helper reads the account id from the "game_account" preference,
 * and some also read the "currency" preference. Each builds a Tracker.Event, sends it, then
 * reports a fixed label (or, for custom events, the action) to PopApi.kochavaSourceEvent.
 * putSDKServerData saves the first usable attribution, copies selected fields into kochava_*
 * preferences and then fires the install, Activate and SessionBegin reports, so init has to run
 * before any other method uses Tracker.
 */
package com.lorbevio.sdk.kochava;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Kochava {

    /**
     * The listener holds on to the context passed here, and every attribution update goes through
     * putSDKServerData, which only acts on the first usable value.
     */
    public static void init(final Context context, String appGuid) {

        Tracker.configure(new Tracker.Configuration(context)

                //  your App Guid
                .setAppGuid(appGuid)

                //  enable logging for debugging
                .setLogLevel(5)

                //  Attribution Updates
                .setAttributionUpdateListener(new AttributionUpdateListener() {
                    @Override
                    public void onAttributionUpdated(@NonNull String attribution) {
                        StringUtil.showLog("Kochava-init-onAttributionReceived:" + attribution);
                        //call back
                        putSDKServerData(context,attribution);
                    }
                })
        );

    }


    /**
     * User id and currency come from preferences, not the parameters; orderId and price are sent
     * as content id and content type.
     */
    public static void checkoutStart(Context context,String productId,String orderId,String price) {
        StringUtil.showLog("Kochava-checkoutStart");
        String userId = PreferenceUtil.getString(context, "game_account");
        String currency = PreferenceUtil.getString(context, "currency");
        Tracker.Event event = new Tracker.Event(2)
                .setName(productId)
                .setUserId(userId)
                .setCurrency(currency)
                .setContentId(orderId)
                .setContentType(price);
        Tracker.sendEvent(event);
        // The label sent to PopApi is fixed, so it does not change with productId, orderId or
        // price.
        PopApi.sharedInstance().kochavaSourceEvent(context,"Add To Cart");
    }


    /**
     * The event currency is the one saved in preferences.
     */
    public static void purchase(Context context,String purchase,float price,String orderId) {
        StringUtil.showLog("Kochava-purchase");

        String userId = PreferenceUtil.getString(context, "game_account");
        String currency = PreferenceUtil.getString(context, "currency");
        Tracker.Event event = new Tracker.Event(6)
                .setName(purchase)
                .setUserId(userId)
                .setCurrency(currency)
                .setPrice(price)
                .setOrderId(orderId);
        Tracker.sendEvent(event);
        PopApi.sharedInstance().kochavaSourceEvent(context,"Purchase");
    }


    /**
     * The content string is used both in the log line and as the level on the event; no currency
     * or name is set.
     */
    public static void levelComplete(Context context,String content) {
        StringUtil.showLog("Kochava-levelComplete" + content);
        String userId = PreferenceUtil.getString(context, "game_account");
        Tracker.Event event = new Tracker.Event(5)

                //  optional user identifier.
                .setUserId(userId)

                //  the level completed via this event
                .setLevel(content);

        //  Send the event to Kochava
        Tracker.sendEvent(event);
        PopApi.sharedInstance().kochavaSourceEvent(context,"Level Complete");
    }

    /**
     * The achievement name goes into the description field, not the event name.
     */
    public static void achievement(Context context,String achievementName) {
        StringUtil.showLog("Kochava-achievement:" + achievementName);
        String userId = PreferenceUtil.getString(context, "game_account");
        Tracker.Event event = new Tracker.Event(1)

                //  optional user identifier.
                .setUserId(userId)

                //  the achievement unlock
                .setDescription(achievementName);

        //  Send the event to Kochava
        Tracker.sendEvent(event);
        PopApi.sharedInstance().kochavaSourceEvent(context,"Achievement");
    }



    /**
     * The role name is sent as the event name.
     */
    public static void registrationComplete(Context context,String roleName,String registrationMethod) {
        StringUtil.showLog("Kochava-registrationComplete");
        String userId = PreferenceUtil.getString(context, "game_account");
        Tracker.Event event = new Tracker.Event(8)
                .setName(roleName)
                .setUserId(userId)
                .setRegistrationMethod(registrationMethod);
        Tracker.sendEvent(event);
        PopApi.sharedInstance().kochavaSourceEvent(context,"Registration Complete");
    }


    /**
     * The isFirst string is sent as the event name, next to the account id.
     */
    public static void view(Context context,String isFirst) {
        StringUtil.showLog("Kochava-view()");
        String userId = PreferenceUtil.getString(context, "game_account");
        Tracker.Event eventObject = new Tracker.Event(11)
                .setName(isFirst)
                .setUserId(userId);
        Tracker.sendEvent(eventObject);
        PopApi.sharedInstance().kochavaSourceEvent(context,"View");
    }



    /**
     * Unlike purchase, no user id is attached; the Google Play receipt data and signature go with
     * the price and the saved currency under the fixed name "in app purchase". It reports the same
     * "Purchase" label to PopApi as purchase does.
     */
    public static void onGooglePlayPurchaseResult(Context context,float price,String signatureData, String signature) {
        StringUtil.showLog("Kochava-onGooglePlayPurchaseResult");
        String currency = PreferenceUtil.getString(context, "currency");
        Tracker.Event event = new Tracker.Event(6);
        event.setGooglePlayReceipt(signatureData, signature)
                .setPrice(price)
                .setCurrency(currency)
                .setName("in app purchase");

        //  send event
        Tracker.sendEvent(event);
        PopApi.sharedInstance().kochavaSourceEvent(context,"Purchase");
    }

    /**
     * popAction serves as the event type name, the custom key and the event name, with popPacketId
     * as the custom value; putSDKServerData calls this with an empty value.
     */
    public static void CustomEvents(Context context,String popAction,String popPacketId) {
        StringUtil.showLog("Kochava-CustomEvents:" + popAction);

        //  use custom values map
        Tracker.Event event = new Tracker.Event(popAction)
                .addCustom(popAction, popPacketId).setName(popAction);
        Tracker.sendEvent(event);
        PopApi.sharedInstance().kochavaSourceEvent(context,popAction);
    }


    /**
     * Returns whatever Tracker.getDeviceId gives and also writes it to the log.
     */
    public static String myKochavaDeviceId() {
        String kochavaDeviceId = Tracker.getDeviceId();
        StringUtil.showLog("Kochava-myKochavaDeviceId:" + kochavaDeviceId);
        return kochavaDeviceId ;
    }


    /**
     * Pull-based counterpart to the init listener: only a non-empty attribution is forwarded, and
     * putSDKServerData decides whether it is stored.
     */
    public static void getAttribution(Context context) {
        String attribution = Tracker.getAttribution();
        StringUtil.showLog("Kochava-attribution:" + attribution);
        if (!attribution.isEmpty())
        {
            putSDKServerData(context,attribution);
        }
    }


    /**
     * Returns true only on the call that first stores an attribution. For example, an update whose
     * "attribution" field is "false" returns false and writes nothing. A later full JSON update,
     * arriving while the stored value is empty, is saved and returns true. Any call after that
     * returns false.
     */
    public static boolean putSDKServerData(Context context,String attribution) {
        try {
            if (!"".equals(attribution))
            {
                JSONObject kochaveObject = new JSONObject(attribution);
                StringUtil.showLog("Kochava-putSDKServerData-onAttributionReceived2:" + attribution);
                // An "attribution" field equal to "false" means no attribution is ready yet, so
                // the method leaves without touching preferences and a later update can still be
                // stored.
                if  (kochaveObject.optString("attribution") != null &&
                     "false".equals(kochaveObject.optString("attribution").toString()))
                {
                    StringUtil.showLog("Kochava-putSDKServerData-onAttributionReceived3:" + kochaveObject.get("attribution").toString());
                    return false;
                }

                // An empty stored value or "popsdkfail" counts as nothing recorded yet. Any other
                // stored value ends the method here, so the field copies and install reports below
                // happen once per stored attribution.
                String str = PreferenceUtil.getString(context, "kochavaAttributionData");
                StringUtil.showLog("Kochava-putSDKServerData-kochavaAttributionData:" + str);
                if ("".equals(str) ||
                    "popsdkfail".equals(str))
                {
                    // The raw string is saved before "install" and "meta" are parsed. A
                    // JSONException from those nested parses therefore still leaves it saved, and
                    // the method returns false through the catch.
                    PreferenceUtil.pubString(context,"kochavaAttributionData",attribution);
                    // The raw attribution, together with device info, is also passed to
                    // PopApi.crashLog under the tag "kochava".
                    PopApi.sharedInstance().crashLog(context, StringUtil.getDeviceInfo(context),new StringBuffer(attribution),"kochava");

                    // The origination IP sits two levels deep, inside install.meta, while the
                    // fields copied below are read from the top level of the attribution object.
                    JSONObject jsonObjectInstall = new JSONObject(kochaveObject.optString("install"));
                    JSONObject jsonObjectMeta = new JSONObject(jsonObjectInstall.optString("meta"));
                    String origin_ip = jsonObjectMeta.optString("origination_ip");

                    // The user agent key is cleared first, so on API 16 and below it holds an
                    // empty string rather than an older value.
                    PreferenceUtil.pubString(context,"kochava_device_ua", "");

                    // WebSettings.getDefaultUserAgent exists only from API 17, hence the version
                    // check.
                    if  (Build.VERSION.SDK_INT > 16 && context != null)
                    {
                        PreferenceUtil.pubString(context,"kochava_device_ua", WebSettings.getDefaultUserAgent(context));
                    }
                    // optString returns an empty string for missing keys, so every kochava_* key
                    // is written even when the attribution lacks that field.
                    PreferenceUtil.pubString(context,"kochava_ip_address",kochaveObject.optString("ip_address"));
                    PreferenceUtil.pubString(context,"kochava_network",kochaveObject.optString("network"));
                    PreferenceUtil.pubString(context,"kochava_campaign_id",kochaveObject.optString("campaign_id"));
                    PreferenceUtil.pubString(context,"kochava_campaign",kochaveObject.optString("campaign"));
                    PreferenceUtil.pubString(context,"kochava_tracker",kochaveObject.optString("tracker"));
                    PreferenceUtil.pubString(context,"kochava_tracker_id",kochaveObject.optString("tracker_id"));
                    PreferenceUtil.pubString(context,"kochava_site_id",kochaveObject.optString("site_id"));
                    PreferenceUtil.pubString(context,"kochava_creative_id",kochaveObject.optString("creative_id"));
                    PreferenceUtil.pubString(context,"kochava_country",kochaveObject.optString("country"));
                    PreferenceUtil.pubString(context,"kochava_device_ver",kochaveObject.optString("device_ver"));
                    PreferenceUtil.pubString(context,"kochava_origination_ip",origin_ip);
                    //call back
                    PopApi.sharedInstance().kochavaSourceEvent(context,"install");
                    CustomEvents(context,"Activate", "");
                    CustomEvents(context,"SessionBegin", "");
                    return true;
                }
                return false;
            }
            // Reached only for an empty attribution string.
            StringUtil.showLog("Kochava-putSDKServerData-other:" + attribution);
            return  false;
        }
        catch (JSONException e)
        {
            // Malformed JSON ends the method with false; if the first parse fails, nothing has
            // been written.
            StringUtil.showLog("Kochava-putSDKServerData-exception:" + e.getMessage());
            return false;
        }
    }
}
