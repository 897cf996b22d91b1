/* Stand-in for the Facebook SDK's DefaultAudience: the value the project sets. */
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
