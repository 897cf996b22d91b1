package com.lorbevio.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UiUtil {

    /**
     * Shows a short toast. HttpConnection calls this from its worker thread, so a call off the
     * main thread is posted to the main looper.
     */
    public static void showToast(final Context context, final String text) {
        // Already on the main thread: shown at once. From any other thread the toast is built and
        // shown on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
