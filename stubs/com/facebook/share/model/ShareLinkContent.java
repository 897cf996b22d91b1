/* Stand-in for the Facebook SDK's ShareLinkContent: its builder takes a link to share and keeps nothing, as the share dialog never shows. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    public static class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
