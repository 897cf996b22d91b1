package com.lorbevio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

public class ViewUtil {

	/**
	 * Opens the address in a browser.
	 */
	public static void OpenUrl(Context context, String url) {
		StringUtil.showLog("OpenUrl:" + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Mirror image of the bitmap: flag 0 left to right, any other flag top to bottom.
	 */
	public static Bitmap reverseBitmap(Bitmap bmp, int flag) {
		Matrix matrix = new Matrix();
		if (flag == 0) {
			matrix.postScale(-1, 1);
		} else {
			matrix.postScale(1, -1);
		}
		// createBitmap moves the mirrored bounds back to the origin, so the negative scale needs
		// no translate.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
}
