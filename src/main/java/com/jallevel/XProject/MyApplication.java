/*
 * Application subclass with no behaviour of its own.
 */
package com.jallevel.XProject;

import android.app.Application;

public class MyApplication extends Application {
}
