/*
 * Schedules a repeating broadcast of the "LORBEVIO_ELITOR_CLOCK" action every ten minutes. The
 * AlarmManager and PendingIntent are kept in static fields, so cancelAlarm can cancel the same
 * pending intent that pull registered.
 */
package com.lorbevio.sdk.localPush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorbevio.sdk.util.StringUtil;

public class LocalPush extends Activity {

    private static AlarmManager alarmMgr;
    private static PendingIntent alarmIntent;

    public static void pull(Activity activity){

        StringUtil.showLog("LocalPush-PULL");

        try {
            Intent intent = new Intent();
            intent.setAction("LORBEVIO_ELITOR_CLOCK");
            // The broadcast is also sent once straight away, so the receiver runs now and then
            // again after the ten-minute first delay.
            activity.sendBroadcast(intent);
            alarmIntent = PendingIntent.getBroadcast(activity,1,intent,0);


            //set alarm for 10 minutes
            long startTime = System.currentTimeMillis() + 10*60*1000;
            long pushInterval = 10*60*1000;
            alarmMgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

            if (alarmMgr != null) {
                // RTC alarms do not wake the device, so a tick that falls due while the device
                // sleeps is delivered when it next wakes.
                alarmMgr.setRepeating(AlarmManager.RTC, startTime, pushInterval, alarmIntent);
            }
        } catch (Exception e) {
            StringUtil.showLog("LocalPush-PULL-e:" + e.getMessage());
        }
    }

    /**
     * Does nothing until pull has stored an AlarmManager in this process.
     */
    public static void cancelAlarm() {
        if (alarmMgr!= null) {
            StringUtil.showLog("LocalPush-cancelAlarm");
            alarmMgr.cancel(alarmIntent);
        }
    }
}
