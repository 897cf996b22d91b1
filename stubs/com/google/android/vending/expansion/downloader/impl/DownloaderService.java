/* Stand-in for the Play expansion-file downloader's service: it asks the store's licence server for the file's address, which (stand-in) always refuses, and tells its client so. */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";

    /** The registered client's messenger; null until a client calls onClientUpdated. */
    private Messenger mClientMessenger;

    /** Receives the requests a client's proxy sends, on the main thread. */
    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    mClientMessenger = msg.replyTo;
                    // A new client restarts the fetch; the real service just resends its state.
                    fetchDownloadUrl();
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    fetchDownloadUrl();
                    break;
            }
        }
    });

    /**
     * Unused here; the real service's licence check needs key and salt.
     */
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fetchDownloadUrl();
        return START_NOT_STICKY;
    }

    private void fetchDownloadUrl() {
        reportState(IDownloaderClient.STATE_FETCHING_URL);
        if (requestDownloadUrl() == null) {
            reportState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
    }

    /** The store's licence server, stand-in: it refuses every app, so no address is given. */
    private String requestDownloadUrl() {
        Log.i(TAG, "licence server refused " + getPackageName());
        return null;
    }

    private void reportState(int state) {
        if (mClientMessenger == null) {
            return;
        }
        try {
            mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            Log.e(TAG, "client unreachable", e);
        }
    }
}
