/*
 * Handles each clock broadcast from LocalPush, choosing a branch with isBackground. In the
 * foreground it resets the online counter, calls PopApi's online and token refresh, retries
 * attribution if none is stored, and advances a carousel counter. In the background a counter in
 * "LPRGameUserOnline" goes from 0 to 1, and the next background tick resets it to 0 and cancels
 * the alarm.
 */
package com.lorbevio.sdk.localPush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;

public class LocalPushReceiver extends BroadcastReceiver {

    /**
     * Created on the first call to sharedInstance and reused after that.
     */
    private static LocalPushReceiver instance = null;

    private LocalPushReceiver()
    {
    }

    public static LocalPushReceiver sharedInstance()
    {
        if(instance == null)
        {
            Log.i("POPPACESDK", "LocalPushReceiver instance is null ");
            instance = new LocalPushReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("POPPACESDK", "LocalPushReceiver");

        if (!isBackground(context)) {
            Log.i("POPPACESDK", "MyIntentService-LocalPush-qiantai");
            // Resetting to 0 restarts the background count, so the alarm is only cancelled after
            // two background ticks in a row.
            PreferenceUtil.pubInt(context, "LPRGameUserOnline", 0);
            PopApi.sharedInstance().gameUserOnline(context);
            PopApi.sharedInstance().refreshToken(context);
            // Uses the same "nothing stored yet" test as putSDKServerData, to retry pulling
            // attribution until one is saved.
            String str = PreferenceUtil.getString(context, "kochavaAttributionData");
            if ("".equals(str) ||
                    "popsdkfail".equals(str)) {
                Kochava.getAttribution(context);
            }
            // A value of -1 starts the counter at 10. A value equal to "popGameCarouselGap" shows
            // the marquee and leaves the counter unchanged. Any other value adds 10 and calls
            // gameCarousel. For example, with a gap of 30 the counter goes 10, 20, 30 over three
            // ticks, and the fourth tick shows the marquee.
            int showGap = PreferenceUtil.getInt(context, "popGameCarouselShowGap");
            if (showGap == -1) {
                PreferenceUtil.pubInt(context, "popGameCarouselShowGap", 10);
            } else if (showGap == PreferenceUtil.getInt(context, "popGameCarouselGap")) {
                PopSDKApi.showMarquee(context);
            } else {
                PreferenceUtil.pubInt(context, "popGameCarouselShowGap", showGap + 10);
                PopApi.sharedInstance().gameCarousel(context);
            }
        } else {
            int gameUserOnline = PreferenceUtil.getInt(context, "LPRGameUserOnline");
            Log.i("POPPACESDK", "MyIntentService-LocalPush-i=" + gameUserOnline);
            // The first background tick only records 1. A second one, or a stored -1, resets to 0
            // and cancels the alarm.
            if (gameUserOnline == 0) {
                PreferenceUtil.pubInt(context, "LPRGameUserOnline", 1);


            } else if (gameUserOnline == 1 || gameUserOnline == -1) {
                //取消alarm
                PreferenceUtil.pubInt(context, "LPRGameUserOnline", 0);
                LocalPush.cancelAlarm();

            }
        }

    }

    /**
     * Starts from "in background" and switches to foreground only when this app's package name is
     * found.
     */
    private boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInBackground = true;

        // Above KitKat it scans running processes with foreground importance for this package;
        // otherwise it compares the package of the top activity in the most recent running task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            if (runningProcesses != null && !"".equals(runningProcesses)) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {

                    //前台程序
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        //前台程序的名字
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                                StringUtil.showLog("前台");
                            }
                        }
                    }
                }
            }
            }
        } else {
            if (activityManager != null) {
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                if (taskInfo != null && taskInfo.size() > 0 && taskInfo.get(0) != null) {
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    if (componentInfo.getPackageName().equals(context.getPackageName())) {
                        isInBackground = false;
                        StringUtil.showLog("前台");
                    }
                }
            }
        }
        return isInBackground;
    }
}
