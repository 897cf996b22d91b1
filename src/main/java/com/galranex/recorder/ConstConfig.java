/*
 * Holds a single shared constant: the string used as the log tag.
 */
package com.galranex.recorder;

public class ConstConfig {
    public static final String LOG_TAG = "HSH";
}
