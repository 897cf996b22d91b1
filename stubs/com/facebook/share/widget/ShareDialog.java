/* Stand-in for the Facebook SDK's ShareDialog: cannot show; a test may hand a share result to the registered callback. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {

    private static FacebookCallback<Sharer.Result> lastCallback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // Ignores the manager; keeps only the latest callback.
        lastCallback = callback;
    }

    public void show(Object content) {
    }

    /** For tests: hands a share result to the callback registered last. */
    public static void deliverResult(Sharer.Result result) {
        lastCallback.onSuccess(result);
    }
}
