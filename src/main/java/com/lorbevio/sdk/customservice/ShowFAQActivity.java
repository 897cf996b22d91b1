/*
 * Shows one FAQ article as HTML in a WebView, with its title in a header bar and a back button
 * that closes the screen. The caller passes the content through the static init method before
 * starting the activity, and onCreate reads those values once. The WebView is set up for
 * JavaScript, zooming and fitting to the screen, with a default zoom chosen from the display
 * density. finish and onDestroy clear the view tree and destroy the WebView.
 */
package com.lorbevio.sdk.customservice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.StringUtil;

public class ShowFAQActivity extends Activity {
    
    /**
     * Static, so the last values passed to init persist across launches; if init was never called,
     * the title and page both come from these initial values.
     */
    private static String htmlContent = "";
    private static String htmlTitle = "";
    public static void init(String content,String title){
        htmlContent = content;
        htmlTitle = title;
    }
    private WebView webView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_custom_show_faq);
        
        ImageButton mbtn = (ImageButton)findViewById(R.id.onshow_faq_back_btn);
        mbtn.setBackgroundColor(Color.TRANSPARENT);
        TextView mTitle = (TextView)findViewById(R.id.faq_title);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setText(htmlTitle);
        mbtn.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View arg0) {
                finish();
            }});
        
        webView = (WebView)findViewById(R.id.show_faq);
         WebSettings webSettings = webView.getSettings();
         // Single-column layout together with wide viewport and overview mode fits the page to the
         // screen width, and the user can still zoom.
         webSettings.setJavaScriptEnabled(true);
         webSettings.setBuiltInZoomControls(true); 
         webSettings.setSupportZoom(true);
         webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
         webSettings.setUseWideViewPort(true);
         webSettings.setLoadWithOverviewMode(true);
         
        DisplayMetrics md = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(md);
        //get screen density to change display font zoom
        int densityDpi = md.densityDpi;
        StringUtil.showLog("densityDpi = " + densityDpi);
        
        // Maps density to default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM, 213, 240 and 320
        // give FAR, and any other value, such as 480, falls back to MEDIUM.
        if (densityDpi == 240) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        }  else if (densityDpi == 160) {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        }  else if (densityDpi == 120) {
            webSettings.setDefaultZoom(ZoomDensity.CLOSE);
        } else if (densityDpi == 320){
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else if (densityDpi == 213){
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        }
        // The font size is fixed at 25 whatever the density or zoom chosen above.
        webSettings.setDefaultFontSize(25);
        
        // load html content
        webView.loadDataWithBaseURL("",htmlContent,"text/html","utf-8","");


    }
    
    /**
     * Empties the window's decor view before the normal finish, so the WebView is detached from
     * the window first.
     */
    @Override
    public void finish()
    {
        ViewGroup viewGroup = (ViewGroup) this.getWindow().getDecorView();
        viewGroup.removeAllViews();
        super.finish();
    }
    /**
     * Releases the WebView; webView is assigned in onCreate, so it must have completed before this
     * runs.
     */
    @Override
    protected void onDestroy() {
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }
}
