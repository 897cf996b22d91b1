/*
 * Static entry points that a game calls to drive the SDK. Each method mostly writes its arguments
 * into PreferenceUtil storage under fixed keys, then hands off to PopApi, GooglePayApi, Kochava,
 * Facebook, FacebookLog or an SDK activity or dialog. The preference store is the shared state
 * between calls, so order matters: sdkInit stores the game and app ids, intoTheLoginService stores
 * the server id and sdkGetRoleInfo stores the role id, and sdkWebPay later reads all of them back.
 * Several UI entry points are guarded by NoDoubleClickUtil, so a quick repeated call does nothing.
 * Lifecycle hooks forward Activity events, and onDestroy unregisters the receiver that sdkInit
 * registers.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.lorbevio.sdk.authorized.AuthorizedActivityListener;
import com.lorbevio.sdk.authorized.PopAuthorizedActivity;
import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.disclaimer.DisclaimerDialog;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.facebook.FacebookListener;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.integratedinterface.PopFiveStartCommentDialog;
import com.lorbevio.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.lorbevio.sdk.integratedinterface.PopVideoRewardInterfaceActivity;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.localPush.LocalPushReceiver;
import com.lorbevio.sdk.marquee.MarqueeTextDialog;
import com.lorbevio.sdk.payinterface.PaySelectProductActivity;
import com.lorbevio.sdk.poppacelogin.ChangeAccountListener;
import com.lorbevio.sdk.poppacesdkad.PopSdkAdActivity;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and every method is static, so the only state carried between calls lives in
 * preferences and in the singletons it calls.
 */
public class PopSDKApi {

    // true 为沙盒(测试环境)，false 为产品环境
    public static void sdkEnvironment(boolean flag) {
        StringUtil.showLog("popapi sdkEnvironment:" + flag);
        // PopApi.isTestflag reads this value back, and sdkWebPay uses it to choose between the
        // sandbox and production checkout hosts.
        PopApi.setTestflag(flag);
    }

    public static void sdkInit(Context context, String packageName, int popgameId, String
            popsdklang, int popappId, String googlePurchasekey, String[] googlePurchaseSkuProductIds,
                               String fontType, String kochavaAppId, String currency, String
                                       gameCurrencyName, int gamesensor) {
        // Persists the identity and locale arguments first, then sets up PopApi, billing, font,
        // the trackers and the local-push receiver; gamesensor, gameCurrencyName, currency and
        // popsdklang are only stored here and are not used by this method.
        StringUtil.showLog("popapi sdkInit");
        PreferenceUtil.pubInt(context, "gamesensor", gamesensor);
        PreferenceUtil.pubString(context, "fbapp_pack", packageName);
        PreferenceUtil.pubString(context, "gameCurrencyName", gameCurrencyName);
        PreferenceUtil.pubInt(context, "popgameId", popgameId);
        PreferenceUtil.pubString(context, "popsdklang", popsdklang);
        PreferenceUtil.pubInt(context, "popappId", popappId);
        PreferenceUtil.pubString(context, "currency", currency);
        // sdk init
        PopApi.sharedInstance().init(context);
        GooglePayApi.initSDKGoogle(context, "com.android.vending", googlePurchasekey, googlePurchaseSkuProductIds);//google pay 初始化
        FontAndLangSetUtil.setFont(fontType);
        Kochava.init(context, kochavaAppId);
        Facebook.init(context);
        Kochava.myKochavaDeviceId();
        // Registers the shared LocalPushReceiver for a custom action on this context; onDestroy
        // unregisters the same instance, so the same Activity should be passed there, otherwise
        // the unregister throws and onDestroy only logs it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LORBEVIO_ELITOR_CLOCK");
        context.registerReceiver(LocalPushReceiver.sharedInstance(), filter);
    }

