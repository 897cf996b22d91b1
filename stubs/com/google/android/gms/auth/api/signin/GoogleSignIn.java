/* Stand-in for Google sign-in's GoogleSignIn: signs nobody in; a sign-in fails unless a test's own call handed an account in. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    // Status code of a sign-in the user did not complete.
    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount account;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Ignores the intent the real call reads the account from.
        if (account == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return new Task<GoogleSignInAccount>(account, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /** For tests: the account the next sign-ins return (null: none). */
    public static void setSignInResult(GoogleSignInAccount signedIn) {
        account = signedIn;
    }
}
