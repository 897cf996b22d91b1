/* Stand-in for the Facebook SDK's SharePhotoContent: its builder takes photos to share and keeps nothing, as the share dialog never shows. */
package com.facebook.share.model;

public class SharePhotoContent {

    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
