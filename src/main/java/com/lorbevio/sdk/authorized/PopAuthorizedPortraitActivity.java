/*
 * Shows a portrait full-screen prompt for READ_PHONE_STATE. The continue button opens the system
 * app-details page for the package stored under "fbapp_pack", and the close button and back both
 * just finish. On every resume or restart, onback rechecks the permission. It finishes if the
 * permission is granted; otherwise it replaces the prompt text with a message built from the
 * "gameCurrencyName" preference.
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
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

/*展示权限的activity*/
public class PopAuthorizedPortraitActivity extends Activity {

    private EditText authorizedPortraitTextview1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*去掉Activity上面的状态栏*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH additionally reports them to this window as ACTION_OUTSIDE
        // events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.pop_authorized_dialog_portrait);
        //弹窗文本配置
        authorizedPortraitTextview1 = (EditText) findViewById(R.id.authorized_portrait_textview1);
        // The initial text uses the same preference key as the landscape prompt. On API 23 and
        // above, onResume runs right after onCreate and overwrites this text whenever the
        // permission is still missing.
        authorizedPortraitTextview1.setText(PreferenceUtil.getString(PopAuthorizedPortraitActivity.this, "authorizedPortraitTextview1"));
        authorizedPortraitTextview1.setCursorVisible(false);
        ImageButton imageButton = (ImageButton) findViewById(R.id.authorized_portrait_close);
        Button button = (Button) findViewById(R.id.authorized_portrait_continue);
      //点击关闭按钮事件
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //授权按钮事件，跳转到应用详情设置页
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", PreferenceUtil.getString(PopAuthorizedPortraitActivity.this, "fbapp_pack"), null));
                    startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        StringUtil.showLog(" PopAuthorizedPortraitActivity-onRestart:");
        super.onRestart();
        onback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtil.showLog(" PopAuthorizedPortraitActivity-onResume:");
        onback();
    }

    /**
     * 校验权限
     * 如果授权成功，则直接关闭当前页面
     * 授权未成功，则更改提示语
     */
    private void onback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only READ_PHONE_STATE is checked here, unlike the storage permissions checked by the
            // landscape prompt.
            boolean permissionPhonestate = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == (PackageManager.PERMISSION_GRANTED);
            authorizedPortraitTextview1 = (EditText) findViewById(R.id.authorized_portrait_textview1);
            if (!permissionPhonestate) {
                StringUtil.showLog(" PopAuthorizedActivity-back:1");
                // For example, if gameCurrencyName is "Gold", the text reads "Allow  Gold to make
                // and manage phone calls to continue.", with two spaces after "Allow".
                authorizedPortraitTextview1.setText("Allow  " + PreferenceUtil.getString(PopAuthorizedPortraitActivity.this, "gameCurrencyName") + " to make and manage phone calls to continue.");
            } else {
                finish();
            }
        }

    }

    /**
     * 返回键直接关闭当前页面
     */
    @Override
    public void onBackPressed() {
        // Unlike the landscape prompt, back always closes this page, whatever the stored
        // preferences say.
        finish();
    }


}
