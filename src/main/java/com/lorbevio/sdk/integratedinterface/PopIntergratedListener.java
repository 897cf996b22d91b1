/*
 * Callback that reports whether a tip is shown, with its type.
 */
package com.lorbevio.sdk.integratedinterface;

/**
 * integrated interface listener 
 */
public interface PopIntergratedListener {
    public void onTip(boolean isShow,int type);
}
