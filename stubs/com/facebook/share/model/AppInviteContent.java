/* Stand-in for the Facebook SDK's AppInviteContent: its builder takes an app link and preview image and keeps nothing, as the invite dialog never shows. */
package com.facebook.share.model;

public class AppInviteContent {

    public static class Builder {
        public Builder setApplinkUrl(String applinkUrl) {
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
