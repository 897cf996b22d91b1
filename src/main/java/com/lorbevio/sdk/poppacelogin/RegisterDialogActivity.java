/*
 * Shows an email-and-password form in a window that hides the status bar, sizes and localizes its
 * views in onCreate, then passes valid input to PopApi.loginPlat. A caller must call setFlag
 * first, because the static flag chooses the button label, the loginPlat mode and whether the
 * stored listener is passed, and it also selects the extra that onBackPressed sends to
 * LoginDialogActivity. Font sizes depend on screen density and, in one band, on smallest screen
 * width. Text and alignment depend on the language saved under "popsdklang", and touches outside
 * the window close it.
 */
package com.lorbevio.sdk.poppacelogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class RegisterDialogActivity extends Activity {

	/**
	 * Static, so it keeps the last value given to setFlag across instances, and it stays 0 if
	 * setFlag was never called. Only 0 and 1 lead anywhere in the click handler and the back
	 * handling.
	 */
	private static int flag;
	/**
	 * Passed to loginPlat only when flag is 0; with flag 1, null is passed instead.
	 */
	private static PopApi.LoginListener loginListener;

	private EditText reg_account = null;
	private EditText reg_passWord = null;

	/**
	 * The left-to-right show-password box; the Arabic layout hides it and uses a separate box
	 * instead.
	 */
	private CheckBox seePassword = null;

	/**
	 * flag：0为游戏未绑定帐号；1为游戏已绑定过帐号
	 */
	public static void setFlag(int flag, PopApi.LoginListener listener) {
		// Both values are static, so they must be set before the activity starts for onCreate and
		// the click handler to see them.
		RegisterDialogActivity.flag = flag;
		loginListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// NOT_TOUCH_MODAL together with WATCH_OUTSIDE_TOUCH lets touches outside the window reach
		// other windows while still reporting ACTION_OUTSIDE here, which onTouchEvent uses to
		// close the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		this.setContentView(R.layout.pop_register_dialog);

		// Registers this instance in the shared PopApi activity list, which is held outside this
		// class.
		PopApi.sharedInstance().getActivityList().add(this);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.register_dialog_layout);
		Button btn = (Button) findViewById(R.id.reg_page_btn);
		TextView emailPromptText1 = (TextView) findViewById(R.id.register_email_prompt_text1);
		TextView emailPromptText1Ar = (TextView) findViewById(R.id.register_email_prompt_text1_ar);
		TextView emailPromptText2Ar = (TextView) findViewById(R.id.register_email_prompt_text2_ar);
		TextView emailPromptText2 = (TextView) findViewById(R.id.register_email_prompt_text2);
		TextView emailPromptText3 = (TextView) findViewById(R.id.register_email_prompt_text3);
		TextView registerTitle = (TextView) findViewById(R.id.register_title);

		reg_account = (EditText) findViewById(R.id.reg_account);
		reg_passWord = (EditText) findViewById(R.id.reg_passWord);

		seePassword = (CheckBox) findViewById(R.id.seePassword);
		final CheckBox seePassword_ar = (CheckBox) findViewById(R.id.seePassword_ar);
		TextView emailPromptDian = (TextView) findViewById(R.id.register_email_prompt_dian);
		RelativeLayout emailPromptRelativeLayout = (RelativeLayout) findViewById(R.id.register_email_prompt_relayout);

		LinearLayout seePasswordLayout = (LinearLayout) findViewById(R.id.seePassword_linear_layout);
		// These views are forced visible in code, so the Arabic branch below, which hides
		// emailPromptText2, is the only place that changes them afterwards.
		seePasswordLayout.setVisibility(LinearLayout.VISIBLE);

		emailPromptText2.setVisibility(TextView.VISIBLE);
		reg_passWord.setVisibility(EditText.VISIBLE);

		mainLayout.setPadding(0, 0, 0, DensityUtil.dip2px(this, 4));

		// Every size below goes through DensityUtil.dip2px, so each is given in
		// density-independent units; for example, the title gets a 36-unit height with 7-unit
		// margins above and below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.height = DensityUtil.dip2px(this, 36);
		params.setMargins(0, DensityUtil.dip2px(this, 7), 0, DensityUtil.dip2px(this, 7));
		registerTitle.setLayoutParams(params);
		registerTitle.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The account field and the see-password row get fixed heights (40 and 30 units) and
		// 8-unit side margins so they line up, and the check box is a fixed 28-by-28 square.
		params1.height = DensityUtil.dip2px(this, 40);
		params1.setMargins(DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 8),
				DensityUtil.dip2px(this, 0));
		reg_account.setLayoutParams(params1);
		reg_account.setPadding(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4),
				DensityUtil.dip2px(this, 4));

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params2.setMargins(DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 0));
		emailPromptRelativeLayout.setLayoutParams(params2);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params3.width = DensityUtil.dip2px(this, 340);
		params3.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 0));
		emailPromptText2.setLayoutParams(params3);

		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params4.height = DensityUtil.dip2px(this, 30);
		params4.setMargins(DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 8),
				DensityUtil.dip2px(this, 0));
		seePasswordLayout.setLayoutParams(params4);

		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params5.height = DensityUtil.dip2px(this, 28);
		params5.width = DensityUtil.dip2px(this, 28);
		seePassword.setLayoutParams(params5);

		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params6.height = DensityUtil.dip2px(this, 35);
		params6.setMargins(0, DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10));
		btn.setLayoutParams(params6);

		// 屏幕密度适配
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// smallestScreenWidthDp is the shorter screen side in dp and does not change with
		// rotation; it only matters in the 240–320 dpi band.
		int screenWidth = getResources().getConfiguration().smallestScreenWidthDp;
		StringUtil.showLog("smallest width : " + screenWidth);
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		// Text sizes are picked by density band: 120–160, 160–240, 240–320 (split at 540dp width),
		// 320–480, 480–640, and above 640. A densityDpi below 120 matches no branch and keeps the
		// layout's sizes. Each size is the dip2px result passed to setTextSize, so at 160 dpi the
		// title gets dip2px(this, 20).
		if (densityDpi <= 160 && densityDpi >= 120) {
			registerTitle.setTextSize(DensityUtil.dip2px(this, 20));
			reg_account.setTextSize(DensityUtil.dip2px(this, 12));

			emailPromptText1.setTextSize(DensityUtil.dip2px(this, 10));
			emailPromptText2.setTextSize(DensityUtil.dip2px(this, 10));
			emailPromptText3.setTextSize(DensityUtil.dip2px(this, 10));

			btn.setTextSize(DensityUtil.dip2px(this, 10));

		} else if (densityDpi > 160 && densityDpi <= 240) {
			registerTitle.setTextSize(DensityUtil.dip2px(this, 18));
			reg_account.setTextSize(DensityUtil.dip2px(this, 10));

			emailPromptText1.setTextSize(DensityUtil.dip2px(this, 9));
			emailPromptText2.setTextSize(DensityUtil.dip2px(this, 9));
			emailPromptText3.setTextSize(DensityUtil.dip2px(this, 9));

			btn.setTextSize(DensityUtil.dip2px(this, 9));

		} else if (densityDpi > 240 && densityDpi <= 320) {
			// Example: densityDpi 280 with a smallest width of 600 skips this branch and takes the
			// next, giving 7 for the title and account and 6 for the prompts and button; a width
			// of 540 or less stays here.
			if (screenWidth <= 540) {
				registerTitle.setTextSize(DensityUtil.dip2px(this, 14));
				reg_account.setTextSize(DensityUtil.dip2px(this, 8));

				emailPromptText1.setTextSize(DensityUtil.dip2px(this, 7));
				emailPromptText2.setTextSize(DensityUtil.dip2px(this, 7));
				emailPromptText3.setTextSize(DensityUtil.dip2px(this, 7));

				btn.setTextSize(DensityUtil.dip2px(this, 7));

			} else if (screenWidth > 540) {
				registerTitle.setTextSize(DensityUtil.dip2px(this, 7));
				reg_account.setTextSize(DensityUtil.dip2px(this, 7));

				emailPromptText1.setTextSize(DensityUtil.dip2px(this, 6));
				emailPromptText2.setTextSize(DensityUtil.dip2px(this, 6));
				emailPromptText3.setTextSize(DensityUtil.dip2px(this, 6));

				btn.setTextSize(DensityUtil.dip2px(this, 6));

			}

		} else if (densityDpi > 320 && densityDpi <= 480) {
			// The 320–480 band and the above-640 band set identical sizes, and 480–640 differs
			// only in the account field, 5 instead of 6.
			registerTitle.setTextSize(DensityUtil.dip2px(this, 6));
			reg_account.setTextSize(DensityUtil.dip2px(this, 6));

			emailPromptText1.setTextSize(DensityUtil.dip2px(this, 5));
			emailPromptText2.setTextSize(DensityUtil.dip2px(this, 5));
			emailPromptText3.setTextSize(DensityUtil.dip2px(this, 5));

			btn.setTextSize(DensityUtil.dip2px(this, 5));

		} else if (densityDpi > 480 && densityDpi <= 640) {
			registerTitle.setTextSize(DensityUtil.dip2px(this, 6));
			reg_account.setTextSize(DensityUtil.dip2px(this, 5));

			emailPromptText1.setTextSize(DensityUtil.dip2px(this, 5));
			emailPromptText2.setTextSize(DensityUtil.dip2px(this, 5));
			emailPromptText3.setTextSize(DensityUtil.dip2px(this, 5));

			btn.setTextSize(DensityUtil.dip2px(this, 5));

		} else if (densityDpi > 640) {
			registerTitle.setTextSize(DensityUtil.dip2px(this, 6));
			reg_account.setTextSize(DensityUtil.dip2px(this, 6));

			emailPromptText1.setTextSize(DensityUtil.dip2px(this, 5));
			emailPromptText2.setTextSize(DensityUtil.dip2px(this, 5));
			emailPromptText3.setTextSize(DensityUtil.dip2px(this, 5));

			btn.setTextSize(DensityUtil.dip2px(this, 5));

		}

		// 适配语言
		String language = PreferenceUtil.getString(this, "popsdklang");
		
		// Any value other than "ru" or "ar", including a missing preference, takes the last
		// branch.
		if ("ru".equals(language)) {

			registerTitle.setText(R.string.login_bind_sing_up_ru);
			reg_account.setHint(R.string.login_bind_hint_email_ru);
			reg_passWord.setHint(R.string.login_bind_hint_pwd_ru);
			emailPromptText1.setText(R.string.register_email_prompt_text1_ru);
			emailPromptText2.setText(R.string.register_email_prompt_text2_ru);
			emailPromptText3.setText(R.string.register_email_prompt_text3_ru);
			
			// The button label depends on flag: 1 shows the bind text, and any other value shows
			// the play-game text.
			if (flag == 1) {
				btn.setText(R.string.login_bind_ru);
			} else {
				btn.setText(R.string.register_email_prompt_playgame_ru);
			}

		} else if ("ar".equals(language)) {
			// Arabic swaps in parallel right-aligned views: the _ar check box and prompt texts
			// replace their default counterparts, which are hidden, and both input fields align
			// text to the right.
			seePassword_ar.setVisibility(CheckBox.VISIBLE);

			seePassword.setVisibility(CheckBox.GONE);
			emailPromptDian.setVisibility(CheckBox.GONE);
			emailPromptRelativeLayout.setGravity(Gravity.RIGHT);
			seePasswordLayout.setGravity(Gravity.RIGHT);

			// 设置标题
			registerTitle.setText(R.string.login_bind_sing_up_ar);
			reg_account.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			reg_passWord.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

			reg_account.setHint(R.string.login_bind_hint_email_ar);
			reg_passWord.setHint(R.string.login_bind_hint_pwd_ar);

			// 操作提示
			emailPromptText1.setVisibility(TextView.GONE);
			emailPromptText1Ar.setVisibility(TextView.VISIBLE);

			emailPromptText1Ar.setText(R.string.register_email_prompt_text1_ar);
			emailPromptText2Ar.setText(R.string.register_email_prompt_text2_ar);

			emailPromptText2Ar.setVisibility(TextView.VISIBLE);
			emailPromptText2.setVisibility(TextView.GONE);

			emailPromptText3.setText(R.string.register_email_prompt_text3_ar);

			if (flag == 1) {
				btn.setText(R.string.login_bind_ar);
			} else {
				btn.setText(R.string.register_email_prompt_playgame_ar);
			}

		} else {
			// Only flag 1 overrides the label here; otherwise the button keeps the text from the
			// layout.
			if (flag == 1) {
				btn.setText("Update");
			}
		}
		// The font path comes from FontAndLangSetUtil.getFont(); emailPromptText2Ar and the input
		// fields are not given this typeface.
		Typeface typeface = Typeface.createFromAsset(getAssets(), FontAndLangSetUtil.getFont());
		StringUtil.showLog("得到字体" + typeface);
		btn.setTypeface(typeface);
		
		emailPromptText1.setTypeface(typeface);
		emailPromptText2.setTypeface(typeface);
		emailPromptText3.setTypeface(typeface);
		emailPromptText1Ar.setTypeface(typeface);
		
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty account, account not an
				// email, empty password, then password under 6 characters. Account errors share
				// message code 2 and password errors share code 3, so "abc12" yields the same
				// toast as an empty password.
				String account = reg_account.getText().toString();
				String password = reg_passWord.getText().toString();

				if (StringUtil.isNull(account)) {
					// 账号不能为空
					UiUtil.showToast(RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(RegisterDialogActivity.this, 2, true));
					// 请输入正确的邮箱地址！
				} else if (!StringUtil.isEmail(account)) {

					UiUtil.showToast(RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(RegisterDialogActivity.this, 2, true));
				} else if (StringUtil.isNull(password)) {
					// 密码不能为空！
					UiUtil.showToast(RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(RegisterDialogActivity.this, 3, true));

				} else if (password.length() < 6) {
					// 密码不能小于6位！
					UiUtil.showToast(RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(RegisterDialogActivity.this, 3, true));

				} else {					
					// With flag 0 the stored listener receives the result; with flag 1 null is
					// passed, and any other flag value makes valid input do nothing.
					if (flag==0){
						PopApi.sharedInstance().loginPlat(RegisterDialogActivity.this,account,password,2,0,loginListener);							
					}else {
						if (flag==1){
							PopApi.sharedInstance().loginPlat(RegisterDialogActivity.this,account,password,2,1,null);
						}
					}
				}
			}
		});

		seePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (seePassword.isChecked()) {
					// 0x81 is the text input class with the password variation, so characters are
					// masked. 0x91 is the text input class with the visible-password variation,
					// which shows the typed characters. Both check boxes switch between exactly
					// these two values.
					reg_passWord.setInputType(0x91);
				} else {
					reg_passWord.setInputType(0x81);
				}
			}
		});

		// Mirrors the handler above for the Arabic check box, so whichever box is visible drives
		// the same password field.
		seePassword_ar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (seePassword_ar.isChecked()) {
					reg_passWord.setInputType(0x91);
				} else {
					reg_passWord.setInputType(0x81);
				}
			}
		});
	}

	/**
	 * 监听按返回键
	 */
	@Override
	public void onBackPressed() {
		StringUtil.showLog("onBackPressed");

		// Reuses the intent that started this activity, so its existing extras travel to
		// LoginDialogActivity alongside the new key.
		Intent intent = getIntent();

		// With CLEAR_TOP, if a LoginDialogActivity is already in the task, the activities above it
		// are cleared instead of a new copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle b = new Bundle();
		
	    // The key is written only for flag 0 or 1, carrying the same value as a string; other
	    // values send no key.
	    if (flag==0){
	    	b.putString("bindPoPLogin", "0");
	    }else if (flag==1){
	    	b.putString("bindPoPLogin", "1");
	    }
	    
		intent.putExtras(b);
		intent.setClass(this, LoginDialogActivity.class);
		startActivity(intent);
		// Finishing after startActivity removes this screen, so back navigation from the login
		// screen does not return here.
		this.finish();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives because of the WATCH_OUTSIDE_TOUCH flag set in onCreate; unlike
		// back, closing this way opens no login screen.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

}
