/* Stand-in for the Facebook SDK's Profile: takes the current profile it is given and keeps nothing. */
package com.facebook;

public class Profile {

    public static void setCurrentProfile(Profile profile) {
    }
}
