/*
 * Walks through successful email logins as the game requests them with login(0). The cases are
 * first use through the disclaimer notice, registration, password reset in the default and Arabic
 * layouts, a silent login from a saved account, a wrong password, and switching account. Each test
 * begins with Screens.start, may create accounts through Screens.account, then taps and types into
 * views. It reads the login messages Unity received through onlyLogin or logins. Results are
 * checked against stored preferences such as game_account, popusername and popuserpwd, and against
 * which screen is on top or finishing.
 */
package com.lorbevio.sdk;

import static com.lorbevio.sdk.Screens.account;
import static com.lorbevio.sdk.Screens.logins;
import static com.lorbevio.sdk.Screens.onlyLogin;
import static com.lorbevio.sdk.Screens.start;
import static com.lorbevio.sdk.Screens.tap;
import static com.lorbevio.sdk.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.widget.TextView;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.disclaimer.DisclaimerNoticeDialog;
import com.lorbevio.sdk.poppacelogin.ForgotPwDialogActivity;
import com.lorbevio.sdk.poppacelogin.LoginDialogActivity;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.payhub.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The email-account logins, as the game asks for them with login(0) and a person taps the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void firstLoginGoesThroughTheNoticeAndTheLoginScreen() throws Exception {
		// start(false, ...) leaves disclaimerAll unset, so login(0) must show the notice dialog
		// before any login screen.
		MainActivity game = start(false, true);
		account("first@example.com", "secret12");
		game.login(0);
		Game.settle();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof DisclaimerNoticeDialog && notice.isShowing());
		// Agreeing on the notice opens the login screen as a floating window.
		tap(R.id.disclaimer_notice_check_all_start_game_btn);
		Activity screen = Game.top();
		assertTrue(screen instanceof LoginDialogActivity && screen.getWindow().isFloating());
		type(R.id.login_text_account, "first@example.com");
		type(R.id.login_text_pw, "secret12");
		tap(R.id.loginInBtn);
		JSONObject login = onlyLogin();
		assertEquals("email", login.getString("userChan"));
		// The accountID sent to Unity is the game_account the SDK stored, not the email typed.
		assertEquals(PreferenceUtil.getString(game, "game_account"), login.getString("accountID"));
		assertTrue(screen.isFinishing());
		// The notice is dismissed once the login succeeds.
		assertFalse(notice.isShowing());
		assertTrue(game.isLogin());
	}

	@Test
	public void registrationLogsTheNewAccountIn() throws Exception {
		MainActivity game = start(true, true);
		game.login(0);
		Game.settle();
		tap(R.id.signUpBtn);
		Activity register = Game.top();
		assertTrue(register.getWindow().isFloating());
		type(R.id.reg_account, "new@example.com");
		type(R.id.reg_passWord, "secret12");
		// the check box shows the password as text, and hides it again
		TextView password = register.findViewById(R.id.reg_passWord);
		tap(R.id.seePassword);
		// Each tap of seePassword flips the input type between visible text and password, so two
		// taps bring back the hidden form.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		tap(R.id.seePassword);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		tap(R.id.reg_page_btn);
		// The login message for a newly registered account carries isBound 1.
		assertEquals(1, onlyLogin().getInt("isBound"));
		assertTrue(register.isFinishing());
		assertEquals("new@example.com", PreferenceUtil.getString(game, "popusername"));
	}

	@Test
	public void arabicRegisterShowsThePasswordAsTextToo() throws Exception {
		MainActivity game = start(true, true);
		// With popsdklang set to ar, the register screen is driven through its seePassword_ar
		// toggle.
		PreferenceUtil.pubString(game, "popsdklang", "ar");
		game.login(0);
		Game.settle();
		tap(R.id.signUpBtn);
		TextView password = Game.top().findViewById(R.id.reg_passWord);
		tap(R.id.seePassword_ar);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
	}

	@Test
	public void passwordResetWithTheMailedCodeLogsIn() throws Exception {
		resetPassword(null, R.id.forgot_password_text);
	}

	@Test
	public void arabicPasswordResetLogsInToo() throws Exception {
		ForgotPwDialogActivity.setLoginListener(null); // none left from an earlier screen
		resetPassword("ar", R.id.forgot_password_text_ar);
	}

	/**
	 * Used by both reset tests: a null language keeps the default layout, while a code such as ar
	 * is stored first. forgotButton is that layout's link to the reset screen.
	 */
	private static void resetPassword(String language, int forgotButton) throws Exception {
		MainActivity game = start(true, true);
		if (language != null) {
			PreferenceUtil.pubString(game, "popsdklang", language);
		}
		account("lost@example.com", "oldpass1");
		game.login(0);
		Game.settle();
		tap(forgotButton);
		assertTrue(Game.top().getWindow().isFloating());
		type(R.id.forgot_pw_email_txt, "lost@example.com");
		tap(R.id.forgot_getmailcode_btn);
		// The code is read back from the server for this address; assertNotNull shows the get-code
		// tap produced one.
		String code = PlatformServer.mailCode("lost@example.com");
		assertNotNull(code);
		type(R.id.forgot_mailcode_txt, code);
		type(R.id.forgot_newpwd_txt, "newpass1");
		type(R.id.forgot_repwd_txt, "newpass1");
		tap(R.id.forgot_pw_btn);
		// onlyLogin requires exactly one login message, so the reset both logs in and does so
		// once.
		onlyLogin();
		assertEquals("newpass1", PreferenceUtil.getString(game, "popuserpwd"));
		// Identity check: the reset and login screens are gone and the game activity is on top
		// again.
		assertTrue(Game.top() == game);
	}

	@Test
	public void savedAccountLogsInSilentlyTheNextTime() throws Exception {
		MainActivity game = start(true, true);
		account("back@example.com", "secret12");
		// Passing a null listener, this login counts toward no login message; the silent login
		// later must be the only one.
		PopApi.sharedInstance().loginPlat(game, "back@example.com", "secret12", 1, 0, null);
		Game.settle();
		// The dialog count before the second start must not grow, so the silent login shows no
		// notice.
		int dialogs = ShadowDialog.getShownDialogs().size();
		game = start(false, false);
		game.login(0);
		Game.settle();
		assertEquals(PreferenceUtil.getString(game, "game_account"), onlyLogin().getString("accountID"));
		// Only the game's activity exists, so no login screen was opened.
		assertEquals(1, Game.screens.size());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void wrongPasswordShowsAToastAndTellsUnityNothing() throws Exception {
		MainActivity game = start(true, true);
		account("who@example.com", "secret12");
		game.login(0);
		Game.settle();
		type(R.id.login_text_account, "who@example.com");
		// One character off the registered password; the server refuses it and its text is shown.
		type(R.id.login_text_pw, "secret13");
		tap(R.id.loginInBtn);
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(logins().isEmpty());
		assertFalse(Game.top().isFinishing());
	}

	@Test
	public void switchingAccountOpensTheLoginScreenAgain() throws Exception {
		MainActivity game = start(true, true);
		account("one@example.com", "secret12");
		account("two@example.com", "secret12");
		PopApi.sharedInstance().loginPlat(game, "one@example.com", "secret12", 1, 0, null);
		Game.settle();
		// Unity's switch-account report opens the login screen over the logged-in game.
		game.submitExtendData("poppaceswitchaccount_ret", "{}");
		Game.settle();
		assertTrue(Game.top() instanceof LoginDialogActivity);
		type(R.id.login_text_account, "two@example.com");
		type(R.id.login_text_pw, "secret12");
		tap(R.id.loginInBtn);
		assertEquals("two@example.com", PreferenceUtil.getString(game, "popusername"));
		assertEquals(PreferenceUtil.getString(game, "game_account"), onlyLogin().getString("accountID"));
	}
}
