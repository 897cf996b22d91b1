/*
 * Wraps the Facebook SDK for login, link and photo sharing, and opening Facebook pages, keeping
 * listeners, the callback manager and the share dialog in static fields that every call shares.
 * init must run first with an Activity context: it creates the CallbackManager, registers the
 * login and share callbacks on it, and builds the ShareDialog that fbShare and
 * openFacebookSharePhoto show. The host activity must forward its results to onActivityResult so
 * those callbacks fire. login either starts the SDK login flow, whose success arrives in the
 * callback registered by init, or, when a token is already cached, resolves the user at once. Both
 * paths end in PopApi.otherLoginPlat.
 */
package com.lorbevio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.internal.Utility;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Facebook {
    /**
     * Set by fbShare and openFacebookSharePhoto; the share callbacks report to whichever listener
     * was stored last.
     */
    private static FacebookListener facebookListener;
    /**
     * Set by login; the login success callback registered in init reads it, so it reports only
     * after login has stored a listener.
     */
    private static PopApi.LoginListener loginListener;
    /**
     * Created in init and used by both the login and the share callbacks; it is null until init,
     * and onActivityResult does nothing while it is null.
     */
    private static CallbackManager callbackManager;
    private static LoginManager loginManager;
    private static ShareDialog shareDialog;


    public static void init(final Context context){
        StringUtil.showLog("Facebook");
        try {
            // The package whose signatures are hashed is read from preferences under "fbapp_pack";
            // if it is not installed, NameNotFoundException is logged and reported, and init still
            // goes on to the callback setup below.
            PackageInfo info = context.getPackageManager().getPackageInfo(PreferenceUtil.getString(context, "fbapp_pack"), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Each signing certificate is hashed with SHA-1 and Base64-encoded; the hash is
                // only written to the log.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                StringUtil.showLog("Facebook-KeyHash:"+ Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (NoSuchAlgorithmException e) {
            StringUtil.showLog("Facebook-init-NoSuchAlgorithmException:"+e.getMessage());
            PopApi.sharedInstance().crashLog(context, StringUtil.getDeviceInfo(context), new StringBuffer("Facebook-init-NoSuchAlgorithmException:"+ e.getMessage()), "FB");
        } catch (PackageManager.NameNotFoundException e) {
            StringUtil.showLog("Facebook-init-NameNotFoundException:"+e.getMessage());
            PopApi.sharedInstance().crashLog(context, StringUtil.getDeviceInfo(context), new StringBuffer("Facebook-init-NameNotFoundException:"+ e.getMessage()), "FB");
        }


        // The callbacks are registered here, before any login or share dialog starts, so that
        // results passed to onActivityResult find a callback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        final AccessToken accessToken = loginResult.getAccessToken();
                        final String uid = accessToken.getUserId();
                        StringUtil.showLog("facebook-LoginManager-onSuccess-uid:"+ uid);


                        // When the stored popgameId is 25, the plain Facebook user id goes to
                        // otherLoginPlat with an empty email; otherwise a Graph me request fetches
                        // token_for_business and email, and those are sent instead.
                        if(PreferenceUtil.getInt(context, "popgameId") == 25){
                            if(loginListener != null){
                                // Every login completed through this callback passes 0 as the bind
                                // argument, because the isBind given to login is not kept in a
                                // field.
                                PopApi.sharedInstance().otherLoginPlat(context, 12, uid, "", 0, loginListener);
                            }
                        }else{
                            GraphRequest request = GraphRequest.newMeRequest(accessToken,
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(
                                                JSONObject object,
                                                GraphResponse response) {

                                            StringUtil.showLog("Facebook-GraphRequest-onCompleted-response:"+ response);
                                            final JSONObject jsonObject = response.getJSONObject();
                                            // a failed request answers no object: no login then
                                            if (jsonObject == null) {
                                                return;
                                            }
                                            // optString turns a missing field into an empty string
                                            // rather than null, so otherLoginPlat always receives
                                            // non-null strings.
                                            final String token = jsonObject.optString("token_for_business");
                                            final String email = jsonObject.optString("email");

                                            StringUtil.showLog("Facebook-GraphRequest-onCompleted-x:" + token);
                                            if (loginListener != null) {
                                                PopApi.sharedInstance().otherLoginPlat(context, 12, token, email, 0, loginListener);
                                            }
                                        }
                                    });

                            Bundle parameters = new Bundle();
                            // Limits the me response to these fields; token_for_business and email
                            // are the two read back.
                            parameters.putString("fields", "id,name,token_for_business,email");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }
                    }

                    @Override
                    public void onCancel() {
                        StringUtil.showLog("facebookLogin-onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        StringUtil.showLog("facebookLogin-onError-exception:" + exception);
                        UiUtil.showToast(context, "facebook login fail:" + exception);
                        // The error is shown to the user and sent as a crash report, then
                        // NoDoubleClickUtil's last click time is reset.
                        PopApi.sharedInstance().crashLog(context, StringUtil.getDeviceInfo(context), new StringBuffer("Facebook-login-onError:"+ exception), "FB");
                        NoDoubleClickUtil.initLastClickTime();
                    }
                });


        // The cast needs init to receive an Activity; any other Context throws ClassCastException
        // here, after the login callback is already registered.
        shareDialog = new ShareDialog((Activity)context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                StringUtil.showLog("facebookShare-onSuccess-result:"+ result.getPostId());
                // photoFlag is set only by openFacebookSharePhoto and cleared by fbShare, so the
                // listener hears success only for photo shares, and only once per share, since the
                // flag is cleared right after.
                if(facebookListener != null  && photoFlag){
                    facebookListener.onSuccess("sharephoto");
                    photoFlag = false;
                }
                // Runs for every successful share, link or photo, even when no listener is set.
                PopApi.sharedInstance().facebookSocailSuccess(context, "share");
            }

            @Override
            public void onCancel() {
                StringUtil.showLog("facebookShare-onCancel");
                if(facebookListener != null){
                    facebookListener.onFailed("share", "facebook share cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                StringUtil.showLog("facebookShare-onError-error:"+ error.getMessage());
                // The crash report is sent only when a listener is set.
                if(facebookListener != null){
                    facebookListener.onFailed("share", error.getMessage());
                    PopApi.sharedInstance().crashLog(context, StringUtil.getDeviceInfo(context), new StringBuffer("Facebook-share-error:"+error.getMessage()), "FB");
                }
            }
        });
    }


    /**
     * Must be called from the host activity's onActivityResult; before init the manager is null
     * and the result is dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringUtil.showLog("FaceBook-onActivityResult-requestCode:"+ requestCode+"----resultCode:"+resultCode+"-----data:"+data);
        if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    public static void login(final Context context, final int is_new, final int isBind, final PopApi.LoginListener listener) {
        StringUtil.showLog("FaceBook-login-LoginListener:"+ listener);



        loginListener = listener;
        // is_new of 1 clears the cached token and profile, so the check below sees null and a
        // fresh SDK login starts.
        if(is_new == 1){
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        StringUtil.showLog("FaceBook-login-accessToken:"+ accessToken);
        // With no token the SDK login activity is launched, and its result comes back through the
        // callback registered in init, not through this method.
        if(accessToken == null){
            StringUtil.showLog("FaceBook-login--accessToken == null");
            LoginManager manager = getLoginManager();
            // getLoginManager caches the same LoginManager.getInstance() singleton used below, so
            // this audience and behaviour apply to that login; the defaults are FRIENDS and
            // NATIVE_WITH_FALLBACK.
            manager.setDefaultAudience(LoginButtonProperties.getDefaultAudience());
            manager.setLoginBehavior(LoginButtonProperties.getLoginBehavior());

            if (context != null) {
                // Only the email read permission is requested; a null context skips starting the
                // login.
                LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("email"));
            }
        }else{
            final String uid = accessToken.getUserId();
            StringUtil.showLog("facebook-uid:" + uid);

            // Same split on popgameId 25 as the callback in init, but this path passes the
            // caller's isBind and listener.
            if(PreferenceUtil.getInt(context, "popgameId") == 25){
                if (loginListener != null) {
                    PopApi.sharedInstance().otherLoginPlat(context, 12, uid, "", 0, loginListener);
                }
            }else{
                GraphRequest request = GraphRequest.newMeRequest(accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                StringUtil.showLog("Facebook-GraphRequest-onCompleted-response:"+ response);
                                final JSONObject jsonObject = response.getJSONObject();
                                // a failed request answers no object: no login then
                                if (jsonObject == null) {
                                    return;
                                }
                                final String token = jsonObject.optString("token_for_business");
                                StringUtil.showLog("Facebook-GraphRequest-onCompleted-x:" + token);

                                final String email = jsonObject.optString("email");

                                // This call passes the listener argument directly rather than
                                // checking the loginListener field.
                                PopApi.sharedInstance().otherLoginPlat(context, 12, token, email, isBind, listener);

                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,token_for_business,email");
                request.setParameters(parameters);
                request.executeAsync();
            }
        }
    }


    /**
     * Static login settings shared by every caller; login reads the audience and behaviour from
     * here before it starts the SDK flow.
     */
    static class LoginButtonProperties {
        private static DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
        private static List<String> permissions = Collections.emptyList();
        private static LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

        public static void setDefaultAudience(DefaultAudience defaultAudience) {
            LoginButtonProperties.defaultAudience = defaultAudience;
        }

        public static DefaultAudience getDefaultAudience() {
            return defaultAudience;
        }

        public static void setReadPermissions(List<String> permissions) {
            LoginButtonProperties.permissions = permissions;
        }

        /**
         * Null or empty lists are rejected with IllegalArgumentException, whereas
         * setReadPermissions stores whatever it is given.
         */
        public static void setPublishPermissions(List<String> permissions) {

            if (Utility.isNullOrEmpty(permissions)) {
                throw new IllegalArgumentException(
                        "Permissions for publish actions cannot be null or empty.");
            }
            LoginButtonProperties.permissions = permissions;

        }

        static List<String> getPermissions() {
            return LoginButtonProperties.permissions;
        }

        /**
         * After this, getPermissions returns null instead of an empty list.
         */
        public static void clearPermissions() {
            LoginButtonProperties.permissions = null;
        }

        public static void setLoginBehavior(LoginBehavior loginBehavior) {
            LoginButtonProperties.loginBehavior = loginBehavior;
        }

        public static LoginBehavior getLoginBehavior() {
            return LoginButtonProperties.loginBehavior;
        }
    }

    /**
     * Stores LoginManager.getInstance() in a static field on first use and returns that field
     * afterwards.
     */
    static LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    public static void fbShare(Activity activity, final String contentUrl, FacebookListener facebookListener){
        StringUtil.showLog("fbShare-----contentUrl:"+contentUrl);
        Facebook.facebookListener = facebookListener;
        // Clearing the flag keeps this link share's success from reaching the listener as
        // "sharephoto".
        photoFlag = false;
        // The dialog is shown on the UI thread and needs shareDialog built by init; nothing is
        // shown when the dialog cannot show link content.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    StringUtil.showLog("fbShare-show:");
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(contentUrl))
                            .build();

                    shareDialog.show(linkContent);
                }
            }
        });

    }

    private static boolean photoFlag = false;
    /**
     * Sets photoFlag so the share success callback reports "sharephoto" to the listener; the
     * dialog is shown on the calling thread, and nothing happens when photo content cannot be
     * shown.
     */
    public static void openFacebookSharePhoto(Bitmap bitmap, FacebookListener facebookListener){
        StringUtil.showLog("openFacebookSharePhoto-----image:"+bitmap);
        Facebook.facebookListener = facebookListener;
        photoFlag = true;
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            shareDialog.show(content);
        }
    }


    public static void openFacebook(Activity activity, String url){
        PackageManager pm = activity.getPackageManager();
        // A null launch intent means the Facebook app package is not installed, and the url is
        // opened through ViewUtil.OpenUrl instead.
        Intent app = pm.getLaunchIntentForPackage("com.facebook.katana");
        if(app == null){
            StringUtil.showLog("openFacebook-web:"+url);
            ViewUtil.OpenUrl(activity, url);
        }else{
            try{
                StringUtil.showLog("openFacebook-app:"+url);
                Uri uri = Uri.parse("fb://facewebmodal/f?href="+url);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }catch (Exception e){
                StringUtil.showLog("openFacebook-web:"+url);
                ViewUtil.OpenUrl(activity, url);
            }
        }
    }

}
