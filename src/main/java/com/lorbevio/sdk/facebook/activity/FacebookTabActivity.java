/*
 * Shows a full-screen tabbed Facebook dialog with up to three tabs (like, share, invite), each
 * present only when its logo preference is non-empty. onCreate calls isShow to set three flags,
 * chooses portrait or landscape layouts from the "gamesensor" preference, fills tabMenu with
 * labels for the chosen language, and adds one tab per enabled flag, each hosting its own
 * activity. updateTab sizes and styles the tab indicators, first after the tabs are added and
 * again on every tab change. With no flag set, the screen shows an error toast, reports the three
 * types through PopApi and closes at once; onDestroy always runs a reward check with stored server
 * and role ids.
 */
package com.lorbevio.sdk.facebook.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class FacebookTabActivity extends TabActivity {

	// Assigned in onCreate only when at least one tab is enabled; the tab-change listener and
	// updateTab read it afterwards.
	private TabHost tabHost;
	// Labels are indexed by tab position, not by type: slot 0 holds the first enabled type in the
	// fixed order like, share, invite. With only share and invite enabled, [0] is "Share" and [1]
	// is "Invite". Slots past the tab count stay null, and the fourth slot is never written.
	private String[] tabMenu = new String[4];
    // All start false for each new instance and only isShow sets them true; how many are true
    // decides the tab count, the layouts inflated and the tab widths.
    private boolean likeTypeShow=false, shareTypeShow=false, inviteTypeShow=false;
	// A value of 1 selects the portrait layouts and sizes; any other value selects the landscape
	// variants.
	private int gamesensor;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {

			NoDoubleClickUtil.initLastClickTime();

			StringUtil.showLog("FacebookTabActivity-onCreate");

			super.onCreate(savedInstanceState);

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Both window settings must come before setContentView, because requestWindowFeature
			// throws once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Must run before the check below, since every later branch in onCreate depends on the
			// three flags it sets.
			isShow();
						   
			// Configures the shared ImageLoader singleton: lower thread priority, one cached size
			// per image in memory, MD5-hashed disk cache file names, newest requests first (LIFO)
			// and debug logging.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
					.build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);

			// Only "zh", "ru" and "ar" get their own labels; any other value, a missing one
			// included, falls back to English.
			String lang = PreferenceUtil.getString(this, "popsdklang");

			gamesensor = PreferenceUtil.getInt(this, "gamesensor");

			// With no enabled type the else branch at the end closes the screen without building
			// any tabs.
			if(likeTypeShow || shareTypeShow||inviteTypeShow){

				if (gamesensor == 1) {
					setContentView(R.layout.pop_fb_tab_dialog_portrait);
				} else {
					setContentView(R.layout.pop_fb_tab_dialog);
				}

				// The all-three case is tested first, then the pairs, then the singles, so each
				// combination matches exactly one branch; reordering them would let a pair branch
				// catch the three-tab case.
				if(likeTypeShow&&shareTypeShow&&inviteTypeShow){

					if ("zh".equals(lang)) {

						tabMenu[0]="赞";
						tabMenu[1]="分享";
						tabMenu[2]="邀请";

					} else if ("ru".equals(lang)) {

						tabMenu[0]="Мне нравится";
						tabMenu[1]="Поделиться";
						tabMenu[2]="Пригласить";

					} else if("ar".equals(lang)){

						tabMenu[0]="اعجاب";
						tabMenu[1]="شارك";
						tabMenu[2]="دعوة";

					}else{

						tabMenu[0]="Like";
						tabMenu[1]="Share";
						tabMenu[2]="Invite";

					}

				}else if(likeTypeShow&&shareTypeShow){

					if ("zh".equals(lang)) {

						tabMenu[0]="赞";
						tabMenu[1]="分享";

					} else if ("ru".equals(lang)) {

						tabMenu[0]="Мне нравится";
						tabMenu[1]="Поделиться";

					} else if("ar".equals(lang)){

						tabMenu[0]="اعجاب";
						tabMenu[1]="شارك";

					}else{

						tabMenu[0]="Like";
						tabMenu[1]="Share";

					}
					
				}else if(likeTypeShow&&inviteTypeShow){
					
					if ("zh".equals(lang)) {

						tabMenu[0]="赞";
						tabMenu[1]="邀请";

					} else if ("ru".equals(lang)) {

						tabMenu[0]="Мне нравится";
						tabMenu[1]="Пригласить";

					} else if("ar".equals(lang)){

						tabMenu[0]="اعجاب";
						tabMenu[1]="دعوة";

					}else{

						tabMenu[0]="Like";
						tabMenu[1]="Invite";

					}
					
				}else if(shareTypeShow&&inviteTypeShow){

					if ("zh".equals(lang)) {

						tabMenu[0]="分享";
						tabMenu[1]="邀请";

					} else if ("ru".equals(lang)) {

						tabMenu[0]="Поделиться";
						tabMenu[1]="Пригласить";

					} else if("ar".equals(lang)){

						tabMenu[0]="شارك";
						tabMenu[1]="دعوة";

					}else{

						tabMenu[0]="Share";
						tabMenu[1]="Invite";

					}
					
				}else if(likeTypeShow){
					
					if ("zh".equals(lang)) {

						tabMenu[0]="赞";

					} else if ("ru".equals(lang)) {

						tabMenu[0]="Мне нравится";

					} else if("ar".equals(lang)){

						tabMenu[0]="اعجاب";

					}else{

						tabMenu[0]="Like";

					}
					
				}else if(shareTypeShow){

					if ("zh".equals(lang)) {

						tabMenu[0]="分享";

					} else if ("ru".equals(lang)) {

						tabMenu[0]="Поделиться";

					} else if("ar".equals(lang)){

						tabMenu[0]="شارك";

					}else{

						tabMenu[0]="Share";

					}
					
				}else if(inviteTypeShow){

					if ("zh".equals(lang)) {

						tabMenu[0]="邀请";

					} else if ("ru".equals(lang)) {

						tabMenu[0]="Пригласить";

					} else if("ar".equals(lang)){

						tabMenu[0]="دعوة";

					}else{

						tabMenu[0]="Invite";

					}
					
				}

				// This first setup() only prepares the tab widget; tabs whose content is an Intent
				// also need setup(LocalActivityManager), which happens below before any addTab,
				// otherwise addTab throws IllegalStateException.
				tabHost = (TabHost) findViewById(android.R.id.tabhost);
				tabHost.setup();

				LayoutInflater inflater = LayoutInflater.from(this);

				// One content layout is inflated into the tab content frame for each tab added
				// later, using the same three-way count as the tab-adding branches.
				if(likeTypeShow && shareTypeShow && inviteTypeShow){
					if (gamesensor == 1) {
						inflater.inflate(R.layout.pop_fblike_dialog_portrait,
								tabHost.getTabContentView());
						inflater.inflate(R.layout.pop_fblike_dialog_portrait,
								tabHost.getTabContentView());
						inflater.inflate(R.layout.pop_fblike_dialog_portrait,
								tabHost.getTabContentView());
					} else {
						inflater.inflate(R.layout.pop_fblike_dialog,
								tabHost.getTabContentView());
						inflater.inflate(R.layout.pop_fblike_dialog,
								tabHost.getTabContentView());
						inflater.inflate(R.layout.pop_fblike_dialog,
								tabHost.getTabContentView());
					}
				}else if((likeTypeShow && shareTypeShow) || (likeTypeShow && inviteTypeShow) || (shareTypeShow && inviteTypeShow)){
					if (gamesensor == 1) {
						inflater.inflate(R.layout.pop_fblike_dialog_portrait,
								tabHost.getTabContentView());
						inflater.inflate(R.layout.pop_fblike_dialog_portrait,
								tabHost.getTabContentView());
					} else {
						inflater.inflate(R.layout.pop_fblike_dialog,
								tabHost.getTabContentView());
						inflater.inflate(R.layout.pop_fblike_dialog,
								tabHost.getTabContentView());
					}					
				}else if(likeTypeShow || shareTypeShow || inviteTypeShow){
					if (gamesensor == 1) {
						inflater.inflate(R.layout.pop_fblike_dialog_portrait,
								tabHost.getTabContentView());
					} else {
						inflater.inflate(R.layout.pop_fblike_dialog,
								tabHost.getTabContentView());
					}
					
					// Only the single-tab case sets a background on the tab bar.
					TabWidget widget = (TabWidget) this.findViewById(android.R.id.tabs);  
			        widget.setBackgroundResource(R.color.fb_tab_banner_color);  
				}
				tabHost.setup(this.getLocalActivityManager());

				// In portrait the strip under the tab bar is enabled and both of its ends use the
				// tab color.
				if (gamesensor == 1) {// portrait
					tabHost.getTabWidget().setStripEnabled(true);
					tabHost.getTabWidget().setLeftStripDrawable(R.color.fb_tab_color);
					tabHost.getTabWidget().setRightStripDrawable(R.color.fb_tab_color);
				}



				// Tags are assigned by position ("tab01", "tab02", "tab03"), so a tag names a
				// slot, not a type: with share and invite enabled, "tab01" hosts the share
				// activity. Each Intent runs its activity inside the tab through the local
				// activity manager.
				Intent intent = new Intent();
				if(likeTypeShow && shareTypeShow && inviteTypeShow){
					//like share invite
					StringUtil.showLog("FacebookTabActivity-addTab-1");
					intent.setClass(this, FacebookLikeActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0])
							.setContent(intent));
					Intent shareIntent = new Intent();
					shareIntent.setClass(this, FacebookShareActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabMenu[1])
							.setContent(shareIntent));
					Intent inviteIntent = new Intent();
					inviteIntent.setClass(this, FacebookInviteActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab03").setIndicator(tabMenu[2])
							.setContent(inviteIntent));
				}else if(likeTypeShow && shareTypeShow){
					//like share
					StringUtil.showLog("FacebookTabActivity-addTab-2");
					intent.setClass(this, FacebookLikeActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0])
							.setContent(intent));
					Intent shareIntent = new Intent();
					shareIntent.setClass(this, FacebookShareActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabMenu[1])
							.setContent(shareIntent));
				}else if(likeTypeShow && inviteTypeShow){
					//like invite
					StringUtil.showLog("FacebookTabActivity-addTab-3");
					intent.setClass(this, FacebookLikeActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0])
							.setContent(intent));
					Intent inviteIntent = new Intent();
					inviteIntent.setClass(this, FacebookInviteActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabMenu[1])
							.setContent(inviteIntent));
				}else if(shareTypeShow && inviteTypeShow){
					//share invite
					StringUtil.showLog("FacebookTabActivity-addTab-4");
					Intent shareIntent = new Intent();
					shareIntent.setClass(this, FacebookShareActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0])
							.setContent(shareIntent));	
					Intent inviteIntent = new Intent();
					inviteIntent.setClass(this, FacebookInviteActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabMenu[1])
							.setContent(inviteIntent));
				}else if(likeTypeShow){
					//like
					StringUtil.showLog("FacebookTabActivity-addTab-5");
					intent.setClass(this, FacebookLikeActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0])
							.setContent(intent));
				}else if(shareTypeShow){
					//share
					StringUtil.showLog("FacebookTabActivity-addTab-6");
					intent.setClass(this, FacebookShareActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0])
							.setContent(intent));
				}else if(inviteTypeShow){
					//invite
					StringUtil.showLog("FacebookTabActivity-addTab-7");
					intent.setClass(this, FacebookInviteActivity.class);
					tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0])
							.setContent(intent));
				}
				

				tabHost.setCurrentTabByTag(tabMenu[0]);
				// Styling depends on which tab is current, so updateTab runs once here for the
				// initial state and again from the listener after every switch.
				updateTab(tabHost);
				tabHost.setOnTabChangedListener(new OnTabChangeListener() {
					@Override
					public void onTabChanged(String tabId) {

						tabHost.setCurrentTabByTag(tabId);
						updateTab(tabHost);

					}
				});

				((ImageButton) findViewById(R.id.fb_tab_close)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// finish() leads to onDestroy, so closing through this button also
						// triggers the reward check.
						finish();
					}
				});

		}else{
			// With no tab to show: an error toast, then each of the three types is passed to
			// PopApi, then the activity finishes without setting any content.
			UiUtil.showToast(this, FontAndLangSetUtil.errorNetWork(FacebookTabActivity.this, 5, true));
			PopApi.sharedInstance().gameActivty(FacebookTabActivity.this, "like");
			PopApi.sharedInstance().gameActivty(FacebookTabActivity.this, "share");
			PopApi.sharedInstance().gameActivty(FacebookTabActivity.this, "invite");
			this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		StringUtil.showLog("FacebookTabActivity-onDestroy");
		
		//领取Fackbook奖励
		String gameServerId_fb = PreferenceUtil.getString(this, "userOnlineServerId");
		String roleId_fb = PreferenceUtil.getString(this, "userOnlineRoleId");
		StringUtil.rewardCheck(FacebookTabActivity.this, gameServerId_fb, roleId_fb);

		// The reward check runs before super.onDestroy, while the activity is still a valid
		// Context.
		super.onDestroy();
	}

	/**
	 * 更新tabWidget宽高
	 **/
	private void updateTab(final TabHost tabHost) {


		// Widths depend on the tab count. Portrait uses 120, 180 or 360 dp for three, two or one
		// tabs, so the bar stays 360 dp wide in total (3×120 = 2×180 = 360), all at 38 dp high.
		// Landscape leaves the three-tab case alone and uses 290 dp for two tabs (580 total) or
		// 585 dp for one.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			View view = tabHost.getTabWidget().getChildAt(i);

			if (likeTypeShow && shareTypeShow && inviteTypeShow) {

				StringUtil.showLog("FacebookTabActivity-updateTab-3");

				if (gamesensor == 1) {
					int widthTab = DensityUtil.dip2px(this, 120);
					int heightTab = DensityUtil.dip2px(this, 38);
					view.getLayoutParams().width = widthTab;
					view.getLayoutParams().height = heightTab;
				}
			} else if((likeTypeShow && shareTypeShow) || (likeTypeShow && inviteTypeShow) || (shareTypeShow && inviteTypeShow)){
				if (gamesensor == 1) {
					int widthTab = DensityUtil.dip2px(this, 180);
					int heightTab = DensityUtil.dip2px(this, 38);
					view.getLayoutParams().width = widthTab;
					view.getLayoutParams().height = heightTab;
				} else {
					view.getLayoutParams().width = DensityUtil.dip2px(this, 290);
				}
			}else if(likeTypeShow || shareTypeShow || inviteTypeShow){
				if (gamesensor == 1) {
					int widthTab = DensityUtil.dip2px(this, 360);
					int heightTab = DensityUtil.dip2px(this, 38);
					view.getLayoutParams().width = widthTab;
					view.getLayoutParams().height = heightTab;
				} else {
					view.getLayoutParams().width = DensityUtil.dip2px(this, 585);
				}
			}

			// The title view is the text view the TabHost creates for each string indicator;
			// clearing the transformation method removes any all-caps transform, so labels appear
			// as written in tabMenu.
			final TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(16);
			tv.setTypeface(Typeface.createFromAsset(getAssets(), FontAndLangSetUtil.getFont()), Typeface.BOLD);
			tv.setTransformationMethod(null);
			

			// The selected first tab gets its own background drawable and any other selected tab a
			// different one; unselected tabs share a plain background with white text.
			if (tabHost.getCurrentTab() == i) {//选中

				if (i == 0) {
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg_on_new));
				} else {
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg_on));
				}

				tv.setTextColor(this.getResources().getColorStateList(R.color.fb_tab_color));
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg));
				tv.setTextColor(this.getResources().getColorStateList(android.R.color.white));
			}
		}
	}

	@Override
	public void finish() {

		// The log entry is written after super.finish, which only marks the activity to close;
		// onDestroy runs later.
		super.finish();

		StringUtil.showLog("facebookTab-finish");
	}
	
	// Each flag turns true when its logo preference is not empty by StringUtil.isNull; the method
	// never sets a flag back to false.
	private void isShow() {
        // Logs the share logo value before any flag is evaluated.
        StringUtil.showLog("--------------shareLogo:"+PreferenceUtil.getString(this, "shareLogo"));
		if(!StringUtil.isNull(PreferenceUtil.getString(this, "likeLogo"))){
			likeTypeShow = true;
		}
		
		if(!StringUtil.isNull(PreferenceUtil.getString(this, "shareLogo"))){
			shareTypeShow = true;
		}
		
		if(!StringUtil.isNull(PreferenceUtil.getString(this, "inviteLogo"))){
			inviteTypeShow = true;
		}
	}

	// Image loading listener that fades an image in over 500 ms the first time its URI finishes
	// loading; later loads of the same URI appear without the animation.
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of URIs already shown is shared by every listener instance for the
		 * life of the process; the synchronized wrapper allows concurrent add and contains calls.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so the URI is not recorded and can still
			// fade in on a later successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