    //登录游戏后，保存角色信息
    public static void sdkGetRoleInfo(Context context, String userOnlineRoleId, String
            userOnlineRoleName, FacebookListener facebookListener, int roleVIP) {
        // Call intoTheLoginService first: the reward check below reads userOnlineServerId from
        // preferences, and only that method writes it in this class.
        StringUtil.showLog("popapi sdkGetRoleInfo-roleId：" + userOnlineRoleId + "----------roleName：" +
                userOnlineRoleName + "-------facebookListener:" + facebookListener + "------vip:" + roleVIP);
        PreferenceUtil.pubInt(context, "roleVIP", roleVIP);
        PreferenceUtil.pubString(context, "userOnlineRoleId", userOnlineRoleId);
        PreferenceUtil.pubString(context, "userOnlineRoleName", userOnlineRoleName);
        PopApi.sharedInstance().payInfo(context);
        PopApi.setFacebookListener(facebookListener);
        // Reports the role name with a login registration, then sends a separate custom login
        // event with an empty value.
        Kochava.registrationComplete(context, userOnlineRoleName, "login");
        Kochava.CustomEvents(context, "login", "");
        // The server id comes from preferences rather than a parameter, so it is whatever id was
        // last stored, possibly from an earlier session.
        StringUtil.rewardCheck(context, PreferenceUtil.getString(context, "userOnlineServerId"), userOnlineRoleId);//检查角色的补偿
        // The context is cast to Activity here, so passing an application context throws
        // ClassCastException after all the role data has already been stored.
        LocalPush.pull((Activity) context);
    }

    //跳转到登录服务器
    public static void intoTheLoginService(Context context, String userOnlineServerId) {
        StringUtil.showLog("popapi intoTheLoginService-serverId：" + userOnlineServerId);
        // Stored before the PopApi call; sdkGetRoleInfo and sdkWebPay read this key later.
        PreferenceUtil.pubString(context, "userOnlineServerId", userOnlineServerId);
        Kochava.CustomEvents(context, "loginserver", "");
        PopApi.sharedInstance().intoTheLoginService(context);
        // Attribution is fetched only while the stored attribution data equals the empty string;
        // once anything is stored under that key, later server entries skip the fetch.
        if ("".equals(PreferenceUtil.getString(context, "kochavaAttributionData"))) {
            Kochava.getAttribution(context);
        }
    }

    //支付参数初始化
    public static void sdkPayInit(Context context,
                                  String paypalSanboxInitConfigClientId,
                                  String paypalProductInitConfigClientId,
                                  String molSanboxSecretKey,
                                  String molSanboxApplicationCode,
                                  String molProductSecretKey,
                                  String molProductApplicationCode,
                                  String sanboxPayssionAPIKey,
                                  String sanboxPayssionSecretKey,
                                  String productPayssionAPIKey,
                                  String productPayssionSecretKey,
                                  String NganlugongSanboxMerchanId,
                                  String NganlugongSanboxMerchanPwd,
                                  String NganlugongProducMerchanId,
                                  String NganlugongProductMerchanPwd,
                                  String paymentwallProjectKey,
                                  String paymentwallSecretKey
    ) {
        // Stores the sandbox and production values for every provider side by side under fixed
        // keys; this method neither chooses between them nor validates them, and each argument is
        // handed to the store as given.
        StringUtil.showLog("popapi sdkPayInit");
        //paypal sandbox
        PreferenceUtil.pubString(context, "paypalSandboxInitConfigClientId", paypalSanboxInitConfigClientId);
        //paypal product
        PreferenceUtil.pubString(context, "paypalProductInitConfigClientId", paypalProductInitConfigClientId);
        //mol sandbox SecretKey
        PreferenceUtil.pubString(context, "molSanboxSecretKey", molSanboxSecretKey);
        //mol sandbox ApplicationCode
        PreferenceUtil.pubString(context, "molSanboxApplicationCode", molSanboxApplicationCode);
        //mol product SecretKey
        PreferenceUtil.pubString(context, "molProductSecretKey", molProductSecretKey);
        //mol product ApplicationCode
        PreferenceUtil.pubString(context, "molProductApplicationCode", molProductApplicationCode);
        //sanbox payssion API key
        PreferenceUtil.pubString(context, "sanboxPayssionAPIKey", sanboxPayssionAPIKey);
        //sanbox payssion secret key
        PreferenceUtil.pubString(context, "sanboxPayssionSecretKey", sanboxPayssionSecretKey);
        //product payssion API key
        PreferenceUtil.pubString(context, "productPayssionAPIKey", productPayssionAPIKey);
        //product payssion secret key
        PreferenceUtil.pubString(context, "productPayssionSecretKey", productPayssionSecretKey);
        //Nganlu Gong Sanbox Merchan Id
        PreferenceUtil.pubString(context, "NganlugongSanboxMerchanId", NganlugongSanboxMerchanId);
        //Nganlu Gong Sanbox Merchan password
        PreferenceUtil.pubString(context, "NganlugongSanboxMerchanPwd", NganlugongSanboxMerchanPwd);
        //Nganlu Gong Product Merchan Id
        PreferenceUtil.pubString(context, "NganlugongProducMerchanId", NganlugongProducMerchanId);
        //Nganlu Gong Product Merchan password
        PreferenceUtil.pubString(context, "NganlugongProductMerchanPwd", NganlugongProductMerchanPwd);

        // Unlike the entries above, the two keys below hold a single value each, with no sandbox
        // or production split.
        PreferenceUtil.pubString(context, "paymentwallProjectKey", paymentwallProjectKey);

        PreferenceUtil.pubString(context, "paymentwallSecretKey", paymentwallSecretKey);

    }

