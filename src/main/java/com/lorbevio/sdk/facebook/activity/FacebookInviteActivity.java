/*
 * Shows the Facebook invite panel of a shared dialog layout, with a preview image loaded from a
 * stored URL and a single button that opens the Facebook app invite dialog. onCreate picks the
 * layout, fills the panel, attaches the click handler and registers a callback on an
 * AppInviteDialog through a CallbackManager. onActivityResult passes activity results to that same
 * CallbackManager. Tapping the button does nothing once the "facebookInviteSocailGet" preference
 * is true, and the button is given its claimed state both at start-up and when the callback
 * reports a completed invite.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class FacebookInviteActivity extends Activity{

	/**
	 * Created at the start of onCreate so it exists before registerCallback uses it;
	 * onActivityResult forwards results to it only when it is non-null.
	 */
	private CallbackManager callbackManager = null;

	/**
	 * Passed to displayImage for the preview image, using the listener type declared in
	 * FacebookTabActivity.
	 */
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	
	/**
	 * Static, so every instance of this activity shares it; each onCreate overwrites it with the
	 * button from its own layout, and the invite callback reads it from there.
	 */
	private static Button facebookInviteButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StringUtil.showLog("FacebookInviteActivity");
		
		super.onCreate(savedInstanceState);
		
		
		this.callbackManager = CallbackManager.Factory.create();
		
		
		
		// A stored value of exactly 1 selects the portrait layout; any other value falls through
		// to the default layout.
		if(PreferenceUtil.getInt(FacebookInviteActivity.this, "gamesensor") == 1){
			this.setContentView(R.layout.pop_fblike_dialog_portrait);

		}else{
			this.setContentView(R.layout.pop_fblike_dialog);

		}
		
		ImageView imageView = (ImageView) findViewById(R.id.like_share_invite_layout_imageview);
		FacebookInviteActivity.facebookInviteButton = (Button) findViewById(R.id.facebook_invite_share_button);
		
		LinearLayout facebookLikeLinearLayout = (LinearLayout) findViewById(R.id.facebook_like_linearLayout);
		LinearLayout shareInviteLinearLayout = (LinearLayout) findViewById(R.id.facebook_invite_share_linearLayout);
		
		// Both layouts hold the like panel and the share/invite panel; this screen hides the like
		// panel and shows the share/invite one.
		facebookLikeLinearLayout.setVisibility(View.GONE);
		shareInviteLinearLayout.setVisibility(View.VISIBLE);
		
		// The stub drawable stands in while loading, for an empty URI and on failure; a rounding
		// radius of 0 leaves the corners square.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.stub) // resource or drawable
        .showImageForEmptyUri(R.drawable.stub) // resource or drawable
        .showImageOnFail(R.drawable.stub) // resource or drawable
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(0))
        .build();
		
		// The same "inviteLogo" preference is later passed to fbInvite as the invite's preview
		// image URL.
		ImageLoader.getInstance().displayImage(PreferenceUtil.getString(FacebookInviteActivity.this, "inviteLogo"), imageView, options,animateFirstListener);
		
		// The button starts with the flag false; the check at the end of onCreate re-applies it
		// with true when the reward was already claimed.
		FontAndLangSetUtil.faceookLanguage(FacebookInviteActivity.this, facebookInviteButton, false, 3);
		
		facebookInviteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the preference on every tap, so a claim recorded after start-up also
				// disables the invite.
				if(!PreferenceUtil.getBoolean(FacebookInviteActivity.this, "facebookInviteSocailGet")){
					
					fbInvite(PreferenceUtil.getString(FacebookInviteActivity.this, "inviteURL"), PreferenceUtil.getString(FacebookInviteActivity.this, "inviteLogo"));
				}
			}
		});
		
		AppInviteDialog appInviteDialog = new AppInviteDialog(FacebookInviteActivity.this);
		
		appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {

			@Override
			public void onSuccess(AppInviteDialog.Result result) {
				
				StringUtil.showLog("facebookInvite-onSuccess-result:"+result.getData());
				// Only a result carrying a data bundle is checked; with no data nothing is
				// recorded.
				if(result.getData() != null){
					
					String didCompleteNumber = result.getData().getString("didComplete");
					
					StringUtil.showLog("facebookInvite-onSuccess-result-didCompleteNumber:"+didCompleteNumber);
					
					// For example "didComplete" = "2" parses to 2, which is at least 1, so success
					// is reported once with "invite" and the button is switched to its claimed
					// state.
					if(Integer.parseInt(didCompleteNumber) >= 1){
						
						PopApi.sharedInstance().facebookSocailSuccess(FacebookInviteActivity.this, "invite");
						FontAndLangSetUtil.faceookLanguage(FacebookInviteActivity.this, facebookInviteButton, true, 3);
					}
					
				}
				
				
				
			}

			@Override
			public void onCancel() {
				
				StringUtil.showLog("facebookInvite-onCancel");
				
			}

			@Override
			public void onError(FacebookException e) {
				
				StringUtil.showLog("facebookInvite-onError-error:"+e.getMessage());
				
			}
		});
		
		StringUtil.showLog("invite-init-RewardToReceiveSuccessFlag:" + PreferenceUtil.getBoolean(FacebookInviteActivity.this, "facebookInviteSocailGet"));
		
		
		
		if(PreferenceUtil.getBoolean(FacebookInviteActivity.this, "facebookInviteSocailGet")){
			
			FontAndLangSetUtil.faceookLanguage(FacebookInviteActivity.this, facebookInviteButton, true, 3);
			
		}
		
		
	}
	
	
	/**
	 * Builds the invite only when AppInviteDialog.canShow() is true, with url as the app link and
	 * logo as the preview image; otherwise it does nothing.
	 */
	private void fbInvite(String url,String logo){
		
		StringUtil.showLog("FacebookInviteActivity-fbInvite");
		
		if(AppInviteDialog.canShow()){
			
			StringUtil.showLog("fbInvite2");
			AppInviteContent content = new AppInviteContent.Builder()
						.setApplinkUrl(url)
						.setPreviewImageUrl(logo)
						.build();
				AppInviteDialog.show(FacebookInviteActivity.this, content);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		StringUtil.showLog("FacebookInviteActivity-onActivityResult-requestCode:"+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
		// The boolean logged is what the CallbackManager returns for this request code.
		if(this.callbackManager != null){
			
			boolean flag = this.callbackManager.onActivityResult(requestCode, resultCode, data);
			
			StringUtil.showLog("FacebookInviteActivity-onActivityResult-flag:"+flag);
			
			
			
		}
		
	}
	
}
