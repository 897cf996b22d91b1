/*
 * Shows a full-screen prompt asking the user to grant a permission. It sends the user to the
 * system app-details page and closes itself once the permission checks pass. Two inputs decide its
 * behaviour: the "flag" extra from the launching intent, and the shared preferences
 * "ganepermissionflag" and "isShowCloseButtonPermission". In the "game1001" stage it checks one
 * permission whose name is read from preferences, and it may hide the close button and ignore
 * back. Otherwise it checks external storage read and write. onResume and onRestart both call
 * onback, so the check reruns whenever the user comes back from settings.
 */
package com.lorbevio.sdk.authorized;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

/*展示权限的activity*/
public class PopAuthorizedActivity extends Activity {

    /**
     * Static, so every instance shares one listener until it is replaced; it is only consulted
     * when flag is "game1001".
     */
    private static AuthorizedActivityListener authorizedActivityListener;

    /**
     * 进入该activity的来源标记
     */
    private String flag = "0";

    /**
     * 给该activity注册监听方法
     */
    public static void setAuthorizedActivityListener(AuthorizedActivityListener authorizedActivityListener) {
        // Passing null restores the default behaviour of opening the app settings page from the
        // continue button.
        PopAuthorizedActivity.authorizedActivityListener = authorizedActivityListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*去掉Activity上面的状态栏*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pop_authorized_dialog);
        EditText editText = (EditText) findViewById(R.id.authorized_landscape_textview1);
        editText.setText(PreferenceUtil.getString(PopAuthorizedActivity.this, "authorizedPortraitTextview1"));
        editText.setCursorVisible(false);
        ImageButton imageButton = (ImageButton) findViewById(R.id.authorized_landscape_close);
        Button button = (Button) findViewById(R.id.authorized_landscape_continue);
        Bundle bundle = getIntent().getExtras();
        // If the extras lack "flag", getString returns null and flag becomes null; every
        // comparison puts the constant first, so a null flag just takes the default branches.
        if (null != bundle) {
            /*记录从哪里进入该activity*/
            flag = bundle.getString("flag");
        }
        // The close button is hidden only when both conditions hold: the close-permission
        // preference is false and the stored stage is "game1001"; onBackPressed uses the same pair
        // of tests.
        if (!PreferenceUtil.getBoolean(PopAuthorizedActivity.this, "isShowCloseButtonPermission")) {
            /*当前权限阶段隐藏关闭按钮*/
            if ("game1001".equals(PreferenceUtil.getString(PopAuthorizedActivity.this, "ganepermissionflag"))) {
                imageButton.setVisibility(View.INVISIBLE);
            }
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tests the intent's flag, not the stored stage, so a "game1001" launch with
                // a registered listener calls onContinue and never opens settings itself.
                if ("game1001".equals(flag)) {
                    if (null != authorizedActivityListener) {
                        authorizedActivityListener.onContinue();
                    } else {
                        // 如果没有在代码中注册接口就默认是跳转界面
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // The settings page opened is for the package name stored under
                        // "fbapp_pack", not necessarily this app's own package.
                        intent.setData(Uri.fromParts("package", PreferenceUtil.getString(PopAuthorizedActivity.this, "fbapp_pack"), null));
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", PreferenceUtil.getString(PopAuthorizedActivity.this, "fbapp_pack"), null));
                    startActivity(intent);
                }
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        StringUtil.showLog(" PopAuthorizedActivity-onRestart:flag:" + flag + "-ganepermissionflag:" + PreferenceUtil.getString(PopAuthorizedActivity.this, "ganepermissionflag"));
        super.onRestart();
        // onResume follows onRestart in the lifecycle, so returning from settings runs onback
        // twice: once here and once in onResume.
        onback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtil.showLog(" PopAuthorizedActivity-onResume:flag:" + flag + "--ganepermissionflag:" + PreferenceUtil.getString(PopAuthorizedActivity.this, "ganepermissionflag"));
        onback();
    }

    @Override
    public void onBackPressed() {
        if (!PreferenceUtil.getBoolean(PopAuthorizedActivity.this, "isShowCloseButtonPermission")) {
            if ("game1001".equals(PreferenceUtil.getString(PopAuthorizedActivity.this, "ganepermissionflag"))) {
                /*如果当前是游戏自定义权限*/
                StringUtil.showLog(" GuestLoginAuthorizedActivity-not close");
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 判断是否有授权了所有所需权限后，关闭该页面
     */
    private void onback() {
        // checkSelfPermission only exists from API 23; below that nothing is checked, and the page
        // only closes through the close button or back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ("game1001".equals(PreferenceUtil.getString(PopAuthorizedActivity.this, "ganepermissionflag"))) {
                /*如果当前是游戏自定义权限*/
                String  gamePermission = PreferenceUtil.getString(PopAuthorizedActivity.this, "gamePermission");
                // The permission name comes from the "gamePermission" preference.
                boolean granted = checkSelfPermission(gamePermission) == (PackageManager.PERMISSION_GRANTED);
                StringUtil.showLog(" PopAuthorizedActivity-onRestart-permission_gamePermission:" + granted+"-----gamePermission:"+gamePermission);
                if (granted) {
                    /*当前权限阶段完成*/
                    PreferenceUtil.pubString(PopAuthorizedActivity.this, "ganepermissionflag", "");
                    PreferenceUtil.pubBoolean(PopAuthorizedActivity.this, "isShowCloseButtonPermission", true);
                    finish();
                }
            } else {
                boolean permissionwrite = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED);
                boolean permissionread = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED);
                if (permissionwrite && permissionread) {
                    // With flag "1" the page opens AIHelp and closes only when
                    // NoDoubleClickUtil.isDoubleClick returns true; otherwise it stays open even
                    // though both permissions are granted.
                    if ("1".equals(flag)) {
                        /*flag为1时打开AIHelp后关闭*/
                        if (NoDoubleClickUtil.isDoubleClick()) {
                            AIHelp.clickShow(PopAuthorizedActivity.this);
                            finish();
                        }
                    } else {
                        finish();
                    }

                }
            }

        }
    }

}
