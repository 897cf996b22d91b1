/*
 * Plays a video from the stored "videoResource" address through a local caching proxy, with its
 * own controls to play or pause, close, and download. onCreate shows a loading dialog, and the
 * first of three callbacks to arrive hides it: the prepared listener, the render-start info event,
 * or the error listener. Two flags carry state between the callbacks. isErrorFinish, set on any
 * error, stops the completion listener from switching to the end view. isPlayFinish, set on a
 * clean completion, decides whether back reports a "video" success through PopApi. Close and
 * download report that success whatever the playback state, and every path ends through finish(),
 * which stops playback first.
 */
package com.lorbevio.sdk.integratedinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;
import com.lorbevio.sdk.video.HttpProxyCacheServerSingleInstance;

public class PopVideoShowInterfaceActivity extends Activity implements View.OnClickListener {
    private VideoView videoView;
    private boolean isPlay = false;
    /**
     * Set only by the completion listener, and only when no error came first; back reads it to
     * decide whether to report success.
     */
    private boolean isPlayFinish = false;
    /**
     * Set by the error listener and never cleared, so once an error happens, later completion
     * callbacks in this activity are ignored.
     */
    private boolean isErrorFinish = false;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private int progress;
    private ImageView ivState;
    private ImageView ivPlay;
    private MediaPlayer mp;
    private MyMediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_video_play_dialog);
        // The progress dialog stays up until the first frame renders, the player is prepared or
        // an error comes, whichever comes first.
        ProcessDialogUi.showNotime(PopVideoShowInterfaceActivity.this);

        // initView has to run first, because initData and initEvent dereference the views it
        // assigns.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        videoView.setOnPreparedListener(new MyPlayOnPreparedListener());

        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                // Buffering start and end are ignored; only the first rendered frame acts, by
                // dismissing the loading dialog.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // 开始缓存
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // 缓存完成
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // 开始播放视频
                    ProcessDialogUi.hideNotime();
                }
                // Returning true marks every info event as handled.
                return true;
            }

        });


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int whatCode, int extraCode) {
                isErrorFinish = true;
                // The loading dialog goes with any error, which may come before a frame renders.
                ProcessDialogUi.hideNotime();
                StringUtil.showLog("error-whatCode:" + whatCode + "-----extraCode:" + extraCode + "系统的API级别:" + Build.VERSION.SDK_INT);
                // An unknown error splits on its extra code. An IO or timeout extra only shows a
                // toast. Any other extra switches to the end view and opens the raw, unproxied
                // video address outside the app.
                if (MediaPlayer.MEDIA_ERROR_UNKNOWN == whatCode) { //1	未指定的媒体播放错误。(UNKNOWN)
                    if (MediaPlayer.MEDIA_ERROR_IO == extraCode) {
                        UiUtil.showToast(PopVideoShowInterfaceActivity.this, "network file error");
                    } else if (MediaPlayer.MEDIA_ERROR_TIMED_OUT == extraCode) {
                        UiUtil.showToast(PopVideoShowInterfaceActivity.this, "network time out");
                    } else {
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                        ivState.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        ViewUtil.OpenUrl(PopVideoShowInterfaceActivity.this, PreferenceUtil.getString(PopVideoShowInterfaceActivity.this, "videoResource"));
                    }
                } else {
                    // For any other error type, the toast shows the raw codes, for example
                    // "error-whatCode:100-----extraCode:0".
                    UiUtil.showToast(PopVideoShowInterfaceActivity.this, "error-whatCode:" + whatCode + "-----extraCode:" + extraCode);
                }
                // Returning false leaves VideoView to its default error handling, which can end
                // with the completion listener being called; isErrorFinish keeps that call from
                // changing the views.
                return false;
            }
        });
    }

    private void initData() {
        StringUtil.showLog("PopVideoShowInterfaceActivity-onInfo:" + PreferenceUtil.getString(PopVideoShowInterfaceActivity.this, "videoResource"));
        HttpProxyCacheServerSingleInstance.sharedInstance();
        // The proxy converts the stored address into a local address that it serves and caches, so
        // the VideoView streams through the cache rather than straight from the source.
        String proxyUrl = HttpProxyCacheServerSingleInstance.getProxy(this).getProxyUrl(PreferenceUtil.getString(PopVideoShowInterfaceActivity.this, "videoResource"));
        videoView.setVideoPath(proxyUrl);

        //创建一个播放控制条
        final MediaController controller = new MediaController(this);
        //给VideoView中设置一个播放控制条
        videoView.setMediaController(new MediaController(this));
        //创建的播放控制条控制的是MediaPlayer
        controller.setMediaPlayer(videoView);
        // Playback starts here, and onResume calls start again right after creation.
        videoView.requestFocus();
        videoView.start();
    }

    private void initView() {
        videoView = (VideoView) findViewById(R.id.videoview_view);
        topLayout = (LinearLayout) findViewById(R.id.video_xcenter_ll);
        bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_ll);
        SeekBar seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        Button ivDownload = (Button) findViewById(R.id.video_iv_download);
        ivDownload.setOnClickListener(this);
        Button ivClose = (Button) findViewById(R.id.video_iv_close);
        ivClose.setOnClickListener(this);
        ivPlay = (ImageView) findViewById(R.id.video_iv_play);
        ivPlay.setOnClickListener(this);

        ImageView ivFull = (ImageView) findViewById(R.id.video_iv_full);
        ivFull.setOnClickListener(this);

        ivState = (ImageView) findViewById(R.id.video_iv_state);
        ivState.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The play icon toggles playback through pause(), which handles both directions.
        if (R.id.video_iv_play == v.getId()) {//视频是播放还是暂停
            pause();
        } else if (R.id.video_iv_close == v.getId()) {//视频关闭
            // Closing reports the "video" success even when the video has not finished.
            PopApi.sharedInstance().facebookSocailSuccess(PopVideoShowInterfaceActivity.this, "video");
            finish();
        } else if (R.id.video_iv_download == v.getId()) {
            String url = PreferenceUtil.getString(this, "videoContentUrl");
            PackageManager packageManager = getPackageManager();
            // A non-null launch intent shows that the Play Store package is installed. If it is,
            // the download address is opened inside that app; otherwise, or if starting it throws,
            // ViewUtil opens the address instead.
            Intent intent = packageManager.getLaunchIntentForPackage("com.android.vending");
            if (intent != null) {
                try {
                    StringUtil.showLog("openGoogle-app:" + url);
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(url));
                    it.setPackage("com.android.vending");
                    startActivity(it);

                } catch (Exception e) {
                    StringUtil.showLog("video-openGoogle-web:" + url);
                    ViewUtil.OpenUrl(PopVideoShowInterfaceActivity.this, url);
                }
            } else {
                StringUtil.showLog("video-openGoogle-web:" + url);
                ViewUtil.OpenUrl(PopVideoShowInterfaceActivity.this, url);
            }
            // This runs after either branch, so every download tap reports success and then ends
            // the screen.
            PopApi.sharedInstance().facebookSocailSuccess(PopVideoShowInterfaceActivity.this, "video");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming always restarts playback and marks the state and play icons as selected,
        // whatever the state was before the pause.
        videoView.start();
        ivState.setSelected(true);
        ivPlay.setSelected(true);
    }


    @Override
    public void finish() {
        // Stopping playback here covers every exit, because the buttons and back all end the
        // screen through this override.
        videoView.stopPlayback();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        StringUtil.showLog("PopVideoShowInterfaceActivity-onBackPressed-isPlayFinish:" + isPlayFinish);
        if (isPlayFinish) {
            PopApi.sharedInstance().facebookSocailSuccess(PopVideoShowInterfaceActivity.this, "video");
            finish();
        } else {
            finish();
        }
    }

    /**
     * True shows the bottom bar and false hides it; in both cases the state icon is left visible.
     */
    public void isSelectedTitlebar(boolean isDisplay) {
        if (isDisplay) {
            bottomLayout.setVisibility(View.VISIBLE);
            ivState.setVisibility(View.VISIBLE);
            isPlay = false;
        } else {
            bottomLayout.setVisibility(View.GONE);
            ivState.setVisibility(View.VISIBLE);
            isPlay = true;
        }
    }

    /**
     * Pauses when the video is playing and shows the bottom bar; otherwise it resumes playback and
     * hides the bar.
     */
    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            isPlay = true;
            isSelectedTitlebar(true);
        } else {
            videoView.start();
            isPlay = false;
            isSelectedTitlebar(false);
        }
    }

    private void showNavigationBar(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Adds the fullscreen flag to the flags that showNavigationBar sets, which hides the status
     * bar while keeping the layout stable.
     */
    public void hideNavigationBar(){ //hide 状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    /**
     * Adds nothing to MediaController beyond the constructor that takes attributes.
     */
    class MyMediaController extends MediaController {
        public MyMediaController(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // After an error this callback does nothing, so the error path's own views and toasts
            // stay as they are. Otherwise it records the finish and swaps the video for the end
            // view.
            if (!isErrorFinish) {
                isPlayFinish = true;
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                ivState.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
            }
        }
    }

    class MyPlayOnPreparedListener implements MediaPlayer.OnPreparedListener {
        //当底层解码好，并且准备好播放视频的时候会回调此方法
        @Override
        public void onPrepared(MediaPlayer mp) {
            ProcessDialogUi.hideNotime();
        }

    }
}
