/*
 * A full-screen menu screen that offers a discounts button, an account-switch button and a close
 * button. The listeners it needs are stored in static fields by init before the activity is
 * started, and the switch button reads them when tapped. A change-account listener wins when one
 * is set; otherwise the screen falls back to an SDK login that reports to the stored login
 * listener. Closing, going back and the login fallback reset the shared click timer before
 * finishing.
 */
package com.lorbevio.sdk.integratedinterface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.poppacelogin.ChangeAccountListener;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

public class PopIntegratedInterfaceActivity extends Activity {
    private static RelativeLayout pop_sdk_integrated_interface_layout;
    /**
     * Static, so the value outlives any one activity instance and stays until init is called
     * again; it is null if init was never called.
     */
    private static PopApi.LoginListener loginListener;
    private static ChangeAccountListener changeAccountListener;

    /**
     * Sets only the login listener, so a change-account listener stored by an earlier two-argument
     * call stays in place and still takes priority on switch.
     */
    public static void init(PopApi.LoginListener loginListener) {
        PopIntegratedInterfaceActivity.loginListener = loginListener;
    }

    public static void init(PopApi.LoginListener loginListener, ChangeAccountListener changeAccountListener) {
        PopIntegratedInterfaceActivity.loginListener = loginListener;
        PopIntegratedInterfaceActivity.changeAccountListener = changeAccountListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared timer from NoDoubleClickUtil when the screen opens, as the close and
        // back paths also do when it ends.
        NoDoubleClickUtil.initLastClickTime();

        // With no window the activity ends at once, without setting a layout or any click handler.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.pop_sdk_integrated_interface);

            Button pop_sdk_integrated_interface_discounts = (Button) findViewById(R.id.pop_sdk_integrated_interface_discounts);
            Button pop_sdk_integrated_interface_switchacc = (Button) findViewById(R.id.pop_sdk_integrated_interface_switchacc);
            ImageButton pop_sdk_integrated_interface_close = (ImageButton) findViewById(R.id.pop_sdk_integrated_interface_close);

            // The discounts button is made visible only when the stored "poppacepayinfo" count is
            // above zero; at zero or below it keeps whatever visibility the layout gives it.
            if (PreferenceUtil.getInt(PopIntegratedInterfaceActivity.this, "poppacepayinfo") > 0) {
                pop_sdk_integrated_interface_discounts.setVisibility(View.VISIBLE);
                pop_sdk_integrated_interface_discounts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the fixed top-up page through ViewUtil, in the context of this
                        // activity.
                        ViewUtil.OpenUrl(PopIntegratedInterfaceActivity.this, "https://upoint.id/topup/games/blade_and_wings");
                    }
                });
            }


            pop_sdk_integrated_interface_switchacc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceSwitchacc-changeAccountListener:" + changeAccountListener);
                    // A registered change-account listener replaces the login flow entirely, and
                    // this path finishes without resetting the click timer.
                    if (changeAccountListener != null) {
                        changeAccountListener.onClick();
                        finish();
                    } else {
                        // Fallback login passes the static login listener, which may be null if
                        // init was never called.
                        PopSDKApi.sdkLogin(PopIntegratedInterfaceActivity.this, 1, loginListener);
                        NoDoubleClickUtil.initLastClickTime();
                        finish();
                    }
                }
            });

            pop_sdk_integrated_interface_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoDoubleClickUtil.initLastClickTime();
                    finish();
                }
            });

        } else {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        NoDoubleClickUtil.initLastClickTime();
        finish();
    }

}
