/*
 * Shows the Facebook like panel of the shared dialog layout, with an image loaded from the stored
 * "likeLogo" URL. A tap on the claim button, while the "facebookLikeSocailGet" preference is
 * false, opens the stored like URL through Facebook.openFacebook. It then reports "like" to PopApi
 * and gives the button its claimed state straight away, with no result callback in between.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class FacebookLikeActivity extends Activity {

	/**
	 * Passed to displayImage for the like image, using the listener type declared in
	 * FacebookTabActivity.
	 */
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	
	private Button likeClaim = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// A stored value of exactly 1 picks the portrait layout; any other value uses the default
		// one.
		if(PreferenceUtil.getInt(FacebookLikeActivity.this, "gamesensor") == 1){
			this.setContentView(R.layout.pop_fblike_dialog_portrait);
		}else{
			this.setContentView(R.layout.pop_fblike_dialog);
		}
		ImageView imageView = (ImageView) findViewById(R.id.like_share_invite_layout_imageview);
		LinearLayout facebookLikeLinearLayout = (LinearLayout) findViewById(R.id.facebook_like_linearLayout);
		LinearLayout shareInviteLinearLayout = (LinearLayout) findViewById(R.id.facebook_invite_share_linearLayout);

		// The reverse of the invite and share screens: the like panel is shown and the
		// share/invite panel is hidden.
		facebookLikeLinearLayout.setVisibility(View.VISIBLE);
		shareInviteLinearLayout.setVisibility(View.GONE);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.stub) // resource or drawable
        .showImageForEmptyUri(R.drawable.stub) // resource or drawable
        .showImageOnFail(R.drawable.stub) // resource or drawable
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(0))
        .build();
		
		ImageLoader.getInstance().displayImage(PreferenceUtil.getString(FacebookLikeActivity.this, "likeLogo"), imageView, options,animateFirstListener);
		
		
		likeClaim = (Button) findViewById(R.id.like_claim);
		
		likeClaim.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				// Once the preference is true the tap does nothing. Otherwise success is reported
				// right after openFacebook returns, whether or not a like happened.
				if(!PreferenceUtil.getBoolean(FacebookLikeActivity.this, "facebookLikeSocailGet")){
					Facebook.openFacebook(FacebookLikeActivity.this, PreferenceUtil.getString(FacebookLikeActivity.this, "likeURL"));
					
					PopApi.sharedInstance().facebookSocailSuccess(FacebookLikeActivity.this, "like");
					
					FontAndLangSetUtil.faceookLanguage(FacebookLikeActivity.this, likeClaim, true, 1);
				}
				
				
			}
		});
		
		StringUtil.showLog("like-init------RewardToReceiveSuccessFlag:" + PreferenceUtil.getBoolean(FacebookLikeActivity.this, "facebookLikeSocailGet"));
		
		// Marks the button as claimed on entry when the reward was already taken earlier; unlike
		// the other two screens, there is no call with false.
		if(PreferenceUtil.getBoolean(FacebookLikeActivity.this, "facebookLikeSocailGet")){
			
			FontAndLangSetUtil.faceookLanguage(FacebookLikeActivity.this, likeClaim, true, 1);
			
		}
		
	}
	
	
	
}