    //用户登录接口
    public static void sdkLogin(Context context, int loginFlag, PopApi.LoginListener loginListener) {
        // A loginFlag of exactly 1 starts the explicit login flow with no double-click guard; any
        // other value, such as 0, 2 or a negative number, goes to autoLogin, which is skipped when
        // NoDoubleClickUtil flags the call as a repeat.
        StringUtil.showLog("popapi sdkLogin-loginFlag:" + loginFlag + "-----disclaimerAllFlag:" + PreferenceUtil.getBoolean(context, "disclaimerAll"));
        if (1 == loginFlag) {
            PopApi.sharedInstance().initLogin(context, loginListener);
        } else {
            StringUtil.showLog("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            if (!NoDoubleClickUtil.isDoubleClick()) {
                PopApi.sharedInstance().autoLogin(context, loginListener);
            }
        }
    }

    /**
     * 界面上购买道具
     *
     * @param context
     */
    public static void sdkShowPropPay(Context context, String sdkCpOrderId, String productId,
                                      String productPrice, String description,
                                      String otherCurrency, String otherCurrrencyPrice) {
        // The purchase fields are stored only when the call is not a repeated click; overwriting
        // them affects any later flow that reads these keys.
        if (!NoDoubleClickUtil.isDoubleClick()) {
            PreferenceUtil.pubString(context, "sdkCpOrderId", sdkCpOrderId);
            PreferenceUtil.pubString(context, "productId", productId);
            PreferenceUtil.pubString(context, "productPrice", productPrice);
            PreferenceUtil.pubString(context, "description", description);
            PreferenceUtil.pubString(context, "otherCurrency", otherCurrency);
            PreferenceUtil.pubString(context, "otherCurrrencyPrice", otherCurrrencyPrice);
            StringUtil.showLog("sdkShowPropPay:" + PreferenceUtil.getString(context, "newpopcountryen"));
            // Within this method, the stored newpopcountryen value only selects which of two log
            // lines is written, and no screen is opened.
            if ("".equals(PreferenceUtil.getString(context, "newpopcountryen"))) {
                StringUtil.showLog("sdkShowPropPay1");
            } else {
                StringUtil.showLog("sdkShowPropPay2");
            }
        }

    }

    //用户支付接口
    public static void sdkShowInterface(Context context, int roleVIP, String sdkCpOrderId, PopApi.LoginListener loginListener) {
        StringUtil.showLog("popapi sdkShowInterface-vip:" + roleVIP + "--------cpOrderId:" + sdkCpOrderId);
        if (!NoDoubleClickUtil.isDoubleClick()) {
            PreferenceUtil.pubString(context, "sdkCpOrderId", sdkCpOrderId);
            PreferenceUtil.pubInt(context, "roleVIP", roleVIP);
            // Overwrites the single-item fields that sdkShowPropPay may have left, so its product
            // values are not carried into this flow; otherCurrrencyPrice is reset to "0", not to
            // an empty value.
            PreferenceUtil.pubString(context, "productId", "");
            PreferenceUtil.pubString(context, "productPrice", "");
            PreferenceUtil.pubString(context, "description", "");
            PreferenceUtil.pubString(context, "otherCurrency", "");
            PreferenceUtil.pubString(context, "otherCurrrencyPrice", "0");
            // The listener is registered on the activity class before the Intent is sent, because
            // the Intent itself carries no extras.
            PopIntegratedInterfaceActivity.init(loginListener);
            Intent iv = new Intent(context, PopIntegratedInterfaceActivity.class);
            // The context must be able to start activities; with a non-Activity context Android
            // requires FLAG_ACTIVITY_NEW_TASK, which is not set here.
            context.startActivity(iv);
        }
    }

