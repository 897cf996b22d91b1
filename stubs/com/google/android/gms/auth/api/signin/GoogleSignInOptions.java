/* Stand-in for Google sign-in's GoogleSignInOptions: what a sign-in asks for (nothing reads it here). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestId() {
            return this;
        }

        /**
         * Drops requests the real builder keeps.
         */
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
