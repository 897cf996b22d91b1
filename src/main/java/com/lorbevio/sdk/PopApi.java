/*
 * A singleton holds the list of login screens, while static fields hold the sandbox flag, the
 * dialog list and the social-task listener. Every request made here starts from params, which adds
 * the game, account, role and device fields kept in PreferenceUtil. It then goes through post,
 * which builds HttpConnection on the main thread. Most answer callbacks run parse, ok and data,
 * then store the data, save a session or show message. Login answers go through loginAnswer to
 * loginFinished, which saves the account for autoLogin and closes the listed screens and dialogs.
 * Orders pass through the PayMakeUpUtil store: created by initSDKPayOrder, confirmed by
 * lorbevioSDKPaySuccess, and resent by init.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lorbevio.sdk.bean.AccountSession;
import com.lorbevio.sdk.disclaimer.DisclaimerNoticeDialog;
import com.lorbevio.sdk.facebook.FacebookListener;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.google.GoogleLoginActivityApi;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.poppacelogin.LoginDialogActivity;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.HttpConnection;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK core: talks to the platform server through HttpConnection and keeps what the screens read
 * in PreferenceUtil. Every answer is {"code":0,"msg":...,"data":{...}}; a code other than 0 is a
 * refusal carrying the server's message.
 */
public class PopApi {

    public interface LoginListener {
        void onLoginFinished(AccountSession session);
    }

    /**
     * Created on first use by sharedInstance; activityList lives in it, while the dialog list is
     * static.
     */
    private static PopApi instance;
    private static boolean testflag = false;
    private static FacebookListener facebookListener;
    private static List<Dialog> dialogList = new ArrayList<Dialog>();
    private List<Activity> activityList = new ArrayList<Activity>();

    private static final String[] KOCHAVA_KEYS = {"kochava_ip_address", "kochava_network", "kochava_campaign_id",
            "kochava_campaign", "kochava_tracker", "kochava_tracker_id", "kochava_site_id", "kochava_creative_id",
            "kochava_country", "kochava_device_ver", "kochava_origination_ip", "kochava_device_ua"};

    /**
     * synchronized so two threads that ask at once still get one instance.
     */
    public static synchronized PopApi sharedInstance() {
        if (instance == null) {
            instance = new PopApi();
        }
        return instance;
    }

    // true: the sandbox server
    public static void setTestflag(boolean flag) {
        // post reads the flag on each request, so it switches the server only for requests posted
        // afterwards.
        testflag = flag;
    }

    public static boolean isTestflag() {
        return testflag;
    }

    /**
     * The SDK's login screens (they add themselves); finished when a login succeeds.
     */
    public List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * The SDK's dialogs before login (they add themselves); dismissed when a login succeeds.
     */
    public static List<Dialog> getDialogList() {
        return dialogList;
    }

    public static void exitPopDialog() {
        // Iterates a copy, so the loop is not broken if dismissing a dialog changes dialogList.
        for (Dialog dialog : new ArrayList<Dialog>(dialogList)) {
            dialog.dismiss();
        }
        dialogList.clear();
    }

    public static void setFacebookListener(FacebookListener listener) {
        facebookListener = listener;
    }

    /****************************
     * init
     ****************************************/

