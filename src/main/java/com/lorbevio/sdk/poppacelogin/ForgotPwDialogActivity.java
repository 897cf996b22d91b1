/*
 * Runs a forgot-password flow as a full-screen activity. One button requests an email code; the
 * other checks the code and a new password locally, then sends the reset through PopApi. The login
 * listener and bind flag are static, so callers set them through the static setters before
 * starting the activity, and every instance shares them. Back returns to LoginDialogActivity with
 * that flag in the extras, while a tap outside the window only finishes.
 */
package com.lorbevio.sdk.poppacelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class ForgotPwDialogActivity extends Activity {

    private EditText forgotPwEmailTxt;
    private EditText forgotMailcodeTxt;
    private EditText forgotNewpwdTxt;
    private EditText forgotRepwdTxt;
    /**
     * Passed to forgetPwPlat on submit; stays null if setLoginListener was never called.
     */
    private static PopApi.LoginListener loginListener;
    public static void setLoginListener(PopApi.LoginListener callback) {
        loginListener =callback;
    }
    /**
     * Defaults to 0, so without a setFlag call the back key sends "0".
     */
    private static int flag;
    public static void setFlag(int bindFlag) {
        flag =bindFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Not-touch-modal lets touches outside this window reach the windows behind it.
        // Watch-outside-touch delivers an ACTION_OUTSIDE event for them, which onTouchEvent
        // handles.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // A stored "gamesensor" of 1 selects the vertical layout, and any other value selects the
        // default one. Both layouts need the same view ids, since the lookups below are shared.
        if(PreferenceUtil.getInt(this, "gamesensor")==1){
            //横-直
            setContentView(R.layout.pop_forget_password_vertical_screen);
        }else{
            //竖-横
            setContentView(R.layout.pop_forget_password);
        }
        forgotPwEmailTxt= (EditText) findViewById(R.id.forgot_pw_email_txt);
        //获取邮箱验证码(Get email dynamic password)
        Button forgot_getmailcode_btn = (Button) findViewById(R.id.forgot_getmailcode_btn);
        forgot_getmailcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String forgot_pw_email=forgotPwEmailTxt.getText().toString();
                // The same two checks, with message index 2, guard the submit button. The code
                // request is only sent once both pass.
                if(StringUtil.isNull(forgot_pw_email)){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 2,true));
                    return;
                }
                if(!StringUtil.isEmail(forgot_pw_email)){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 2,true));
                    return;
                }
                PopApi.sharedInstance().forgetPwPlatByMailCode(ForgotPwDialogActivity.this,forgot_pw_email);
            }
        });
        //邮箱验证码(Email dynamic password）
        forgotMailcodeTxt= (EditText) findViewById(R.id.forgot_mailcode_txt);
        //新密码（New password)
        forgotNewpwdTxt= (EditText) findViewById(R.id.forgot_newpwd_txt);
        //再次输入密码(Enter the password)
        forgotRepwdTxt= (EditText) findViewById(R.id.forgot_repwd_txt);
        //提交按钮(Submit)
        Button forgot_pw_btn = (Button) findViewById(R.id.forgot_pw_btn);
        forgot_pw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String forgot_pw_email=forgotPwEmailTxt.getText().toString();
                String forgot_mailcode=forgotMailcodeTxt.getText().toString();
                String forgot_newpwd=forgotNewpwdTxt.getText().toString();
                String forgot_repwd=forgotRepwdTxt.getText().toString();
                // Checks run in order and stop at the first failure, each with its own message
                // index. An empty or malformed email gives 2, a missing code 12, an empty or
                // under-6-character password 3, and a mismatched repeat 10. For example, "abc12"
                // fails the length check even when the repeat matches.
                if(StringUtil.isNull(forgot_pw_email)){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 2,true));
                    return;
                }
                if(!StringUtil.isEmail(forgot_pw_email)){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 2,true));
                    return;
                }
                if(StringUtil.isNull(forgot_mailcode)){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 12,true));
                    return;
                }
                if(StringUtil.isNull(forgot_newpwd)){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 3,true));
                    return;
                }
                if(forgot_newpwd.length()<6){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 3,true));
                    return;
                }
                if(!forgot_repwd.equals(forgot_newpwd)){
                    UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 10,true));
                    return;
                }
                // The outcome reaches the caller through loginListener; this screen does not
                // finish itself here.
                PopApi.sharedInstance().forgetPwPlat(ForgotPwDialogActivity.this,forgot_pw_email,forgot_mailcode,forgot_newpwd,forgot_repwd,loginListener);

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // A tap outside the window closes the screen.
        if(MotionEvent.ACTION_OUTSIDE==ev.getAction()){
            ForgotPwDialogActivity.this.finish();
            return true;
        }
        return super.onTouchEvent(ev);

    }

    //按返回键跳转到登录页面
    @Override
    public void onBackPressed() {
        StringUtil.showLog("onBackPressed");
        // Reuses the launching intent, so its existing extras travel along. setFlags replaces its
        // old flags with clear-top, which drops any activities above an existing
        // LoginDialogActivity in the task.
        Intent intent = getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(ForgotPwDialogActivity.this,LoginDialogActivity.class);
        Bundle bundle = new Bundle();
        // A flag other than 0 or 1 adds no "bindPoPLogin" entry, so any value already in the
        // reused extras stays.
        if(flag==0){
            bundle.putString("bindPoPLogin", "0");//0 为第一次登录
        }else if(flag==1){
            bundle.putString("bindPoPLogin", "1");//1 不为第一次登录
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
