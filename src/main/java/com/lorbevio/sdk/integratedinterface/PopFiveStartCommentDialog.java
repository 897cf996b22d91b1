/*
 * Builds a borderless dialog from the Facebook dialog layout with only its like section shown,
 * loads the comment image into it and wires the claim button. The caller calls init before show,
 * so the click handler sees the right claimed flag. After one claim the flag stays true for this
 * dialog, so later taps open nothing and claim nothing.
 */
package com.lorbevio.sdk.integratedinterface;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

/**
 * Five-star comment prompt, in the like part of the Facebook dialog layout: shows the stored
 * "fiveStartCommentResource" image; the button opens "fiveStartCommentURL" and claims the
 * "comment" reward. init sets whether the reward is already claimed, which the button's click reads.
 */
public class PopFiveStartCommentDialog extends Dialog {
    /**
     * Used for preferences, the image loader setup, opening the page and the reward call, as well
     * as being the dialog's context.
     */
    private Activity activity;
    /**
     * Read by the click handler, which sets it to true after a claim.
     */
    private boolean claimed;
    private Button commentClaim;

    public PopFiveStartCommentDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * @param claimed whether the comment reward is already claimed; the button then does nothing.
     */
    public void init(boolean claimed) {
        this.claimed = claimed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own shape show, not the dialog
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A gamesensor of 1 picks the portrait layout; any other value picks the landscape one.
        if (PreferenceUtil.getInt(activity, "gamesensor") == 1) {
            setContentView(R.layout.pop_fblike_dialog_portrait);
        } else {
            setContentView(R.layout.pop_fblike_dialog);
        }
        ImageView imageView = (ImageView) findViewById(R.id.like_share_invite_layout_imageview);
        LinearLayout commentLinearLayout = (LinearLayout) findViewById(R.id.facebook_like_linearLayout);
        LinearLayout shareInviteLinearLayout = (LinearLayout) findViewById(R.id.facebook_invite_share_linearLayout);
        // The layout has both the like section and the share/invite section; this dialog shows the
        // like section and hides the other.
        commentLinearLayout.setVisibility(View.VISIBLE);
        shareInviteLinearLayout.setVisibility(View.GONE);

        // ImageLoader is a shared singleton and must be set up before displayImage. It gets
        // defaults here only if no other code has set it up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        // The stub image shows while loading, for an empty address and on failure. Images are
        // cached in memory and on disk, and a corner radius of 0 keeps the corners square.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub)
                .showImageForEmptyUri(R.drawable.stub)
                .showImageOnFail(R.drawable.stub)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // If the stored address is null or empty, the stub image stays in place.
        ImageLoader.getInstance().displayImage(PreferenceUtil.getString(activity, "fiveStartCommentResource"), imageView, options, new FacebookTabActivity.AnimateFirstDisplayListener());

        commentClaim = (Button) findViewById(R.id.like_claim);
        commentClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.showLog("PopFiveStartCommentDialog-claimed:" + claimed);
                // The page opens and the reward is requested only on the first tap; setting
                // claimed afterwards turns later taps into no-ops.
                if (!claimed) {
                    ViewUtil.OpenUrl(activity, PreferenceUtil.getString(activity, "fiveStartCommentURL"));
                    PopApi.sharedInstance().facebookSocailSuccess(activity, "comment");
                    claimed = true;
                    // 2 gives the check look that marks a claimed reward.
                    FontAndLangSetUtil.faceookLanguage(activity, commentClaim, true, 2);
                }
            }
        });
        // A tap outside the dialog closes it; this class does not save the claimed flag anywhere.
        setCanceledOnTouchOutside(true);
    }
}
