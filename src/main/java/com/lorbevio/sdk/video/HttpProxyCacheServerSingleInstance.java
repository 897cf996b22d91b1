package com.lorbevio.sdk.video;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * Holds the one video cache server of the app, made on first use with the application context.
 */
public class HttpProxyCacheServerSingleInstance {
    private static HttpProxyCacheServerSingleInstance instance;
    private static HttpProxyCacheServer proxy;

    /**
     * The proxy is a separate static and does not depend on this instance.
     */
    public static HttpProxyCacheServerSingleInstance sharedInstance() {
        if (instance == null) {
            instance = new HttpProxyCacheServerSingleInstance();
        }
        return instance;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            // The application context keeps the long-lived server from holding on to whichever
            // activity asked first.
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }
}