    public void init(final Context context) {
        StringUtil.showLog("PopApi-init");
        PayMakeUpUtil.create(context);
        if (context instanceof Activity) {
            StringUtil.setCurrentActivity((Activity) context);
            FacebookLog.init((Activity) context);
        }
        // paid orders the server has not confirmed yet are sent again while their timeNum lasts
        for (Map<String, Object> order : PayMakeUpUtil.queryInitAndPayAll(context)) {
            // toInt turns a missing or non-numeric timeNum into 0, so such an order is skipped;
            // "3" is resent, "abc" is not.
            if (toInt(order.get("timeNum")) > 0) {
                PayMakeUpUtil.payOrder(context, toInt(order.get("payId")), (String) order.get("orderId"), "", "",
                        (String) order.get("sign"), 0f, (String) order.get("cpOrderId"), (String) order.get("extra"));
            }
        }
        // A successful settings answer is stored key by key; a refusal or no answer leaves the old
        // values.
        post(context, "/sdk/settings", params(context), false, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String res) {
                JSONObject json = parse(res);
                if (ok(json)) {
                    store(context, data(json));
                }
            }
        });
    }

    /****************************
     * login
     ****************************************/

    /**
     * The login screen, or first the disclaimer notice while it has not been agreed to.
     */
    public void initLogin(Context context, LoginListener l) {
        StringUtil.showLog("PopApi-initLogin");
        // Until "disclaimerAll" is true, the notice is shown instead and the login screen is not
        // opened here.
        if (!PreferenceUtil.getBoolean(context, "disclaimerAll")) {
            new DisclaimerNoticeDialog(context, l, 0).show();
            return;
        }
        LoginDialogActivity.setLoginListener(l);
        Intent intent = new Intent(context, LoginDialogActivity.class);
        intent.putExtra("bindPoPLogin", "0");
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Logs the saved account in without a screen: the email account, else the Google id; with
     * nothing saved, or when that login is refused, the login screen.
     */
    public void autoLogin(Context context, LoginListener l) {
        StringUtil.showLog("PopApi-autoLogin");
        if (!PreferenceUtil.getBoolean(context, "disclaimerAll")) {
            new DisclaimerNoticeDialog(context, l, 3).show();
            return;
        }
        String account = PreferenceUtil.getString(context, "popusername");
        String password = PreferenceUtil.getString(context, "popuserpwd");
        String ggid = PreferenceUtil.getString(context, "ggid");
        // loginFinished saves empty account and password for a Google login and an empty ggid for
        // an email login. The branch taken therefore follows the last successful login.
        if (!StringUtil.isNull(account) && !StringUtil.isNull(password)) {
            login(context, account, password, 1, 0, l, true);
        } else if (!StringUtil.isNull(ggid)) {
            // Type 13 with bind 0, marked silent, so a refusal falls back to the login screen.
            otherLogin(context, 13, ggid, PreferenceUtil.getString(context, "ggemail"), 0, l, true);
        } else {
            initLogin(context, l);
        }
    }

    /**
     * type 1 logs in, type 2 registers; bind 1 binds the account in play to this email.
     */
    public void loginPlat(Context context, String account, String password, int type, int bind, LoginListener l) {
        // Not silent: a refusal only shows the server's message.
        login(context, account, password, type, bind, l, false);
    }

    /**
     * type 12 Facebook, 13 Google; id is the id the sign-in service gave.
     */
    public void otherLoginPlat(Context context, int type, String id, String email, int bind, LoginListener l) {
        otherLogin(context, type, id, email, bind, l, false);
    }

    public void forgetPwPlatByMailCode(final Context context, String email) {
        Map<String, Object> params = params(context);
        params.put("email", email);
        post(context, "/sdk/mailcode", params, true, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String res) {
                JSONObject json = parse(res);
                if (ok(json)) {
                    // On success a text from FontAndLangSetUtil (its index 4) is shown, otherwise
                    // what message returns.
                    UiUtil.showToast(context, FontAndLangSetUtil.errorNetWork(context, 4, true));
                } else {
                    UiUtil.showToast(context, message(context, json));
                }
            }
        });
    }

    /**
     * Sets the new password with the mailed code, then logs in with it.
     */
    public void forgetPwPlat(final Context context, final String email, String code, final String newPw, String rePw, final LoginListener l) {
        // The calling screen is added once, so a successful reset closes it with the other login
        // screens.
        if (context instanceof Activity && !activityList.contains(context)) {
            activityList.add((Activity) context);
        }
        Map<String, Object> params = params(context);
        params.put("email", email);
        params.put("code", code);
        params.put("password", newPw);
        params.put("repassword", rePw);
        // Answered like a login with the email and new password, so on success they are saved for
        // autoLogin.
        post(context, "/sdk/resetpw", params, true, loginAnswer(context, email, newPw, "", l, false));
    }

    private void login(final Context context, final String account, final String password, int type, int bind,
                       final LoginListener l, final boolean silent) {
        Map<String, Object> params = params(context);
        params.put("email", account);
        params.put("password", password);
        params.put("bind", bind);
        // Type 2 goes to register and any other type to login; bind is sent as given.
        post(context, type == 2 ? "/sdk/register" : "/sdk/login", params, true, loginAnswer(context, account, password, "", l, silent));
    }

    private void otherLogin(final Context context, int type, String id, String email, int bind,
                            final LoginListener l, final boolean silent) {
        // the Google sign-in screen closes with the login screens
        if (context instanceof GoogleLoginActivityApi) {
            // Added so that loginFinished finishes it with the other screens.
            activityList.add((Activity) context);
        }
        Map<String, Object> params = params(context);
        params.put("type", type);
        params.put("id", id);
        params.put("email", email);
        params.put("bind", bind);
        // Only a Google login (13) saves its id as ggid. After a Facebook login all three saved
        // values are empty, and autoLogin opens the login screen.
        post(context, "/sdk/otherlogin", params, true, loginAnswer(context, "", "", type == 13 ? id : "", l, silent));
    }

    /**
     * A login answer: the session stored and handed on, or the server's refusal shown (and, for a
     * silent login, the login screen).
     */
    private HttpConnection.CallbackListener loginAnswer(final Context context, final String account, final String password,
                                                        final String ggid, final LoginListener l, final boolean silent) {
        return new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String res) {
                JSONObject json = parse(res);
                if (ok(json)) {
                    loginFinished(context, data(json), account, password, ggid, l);
                } else {
                    // A null json (no answer or text that is not JSON) also lands here, and the
                    // network error is shown.
                    loginRefused(context, json, l, silent);
                }
            }
        };
    }

    private void loginRefused(Context context, JSONObject json, LoginListener l, boolean silent) {
        UiUtil.showToast(context, message(context, json));
        if (silent) {
            // Only autoLogin passes silent as true, so a refused saved login falls back to the
            // screen.
            initLogin(context, l);
        }
    }

    private void loginFinished(Context context, JSONObject data, String account, String password, String ggid, LoginListener l) {
        String gameAccount = data.optString("game_account");
        StringUtil.showLog("PopApi-loginFinished:" + gameAccount);
        // Stored before the listener is called, so later requests' params carry the new
        // game_account and token.
        PreferenceUtil.pubString(context, "game_account", gameAccount);
        PreferenceUtil.pubString(context, "httpToken", data.optString("token"));
        PreferenceUtil.pubString(context, "popusername", account);
        PreferenceUtil.pubString(context, "popuserpwd", password);
        PreferenceUtil.pubString(context, "ggid", ggid);
        // Each listed screen is finished and the list emptied; then the static dialogs are
        // dismissed.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
        exitPopDialog();
        // A null listener is allowed; the session is then only stored.
        if (l != null) {
            l.onLoginFinished(new AccountSession(data.optInt("isBound"), gameAccount, data.optString("userChan"),
                    data.optString("androidId"), data.optString("area")));
        }
    }

    /****************************
     * after login
     ****************************************/

    public void payInfo(final Context context) {
        post(context, "/sdk/payinfo", params(context), false, storeAnswer(context));
    }

    public void intoTheLoginService(Context context) {
        post(context, "/sdk/enterserver", params(context), false, logAnswer("intoTheLoginService"));
    }

    /**
     * The ad list as the server last sent it is a notice; true when it differs from the one
     * remembered in "lastNotice", which it then becomes.
     */
    public boolean isNotice(Context context) {
        String list = PreferenceUtil.getString(context, "adpopupList");
        // An empty list is never a notice and is not remembered. The same list twice gives true
        // and then false.
        if (StringUtil.stringToMap(list).size() == 0 || list.equals(PreferenceUtil.getString(context, "lastNotice"))) {
            return false;
        }
        PreferenceUtil.pubString(context, "lastNotice", list);
        return true;
    }

    /**
     * "comment", "like", "share" or "invite": fetches the keys that activity's screen reads.
     */
    public void gameActivty(Context context, String type) {
        Map<String, Object> params = params(context);
        params.put("type", type);
        post(context, "/sdk/activity", params, false, storeAnswer(context));
    }

    public void searchLorbevioNews(Context context) {
        post(context, "/sdk/news", params(context), false, storeAnswer(context));
    }

    public void gameCarousel(Context context) {
        post(context, "/sdk/carousel", params(context), false, storeAnswer(context));
    }

    public void gameUserOnline(Context context) {
        post(context, "/sdk/online", params(context), false, logAnswer("gameUserOnline"));
    }

    public void refreshToken(final Context context) {
        post(context, "/sdk/token/refresh", params(context), false, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String res) {
                JSONObject json = parse(res);
                if (ok(json)) {
                    // Only the token is replaced; other keys in the answer are ignored.
                    PreferenceUtil.pubString(context, "httpToken", data(json).optString("token"));
                } else {
                    StringUtil.showLog("refreshToken-refused:" + res);
                }
            }
        });
    }

    /**
     * Claims the reward of a social task ("like", "share", "invite", "comment", "video"); on the
     * server's yes the task's flag is set.
     */
    public void facebookSocailSuccess(final Context context, final String type) {
        Map<String, Object> params = params(context);
        params.put("type", type);
        post(context, "/sdk/reward", params, false, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String res) {
                JSONObject json = parse(res);
                if (ok(json)) {
                    // "video" or any other type sets no flag but still reaches onSuccess.
                    if ("like".equals(type)) {
                        PreferenceUtil.pubBoolean(context, "facebookLikeSocailGet", true);
                    } else if ("share".equals(type)) {
                        PreferenceUtil.pubBoolean(context, "facebookShareSocailGet", true);
                    } else if ("invite".equals(type)) {
                        PreferenceUtil.pubBoolean(context, "facebookInviteSocailGet", true);
                    } else if ("comment".equals(type)) {
                        PreferenceUtil.pubBoolean(context, "poppacefiveStartGet", true);
                    }
                    if (facebookListener != null) {
                        facebookListener.onSuccess(type);
                    }
                } else {
                    StringUtil.showLog("facebookSocailSuccess-refused:" + res);
                    // The listener is static and shared; without one, results are only logged.
                    if (facebookListener != null) {
                        facebookListener.onFailed(type, message(context, json));
                    }
                }
            }
        });
    }

    public void kochavaSourceEvent(Context context, String event) {
        Map<String, Object> params = params(context);
        params.put("event", event);
        for (String key : KOCHAVA_KEYS) {
            params.put(key, PreferenceUtil.getString(context, key));
        }
        post(context, "/sdk/kochava", params, false, logAnswer("kochavaSourceEvent"));
    }

    /**
     * May be called on any thread (the crash handler runs on the crashed one).
     */
    public void crashLog(Context context, String title, StringBuffer log, String type) {
        Map<String, Object> params = params(context);
        params.put("title", title);
        params.put("log", log == null ? "" : log.toString());
        params.put("type", type);
        // post moves the request to the main thread, so this works from a crashing thread.
        post(context, "/sdk/crashlog", params, false, logAnswer("crashLog"));
    }

    /****************************
     * pay
     ****************************************/

    /**
     * Creates the order on the server and records it in the pending-order store; a Google order
     * (pay type 9, or 124 for a subscription) then goes on to the store's purchase flow.
     */
    public void initSDKPayOrder(final Context context, final int payType, final String productId, final String price,
                                final String cpOrderId, int num, String otherCurrency, String otherCurrencyPrice,
                                float otherMoney) {
        StringUtil.showLog("initSDKPayOrder-payType:" + payType + "---productId:" + productId + "---cpOrderId:" + cpOrderId);
        // The same time value goes to the local record and the request.
        String time = String.valueOf(System.currentTimeMillis());
        // Recorded locally before the server is asked. The server's orderId is attached later
        // through updateInitAndPay, using the same cpOrderId.
        PayMakeUpUtil.insertInitAndPay(context, payType, PreferenceUtil.getInt(context, "popgameId"),
                PreferenceUtil.getString(context, "userOnlineServerId"), PreferenceUtil.getString(context, "game_account"),
                productId, PreferenceUtil.getString(context, "userOnlineRoleId"), cpOrderId, time, "", 0, "", "", "");
        Map<String, Object> params = params(context);
        params.put("pay_id", payType);
        params.put("product_id", productId);
        params.put("price", price);
        params.put("cp_order_id", cpOrderId);
        params.put("currency", PreferenceUtil.getString(context, "currency"));
        params.put("num", num);
        params.put("other_currency", otherCurrency);
        params.put("other_currency_price", otherCurrencyPrice);
        params.put("other_money", otherMoney);
        params.put("time", time);
        post(context, "/sdk/order/create", params, false, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String res) {
                JSONObject json = parse(res);
                // On a refusal the local record stays without an orderId, and no purchase starts.
                if (!ok(json)) {
                    UiUtil.showToast(context, message(context, json));
                    return;
                }
                String orderId = data(json).optString("orderId");
                PayMakeUpUtil.updateInitAndPay(context, cpOrderId, orderId, 0);
                Kochava.checkoutStart(context, productId, orderId, price);
                if (payType == 9 || payType == 124) {
                    // With a non-Activity context, the activity StringUtil last recorded, as set
                    // in init, is used.
                    Activity activity = context instanceof Activity ? (Activity) context : StringUtil.getCurrentActivity();
                    GooglePayApi.payGameCoin(activity, productId, orderId);
                }
            }
        });
    }

    /**
     * Reports a paid order. It stays in the "pay" table until the server confirms it and is
     * deleted then; a refusal counts its timeNum down (flag 1, a resend from PayMakeUpUtil.payOrder,
     * has counted it already).
     */
    public void lorbevioSDKPaySuccess(final Context context, final int payId, final String extra, String productName,
                                      String productDesc, String currency, float realMoney, final String cpOrderId,
                                      final String orderId, final int flag) {
        StringUtil.showLog("lorbevioSDKPaySuccess-orderId:" + orderId + "---flag:" + flag);
        // A first report (flag 0) records the paid order before the request; a resend already has
        // its record.
        if (flag == 0) {
            PayMakeUpUtil.insertInitAndPay(context, payId, PreferenceUtil.getInt(context, "popgameId"),
                    PreferenceUtil.getString(context, "userOnlineServerId"), PreferenceUtil.getString(context, "game_account"),
                    extra, PreferenceUtil.getString(context, "userOnlineRoleId"), cpOrderId,
                    String.valueOf(System.currentTimeMillis()), currency, 1, extra, orderId, "");
        }
        Map<String, Object> params = params(context);
        params.put("pay_id", payId);
        params.put("extra", extra);
        params.put("product_name", productName);
        params.put("product_desc", productDesc);
        params.put("currency", currency);
        params.put("money", realMoney);
        params.put("cp_order_id", cpOrderId);
        params.put("order_id", orderId);
        params.put("resend", flag);
        final float money = realMoney;
        post(context, "/sdk/order/confirm", params, false, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String res) {
                JSONObject json = parse(res);
                if (ok(json)) {
                    // Deleted with both 1 and 0, the two values the inserts here and in
                    // initSDKPayOrder pass, so no record of the order remains.
                    PayMakeUpUtil.deleteInitAndPay(context, cpOrderId, orderId, 1);
                    PayMakeUpUtil.deleteInitAndPay(context, cpOrderId, orderId, 0);
                    // The server's price if sent, else realMoney; with no "price" key, 4.99 stays
                    // 4.99.
                    float price = (float) data(json).optDouble("price", money);
                    Kochava.purchase(context, extra, price, orderId);
                    // The "google" source is used only for pay ids 9 and 124, the same ids
                    // initSDKPayOrder sends to the store.
                    FacebookLog.showPurchased(extra, String.valueOf(price), "1", (payId == 9 || payId == 124) ? "google" : "");
                } else if (json != null && flag == 0) {
                    StringUtil.showLog("lorbevioSDKPaySuccess-refused:" + res);
                    PayMakeUpUtil.updateInitAndPay(context, cpOrderId, orderId, 4);
                } else {
                    StringUtil.showLog("lorbevioSDKPaySuccess-kept:" + res);
                }
            }
        });
    }

    /****************************
     * requests
     ****************************************/

    private Map<String, Object> params(Context context) {
        // A new map on each call, so what one request adds does not reach another.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", PreferenceUtil.getInt(context, "popgameId"));
        params.put("app_id", PreferenceUtil.getInt(context, "popappId"));
        params.put("lang", PreferenceUtil.getString(context, "popsdklang"));
        params.put("game_account", PreferenceUtil.getString(context, "game_account"));
        params.put("server_id", PreferenceUtil.getString(context, "userOnlineServerId"));
        params.put("role_id", PreferenceUtil.getString(context, "userOnlineRoleId"));
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is sent as an empty string.
        params.put("android_id", androidId == null ? "" : androidId);
        params.put("country", Locale.getDefault().getCountry());
        params.put("device", StringUtil.getDeviceInfo(context));
        params.put("platform", 1);
        return params;
    }

    /**
     * HttpConnection answers through a Handler of the thread that makes it, so it is made on the
     * main thread.
     */
    public static void post(final Context context, final String uri, final Map<String, Object> params, final boolean loginFlag,
                            final HttpConnection.CallbackListener listener) {
        // Fixed when post is called, before any hop to the main thread.
        final String domain = testflag ? "https://sandbox-api.payhub.example" : "https://api.payhub.example";
        // On the main thread the connection is made at once; otherwise it is queued to the main
        // Looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new HttpConnection().create(context, HttpConnection.POST, domain, uri, params, loginFlag, listener);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new HttpConnection().create(context, HttpConnection.POST, domain, uri, params, loginFlag, listener);
                }
            });
        }
    }

    private HttpConnection.CallbackListener storeAnswer(final Context context) {
        return new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String res) {
                JSONObject json = parse(res);
                if (ok(json)) {
                    store(context, data(json));
                } else {
                    StringUtil.showLog("PopApi-refused:" + res);
                }
            }
        };
    }

    private HttpConnection.CallbackListener logAnswer(final String name) {
        return new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String res) {
                StringUtil.showLog(name + "-res:" + res);
            }
        };
    }

    /**
     * Each key of the answer's data under its own name: whole numbers as ints, the rest (JSON
     * lists and objects too) as text.
     */
    private static void store(Context context, JSONObject data) {
        // Each key overwrites a same-named preference. For {"a":5,"b":5.5,"c":"x","d":null}, a is
        // stored as the int 5, while b, c and d become "5.5", "x" and "null". Numbers beyond int
        // range arrive as Long and are stored as text.
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = data.opt(key);
            if (value instanceof Integer) {
                PreferenceUtil.pubInt(context, key, (Integer) value);
            } else {
                PreferenceUtil.pubString(context, key, String.valueOf(value));
            }
        }
    }

    /**
     * The answer as JSON; null for "fail" or text that is not JSON.
     */
    private static JSONObject parse(String res) {
        // null and "fail" give null, the same as text that is not JSON, so callers treat all three
        // as no answer.
        if (res == null || "fail".equals(res)) {
            return null;
        }
        try {
            return new JSONObject(res);
        } catch (JSONException e) {
            StringUtil.showLog("PopApi-parse-e:" + e.getMessage());
            return null;
        }
    }

    private static boolean ok(JSONObject json) {
        // A missing code counts as -1, so it is not ok; optInt accepts the string "0" as 0.
        return json != null && json.optInt("code", -1) == 0;
    }

    private static JSONObject data(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // Missing data gives an empty object, so callers read "" or 0 and store writes nothing.
        return data == null ? new JSONObject() : data;
    }

    /**
     * What a refusal shows: the server's message, or the network error when there was no answer.
     */
    private static String message(Context context, JSONObject json) {
        return json == null ? FontAndLangSetUtil.errorNetWork(context, 1, true) : json.optString("msg");
    }

    private static int toInt(Object value) {
        try {
            // null becomes "null" and gives 0, and so does "3.0", since parseInt takes only
            // whole-number text.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
