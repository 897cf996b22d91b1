/* Stand-in for the Play expansion-file downloader's client marshaller: starts the download service when the expansion file is missing, and carries the service's state messages to the client. */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.File;

public class DownloaderClientMarshaller {
    private static final String TAG = "DownloaderClient";

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /** The message the service sends to a client's messenger (arg1 is the new state). */
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        // The notification argument is ignored here; the library hands it to the download service
        // for its notification.
        return startIfRequired(context, serviceClass);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return startIfRequired(context, serviceClass);
    }

    /**
     * No download is required when main.<versionCode>.<package>.obb is in the OBB folder (the
     * expected size is not known here); otherwise the download service is started.
     */
    private static int startIfRequired(Context context, Class<?> serviceClass) throws NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
        // A file of any size counts as present here, unlike the library, which also checks the
        // size it recorded for the download.
        if (new File(Helpers.generateSaveFileName(context, fileName)).exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(IDownloaderClient client, Class<?> downloaderService) {
        return new Stub(client, downloaderService);
    }

    private static class Stub implements IStub {
        private final IDownloaderClient mClient;
        private final Class<?> mDownloaderServiceClass;
        private boolean mBound;

        /** Delivers the service's messages to the client on the main thread. */
        private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Only state changes reach the client here; the library's stub also passes on
                    // progress reports, so onDownloadProgress is never called in this stub.
                    case MSG_ONDOWNLOADSTATE_CHANGED:
                        mClient.onDownloadStateChanged(msg.arg1);
                        break;
                }
            }
        });

        private final ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                mClient.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
            }
        };

        Stub(IDownloaderClient client, Class<?> downloaderService) {
            mClient = client;
            mDownloaderServiceClass = downloaderService;
        }

        @Override
        public Messenger getMessenger() {
            return mMessenger;
        }

        @Override
        public void connect(Context c) {
            Intent bindIntent = new Intent(c, mDownloaderServiceClass);
            if (c.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE)) {
                mBound = true;
            } else {
                Log.d(TAG, "Service Unbound");
            }
        }

        @Override
        public void disconnect(Context c) {
            if (mBound) {
                c.unbindService(mConnection);
                mBound = false;
            }
        }
    }
}
