package com.lorbevio.sdk.authorized;

/**
 * Told when the user taps continue on the permission prompt (PopAuthorizedActivity).
 */
public interface AuthorizedActivityListener {
    /**
     * Carries no data; the tap itself is the whole message.
     */
    void onContinue();
}
