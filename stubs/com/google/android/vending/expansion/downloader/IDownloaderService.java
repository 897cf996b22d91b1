/* Stand-in for the Play expansion-file downloader's service interface, as a client's proxy reaches it. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** Registers the client's messenger, which then hears the service's states. */
    void onClientUpdated(Messenger clientMessenger);

    void requestContinueDownload();
}
