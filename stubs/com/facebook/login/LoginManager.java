/* Stand-in for the Facebook SDK's LoginManager: signs nobody in; a login asked for is reported cancelled to the registered callback. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callbackManager is ignored here, whereas the SDK routes the result through it.
        this.callback = callback;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /** For tests: hands a login result to the callback the project registered. */
    public static void deliverResult(LoginResult result) {
        getInstance().callback.onSuccess(result);
    }
}
