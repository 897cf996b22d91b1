/* Stand-in for the Play expansion-file downloader's service marshaller: a proxy that sends a client's requests to the download service's messenger. */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    private static final String TAG = "DownloaderService";

    /** Messages a client sends to the service; MSG_REQUEST_CLIENT_UPDATE carries the client's messenger as replyTo. */
    public static final int MSG_REQUEST_CLIENT_UPDATE = 1;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;

    public static IDownloaderService CreateProxy(Messenger msg) {
        return new Proxy(msg);
    }

    private static class Proxy implements IDownloaderService {
        private final Messenger mMessenger;

        Proxy(Messenger msg) {
            mMessenger = msg;
        }

        private void send(Message m) {
            try {
                mMessenger.send(m);
            } catch (RemoteException e) {
                Log.e(TAG, "send failed", e);
            }
        }

        @Override
        public void onClientUpdated(Messenger clientMessenger) {
            Message m = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
            m.replyTo = clientMessenger;
            send(m);
        }

        @Override
        public void requestContinueDownload() {
            send(Message.obtain(null, MSG_REQUEST_CONTINUE_DOWNLOAD));
        }
    }
}
