/*
 * Runs Google sign-in inside a short-lived activity, then either passes the account to PopApi as a
 * platform-13 login or uses it for a Play Games achievement or leaderboard call. The intent extras
 * choose which: request code 1000 is plain login, 1001 unlocks or increments an achievement, and
 * 1002 submits a score. The static listener and flag are shared by every instance, so they must be
 * set before the activity starts. A Google id cached in preferences from an earlier success skips
 * the sign-in screen. Back presses and outside touches cancel, and for login they fall back to
 * PopApi.initLogin.
 */
package com.lorbevio.sdk.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class GoogleLoginActivityApi extends Activity 
{		 
	/**
	 * Passed to PopApi on success, on the cached-id path and on cancel, so a null here reaches
	 * each of those calls.
	 */
	private static PopApi.LoginListener loginListener_;
	/**
	 * Only affects a failed request-1000 sign-in: 0 returns to initLogin, and any other value
	 * shows the error as a toast.
	 */
	private static int loginFlag=0;
	/**
	 * Defaults to 1000; when extras exist, the value comes from them, and a missing key reads as
	 * 0, which onActivityResult does not handle.
	 */
	private int gooleLoginRequestCode = 1000;
	private String playgameId = "";
	/**
	 * For 1001, 0 means unlock and any other value is the increment step; for 1002 it is the
	 * submitted score.
	 */
	private long playgameNum = 0;	
	
	public static void setLoginListener_(PopApi.LoginListener loginListener) {
		GoogleLoginActivityApi.loginListener_ = loginListener;
	}
	
	public static void setLoginFlag(int flag) {
		GoogleLoginActivityApi.loginFlag = flag;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) 
	{
		StringUtil.showLog(" GoogleLoginActivityApi-onCreate");
		super.onCreate(savedInstanceState); 
		
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestId()
				.build();
		// A stored popgameId of 25 switches to games sign-in options, which Play Games clients
		// need; the earlier plain options are discarded.
		if(PreferenceUtil.getInt(this,"popgameId") == 25 ) {//playgames
			gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
					.requestEmail()
					.requestId()
					.build();
		}
		
		GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
		// Written by handleSignInResult after a successful sign-in, so a later start takes the
		// cached branch below.
		final String ggid = PreferenceUtil.getString(this, "ggid");
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {//playgames要bundle传过来
			gooleLoginRequestCode = extras.getInt("gooleLoginRequestCode"); 
			playgameId = extras.getString("id");
			playgameNum = extras.getLong("score");
		}
		
		if(ggid != null && !"".equals(ggid)){			
			StringUtil.showLog("GoogleLoginApi-XXXXX:"+ggid);
    		PopApi.sharedInstance().otherLoginPlat(this, 13, ggid, PreferenceUtil.getString(this, "ggemail"), 0,loginListener_);
		}else {
			// The dialog stays up until handleSignInResult, an outside touch or a back press hides
			// it.
			ProcessDialogUi.showNotime(this);		
			StringUtil.showLog("GoogleLoginApi-login");
			startActivityForResult(mGoogleSignInClient.getSignInIntent(), gooleLoginRequestCode); 
		}						
	}																					
	  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		StringUtil.showLog("GoogleLoginApi-onActivityResult");
		
		// Only the three request codes this activity sends are handled; results with any other
		// code are dropped.
		if (requestCode == 1000 || requestCode == 1001  || requestCode == 1002 ) {// The Task returned from this call is always completed, no need to attach a listener.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data); 
			StringUtil.showLog("GoogleLoginApi-task:"+task.isSuccessful());
			handleSignInResult(task,requestCode);			
		}
	}	
	
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask,int requestCode) 
	{		
		ProcessDialogUi.hideNotime();
		try {			
			// A failed sign-in throws ApiException here, which moves handling to the catch block
			// instead of the account branches.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);		
			if(account!=null){
				StringUtil.showLog("GoogleLoginApi-account:"+ account.getId()+"-------ggemail:"+account.getEmail()+"-----loginListener_:"+loginListener_);
				// Saving the id and email lets the next onCreate log in without showing the
				// sign-in screen.
				PreferenceUtil.pubString(this, "ggid", account.getId()); 
				PreferenceUtil.pubString(this, "ggemail", account.getEmail()); 
				if(requestCode == 1000) {
					StringUtil.showLog("GoogleLoginApi-requestCode:"+requestCode);
					PopApi.sharedInstance().otherLoginPlat(this, 13, String.valueOf(account.getId()), account.getEmail(), 0,loginListener_); 
				}else if(requestCode == 1001) {
					StringUtil.showLog("GoogleLoginApi1-requestCode:"+requestCode);

					// Anchors Play Games popups to this activity's content view so achievement
					// banners can appear over it.
					Games.getGamesClient(this, account).setViewForPopups(getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT));
					if(playgameNum == 0) {	
						StringUtil.showLog("GoogleLoginApi1-playgameNum:"+ playgameNum);
						Games.getAchievementsClient(this, account).unlock(playgameId);
						finish();
					}else {
						StringUtil.showLog("GoogleLoginApi2-playgameNum:"+playgameNum);
						// The long score is narrowed to int, so values above Integer.MAX_VALUE
						// wrap.
						Games.getAchievementsClient(this, account).increment(playgameId, (int) playgameNum);
						finish();
					}
				}else if(requestCode == 1002) {
					StringUtil.showLog("GoogleLoginApi2-requestCode:"+requestCode);
					Games.getGamesClient(this, account).setViewForPopups(getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT));
					Games.getLeaderboardsClient(this, account).submitScore(playgameId, playgameNum);
					finish();
				}
			}else{
				StringUtil.showLog("GoogleLoginApi2-account is null");
			}
		} catch (ApiException e) {			
			StringUtil.showLog("GoogleLoginApi-signInResult:failed code=" + e.getStatusCode()+"--message:"+e.getMessage());
			// On failure, login (1000) always finishes the activity; the Play Games codes only
			// show a toast and do not finish.
			if(requestCode == 1000) {//谷歌登陆
				if(loginFlag == 0) {//默认方式登陆，保持界面登陆不变
					 PopApi.sharedInstance().initLogin(this, loginListener_);
					 finish();
				}else {
					NoDoubleClickUtil.initLastClickTime();					 
					UiUtil.showToast(this, "failed code=" + e.getStatusCode()+"--message:"+e.getMessage());
					finish();					
				}	
			}else {//play games登陆
				UiUtil.showToast(this, "failed code=" + e.getStatusCode()+"--message:"+e.getMessage());
			}								
		}
	}	   

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		StringUtil.showLog(" GoogleLoginActivityApi-event.getAction():"+ event.getAction());
		
		// A touch outside the window counts as a cancel: for login it reopens initLogin and
		// closes, while for the games codes it only hides the dialog and consumes the event.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			ProcessDialogUi.hideNotime();
			if(gooleLoginRequestCode == 1000) {
				PopApi.sharedInstance().initLogin(this, loginListener_); 
				finish();
			}
					
			return true;
		}
		return super.onTouchEvent(event);
	} 

	@Override
	public void onBackPressed() {		
		ProcessDialogUi.hideNotime();
		// Only the login request returns to initLogin; Play Games requests just close.
		if(gooleLoginRequestCode == 1000) {
			PopApi.sharedInstance().initLogin(this, loginListener_); 
		}			
		finish();			
	}

}
