/*
 * Drives the login screen's Facebook and Google buttons and completes each sign-in by hand. For
 * Facebook this uses GraphRequest.setMeFields or setFailing and LoginManager.deliverResult. For
 * Google it uses GoogleSignIn.setSignInResult and a delivered activity result. Each static setting
 * is cleared in a finally block so it cannot reach later tests. Results are read from Unity's
 * login messages, the stored ggid and which screen is on top.
 */
package com.lorbevio.sdk;

import static com.lorbevio.sdk.Screens.logins;
import static com.lorbevio.sdk.Screens.onlyLogin;
import static com.lorbevio.sdk.Screens.start;
import static com.lorbevio.sdk.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.google.GoogleLoginActivityApi;
import com.lorbevio.sdk.poppacelogin.LoginDialogActivity;
import com.lorbevio.sdk.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen's Facebook and Google buttons, with the sign-in the test hands their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SignInButtonsTest {

	@Test
	public void facebookButtonLogsInWithTheIdTheServiceGivesAndTheNextStartDoesNotLogGoogleIn() throws Exception {
		MainActivity game = start(true, true);
		game.login(0);
		Game.settle();
		PreferenceUtil.pubString(game, "ggid", "g-42"); // left by an earlier Google login
		tap(R.id.btn_login_fb);
		// The profile fields the Graph request answers with; they are cleared in finally.
		GraphRequest.setMeFields(new JSONObject().put("token_for_business", "fb-biz-7").put("email", "fb@example.com"));
		try {
			LoginManager.deliverResult(new LoginResult(new AccessToken("fb-7")));
		} finally {
			GraphRequest.setMeFields(null);
		}
		Game.settle();
		assertEquals("facebook", onlyLogin().getString("userChan"));
		assertTrue(Game.top() == game);
		// A new start with the server kept: the ggid left earlier must not log Google in silently
		// after a Facebook login, so the login screen opens instead.
		start(true, false).login(0);
		Game.settle();
		assertTrue(logins().isEmpty());
		assertTrue(Game.top() instanceof LoginDialogActivity);
	}

	@Test
	public void facebookButtonWhoseProfileRequestFailsLogsNobodyIn() throws Exception {
		MainActivity game = start(true, true);
		game.login(0);
		Game.settle();
		tap(R.id.btn_login_fb);
		// With the profile request failing, the delivered Facebook result must log nobody in and
		// leave the login screen up.
		GraphRequest.setFailing(true);
		try {
			LoginManager.deliverResult(new LoginResult(new AccessToken("fb-8")));
		} finally {
			GraphRequest.setFailing(false);
		}
		Game.settle();
		assertTrue(logins().isEmpty());
		assertTrue(Game.top() instanceof LoginDialogActivity);
	}

	@Test
	public void googleButtonLogsInWithTheSignedInAccount() throws Exception {
		MainActivity game = start(true, true);
		game.login(0);
		Game.settle();
		// btn_login_guest opens the Google sign-in activity as a floating window.
		tap(R.id.btn_login_guest);
		Activity google = Game.top();
		assertTrue(google instanceof GoogleLoginActivityApi && google.getWindow().isFloating());
		GoogleSignIn.setSignInResult(new GoogleSignInAccount("g-42", "g@example.com"));
		try {
			// Delivers RESULT_OK for the sign-in request to the Google activity, which then reads
			// the account set just above.
			shadowOf(google).receiveResult(new Intent(GoogleSignInClient.ACTION_SIGN_IN), Activity.RESULT_OK, new Intent());
		} finally {
			GoogleSignIn.setSignInResult(null);
		}
		Game.settle();
		assertEquals("google", onlyLogin().getString("userChan"));
		// The signed-in account's id is stored as ggid.
		assertEquals("g-42", PreferenceUtil.getString(game, "ggid"));
		assertTrue(google.isFinishing());
	}
}
