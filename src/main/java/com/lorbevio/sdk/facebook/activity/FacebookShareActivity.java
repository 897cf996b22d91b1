/*
 * Shows the Facebook share panel of the shared dialog layout and posts the stored "shareURL" as a
 * link through a ShareDialog. onCreate creates a CallbackManager and registers a Sharer callback
 * with it. onActivityResult passes results to that manager. The registered callback reports
 * "share" to PopApi on success and sends a crash log on error. The click handler opens the dialog
 * only while "facebookShareSocailGet" is false, the link content can be shown and the URL is not
 * empty.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class FacebookShareActivity extends Activity{

	/**
	 * Created before the ShareDialog registers its callback; onActivityResult forwards to it only
	 * when it is non-null.
	 */
	private CallbackManager callbackManager = null;
	
	/**
	 * The same instance carries the registered callback and is shown from the click handler, so
	 * the result reaches that callback.
	 */
	private ShareDialog shareDialog = null;
	
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	
	private Button facebookShareButton = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StringUtil.showLog("FacebookShareActivity-onCreate");
		super.onCreate(savedInstanceState);
		
		callbackManager = CallbackManager.Factory.create();
		
		
		// A stored value of exactly 1 selects the portrait layout; any other value uses the
		// default layout.
		if(PreferenceUtil.getInt(FacebookShareActivity.this, "gamesensor") == 1){
			this.setContentView(R.layout.pop_fblike_dialog_portrait);
		}else{
			this.setContentView(R.layout.pop_fblike_dialog);
		}
		
		
		ImageView imageView = (ImageView) findViewById(R.id.like_share_invite_layout_imageview);
		facebookShareButton = (Button) findViewById(R.id.facebook_invite_share_button);
		
		LinearLayout facebookLikeLinearLayout = (LinearLayout) findViewById(R.id.facebook_like_linearLayout);
		LinearLayout shareInviteLinearLayout = (LinearLayout) findViewById(R.id.facebook_invite_share_linearLayout);
		
		// Same panel choice as the invite screen: the like panel is hidden and the share/invite
		// panel with its button is shown.
		facebookLikeLinearLayout.setVisibility(View.GONE);
		shareInviteLinearLayout.setVisibility(View.VISIBLE);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.stub) // resource or drawable
        .showImageForEmptyUri(R.drawable.stub) // resource or drawable
        .showImageOnFail(R.drawable.stub) // resource or drawable
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(0))
        .build();
		
		ImageLoader.getInstance().displayImage(PreferenceUtil.getString(FacebookShareActivity.this, "shareLogo"), imageView, options,animateFirstListener);
		
		StringUtil.showLog("invite-init-RewardToReceiveSuccessFlag:" + PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet"));
		
		// Unlike the invite screen, the button's state is set here in both branches, with true
		// when already claimed and false otherwise.
		if(PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet")){
			
			FontAndLangSetUtil.faceookLanguage(FacebookShareActivity.this, facebookShareButton, true, 2);
			
		}else{
			
			FontAndLangSetUtil.faceookLanguage(FacebookShareActivity.this, facebookShareButton, false, 2);
		}
		
		
		shareDialog = new ShareDialog(FacebookShareActivity.this);
		
		
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			
			@Override
			public void onSuccess(Sharer.Result result) {
				
				// The post id is logged only; success does not depend on it.
				StringUtil.showLog("FacebookShareActivity-onSuccess-result:"+result.getPostId());
				
				FontAndLangSetUtil.faceookLanguage(FacebookShareActivity.this, facebookShareButton, true, 2);

				
				PopApi.sharedInstance().facebookSocailSuccess(FacebookShareActivity.this, "share");
				FontAndLangSetUtil.faceookLanguage(FacebookShareActivity.this, facebookShareButton, true, 2);
				
			}
			
			@Override
			public void onCancel() {
				
				StringUtil.showLog("FacebookShareActivity-onCancel");
				
			
			}
			
			@Override
			public void onError(FacebookException e) {
				
				StringUtil.showLog("FacebookShareActivity-onError-error:"+e.getMessage());
				
				// Share errors are also sent through PopApi.crashLog with device info and the "FB"
				// tag; cancel only logs.
				PopApi.sharedInstance().crashLog(FacebookShareActivity.this, StringUtil.getDeviceInfo(FacebookShareActivity.this), new StringBuffer("Facebook-share-error:"+e.getMessage()), "FB");
			
				
			}
		});
		
		facebookShareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StringUtil.showLog("share------RewardToReceiveSuccessFlag:" + PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet"));
				// The claim flag is checked first, so once it is true canShow is not called and
				// the tap does nothing.
				if(!PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet") && ShareDialog.canShow(ShareLinkContent.class)){
					StringUtil.showLog("FacebookShareActivity-show:");
					String shareURL = PreferenceUtil.getString(FacebookShareActivity.this, "shareURL");
					// A URL that StringUtil.isNull treats as empty skips the dialog silently.
					if(!StringUtil.isNull(shareURL)){
						ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
						ShareLinkContent content = builder.setContentUrl(Uri.parse(shareURL)).build();
						shareDialog.show(content);
					}
				}
			}
		});
		
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs the Activity implementation first, then hands the same request code, result code
		// and intent to the CallbackManager, which drives the share callback.
		super.onActivityResult(requestCode, resultCode, data);
		StringUtil.showLog("FacebookShareActivity-onActivityResult-requestCode:"+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
		if(this.callbackManager != null){
			
			boolean flag = this.callbackManager.onActivityResult(requestCode, resultCode, data);
			
			StringUtil.showLog("FacebookShareActivity-onActivityResult-flag:"+flag);
			
			
			
		}
		
		
	}
	
	
	
	
}
