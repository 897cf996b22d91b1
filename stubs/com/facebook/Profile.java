/* Stand-in for the Facebook SDK's Profile: only holds the current profile it is given. */
package com.facebook;

public class Profile {

    private static Profile current;

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