    //用户支付接口
    public static void sdkShowInterface2(Context context, int roleVIP, String sdkCpOrderId, ChangeAccountListener changeAccountListener) {
        StringUtil.showLog("popapi sdkShowInterface2-vip:" + roleVIP + "--------cpOrderId:" + sdkCpOrderId + "-------changeAccountListener:" + changeAccountListener);
        if (!NoDoubleClickUtil.isDoubleClick()) {
            PreferenceUtil.pubString(context, "sdkCpOrderId", sdkCpOrderId);
            PreferenceUtil.pubInt(context, "roleVIP", roleVIP);
            PreferenceUtil.pubString(context, "productId", "");
            PreferenceUtil.pubString(context, "productPrice", "");
            PreferenceUtil.pubString(context, "description", "");
            PreferenceUtil.pubString(context, "otherCurrency", "");
            PreferenceUtil.pubString(context, "otherCurrrencyPrice", "0");
            // Same steps as sdkShowInterface, except that no login listener is passed (null) and
            // the account-change listener goes through the two-argument init.
            PopIntegratedInterfaceActivity.init(null, changeAccountListener);
            Intent iv = new Intent(context, PopIntegratedInterfaceActivity.class);
            context.startActivity(iv);
        }
    }

    //谷歌支付
    public static void sdkGooglePay(Context context, String sdkCpOrderId, String productId, String productPrice,
                                    String currency) {
        StringUtil.showLog("popapi  sdkGooglePay-cpOrderId:" + sdkCpOrderId + "-----productId:" + productId + "-----productPrice:" + productPrice + "------type:" + currency);
        // The Google flag is reset before the double-click check, so the reset happens even when
        // the purchase call itself is skipped.
        ProcessDialogUi.setGoogleFlag(false);
        if (!NoDoubleClickUtil.isDoubleClick()) {
            // The argument order differs from this method's own: productId and price come before
            // the order id.
            GooglePayApi.showSDKGameCoin(context, productId, productPrice, sdkCpOrderId, currency);
        }
    }


    //PayPal支付
    public static void sdkPayPalPay(Context context, String productId) {
        // A thin wrapper, so any change to the query string or host choice in sdkWebPay also
        // changes this flow.
        sdkWebPay(context, productId, "2");
    }

