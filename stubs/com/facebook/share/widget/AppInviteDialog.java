/* Stand-in for the Facebook SDK's AppInviteDialog: cannot show; a test may hand an invite result to the registered callback. */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    private static FacebookCallback<Result> lastCallback;

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return false;
    }

    public static void show(Activity activity, AppInviteContent content) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // Ignores the manager; one static slot keeps the latest.
        lastCallback = callback;
    }

    /** For tests: hands an invite result to the callback registered last. */
    public static void deliverResult(Result result) {
        lastCallback.onSuccess(result);
    }

    public static class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
