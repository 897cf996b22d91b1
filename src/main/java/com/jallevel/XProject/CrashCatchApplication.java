/*
 * Application class that calls MultiDex.install as the base context attaches, before onCreate
 * runs. In onCreate it initialises CrashCatchHandler with the application context and two fixed
 * numbers.
 */
package com.jallevel.XProject;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.lorbevio.sdk.CrashCatchHandler;

public class CrashCatchApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化崩溃捕获
        CrashCatchHandler.getInstance().init(getApplicationContext(), 36, 1014);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
