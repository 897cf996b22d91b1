/*
 * Checks input validation on the SDK's email login, register and forgot-password screens, and how
 * server refusals and connection failures are shown. Each test opens the login screen through
 * loginScreen or Screens.start and fills fields with type. It then uses expect to tap a button and
 * require a new toast with a given text. The validation tests compare PlatformServer's log size
 * before and after, proving that a rejected form sends no request. logins() confirms Unity got no
 * login message.
 */
package com.lorbevio.sdk;

import static com.lorbevio.sdk.Screens.account;
import static com.lorbevio.sdk.Screens.logins;
import static com.lorbevio.sdk.Screens.start;
import static com.lorbevio.sdk.Screens.tap;
import static com.lorbevio.sdk.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.poppacelogin.LoginDialogActivity;
import com.lorbevio.sdk.poppacelogin.RegisterDialogActivity;
import com.payhub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the login, register and forgot-password screens and their server calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

	/**
	 * The login and register screens share these toast texts, so one constant checks the same rule
	 * on both.
	 */
	private static final String EMAIL = "please input right email address";
	private static final String PASSWORD = "please input right password";

	@Test
	public void emptyOrMalformedEmailAndShortPasswordNeverReachTheServer() throws Exception {
		loginScreen();
		// The log size before any typing; the last assertion needs it unchanged, so every refusal
		// below is decided on the phone.
		int requests = PlatformServer.log().size();
		type(R.id.login_text_account, "");
		expect(R.id.loginInBtn, EMAIL);
		// With the account empty, the email message won even though the password was empty too, so
		// the email is checked first; a valid email then exposes the password message.
		type(R.id.login_text_account, "a@example.com");
		type(R.id.login_text_pw, "");
		expect(R.id.loginInBtn, PASSWORD);
		tap(R.id.signUpBtn);
		assertTrue(Game.top() instanceof RegisterDialogActivity);
		expect(R.id.reg_page_btn, EMAIL);
		// Without a dot after the @ the address is still refused.
		type(R.id.reg_account, "player@example");
		type(R.id.reg_passWord, "secret12");
		expect(R.id.reg_page_btn, EMAIL);
		type(R.id.reg_account, "player@example.com");
		// A valid address with a five-character password is refused on length.
		type(R.id.reg_passWord, "abc12");
		expect(R.id.reg_page_btn, PASSWORD);
		assertEquals(PlatformServer.log().toString(), requests, PlatformServer.log().size());
		assertTrue(logins().isEmpty());
	}

	@Test
	public void forgotPasswordChecksEmailCodeLengthAndThatBothPasswordsMatch() throws Exception {
		loginScreen();
		int requests = PlatformServer.log().size();
		tap(R.id.forgot_password_text);
		// lost.example.com has no @, and both the get-code and the confirm buttons refuse it.
		type(R.id.forgot_pw_email_txt, "lost.example.com");
		expect(R.id.forgot_getmailcode_btn, EMAIL);
		expect(R.id.forgot_pw_btn, EMAIL);
		type(R.id.forgot_pw_email_txt, "lost@example.com");
		// With a valid email but no code typed, the code check comes next.
		expect(R.id.forgot_pw_btn, "please input right verification Code");
		type(R.id.forgot_mailcode_txt, "123456");
		// Matching five-character passwords fail on length before the match is checked.
		type(R.id.forgot_newpwd_txt, "abc12");
		type(R.id.forgot_repwd_txt, "abc12");
		expect(R.id.forgot_pw_btn, PASSWORD);
		type(R.id.forgot_newpwd_txt, "newpass1");
		// Both are eight characters but they differ, so only the match rule can refuse them.
		type(R.id.forgot_repwd_txt, "newpass2");
		expect(R.id.forgot_pw_btn, "The retyped password must match the one you typed above");
		assertEquals(PlatformServer.log().toString(), requests, PlatformServer.log().size());
	}

	@Test
	public void serverRefusalsShowItsMessageAndTellUnityNothing() throws Exception {
		loginScreen();
		account("taken@example.com", "secret12");
		tap(R.id.forgot_password_text);
		type(R.id.forgot_pw_email_txt, "nobody@example.com");
		// The server refuses an unknown address, and its message is shown as the toast.
		expect(R.id.forgot_getmailcode_btn, "This account does not exist");
		type(R.id.forgot_pw_email_txt, "taken@example.com");
		tap(R.id.forgot_getmailcode_btn);
		// Prefixing x makes the mailed code wrong while the rest of the form stays valid, so the
		// refusal can only come from the server.
		type(R.id.forgot_mailcode_txt, "x" + PlatformServer.mailCode("taken@example.com"));
		type(R.id.forgot_newpwd_txt, "newpass1");
		type(R.id.forgot_repwd_txt, "newpass1");
		expect(R.id.forgot_pw_btn, "Wrong verification code");
		// The reset screen stays open after the refusal.
		assertFalse(Game.top().isFinishing());
		assertTrue(logins().isEmpty());
	}

	@Test
	public void failFromTheConnectionIsANetworkErrorAndASilentLoginFallsBackToTheScreen() throws Exception {
		MainActivity game = start(true, true);
		account("net@example.com", "secret12");
		// A login while online saves the account, so the next start has something to log in with
		// silently.
		PopApi.sharedInstance().loginPlat(game, "net@example.com", "secret12", 1, 0, null);
		Game.settle();
		PlatformServer.setOffline(true);
		try {
			// start(true, false) keeps the server's accounts, but offline the silent login cannot
			// reach them.
			game = start(true, false);
			game.login(0);
			Game.settle();
			// The failed connection shows network anomaly and opens the login screen in its place.
			assertEquals("network anomaly", ShadowToast.getTextOfLatestToast());
			assertTrue(Game.top() instanceof LoginDialogActivity);
			// Tapping login there while still offline gives the same message.
			expect(R.id.loginInBtn, "network anomaly");
			assertFalse(Game.top().isFinishing());
		} finally {
			PlatformServer.setOffline(false);
		}
		assertTrue(logins().isEmpty());
	}

	/** A new start with the notice agreed to; login(0) opens the login screen. */
	private static void loginScreen() {
		MainActivity game = start(true, true);
		game.login(0);
		Game.settle();
		assertTrue(Game.top() instanceof LoginDialogActivity);
	}

	/** Taps the view and expects a new toast, the last with this text. */
	private static void expect(int id, String toast) {
		// The count is taken first because getTextOfLatestToast alone would accept an older toast
		// with the same text, as when EMAIL is expected twice in a row.
		int shown = ShadowToast.shownToastCount();
		tap(id);
		assertTrue(ShadowToast.shownToastCount() > shown);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
