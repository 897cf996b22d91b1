/*
 * Holds the five values a login answer gives: the bound flag, game account, user channel, Android
 * id and area. The constructor sets them, and nothing in the class changes them afterwards.
 */
package com.lorbevio.sdk.bean;

/**
 * The account a login ended with, filled from the platform server's answer.
 */
public class AccountSession {

    private int isBound;
    private String gameAccount;
    private String userChan;
    private String androidId;
    private String area;

    /**
     * Arguments are stored as given; null is not rejected.
     */
    public AccountSession(int isBound, String gameAccount, String userChan, String androidId, String area) {
        this.isBound = isBound;
        this.gameAccount = gameAccount;
        this.userChan = userChan;
        this.androidId = androidId;
        this.area = area;
    }

    public int getIsBound() {
        return isBound;
    }

    public String getGameAccount() {
        return gameAccount;
    }

    public String getUserChan() {
        return userChan;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getArea() {
        return area;
    }
}
