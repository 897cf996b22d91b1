package com.lorbevio.sdk.poppacelogin;

/**
 * Told when the user asks to switch account on the integrated interface.
 */
public interface ChangeAccountListener {
    /**
     * No arguments; the listener handles the switch itself.
     */
    void onClick();
}
