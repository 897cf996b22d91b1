/*
 * A full-screen prompt that asks the player whether to watch a reward video. It picks a portrait
 * or landscape layout from a stored flag, then fills the message and logo from values that were
 * saved to preferences earlier. The shared image loader is set up on every creation before the
 * logo is displayed. Choosing yes hands off to PopVideoShowInterfaceActivity and ends this prompt,
 * while the no button, the close button and back all end it through close().
 */
package com.lorbevio.sdk.integratedinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

public class PopVideoRewardInterfaceActivity extends Activity {

    /**
     * Borrows the display listener from FacebookTabActivity so that load callbacks for the logo
     * are handled the same way as on that screen.
     */
    private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
    /**
     * Stays false when the intent carries no extras, and also when the "isshow" key is absent,
     * because getBoolean defaults to false.
     */
    private boolean isshow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoDoubleClickUtil.initLastClickTime();

        // Without a window the activity finishes at once, before any layout or image loading.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                isshow = bundle.getBoolean("isshow");
            }

            // Only a stored "gamesensor" value of exactly 1 selects the vertical layout; any other
            // value, including a missing key, uses the default layout.
            if (PreferenceUtil.getInt(PopVideoRewardInterfaceActivity.this, "gamesensor") == 1) {
                setContentView(R.layout.pop_video_reward_dialog_vertical_screen);
            }else {
                setContentView(R.layout.pop_video_reward_dialog);
            }

            ImageView pop_video_reward_image = (ImageView) findViewById(R.id.pop_video_reward_image);
            ImageButton pop_video_close = (ImageButton) findViewById(R.id.pop_video_close);
            Button pop_video_no_btn = (Button) findViewById(R.id.pop_video_no_btn);
            Button pop_video_yes_btn = (Button) findViewById(R.id.pop_video_yes_btn);
            EditText pop_video_textview = (EditText) findViewById(R.id.pop_video_textview);
            // Both strings come from preferences written elsewhere; if they are absent, the text
            // field and the logo fall back to empty content and the stub image.
            String videoContent = PreferenceUtil.getString(PopVideoRewardInterfaceActivity.this, "videoContent");
            String videoLogo = PreferenceUtil.getString(PopVideoRewardInterfaceActivity.this, "videoLogo");

            // The configuration runs disk tasks below normal thread priority and serves the newest
            // request first (LIFO), which suits a single logo. It names cached files by their MD5
            // hash and keeps one size per image in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build();
            // The singleton must be initialized before displayImage is called, so this line runs
            // ahead of the logo load further down.
            ImageLoader.getInstance().init(config);
            // The stub drawable covers three cases: while the logo loads, when the URI is empty,
            // and when the load fails. A corner radius of 0 keeps the corners square, and the logo
            // is cached both in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.stub)
                    .showImageForEmptyUri(R.drawable.stub)
                    .showImageOnFail(R.drawable.stub)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(0))
                    .build();


            // Loads the logo asynchronously, so the stub is shown until the load listener reports
            // completion.
            ImageLoader.getInstance().displayImage(videoLogo, pop_video_reward_image, options, animateFirstListener);

            pop_video_textview.setText(videoContent);
            pop_video_yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt finishes after starting the player, so pressing back from the
                    // player does not return to this screen.
                    Intent intent = new Intent(PopVideoRewardInterfaceActivity.this, PopVideoShowInterfaceActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            // The no button, the close button and back all route through close(), which ends the
            // activity.
            pop_video_no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            pop_video_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        } else {
            this.finish();
        }


    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (isshow) {
            finish();
        } else {
            finish();
        }
    }
}
