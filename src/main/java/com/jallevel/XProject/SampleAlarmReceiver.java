package com.jallevel.XProject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Restarts the expansion-file download service, if the file is still missing, when the
 * downloader's alarm fires.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The download service is started only when the marshaller finds the download still
			// needed. A NameNotFoundException is only printed, and nothing retries until the next
			// alarm.
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, SampleDownloaderService.class);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
