/* Stand-in for the Facebook SDK's AppEventsLogger: keeps each logged event as a line, sends nothing. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {

    private static final List<String> events = new ArrayList<String>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        keep(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        keep(eventName + " " + format(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        keep(eventName + " " + valueToSum + " " + format(parameters));
    }

    /** The events logged so far, e.g. "purchased 4.99 {content_id=x, ...}" (for tests). */
    public static List<String> loggedEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    private static void keep(String line) {
        synchronized (events) {
            events.add(line);
        }
    }

    private static String format(Bundle parameters) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : new TreeSet<String>(parameters.keySet())) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(parameters.get(key));
        }
        return sb.append('}').toString();
    }
}
