package com.lorbevio.sdk.facebook;

/**
 * Told how a Facebook share or a social reward ended: the type on success, the type and a
 * message on failure.
 */
public interface FacebookListener {
    void onSuccess(String type);

    /**
     * type names which share or reward failed; message says why.
     */
    void onFailed(String type, String message);
}