    /**
     * 在浏览器中打开网页支付，payId 为支付方式（2：PayPal）
     *
     * @param context
     */
    public static void sdkWebPay(Context context, String productId, String payId) {
        StringBuilder sb;
        String postData;
        final PackageManager packageManager = context.getPackageManager();
        // Probes for a browser by resolving a VIEW intent on a bare http URI; a null or empty
        // result counts as no browser and ends in a toast instead of the checkout page.
        Intent browserIntent = new Intent("android.intent.action.VIEW").addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse("http://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, 0);
        final boolean isBrowserInstalled = list == null ? false : list.size() > 0;
        if (isBrowserInstalled) {
            new WebView(context);
            // Builds the query from the arguments and stored preferences; for example payId "2",
            // game 10, app 3, server "s1", account "a", role "r9" and product "p1" give
            // pay_id=2&game_id=10&app_id=3&server_id=s1&game_account=a&role_id=r9&product_id=p1&platform=1.
            sb = new StringBuilder();
            sb.append("pay_id=");
            sb.append(payId);
            sb.append("&");
            sb.append("game_id=");
            sb.append(PreferenceUtil.getInt(context, "popgameId"));
            sb.append("&");
            sb.append("app_id=");
            sb.append(PreferenceUtil.getInt(context, "popappId"));
            sb.append("&");
            sb.append("server_id=");
            sb.append(PreferenceUtil.getString(context, "userOnlineServerId"));
            sb.append("&");
            sb.append("game_account=");
            // game_account is read from preferences, but no method in this class writes that key.
            sb.append(PreferenceUtil.getString(context, "game_account"));
            sb.append("&");
            sb.append("role_id=");
            sb.append(PreferenceUtil.getString(context, "userOnlineRoleId"));
            sb.append("&");
            sb.append("product_id=");
            sb.append(productId);
            sb.append("&");
            sb.append("platform=1");
            postData = sb.toString();
            StringUtil.showLog("sdkWebPay-postData:" + postData);

            // The environment set through sdkEnvironment picks only the host; the path and query
            // string are the same for both.
            if (PopApi.isTestflag()) {
                StringUtil.showLog("sdkWebPay-1:");
                ViewUtil.OpenUrl(context, "https://sandbox-api.payhub.example/common/checkout" + "?" + postData);
            } else {
                StringUtil.showLog("sdkWebPay-2:");
                ViewUtil.OpenUrl(context, "https://api.payhub.example/common/checkout" + "?" + postData);
            }
        } else {
            // Reached only when no activity resolves the browser probe; the toast text comes from
            // FontAndLangSetUtil.errorNetWork.
            UiUtil.showToast(context, FontAndLangSetUtil.errorNetWork(context, 6, true));
        }

    }

    //用户支付接口
    public static void sdkShowInterfaceByPassion(Context context, String sdkCpOrderId) {
        if (!NoDoubleClickUtil.isDoubleClick()) {
            // The progress dialog is shown and then hidden within this same call, and
            // startActivity only queues the launch, so the dialog closes before the product screen
            // appears.
            ProcessDialogUi.show(context);
            // Unlike sdkShowInterface, no VIP level is written, so roleVIP keeps whatever value
            // was last saved.
            PreferenceUtil.pubString(context, "sdkCpOrderId", sdkCpOrderId);
            PreferenceUtil.pubString(context, "productId", "");
            PreferenceUtil.pubString(context, "productPrice", "");
            PreferenceUtil.pubString(context, "description", "");
            PreferenceUtil.pubString(context, "otherCurrency", "");
            PreferenceUtil.pubString(context, "otherCurrrencyPrice", "0");
            if ("".equals(PreferenceUtil.getString(context, "newpopcountryen"))) {
            } else {
            }
            context.startActivity(new Intent(context, PaySelectProductActivity.class));
            ProcessDialogUi.hide();
        }
    }


    /**
     * 打开社交界面：1 Facebook，2 客服，3 Facebook 分享，4 Facebook（重置分享类型），5 新客服
     *
     * @param activity
     * @param flag
     */
    public static void sdkOpenSDKSocail(Activity activity, int flag) {
        // Flags outside 1 to 5 only log. Flags 2 and 5 open the same custom service screen and
        // differ only in the isNew extra, false for 2 and true for 5.
        StringUtil.showLog("popapi  sdkOpenSDKSocail-flag:" + flag);
        if (1 == flag) {
            activity.startActivity(new Intent(activity, FacebookTabActivity.class));
        } else if (2 == flag) {
            Intent intent = new Intent(activity, CustomServiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNew", false);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (3 == flag) {
            // Flag 3 shares the stored relative share URL directly, but only while
            // facebookShareSocailGet is false; once that preference is true the call just logs.
            Facebook.init(activity);
            StringUtil.showLog("sdkOpenSDKSocail-3-facebookShareSocailGet:" + PreferenceUtil.getBoolean(activity, "facebookShareSocailGet"));
            if (!PreferenceUtil.getBoolean(activity, "facebookShareSocailGet")) {
                String url = PreferenceUtil.getString(activity, "fbRelativeShareurl");
                StringUtil.showLog("sdkOpenSDKSocail-3-show:" + url);
                Facebook.fbShare(activity, url, null);
            }
        } else if (4 == flag) {
            // Flag 4 stores -1 under fbsharetype and then opens the same tab screen as flag 1.
            PreferenceUtil.pubInt(activity, "fbsharetype", -1);
            activity.startActivity(new Intent(activity, FacebookTabActivity.class));
        } else if (5 == flag) {
            Intent intent = new Intent(activity, CustomServiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNew", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the same screen as sdkOpenSDKSocail flag 1, but first replaces the listener that
     * sdkGetRoleInfo stored on PopApi.
     */
    public static void sdkFBSociety(Activity activity, FacebookListener facebookListener) {
        PopApi.sharedInstance();
        PopApi.setFacebookListener(facebookListener);
        activity.startActivity(new Intent(activity, FacebookTabActivity.class));
    }

    //视频奖励展示接口
    public static void sdkVideoShow(Activity activity) {
        // Finds the entry whose id equals the stored videoNum, copies its logo, resource, content
        // and url into preferences, and opens the reward screen with isshow false. Only the first
        // match is used: with videoNum 3 and entry ids 1, 3, 3, the screen opens once with the
        // first id-3 entry. A null or empty list, or no matching id, does nothing.
        List<Map<String, Object>> videoAll = StringUtil.stringToMap(PreferenceUtil.getString(activity, "videoAll"));
        if (null != videoAll && videoAll.size() > 0) {
            for (int i = 0; i < videoAll.size(); i++) {
                // Every entry checked must have an id that parses as an integer, else the loop
                // throws; the matching entry must also have non-null logo, resource, content and
                // url values, or toString throws.
                if (PreferenceUtil.getInt(activity, "videoNum") == Integer.parseInt(videoAll.get(i).get("id").toString())) {
                    PreferenceUtil.pubString(activity, "videoLogo", videoAll.get(i).get("logo").toString());
                    PreferenceUtil.pubString(activity, "videoResource", videoAll.get(i).get("resource").toString());
                    PreferenceUtil.pubString(activity, "videoContent", videoAll.get(i).get("content").toString());
                    PreferenceUtil.pubString(activity, "videoContentUrl", videoAll.get(i).get("url").toString());
                    Intent iv = new Intent(activity, PopVideoRewardInterfaceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isshow", false);
                    iv.putExtras(bundle);
                    activity.startActivity(iv);
                    break;
                }
            }
        }
    }

    //五星好评接口
    public static void fiveStarShow(Activity activity) {
        StringUtil.showLog("popapi  fiveStarShow");
        // Does nothing once poppacefiveStartGet is true; otherwise it shows the rating dialog only
        // if both a resource and a URL are stored, and falls back to PopApi.gameActivty with
        // "comment" when either is missing.
        if (!PreferenceUtil.getBoolean(activity, "poppacefiveStartGet")) {
            String fiveStartCommentResource = PreferenceUtil.getString(activity, "fiveStartCommentResource");
            String fiveStartCommentURL = PreferenceUtil.getString(activity, "fiveStartCommentURL");
            if (!StringUtil.isNull(fiveStartCommentResource) && !StringUtil.isNull(fiveStartCommentURL)) {
                PopFiveStartCommentDialog popFiveStartCommentDialog = new PopFiveStartCommentDialog(activity);
                popFiveStartCommentDialog.init(false);
                popFiveStartCommentDialog.show();
            } else {
                PopApi.sharedInstance().gameActivty(activity, "comment");
            }
        }
    }

    /**
     * 在facebook直接分享
     *
     * @param activity
     * @param url
     */
    public static void sdkFacebookShare(Activity activity, String url) {
        // Initialises Facebook with this activity before every share, as sdkOpenSDKSocail flag 3
        // also does.
        Facebook.init(activity);
        Facebook.fbShare(activity, url, null);
    }

    /**
     * 打开客服界面
     *
     * @param activity
     */
    public static void sdkOpenSDKKefu(Activity activity) {
        StringUtil.showLog("popapi  sdkOpenSDKKefu");
        // Opens the screen through CustomServiceActivity's own helper rather than building an
        // Intent with an isNew extra as sdkOpenSDKSocail does.
        CustomServiceActivity.openKefu(activity);
    }

    // 游戏完成关卡数据统计
    public static void sdkDataAnalysisLevelComplete(Context context, String levelNumber) {
        // Each of these analytics helpers sends the same value to both trackers, except that
        // sdkDataAnalysisCompletedTutorial reaches only FacebookLog and
        // sdkDataAnalysisCustomEvents only Kochava.
        Kochava.levelComplete(context, levelNumber);
        FacebookLog.showAchievedLevel(levelNumber);
    }

    // 游戏成就数据统计
    public static void sdkDataAnalysisAchievement(Context context, String achievement_name) {
        Kochava.achievement(context, achievement_name);
        FacebookLog.showUnlockedAchievement(achievement_name);
    }

    // 游戏完成教程数据统计
    public static void sdkDataAnalysisCompletedTutorial(String turorial_name) {
        FacebookLog.showCompletedTutorial(turorial_name);
    }

    // 游戏查看内容数据统计
    public static void sdkDataAnalysisView(Context context, String isFirst) {
        // isFirst is passed to Kochava as a string, while FacebookLog receives no argument.
        Kochava.view(context, isFirst);
        FacebookLog.showViewedContent();
    }

    public static void openFacebookSharePhoto(Bitmap bitmap, FacebookListener fl) {
        // Passes the bitmap and callback straight to Facebook, with no preference reads and no
        // double-click guard.
        Facebook.openFacebookSharePhoto(bitmap, fl);
    }

    //自定义事件
    public static void sdkDataAnalysisCustomEvents(Context context, String eventName, String eventValue) {
        Kochava.CustomEvents(context, eventName, eventValue);
    }

    /****************************
     * Life cycle
     ****************************************/

    public static void onResume(Activity context) {
        // Meant to be called from the host Activity's matching lifecycle callback; only
        // FacebookLog receives these events.
        FacebookLog.onResume(context);
    }

    public static void onPause(Activity context) {
        FacebookLog.onPause(context);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        StringUtil.showLog("popapi  onActivityResult.." + ">" + requestCode + "," + resultCode + "," + data);
        StringUtil.showLog("GooglePayApi.getIabHelper():" + GooglePayApi.isGooglePayFlag());
        // GooglePayApi is only queried for the log line; the result itself is forwarded to
        // Facebook alone.
        Facebook.onActivityResult(requestCode, resultCode, data);
    }

    public static void onDestroy(Activity context) {
        StringUtil.showLog("popapi onDestroy");
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered on this context, for example when sdkInit got another context or
            // onDestroy runs twice; the catch only logs it, so the billing and alarm cleanup below
            // still run.
            context.unregisterReceiver(LocalPushReceiver.sharedInstance());
        } catch (Exception e) {
            StringUtil.showLog("PopSDK-onDestory-unregisterReceiver-e:" + e.getMessage());
        }
        GooglePayApi.onDestroy();
        LocalPush.cancelAlarm();
    }


    /******************
     * permission
     **************************/
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only logs the callback; the request code, permissions and results are not used.
        StringUtil.showLog("popapi onRequestPermissionsResult");
    }

    public static void onOpenAuthorizedActivity(Activity activity,
                                                String permissionName,
                                                boolean isShowCloseButton,
                                                String textview,
                                                AuthorizedActivityListener authorizedActivityListener) {
        StringUtil.showLog("popapi onOpenAuthorizedActivity");
        // Screen settings travel through preferences, the fixed flag value is written both to
        // preferences and to the Intent extras, and the listener is set statically on
        // PopAuthorizedActivity before launch.
        PreferenceUtil.pubBoolean(activity, "isShowCloseButtonPermission", isShowCloseButton);
        PreferenceUtil.pubString(activity, "ganepermissionflag", "game1001");
        PreferenceUtil.pubString(activity, "gamePermission", permissionName);
        PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", textview);
        PopAuthorizedActivity.setAuthorizedActivityListener(authorizedActivityListener);
        Intent iView = new Intent(activity, PopAuthorizedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "game1001");
        iView.putExtras(bundle);
        activity.startActivity(iView);
    }


    /******************
     * Google Play Game Service
     **************************/
    public static void submitLeaderboardsScore(Context context, String leaderboardsId, long score) {
        // The three Play Games helpers follow the same steps: skip unless a non-empty ggid is
        // stored and a Google account is signed in, point popups at the activity's content view,
        // then submit. The context is cast to Activity, so an application context throws
        // ClassCastException once both checks pass.
        String ggid = PreferenceUtil.getString(context, "ggid");
        StringUtil.showLog("popapi submitLeaderboardsScore-leaderboardId:" + leaderboardsId + "-----score:" + score + "---ggid:" + ggid);
        if (null != ggid && !"".equals(ggid)) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
            if (null != googleSignInAccount) {
                Games.getGamesClient(context, googleSignInAccount)
                        .setViewForPopups(((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content));
                // submitScore attaches no result listener, so a failed submission is not reported
                // to the caller.
                Games.getLeaderboardsClient(context, googleSignInAccount).submitScore(leaderboardsId, score);
            }
        }
    }

    public static void submitAchievementsIncrement(Context context, String achievementsId, int step) {
        String ggid = PreferenceUtil.getString(context, "ggid");
        StringUtil.showLog("popapi submitAchievementsIncrement-achievementsId:" + achievementsId + "----step:" + step + "---ggid:" + ggid);
        if (null != ggid && !"".equals(ggid)) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
            if (null != googleSignInAccount) {
                Games.getGamesClient(context, googleSignInAccount)
                        .setViewForPopups(((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content));
                // increment adds step to the achievement's current progress instead of setting an
                // absolute value.
                Games.getAchievementsClient(context, googleSignInAccount).increment(achievementsId, step);
            }
        }
    }

    public static void submitAchievementsUnlock(Context context, String achievementsId) {
        String ggid = PreferenceUtil.getString(context, "ggid");
        StringUtil.showLog("popapi submitAchievementsUnlock--achievementsId:" + achievementsId + "---ggid:" + ggid);
        if (null != ggid && !"".equals(ggid)) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
            if (null != googleSignInAccount) {
                Games.getGamesClient(context, googleSignInAccount)
                        .setViewForPopups(((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content));
                // Unlocking an achievement that is already unlocked is a no-op on the Play Games
                // side.
                Games.getAchievementsClient(context, googleSignInAccount).unlock(achievementsId);
            }
        }
    }

    /******************
     * Main Interface
     **************************/

    public static void intoServerInterface(Context context, int roleVIP) {
        String info = PreferenceUtil.getString(context, "adpopupList");
        // openNum is incremented before anything is checked, so the count rises on every call,
        // even when no ad list is stored.
        int num = PreferenceUtil.getInt(context, "openNum") + 1;
        PreferenceUtil.pubInt(context, "openNum", num);
        StringUtil.showLog("intoServerInterface-num:" + num + "-data:" + info);
        // The ad screen needs a stored list that is non-empty and not "fail". When lastNotice is
        // empty, isNotice runs but its result is ignored and no screen opens; otherwise the screen
        // opens when isNotice is true or on the first counted call. For example, with a notice
        // stored and isNotice false, openNum going 0 to 1 opens the screen, while the next call
        // (2) does not.
        if (!StringUtil.isNull(info) && !"fail".equals(info)) {
            List<Map<String, Object>> list = StringUtil.stringToMap(info);
            Intent iv = new Intent(context, PopSdkAdActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("vip", roleVIP);
            iv.putExtras(bundle);
            if (null != list && list.size() > 0) {
                if (!"".equals((PreferenceUtil.getString(context, "lastNotice")))) {
                    if (PopApi.sharedInstance().isNotice(context)) {
                        context.startActivity(iv);
                    } else {
                        if (PreferenceUtil.getInt(context, "openNum") == 1) {
                            context.startActivity(iv);
                        }
                    }
                } else {
                    PopApi.sharedInstance().isNotice(context);
                }
            }
        }
        // The marquee is attempted after every call, whatever the ad logic decided.
        showMarquee(context);
    }

    /**
     * 显示跑马灯公告
     *
     * @param context
     */
    public static void showMarquee(Context context) {
        String info = PreferenceUtil.getString(context, "popGameCarousel");
        boolean isGap = PreferenceUtil.getBoolean(context, "isPopGameCarouselGap");
        // The marquee is shown at most once while isPopGameCarouselGap stays true, because that
        // flag is set after showing and nothing in this class clears it.
        if (!info.equals("fail") && !isGap && !StringUtil.isNull(info)) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                // Missing fields fall back through optInt and optString to 0 and the empty string;
                // an empty content skips the dialog and leaves the flag unset, so a later call
                // tries again.
                int speed = jsonObject.optInt("speed");
                int gap = jsonObject.optInt("gap");
                String content = jsonObject.optString("content");
                String textcolor = jsonObject.optString("textcolor");
                if (!StringUtil.isNull(content)) {
                    // gap is stored under popGameCarouselGap, a different key from the
                    // isPopGameCarouselGap flag checked above.
                    PreferenceUtil.pubInt(context, "popGameCarouselGap", gap);
                    MarqueeTextDialog marqueeTextDialog = new MarqueeTextDialog(context);
                    marqueeTextDialog.init(speed, content, textcolor);
                    marqueeTextDialog.show();
                    PreferenceUtil.pubBoolean(context, "isPopGameCarouselGap", true);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; no dialog appears and the flag stays unset.
                e.printStackTrace();
            }
        }
    }


    /**
     * 把PopSDK运行产生的LOG日志发送给服务器进行分析。
     *
     * @param context
     */
    public static void sendSDKServiceLog(Context context, String exceptionTitle, StringBuffer exceptionLog) {
        StringUtil.showLog("popapi sendSDKServiceLog-info" + exceptionTitle + "-------content" + exceptionLog);
        // Forwards the title and log buffer to PopApi with the fixed source tag "game".
        PopApi.sharedInstance().crashLog(context, exceptionTitle, exceptionLog, "game");
    }
    
    //开启隐私政策
    public static  void  showDisclaimerDialog(Context context){
    	StringUtil.showLog("popapi showDisclaimerDialog");
		// Shows the dialog every time it is called; no stored disclaimer flag is checked here.
		DisclaimerDialog disclaimerDialog = new DisclaimerDialog(context);
		disclaimerDialog.show();
    }

}
