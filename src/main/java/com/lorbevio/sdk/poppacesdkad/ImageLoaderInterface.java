/*
 * Callback through which a caller chooses how an image path is loaded into an ImageView.
 */
package com.lorbevio.sdk.poppacesdkad;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoaderInterface {
    void displayImage(Context context, String path, ImageView imageView);
}
