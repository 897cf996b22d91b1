package com.lorbevio.sdk.poppacelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jallevel.XProject.Game;
import com.jallevel.XProject.MainActivity;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	@Test
	public void loginScreenOpensRegisterAndForgotPasswordScreens() {
		PreferenceUtil.pubBoolean(Game.app(), "disclaimerAll", true);
		NoDoubleClickUtil.initLastClickTime();
		MainActivity game = Game.start(true);
		game.login(0);
		Game.settle();
		Activity login = Game.top();
		assertTrue(String.valueOf(login), login instanceof LoginDialogActivity);
		shown(login, R.id.login_text_account, R.id.login_text_pw, R.id.forgot_password_text, R.id.loginInBtn,
				R.id.signUpBtn, R.id.btn_login_fb, R.id.btn_login_guest);

		login.findViewById(R.id.forgot_password_text).performClick();
		Game.settle();
		Activity forgot = Game.top();
		assertTrue(String.valueOf(forgot), forgot instanceof ForgotPwDialogActivity);
		shown(forgot, R.id.forgot_pw_email_txt, R.id.forgot_getmailcode_btn, R.id.forgot_mailcode_txt,
				R.id.forgot_newpwd_txt, R.id.forgot_repwd_txt, R.id.forgot_pw_btn);

		forgot.onBackPressed();
		Game.settle();
		login = Game.top();
		assertTrue(String.valueOf(login), login instanceof LoginDialogActivity);
		login.findViewById(R.id.signUpBtn).performClick();
		Game.settle();
		Activity register = Game.top();
		assertTrue(String.valueOf(register), register instanceof RegisterDialogActivity);
		shown(register, R.id.reg_account, R.id.reg_passWord, R.id.seePassword, R.id.reg_page_btn);
	}

	private static void shown(Activity screen, int... ids) {
		for (int id : ids) {
			View view = screen.findViewById(id);
			assertEquals(screen.getResources().getResourceEntryName(id), View.VISIBLE, view.getVisibility());
			assertTrue(screen.getResources().getResourceEntryName(id), view.isShown());
		}
	}
}
