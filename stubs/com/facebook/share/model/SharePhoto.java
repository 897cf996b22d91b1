/* Stand-in for the Facebook SDK's SharePhoto: its builder takes a bitmap to share and keeps nothing, as the share dialog never shows. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    public static class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
