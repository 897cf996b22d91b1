/* Stand-in for the Unity engine's UnityPlayer: a plain view with no engine behind it; UnitySendMessage keeps and prints what the app sends to the game. */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final List<String> messages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        synchronized (messages) {
            // Only msg is kept here; obj and method are just printed, whereas Unity delivers the
            // message to that GameObject's method.
            messages.add(msg);
        }
        System.out.println("UnitySendMessage " + obj + "." + method + ": " + msg);
    }

    /** The messages sent so far, in order (for tests and the start runner). */
    public static List<String> sentMessages() {
        synchronized (messages) {
            return new ArrayList<String>(messages);
        }
    }

    public static void clearSentMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    public View getView() {
        return this;
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    // No engine takes the event.
    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
