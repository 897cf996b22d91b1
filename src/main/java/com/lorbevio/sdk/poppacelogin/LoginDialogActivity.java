/*
 * Shows a full-screen pop-up login dialog. It sizes its views in dip-converted pixels, picks text
 * sizes from screen density, picks strings from the stored language and prefills saved
 * credentials. The "bindPoPLogin" extra selects one of two modes. In "0" it offers account,
 * Facebook and guest (Google) login and passes the static listener on. In "1" it hides those extra
 * rows, relabels the login button as bind and logs in with a null listener. Sign-up and
 * forgot-password hand the mode and listener to the next dialog through static setters, start it
 * and finish this one.
 */
package com.lorbevio.sdk.poppacelogin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.google.GoogleLoginActivityApi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

/**
 * Title: 弹出蒙版登录页
 */
public class LoginDialogActivity extends Activity {

	/**
	 * Static, so it is shared by every instance and must be set through setLoginListener before
	 * the activity starts; each login path and each follow-up dialog reads it from here.
	 */
	private static PopApi.LoginListener loginListener;
	/**
	 * Assigned in onCreate and read later inside the login click handler, so it is a field rather
	 * than a local.
	 */
	private EditText loginAccount = null;
	private EditText loginPassWord = null;
	/**
	 * Mode flag, compared as the strings "0" and "1" and parsed with Integer.parseInt when handed
	 * to the register and forgot-password dialogs; it stays "0" when the intent carries no extras.
	 */
	private String bindPoPLogin = "0";

	/**
	 * Overwrites any earlier listener, so the most recent caller's listener is the one every later
	 * instance uses.
	 */
	public static void setLoginListener(PopApi.LoginListener listener){
		loginListener = listener;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断两次操作间隔的时间
		NoDoubleClickUtil.initLastClickTime();
		// Window flags are set before the content view is inflated, so the dialog starts full
		// screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before the findViewById calls below, which return views from this layout.
		setContentView(R.layout.pop_login_dialog);
		// facebook初始化
		Facebook.init(this);
		// 将this对象添加到activityList中
		PopApi.sharedInstance().getActivityList().add(this);
		// The mode is only read when extras exist; otherwise the default "0" set on the field is
		// kept.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			bindPoPLogin = bundle.getString("bindPoPLogin");
		}
		LinearLayout loginDialogLayout = (LinearLayout) findViewById(R.id.login_dialog_layout);
		RelativeLayout loginDialogRelativeLayout1 = (RelativeLayout) findViewById(R.id.login_dialog_relativeLayout1);
		ImageView loginDialogImage1 = (ImageView) findViewById(R.id.login_dialog_image1);
		TextView loginDialogTitle = (TextView) findViewById(R.id.login_dialog_title);
		loginAccount = (EditText) findViewById(R.id.login_text_account);
		Button forgotPasswordText = (Button) findViewById(R.id.forgot_password_text_ar);
		Button forgotPasswordText1 = (Button) findViewById(R.id.forgot_password_text);
		Button loginBtn = (Button) findViewById(R.id.loginInBtn);
		Button signUpBtn = (Button) findViewById(R.id.signUpBtn);
		final RelativeLayout guestLay = (RelativeLayout) findViewById(R.id.pop_login_dialog_guest);
		final View netPopFeiLabel = findViewById(R.id.pop_login_dialog_view);
		Button guestBtn = (Button) findViewById(R.id.btn_login_guest);
		ImageView guestImage = (ImageView) findViewById(R.id.pop_login_dialog_guest_logo);
		ImageView fengexian2 = (ImageView) findViewById(R.id.pop_login_dialog_guest_fengexian);

		final LinearLayout netPopFeiLay1 = (LinearLayout) findViewById(R.id.pop_login_dialog_other);

