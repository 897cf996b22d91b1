/* Stand-in for the Facebook SDK's AccessToken: a user id; no current token until one is set. */
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
