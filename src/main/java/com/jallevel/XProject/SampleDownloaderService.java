/*
 * Configures the expansion-file DownloaderService with the licensing public key taken from
 * UnityPlayerActivity and this class's SALT. It also names SampleAlarmReceiver as the class the
 * service uses for its alarms.
 */
package com.jallevel.XProject;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class SampleDownloaderService extends DownloaderService {

    // 下载库所用的SALT
    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    @Override
    public String getPublicKey() {
        return UnityPlayerActivity.Lorbevio_googlePublicKey;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return SampleAlarmReceiver.class.getName();
    }
}