		final RelativeLayout fbLay = (RelativeLayout) findViewById(R.id.pop_login_dialog_fb);
		final Button btnFB = (Button) findViewById(R.id.btn_login_fb);
		ImageView fbImage = (ImageView) findViewById(R.id.pop_login_dialog_fb_logo);
		ImageView fengexian = (ImageView) findViewById(R.id.pop_login_dialog_fb_fengexian);
		loginPassWord = (EditText) findViewById(R.id.login_text_pw);
		LinearLayout kong1 = (LinearLayout) findViewById(R.id.pop_login_dialog_kongbai);
		// Fixed dp sizes are turned into pixels for this display with DensityUtil.dip2px, so the
		// 360 dp dialog width scales with screen density.
		loginDialogLayout.getLayoutParams().width = DensityUtil.dip2px(this, 360);
		loginDialogRelativeLayout1.getLayoutParams().width = DensityUtil.dip2px(this, 70);
		// layoutParams1 replaces the header's params as a whole, fixing it at 353 by 70 dp with 5
		// dp side margins and a 4 dp top margin.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.width = DensityUtil.dip2px(this, 353);
		layoutParams1.height = DensityUtil.dip2px(this, 70);
		layoutParams1.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 5), 0);
		loginDialogRelativeLayout1.setLayoutParams(layoutParams1);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.width = DensityUtil.dip2px(this, 50);
		layoutParams2.height = DensityUtil.dip2px(this, 50);
		layoutParams2.setMargins(DensityUtil.dip2px(this, 90), DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10));
		loginDialogImage1.setLayoutParams(layoutParams2);

		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.width = DensityUtil.dip2px(this, 200);
		layoutParams3.height = DensityUtil.dip2px(this, 50);
		// The title is aligned to the left edge of the 50 dp icon and then pushed 60 dp right by
		// its margin, so it sits beside the icon instead of over it.
		layoutParams3.addRule(RelativeLayout.ALIGN_LEFT, R.id.login_dialog_image1);
		layoutParams3.setMargins(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 17), 0, DensityUtil.dip2px(this, 20));
		loginDialogTitle.setLayoutParams(layoutParams3);
		loginDialogTitle.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.width = DensityUtil.dip2px(this, 340);
		layoutParams4.height = DensityUtil.dip2px(this, 40);
		layoutParams4.setMargins(0, DensityUtil.dip2px(this, 5), 0, 0);
		loginAccount.setLayoutParams(layoutParams4);
		loginAccount.setPadding(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4));

		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// This is the variant button shown only for Arabic; it gets a fixed 24 dp width but keeps
		// a wrapped height.
		layoutParams5.width = DensityUtil.dip2px(this, 24);
		layoutParams5.setMargins(0, DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8));
		forgotPasswordText.setLayoutParams(layoutParams5);

		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams6.width = DensityUtil.dip2px(this, 24);
		layoutParams6.setMargins(0, DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8));
		// Pinning bottom, right and top to the password field places this 24 dp button inside the
		// right end of that field.
		layoutParams6.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.login_text_pw);
		layoutParams6.addRule(RelativeLayout.ALIGN_RIGHT, R.id.login_text_pw);
		layoutParams6.addRule(RelativeLayout.ALIGN_TOP, R.id.login_text_pw);
		forgotPasswordText1.setLayoutParams(layoutParams6);

		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams7.width = DensityUtil.dip2px(this, 165);
		layoutParams7.height = DensityUtil.dip2px(this, 30);
		layoutParams7.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 5), 0, 0);
		loginBtn.setLayoutParams(layoutParams7);

		LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams8.width = DensityUtil.dip2px(this, 165);
		layoutParams8.height = DensityUtil.dip2px(this, 30);
		layoutParams8.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), 0, 0);
		signUpBtn.setLayoutParams(layoutParams8);

		LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams9.width = DensityUtil.dip2px(this, 340);
		// A 1 dp tall, 340 dp wide strip used as a divider above the other-login row.
		layoutParams9.height = DensityUtil.dip2px(this, 1);
		layoutParams9.setMargins(0, DensityUtil.dip2px(this, 8), 0, 0);
		netPopFeiLabel.setLayoutParams(layoutParams9);

		RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams10.width = DensityUtil.dip2px(this, 30);
		layoutParams10.height = DensityUtil.dip2px(this, 30);
		layoutParams10.setMargins(DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2));
		guestImage.setLayoutParams(layoutParams10);

		RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams11.width = DensityUtil.dip2px(this, 8);
		// The 39 dp left margin places this 8 dp strip past the 30 dp guest logo and its 2 dp
		// margins (2 + 30 + 2 = 34 dp).
		layoutParams11.setMargins(DensityUtil.dip2px(this, 39), 0, 0, 0);
		fengexian2.setLayoutParams(layoutParams11);

		LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams12.setMargins(0, DensityUtil.dip2px(this, 8), 0, DensityUtil.dip2px(this, 10));
		// Only margins are set here; the other-login row keeps wrapped width and height.
		netPopFeiLay1.setLayoutParams(layoutParams12);

		LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams13.width = DensityUtil.dip2px(this, 340);
		layoutParams13.height = DensityUtil.dip2px(this, 35);
		layoutParams13.setMargins(0, 0, 0, 0);
		fbLay.setLayoutParams(layoutParams13);

		RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams14.width = DensityUtil.dip2px(this, 30);
		layoutParams14.height = DensityUtil.dip2px(this, 30);
		layoutParams14.setMargins(DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2), DensityUtil.dip2px(this, 2));
		fbImage.setLayoutParams(layoutParams14);

		RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams15.width = DensityUtil.dip2px(this, 8);
		// Same 39 dp offset as the guest row, so the Facebook row's strip lines up under the guest
		// row's strip.
		layoutParams15.setMargins(DensityUtil.dip2px(this, 39), 0, 0, 0);
		fengexian.setLayoutParams(layoutParams15);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Configuration c = getResources().getConfiguration();// 获取设置的配置信息
		// smallestScreenWidthDp is read from the current configuration and used only to split the
		// 240–320 dpi branch below.
		int smallestScreenWidth = c.smallestScreenWidthDp;
		StringUtil.showLog("smallest width : " + smallestScreenWidth);
		int densityDPI = getResources().getDisplayMetrics().densityDpi;
		StringUtil.showLog(" densityDPI=" + densityDPI);
		// The density bucket chooses the text sizes. setTextSize(float) takes scaled pixels, and
		// each value passed is the output of dip2px. A densityDpi below 120 matches no branch, so
		// the sizes from the layout stay.
		if (densityDPI >= 120 && densityDPI <= 160) {
			loginDialogTitle.setTextSize(DensityUtil.dip2px(this, 22));
			loginAccount.setTextSize(DensityUtil.dip2px(this, 10));
			loginPassWord.setTextSize(DensityUtil.dip2px(this, 10));
			loginBtn.setTextSize(DensityUtil.dip2px(this, 14));
			signUpBtn.setTextSize(DensityUtil.dip2px(this, 14));
			btnFB.setTextSize(DensityUtil.dip2px(this, 14));
			guestBtn.setTextSize(DensityUtil.dip2px(this, 14));
		} else if (densityDPI > 160 && densityDPI <= 240) {
			loginDialogTitle.setTextSize(DensityUtil.dip2px(this, 20));
			loginAccount.setTextSize(DensityUtil.dip2px(this, 8));
			loginPassWord.setTextSize(DensityUtil.dip2px(this, 8));
			loginBtn.setTextSize(DensityUtil.dip2px(this, 12));
			signUpBtn.setTextSize(DensityUtil.dip2px(this, 12));
			btnFB.setTextSize(DensityUtil.dip2px(this, 12));
			guestBtn.setTextSize(DensityUtil.dip2px(this, 12));
		} else if (densityDPI > 240 && densityDPI <= 320) {
			// Example: densityDpi 320 with a smallest width of 400 dp takes this branch (title 15,
			// fields 6, buttons 9); with 600 dp it takes the next one (title 9, everything else
			// 6).
			if (smallestScreenWidth <= 540) {
				loginDialogTitle.setTextSize(DensityUtil.dip2px(this, 15));
				loginAccount.setTextSize(DensityUtil.dip2px(this, 6));
				loginPassWord.setTextSize(DensityUtil.dip2px(this, 6));
				loginBtn.setTextSize(DensityUtil.dip2px(this, 9));
				signUpBtn.setTextSize(DensityUtil.dip2px(this, 9));
				btnFB.setTextSize(DensityUtil.dip2px(this, 9));
				guestBtn.setTextSize(DensityUtil.dip2px(this, 9));
			} else if (smallestScreenWidth > 540) {
				loginDialogTitle.setTextSize(DensityUtil.dip2px(this, 9));
				loginAccount.setTextSize(DensityUtil.dip2px(this, 6));
				loginPassWord.setTextSize(DensityUtil.dip2px(this, 6));
				loginBtn.setTextSize(DensityUtil.dip2px(this, 6));
				signUpBtn.setTextSize(DensityUtil.dip2px(this, 6));
				btnFB.setTextSize(DensityUtil.dip2px(this, 6));
				guestBtn.setTextSize(DensityUtil.dip2px(this, 6));
			}
		} else if (densityDPI > 320 && densityDPI <= 480) {
			loginDialogTitle.setTextSize(DensityUtil.dip2px(this, 8));
			loginAccount.setTextSize(DensityUtil.dip2px(this, 5));
			loginPassWord.setTextSize(DensityUtil.dip2px(this, 5));
			loginBtn.setTextSize(DensityUtil.dip2px(this, 5));
			signUpBtn.setTextSize(DensityUtil.dip2px(this, 5));
			btnFB.setTextSize(DensityUtil.dip2px(this, 5));
			guestBtn.setTextSize(DensityUtil.dip2px(this, 5));
		} else if (densityDPI > 480 && densityDPI <= 640) {
			loginDialogTitle.setTextSize(DensityUtil.dip2px(this, 8));
			loginAccount.setTextSize(DensityUtil.dip2px(this, 5));
			loginPassWord.setTextSize(DensityUtil.dip2px(this, 5));
			loginBtn.setTextSize(DensityUtil.dip2px(this, 5));
			signUpBtn.setTextSize(DensityUtil.dip2px(this, 5));
			btnFB.setTextSize(DensityUtil.dip2px(this, 5));
			guestBtn.setTextSize(DensityUtil.dip2px(this, 5));
		} else if (densityDPI > 640) {
			loginDialogTitle.setTextSize(DensityUtil.dip2px(this, 8));
			loginAccount.setTextSize(DensityUtil.dip2px(this, 5));
			loginPassWord.setTextSize(DensityUtil.dip2px(this, 5));
			loginBtn.setTextSize(DensityUtil.dip2px(this, 5));
			signUpBtn.setTextSize(DensityUtil.dip2px(this, 5));
			btnFB.setTextSize(DensityUtil.dip2px(this, 5));
			guestBtn.setTextSize(DensityUtil.dip2px(this, 5));
		}
		// Language stored under "popsdklang"; any value other than "ru" or "ar" keeps the strings
		// from the layout.
		String lang = PreferenceUtil.getString(LoginDialogActivity.this, "popsdklang");
		if ("ru".equals(lang)) {
			loginAccount.setHint(R.string.login_bind_hint_email_ru);
			loginPassWord.setHint(R.string.login_bind_hint_pwd_ru);
			loginBtn.setText(R.string.login_ru);
			signUpBtn.setText(R.string.login_bind_sing_up_ru);
			guestBtn.setText(R.string.login_guest_ru);
		} else if ("ar".equals(lang)) {
			loginAccount.setHint(R.string.login_bind_hint_email_ar);
			loginPassWord.setHint(R.string.login_bind_hint_pwd_ar);
			// Arabic text in both fields is right-aligned and centred vertically.
			loginAccount.setGravity(Gravity.RIGHT | Gravity.CENTER);
			loginPassWord.setGravity(Gravity.RIGHT | Gravity.CENTER);
			loginBtn.setText(R.string.login_ar);
			signUpBtn.setText(R.string.login_bind_sing_up_ar);
			guestBtn.setText(R.string.login_guest_ar);
			// For Arabic the standard forgot-password button is hidden and the variant is shown,
			// with a background from the wenhao drawable passed through ViewUtil.reverseBitmap.
			forgotPasswordText1.setVisibility(View.GONE);
			forgotPasswordText.setVisibility(View.VISIBLE);
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wenhao);
			forgotPasswordText.setBackgroundDrawable(new BitmapDrawable(ViewUtil.reverseBitmap(mBitmap, 0)));
		}
		// In bind mode only the login button's label changes per language, and any language other
		// than ru or ar gets the default bind string.
		if ("1".equals(bindPoPLogin)) {
			if ("ru".equals(lang)) {
				loginBtn.setText(R.string.login_bind_ru);
			}else if ("ar".equals(lang)) {
				loginBtn.setText(R.string.login_bind_ar);
			} else {
				loginBtn.setText(R.string.login_bind);
			}
			
			// Bind mode hides the other-login row, the guest row and the divider, and shows kong1
			// in their place.
			netPopFeiLay1.setVisibility(View.GONE);
			guestLay.setVisibility(View.GONE);
			netPopFeiLabel.setVisibility(View.GONE);
			kong1.setVisibility(View.VISIBLE);
		}
		// The font asset path comes from FontAndLangSetUtil.getFont() and is applied to the title
		// and the four buttons, but not to the text fields.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), FontAndLangSetUtil.getFont());
		signUpBtn.setTypeface(typeFace);
		loginBtn.setTypeface(typeFace);
		guestBtn.setTypeface(typeFace);
		loginDialogTitle.setTypeface(typeFace);
		btnFB.setTypeface(typeFace);

		final String account = PreferenceUtil.getString(this, "popusername");
		final String password = PreferenceUtil.getString(this, "popuserpwd");
		// Prefill happens only when both stored values are non-null; one stored without the other
		// leaves both fields as the layout has them.
		if (password != null && account != null) {
			loginAccount.setText(account);
			loginPassWord.setText(password);
		}
		signUpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This activity's own intent is reused, so its extras, including bindPoPLogin,
				// carry over to the register dialog. finish() then removes this dialog so only the
				// new one remains.
				Intent intent = getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Mode and listener go to RegisterDialogActivity through static state and must be
				// set before startActivity, because that activity reads them when it is created.
				RegisterDialogActivity.setFlag(Integer.parseInt(bindPoPLogin), loginListener);
				intent.setClass(LoginDialogActivity.this, RegisterDialogActivity.class);
				LoginDialogActivity.this.startActivity(intent);
				finish();
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Reads the fields at click time, so edits made after prefill are used; these
				// locals shadow the final prefilled values.
				String account = loginAccount.getText().toString();
				String password = loginPassWord.getText().toString();
				// An empty account is rejected with the localized message for code 2 from
				// errorNetWork, and an empty password with code 3, before any login call.
				if (StringUtil.isNull(account)) {
					UiUtil.showToast(LoginDialogActivity.this, FontAndLangSetUtil.errorNetWork(LoginDialogActivity.this, 2, true));
					return;
				}
				if (StringUtil.isNull(password)) {
					UiUtil.showToast(LoginDialogActivity.this, FontAndLangSetUtil.errorNetWork(LoginDialogActivity.this, 3, true));
					return;
				}
				// In mode "0" the listener is passed on; in mode "1" loginPlat gets 1 as its last
				// number and a null listener. Any other mode value makes the click do nothing.
				if ("0".equals(bindPoPLogin)) {
					PopApi.sharedInstance().loginPlat(LoginDialogActivity.this, account, password, 1, 0, loginListener);

				} else if ("1".equals(bindPoPLogin)) {
					PopApi.sharedInstance().loginPlat(LoginDialogActivity.this, account, password, 1, 1, null);
				}

			}
		});

		// facebook登录
		btnFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 防重复点击
				StringUtil.showLog("XXXXLOGIN-2");
				// NoDoubleClickUtil's timer was reset in onCreate; a click it reports as a double
				// click is dropped so a second Facebook login is not started.
				if (NoDoubleClickUtil.isDoubleClick()) {
					return;
				} else {
					// The Facebook login result comes back through onActivityResult, which
					// forwards it to Facebook.onActivityResult, so that override must stay.
					Facebook.login(LoginDialogActivity.this, 1, 0, loginListener);
				}

			}
		});

		forgotPasswordText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same hand-off pattern as sign-up: the mode and listener are set statically
				// before the forgot-password dialog is started and this one finishes.
				ForgotPwDialogActivity.setFlag(Integer.parseInt(bindPoPLogin));
				ForgotPwDialogActivity.setLoginListener(loginListener);
				Intent intent = getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(LoginDialogActivity.this, ForgotPwDialogActivity.class);
				LoginDialogActivity.this.startActivity(intent);
				finish();
			}
		});
		forgotPasswordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Handler for the Arabic-only variant button; it does exactly what the standard
				// forgot-password handler does.
				ForgotPwDialogActivity.setFlag(Integer.parseInt(bindPoPLogin));
				ForgotPwDialogActivity.setLoginListener(loginListener);
				Intent intent = getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(LoginDialogActivity.this, ForgotPwDialogActivity.class);
				LoginDialogActivity.this.startActivity(intent);
				finish();
			}
		});
		// 游客登录事件
		guestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 防重复点击
				if (NoDoubleClickUtil.isDoubleClick()) {
					return;
				} else {
					//先判断是否已经登录过地址
					String user = PreferenceUtil.getString(LoginDialogActivity.this, "ggid");
					//没有登录过则弹出地址选择对话框
					if("".equals(user)) {
						// Flag and listener are set statically before the start, because
						// GoogleLoginActivityApi reads them from there.
						GoogleLoginActivityApi.setLoginFlag(1);
						GoogleLoginActivityApi.setLoginListener_(loginListener);
						Intent intent = new Intent(LoginDialogActivity.this, GoogleLoginActivityApi.class);
						Bundle b = new Bundle();
						// The extras are fixed: request code 1000, id "0" and score 0, the same
						// values signOut sends.
						b.putInt("gooleLoginRequestCode", 1000);
						b.putString("id", "0");
						b.putLong("score", 0);
						intent.putExtras(b);
						// Started without finish(), so this dialog stays beneath; startActivity
						// sends no result back to onActivityResult.
						startActivity(intent);
					}else{
						//已经登录过则退出谷歌账号
						signOut();
					}
				}
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An outside touch closes the dialog only in bind mode; in mode "0" it falls through to
		// the default handling.
		if ("1".equals(bindPoPLogin) && MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			PopApi.exitPopDialog();
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		StringUtil.showLog("onBackPressed");
		// PopApi.exitPopDialog runs before finish on every back press, whatever the mode.
		PopApi.exitPopDialog();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to Facebook.onActivityResult; the Google activity is started without a
		// request for a result, so only the Facebook flow relies on this.
		Facebook.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Signs out the Google client built with DEFAULT_GAMES_SIGN_IN. The listener is tied to this
	 * activity and runs whether or not the sign-out task succeeded. It clears the stored Google id
	 * and email, then relaunches GoogleLoginActivityApi so an account can be chosen again.
	 */
	private void signOut() {
		GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this,
				GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
		mGoogleSignInClient.signOut().addOnCompleteListener(this,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						// 退出后清除sp里的账号信息，重新弹出选择对话框
						PreferenceUtil.pubString(LoginDialogActivity.this, "ggid", "");
						PreferenceUtil.pubString(LoginDialogActivity.this, "ggemail", "");
						// Flag and listener are set again because this callback can run after
						// other code has changed the shared static state.
						GoogleLoginActivityApi.setLoginFlag(1);
						GoogleLoginActivityApi.setLoginListener_(loginListener);
						Intent intent = new Intent(LoginDialogActivity.this, GoogleLoginActivityApi.class);
						Bundle b = new Bundle();
						b.putInt("gooleLoginRequestCode", 1000);
						b.putString("id", "0");
						b.putLong("score", 0);
						intent.putExtras(b);
						startActivity(intent);

					}
				});
	}
}
