/* Stand-in for the Facebook SDK's internal Utility: the one helper the project calls. */
package com.facebook.internal;

import java.util.Collection;

public class Utility {

    public static <T> boolean isNullOrEmpty(Collection<T> c) {
        return c == null || c.isEmpty();
    }
}
