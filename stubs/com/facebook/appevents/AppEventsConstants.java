/* Stand-in for the Facebook SDK's AppEventsConstants: the event and parameter names the project logs. */
package com.facebook.appevents;

/**
 * These values differ from the Facebook SDK's, which begin with fb_ (for example fb_currency).
 */
public class AppEventsConstants {

    public static final String EVENT_NAME_ACTIVATED_APP = "activated_app";
    public static final String EVENT_NAME_PURCHASED = "purchased";
    public static final String EVENT_NAME_SPENT_CREDITS = "spent_credits";
    public static final String EVENT_NAME_ADDED_PAYMENT_INFO = "added_payment_info";

    public static final String EVENT_PARAM_NUM_ITEMS = "num_items";
    public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
    public static final String EVENT_PARAM_CURRENCY = "currency";
    public static final String EVENT_PARAM_SUCCESS = "success";
}
