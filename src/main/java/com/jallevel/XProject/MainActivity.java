/*
 * Runs as the app's main activity on top of the Unity player and adds native helpers the game
 * calls: expansion (OBB) file download through the Play downloader library, voice recording and
 * playback through GaussRecorderTool, background audio from assets, and checks for network,
 * permissions, assets and process. Download state and progress reach Unity as Unity3DCallback
 * messages. The downloader stub is created in DownloadOBBFile, connected in onResume or
 * obbDownloadOBB, and disconnected in onStop; onServiceConnected then binds mRemoteService, which
 * the state callback uses to resume paused downloads. Recording and playback set static finished
 * flags that callers poll, and one MediaPlayer follows the pause and resume lifecycle. Many SDK
 * overrides only log a tag to Unity and then delegate to the superclass.
 */
package com.jallevel.XProject;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;

import com.galranex.recorder.GaussRecorderTool;
import com.galranex.recorder.Listener2SpeexDecode;
import com.galranex.recorder.Listener2SpeexEncode;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDownloaderClient so that the download service's connection, state and progress
 * messages arrive on onServiceConnected, onDownloadStateChanged and onDownloadProgress.
 */
public class MainActivity extends UnityPlayerActivity
   implements IDownloaderClient {
	protected static final String LOG_TAG = "HSH";
	/**
	 * Static, so it outlives a single activity instance; once DownloadOBBFile sets it, every
	 * onResume connects it and every onStop disconnects it.
	 */
	private static IStub mDownloaderClientStub;
	/**
	 * Set only in onServiceConnected; onDownloadStateChanged calls it to resume a paused download,
	 * so the service must be bound before a pause state arrives.
	 */
	private IDownloaderService mRemoteService;
	public static MainActivity Instance;
	/** The Context in which we are running. */
	private Context mContext = null;

	/**
	 * Unity view size, captured once on the first window focus; onConfigurationChanged writes it
	 * back so the view keeps that first measured size after a configuration change.
	 */
	private int displayMetrics_width;
	private int displayMetrics_height = 0;

	/**
	 * Fetched lazily from the application context by whichever of isWifiOn and getWifiRssi runs
	 * first.
	 */
	private WifiManager mWifi;

	private boolean mFirstLooper = true;

	/**
	 * Becomes true once onServiceConnected succeeds; obbDownloadOBB skips connecting again while
	 * it is set.
	 */
	private boolean isDLServiceBound = false;
	private int pushId = 0;
	
	/**
	 * AccountID and Account are both filled by saveAccountID from the login submit data.
	 */
	public String AccountID = "";	//存储用户id
	public String Account = "";		//存储用户账号
	/**
	 * Created once in onCreate and reused for every asset track; released in onDestroy.
	 */
	MediaPlayer  mediaPlayer ;
	/**
	 * Records whether audio was playing when onPause ran, so onResume restarts only playback that
	 * was interrupted.
	 */
	private boolean mediaPlaying = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);

		Instance = this;
		mContext = this;
		// The player must exist before any lifecycle callback: onPause, onResume and onDestroy
		// call it with no null check.
		mediaPlayer = new  MediaPlayer() ;

		InitSDK();
	}

	protected void InitSDK(){
		
		// The superclass SDK setup runs before crash reporting is started below.
		InitLorbevioSDK();

		// The last argument turns off the crash library's debug mode.
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

//------------------------------obb_start------------------------------------

	/**
	 * 若使用OBB则下载OBB文件
	 */
	private void InityobbDownloadOBB() {
		// Returns at once when the build does not use expansion files.
		if(!SDK_ISUSINGOBB)
			return;

		DownloadOBBFile();


	}

	@Override
	public void obbDownloadOBB(){
		// Connects only when a stub already exists and no service is bound yet; a connect failure
		// is reported to Unity, but the method still goes on to DownloadOBBFile.
		if(!isDLServiceBound && mDownloaderClientStub != null) {
			try {
				mDownloaderClientStub.connect(this);//连接下载服务

			} catch (Exception e) {
				Log.e("", e.getMessage());
				Unity3DCallback.doOBBDownloadProgress(Unity3DCallback.STATUSCODE_FAIL, "Failed to connect service");
				debugEventReport(TestLog_DownloadObbFailed);
			}
		}
		DownloadOBBFile();
		// The needs-download event is reported on every call, including when the file already
		// exists.
		debugEventReport(TestLog_ObbNeedToDownlaod);
	}

	/**
	 * 下载Obb文件
	 */
	private void DownloadOBBFile(){
		// Three outcomes: file missing and no stub starts the service if required and creates the
		// stub; file missing with a stub does nothing here; file present reports a one-time
		// first-check event.
		if (!obbIsOBBExist()) {
			if (null == mDownloaderClientStub) {
				// The pending intent reopens this activity from the download notification;
				// CLEAR_TOP brings back the running instance instead of stacking a new one.
				final Intent intent = new Intent(this, getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					// 如有需要则启动下载服务
					int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, SampleDownloaderService.class);
					//初始化mDownloaderClientStub，在onResume中连接
					if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
						// The stub is created but not connected; the next onResume connects it,
						// which leads to onServiceConnected.
						mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService.class);

						return;

					}else{
						// The library found nothing to fetch although obbIsOBBExist reported the
						// file missing, so Unity receives a failure.
						Unity3DCallback.doOBBDownloadProgress(Unity3DCallback.STATUSCODE_FAIL, "No Download Required");
						debugEventReport(TestLog_DownloadObbFailed);
					}

				} catch (PackageManager.NameNotFoundException e) {
					Log.e("ss", "Cannot find package!", e);
					e.printStackTrace();
					Unity3DCallback.doOBBDownloadProgress(Unity3DCallback.STATUSCODE_FAIL, "Start download catch exception");
					debugEventReport(TestLog_DownloadObbFailed);
				}

			}
		}else{ //如果OBB包存在

			//第一次不用下载的obb包 log_first_check_obb
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("myActivityName", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The flag defaults to true, so the first run that finds the file already present
			// reports the event and stores false; later runs stay silent.
			Boolean isFirst_Checkobb = preferences.getBoolean(KEY_FirstCheckObb, true);
			if(isFirst_Checkobb){
				editor.putBoolean(KEY_FirstCheckObb,false);
				// commit writes synchronously, so the flag is stored before the event is reported.
				editor.commit();
				debugEventReport(TestLog_FirstCheckObb);//输出标识:第一次不用下载的obb包
			}
		}
	}

	/** 连接成功回调 */
	@Override
	public void onServiceConnected(Messenger m){
		try {
			mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
			// Registers this client's messenger so the service sends its state and progress
			// callbacks here; a null stub or a failed proxy lands in the catch and reports failure
			// to Unity.
			mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
			// Set only after both steps succeed, so a failed bind lets obbDownloadOBB try
			// connecting again.
			isDLServiceBound = true;
		}catch(Exception e){
			Unity3DCallback.doOBBDownloadProgress(Unity3DCallback.STATUSCODE_FAIL,"Create proxy failed");
			debugEventReport(TestLog_DownloadObbFailed);
		}
	}
	/**
	 * 根据下载状态回调Unity，出错时返回失败回调，暂停时请求继续下载
	 */
	@Override
	public void onDownloadStateChanged(int newState)
	{
		//外部下载状态标识
		String downloadStateCallback;
		//是否需要继续下载
		boolean continueDownload = false;
		//是否需要更新错误状态
		boolean error = false;
		Log.i("onDownloadStateChanged", String.valueOf(newState));
		// Maps each library state to its name for Unity. Paused states also ask the service to
		// continue, failed states also send a failure progress callback, and unknown states send
		// an empty name.
		switch (newState){
			case STATE_IDLE:
				downloadStateCallback = "STATE_IDLE";
				break;
			case STATE_FETCHING_URL:
				downloadStateCallback = "STATE_FETCHING_URL";
				break;
			case STATE_CONNECTING:
				downloadStateCallback = "STATE_CONNECTING";
				break;
			case STATE_DOWNLOADING:
				downloadStateCallback = "STATE_DOWNLOADING";
				break;
			case STATE_COMPLETED:
			{
				JSONObject downloadProgressJson = new JSONObject();
				try {
					// Completion carries no progress info, so both progress and total use the OBB
					// byte size, which yields 100 percent.
					downloadProgressJson.put("OverallProgress", ObbFileManager.OBBByteSize());
					downloadProgressJson.put("OverallTotal", ObbFileManager.OBBByteSize());
					downloadProgressJson.put("DownloadPercent", 100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//已有下载进度时补发100%的完成进度
				if(DownloadPercent > 0){
					Unity3DCallback.doOBBDownloadProgress(Unity3DCallback.STATUSCODE_SUCCESS, downloadProgressJson.toString());
				}
				downloadStateCallback = "STATE_COMPLETED";

			}

			break;
			case STATE_PAUSED_BY_REQUEST:
				downloadStateCallback = "STATE_PAUSED_BY_REQUEST";
				continueDownload = true;
				break;
			case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
				downloadStateCallback = "STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION";
				continueDownload = true;
				break;
			case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
				downloadStateCallback = "STATE_PAUSED_NEED_CELLULAR_PERMISSION";
				continueDownload = true;
				break;
			case STATE_PAUSED_ROAMING:
				downloadStateCallback = "STATE_PAUSED_ROAMING";
				continueDownload = true;
				break;
			case STATE_PAUSED_SDCARD_UNAVAILABLE:
				downloadStateCallback = "STATE_PAUSED_SDCARD_UNAVAILABLE";
				continueDownload = true;
				break;
			case STATE_FAILED_UNLICENSED:
				downloadStateCallback = "STATE_FAILED_UNLICENSED";
				error = true;
				break;
			case STATE_FAILED_FETCHING_URL:
				downloadStateCallback = "STATE_FAILED_FETCHING_URL";
				error = true;
				break;
			case STATE_FAILED_CANCELED:
				downloadStateCallback = "STATE_FAILED_CANCELED";
				error = true;
				break;
			case STATE_FAILED:
				downloadStateCallback = "STATE_FAILED";
				error = true;
				break;
			default:
				downloadStateCallback = "";
				break;
		}

		// The state name always goes out first, with code 0, before any failure report or resume
		// request.
		Unity3DCallback.doOBBDownloadStateChanged(0, downloadStateCallback);
		//若错误,则返回失败回调
		if (error){
			// The failure payload is the decimal text of the state's string resource ID, not the
			// message itself.
			String status = String.valueOf(Helpers.getDownloaderStringResourceIDFromState(newState));
			Unity3DCallback.doOBBDownloadProgress(Unity3DCallback.STATUSCODE_FAIL, status);
			debugEventReport(TestLog_DownloadObbFailed);
		}

		//下载暂停时请求继续下载
		if(continueDownload)
			mRemoteService.requestContinueDownload();
	}

	//用于记录下载进度
	private static long DownloadPercent;


	/** Handles onDownloadProgress messages from mRemoteService and sends the obb progress to Unity
          */
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Integer percent, truncated: 512 of 1024 bytes gives 50 and 1023 of 1024 gives 99;
		// multiplying before dividing keeps the precision in long arithmetic.
		long downloadPercent = progress.mOverallProgress*100/progress.mOverallTotal;
		// Stored statically so the STATE_COMPLETED branch can tell whether any progress was
		// reported.
		DownloadPercent = downloadPercent;
		JSONObject downloadProgressJson = new JSONObject();
		try {
			downloadProgressJson.put("OverallProgress", progress.mOverallProgress);
			downloadProgressJson.put("OverallTotal", progress.mOverallTotal);
			downloadProgressJson.put("DownloadPercent", downloadPercent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reaching 100 percent or reaching the total ends in SUCCESS, so Unity can see success
		// here and again from STATE_COMPLETED; 1023 of 1024 stays ON_PROGRESS at 99.
		if(downloadPercent < 100 && progress.mOverallProgress < progress.mOverallTotal)
			Unity3DCallback.doOBBDownloadProgress(Unity3DCallback.STATUSCODE_ON_PROGRESS, downloadProgressJson.toString());
		else
			Unity3DCallback.doOBBDownloadProgress(Unity3DCallback.STATUSCODE_SUCCESS, downloadProgressJson.toString());
	}




	//------------------------------obb_end---------------------------------------

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Measures only on the first focus gain after the player view exists; after that the width
		// stays nonzero and the size is not taken again.
		if (displayMetrics_width == 0 && mUnityPlayer != null)
		{
			displayMetrics_width = mUnityPlayer.getRight() - mUnityPlayer.getLeft();
			displayMetrics_height= mUnityPlayer.getBottom()- mUnityPlayer.getTop();
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {
		// Each resume reconnects the stub that DownloadOBBFile created, matching the disconnect in
		// onStop; with no stub, no download is pending and nothing happens.
		if (null != mDownloaderClientStub) {
			try {
				mDownloaderClientStub.connect(this);//连接下载服务
			} catch (Exception e) {
				Log.e("", e.getMessage());
				Unity3DCallback.doOBBDownloadProgress(Unity3DCallback.STATUSCODE_FAIL, "Failed to connect service");
				debugEventReport(TestLog_DownloadObbFailed);
			}
		}

		super.onResume();

		// Playback paused by onPause goes on; nothing starts when nothing was playing.
		if (mediaPlaying) {
			mediaPlayer.start();
		}
	}
	@Override
	protected void onDestroy() {

		//释放媒体播放器
		mediaPlayer.release();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		//暂停播放媒体
		super.onPause();
		// Read before pausing, because after pause isPlaying would report false.
		mediaPlaying = mediaPlayer.isPlaying();
		mediaPlayer.pause();
	}
	
 @Override
 protected void onNewIntent(Intent intent) {
	 super.onNewIntent(intent);
	 // Replaces the stored intent so that later getIntent calls see the newest launch, such as the
	 // download notification reopening this activity.
	 setIntent(intent);
 }
	
	
	@Override
	protected void onStop()
	{
		if (null != mDownloaderClientStub) {//断开下载服务连接
			mDownloaderClientStub.disconnect(this);
		}
		// The download connection is dropped before the superclass stops, and onResume restores
		// it.
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		// Pins the Unity view to the size captured on first focus before the superclass handles
		// the change; if no focus has occurred yet, both values are 0.
		mUnityPlayer.getView().getLayoutParams().width = displayMetrics_width;
		mUnityPlayer.getView().getLayoutParams().height= displayMetrics_height;

		super.onConfigurationChanged(newConfig);
	}

	/**
	 ----------以下 腾讯信鸽推push服务----------
	 */
	public void setPushTag(String strTag){
		
		Log.d("TPush", "setPushTag\u951b\ufffd" + strTag);
	}
	public void deletePushTag(String strTag){
		Log.d("TPush", "deletePushTag\u951b\ufffd" + strTag);
	}
	public int getPushID()
	{
		return pushId;
	}
	@Override
	protected int getAppIcon()
	{
		return super.getAppIcon();
	}
	/**
	 *返回Wifi是否打开.
	 * @Title: isWifiOn
	 *
	 */
	public boolean isWifiOn(){

		if (null == mWifi)
		{
			// The application context is used so the manager is not tied to this activity's
			// lifetime.
			mWifi = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}

		return mWifi.isWifiEnabled();
	}
	/**
	 *返回当前Wifi信号强度.
	 * @Title: getWifiRssi
	 */
	private int getWifiRssi(){
		if (null == mWifi)
		{
			mWifi = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}

		// Returns 0 when Wi-Fi is off; otherwise the RSSI in dBm of the current connection, such
		// as -60.
		if(!mWifi.isWifiEnabled())
		{
			return 0;
		}
		else
		{
			WifiInfo info=mWifi.getConnectionInfo();
			return info.getRssi();
		}
	}

	/**
	 *返回当前网络信号强度.
	 * @Title: getNetworkRssi
	 */
	public int getNetworkRssi(){
		// With Wi-Fi on, the result is the Wi-Fi RSSI; every other path, whether on a connected
		// network or none, returns 0.
		if(isWifiOn())
		{
			return getWifiRssi();
		}
		else
		{
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(null != info && info.isConnected())
			{
				return 0;
			}
			else if (null != info)
			{
				return 0;
			}
			
			return 0;
		}
	}

	/**
	 *直接安装应用.
	 * @Title: installApk
	 */
	public void installApk(String filePath){
		// A missing file just returns, so the process is killed only after the installer intent
		// has been sent.
		File file = new File(filePath);
		//if file carries incorrect path
		if (!file.exists()) {
			return;
		}

		//install
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(intent);

		//强行关闭当前程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * Reads the whole file into a byte array.
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static byte[] getBytes(String filePath) throws IOException {
		byte[] buffer = null;
		File file = new File(filePath);
		if(!file.exists()){
			 throw new FileNotFoundException(filePath);
        } 
		// Presized to the file length so the buffer rarely has to grow while copying.
		ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());  
	    BufferedInputStream in = null;  
	    try {  
	        in = new BufferedInputStream(new FileInputStream(file));  
	        short bufSize = 1024;          
	        byte[] chunk = new byte[bufSize];            
	        int len;  
	        // Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte file
	        // takes reads of 1024, 1024 and 452.
	        while (-1 != (len = in.read(chunk, 0, bufSize))) {  
	            bos.write(chunk, 0, len);  
	        }  
	        buffer = bos.toByteArray();  
	    } catch (IOException e) {  
	        e.printStackTrace();              
	        // Rethrown after logging so callers still see the error; the finally block closes the
	        // input either way.
	        throw e;  
	    } finally {  
	        try {  
	            if (in != null) {
	                in.close();  
	            }
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        // Closing a ByteArrayOutputStream has no effect, so the array already taken is
	        // unaffected.
	        bos.close();  
	    }
		return buffer;
	}

	/**
	 * Static flags set from the recorder callbacks and read by recordFinished and playFinished;
	 * callers poll them instead of receiving a callback.
	 */
	public static boolean mRecordFinished = false;
	public static boolean mPlayFinished = false;
	public static void startRecording(String filePath)
	{
		// The finished flag is cleared once recording starts, after a recording it replaced has
		// reported its end, and set from the encoder callback, so recordFinished() polls
		// completion of the file write.
		GaussRecorderTool.startRecording(filePath, new Listener2SpeexEncode() {
			@Override
			public void fileWriteOver() {
				// 录音结束
				MainActivity.mRecordFinished = true;
			}
		});
		mRecordFinished = false;
	}

	public static void stopRecording()
	{
		GaussRecorderTool.stopRecording();
	}

	public static void cancelRecording()
	{
		GaussRecorderTool.cancelRecording();
	}

	public static void playRecording(String filePath)
	{
		// Cleared before playback starts, so a decode that finishes quickly still leaves the flag
		// true.
		mPlayFinished = false;
		GaussRecorderTool.playRecording(filePath, new Listener2SpeexDecode() {
			@Override
			public void fileDecodeOver() {
				MainActivity.mPlayFinished = true;
			}
		});
	}

	public static void stopPlayRecording()
	{
		GaussRecorderTool.stopPlayRecording();
	}

	public static double getVolume()
	{
		return GaussRecorderTool.getVolume();
	}

	public static boolean recordFinished()
	{
		return mRecordFinished;
	}

	public static boolean playFinished()
	{
		return mPlayFinished;
	}

	@Override
	public void exitSDK() {

		// This and the following wrappers log a short tag to Unity and then delegate unchanged to
		// the superclass.
		Unity3DCallback.logToUnity("exitSDK");
		super.exitSDK();
	}

	@Override
	public boolean isLogin() {

		Unity3DCallback.logToUnity("isLogin");
		return super.isLogin();
	}

	@Override
	public void login(int zoneId) {

		Unity3DCallback.logToUnity("login");
		super.login(zoneId);
	}

	/**
	 * Title:获取SDK 类型.
	 */
	@Override
	public int getSDKType() {

		Unity3DCallback.logToUnity("getSDKType");
		return super.getSDKType();
	}

	@Override
	public boolean getIsShowServerList()
	{
		Unity3DCallback.logToUnity("getIsShowServerList");
		return super.getIsShowServerList();
	}

	@Override
	public void LogCSharpeToLogcat(String content) {

		Unity3DCallback.logToUnity("LogCSharpeToLogcat");
		super.LogCSharpeToLogcat(content);
	}

	@Override
	public boolean applicationQuit() {

		Unity3DCallback.logToUnity("applicationQuit");
		return super.applicationQuit();
	}

	/**
	 * 购买
	 * @param payData
	 */
	@Override
	public void buy(String payData) {

		Unity3DCallback.logToUnity("buy");
		super.buy(payData);
	}

	/**
	 * 数据报告，打开/关闭客服，登录时保存账号信息
	 * @param subMitType
	 * @param dataMap
	 */
	@Override
	public void submitExtendData(String subMitType, String dataMap) {

		// Customer-service open and close are handled here and not passed on; every other type
		// goes to the superclass, and a login submit first saves the account fields from its JSON.
		if (subMitType.equals("openkf_ret")) {
			openKF(dataMap);
		} else if (subMitType.equals("closekf_ret")) {
			closeKF();
		} else {
			if(subMitType.equals(SubmitTypeLogin))
			{
				saveAccountID(dataMap);
			}
			super.submitExtendData(subMitType, dataMap);
		}
	}

	@Override
	public String ReadDayDayString(String filePath)
	{
		Unity3DCallback.logToUnity("ReadDayDayString");
		return super.ReadDayDayString(filePath);
	}

	@Override
	public String ReadDayDayStringForPath(String obbPath, String mainPath)
	{
		Unity3DCallback.logToUnity("ReadDayDayStringForPath");
		return super.ReadDayDayStringForPath(obbPath, mainPath);
	}

	@Override
	public int LorbevioNewsPointNum()
	{
		Unity3DCallback.logToUnity("GetLorbevioNewsPointNum");
		return super.LorbevioNewsPointNum();
	}

	@Override
	public void userRegulations()
	{
		Unity3DCallback.logToUnity("userRegulations");
		super.userRegulations();
	}

	/**
	 * 生成订单id
	 * @param channelNum 渠道号
	 * @return
	 */
	public static String makePayOrderId(int channelNum)
	{
		// hh is the 12-hour hour (01 to 12) and SSS the milliseconds; Locale.US keeps the digits
		// ASCII.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS", Locale.US);
        Date curDate =  new Date();//获取当前时间
        String str = sdf.format(curDate);
        
        // Channel 7 and a random part of 42 give 7_<timestamp>_142: a literal 1 precedes a random
        // value from 0 to 9999, which is not zero-padded.
        return channelNum + "_" + str + "_1" + (int)(Math.random() * 10000);
	}

	public static String createPayExInfo(String roleId, String serverId, String goodsID, String gameOrderID) {
		// Maps the role, server, goods and game order IDs to the keys role, server, item and sdk.
		JSONObject payextra = new JSONObject();

		try {
			payextra.put("role", roleId);
			payextra.put("server", serverId);
			payextra.put("item", goodsID);
			payextra.put("sdk",gameOrderID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return payextra.toString();
	}

	/** 
	 * 判断是assets下是否包含该文件
	 * @param dirName assets下你指定的路径，不用的填空字符串
	 * @param fileName 文件名
	 * @return
	 */
	public boolean containsInAssets(String dirName, String fileName)
	{
		try {
			// list returns the entry names directly under dirName, with an empty string for the
			// assets root; any failure, including a bad path, gives false.
			String[] names = getAssets().list(dirName);
			List<String> list = Arrays.asList(names);
			return list.contains(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/** 
	 * 直接从assets下读取文件内容
	 * @param fileName 文件名
	 * @return
	 */
	public byte[] getFromAssets(String fileName)
	{
		try {
			// The buffer is sized from available() and filled with one read call; any exception
			// returns null instead of throwing.
			InputStream in = getAssets().open(fileName);
			int length  = in.available();
		    byte[]  buffer = new byte[length];
		    in.read(buffer);
		    in.close();
		    
		    return buffer;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public boolean isMainProcess()
	{
		ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
		String packageName = this.getPackageName();
		int myPid = android.os.Process.myPid();
		Iterator<ActivityManager.RunningAppProcessInfo> i = mList.iterator();
		// True only if a running process has both this pid and a name equal to the package name,
		// the default name of an app's main process; a process named with a suffix such as
		// :service does not match.
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			if(info.pid == myPid && packageName.equals(info.processName))
				return true;
		}

		return false;
	}

	/**
	 *  检测悬浮窗权限
	 * @return
	 */

	private static final int REQUEST_PERMISSION = 0;
	public boolean check_permission_SYSTEM_ALERT_WINDOW()
	{
		// Before Android 6.0 this permission is granted at install time, so the check passes
		// without asking.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		return doCheckPermissionSYSTEM_ALERT_WINDOW();
	}

	@TargetApi(Build.VERSION_CODES.M)
	public boolean doCheckPermissionSYSTEM_ALERT_WINDOW()
	{
		// When overlays are not allowed, this opens the system overlay settings page for this
		// package and returns false at once; the user's choice is not delivered here, so callers
		// must check again later.
		boolean result = Settings.canDrawOverlays(this);
		if (!result)
		{
			// The overlay permission is granted on its settings screen, not by a runtime request.
			startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
			return false;
		}
		else
		{
			Log.i("HSH", "REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW is granted");
			return true;
		}
	}

	private static final int REQUEST_PERMISSION_RECORD_AUDIO_CODE = 1;
	public boolean checkPermissionRecordAudio()
	{
		// Runtime permissions start at API 23; earlier versions hold RECORD_AUDIO from install
		// time.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		return doCheckPermissionRecordAudio();
	}

	@TargetApi(Build.VERSION_CODES.M)
	public boolean doCheckPermissionRecordAudio()
	{
		boolean result = checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
		if (!result)
		{
			shouldShowRequestPermissionRationale(android.Manifest.permission.RECORD_AUDIO);
			// Starts the runtime request with code 1 and returns false immediately; the answer
			// arrives later through the activity's permission-result callback, so callers must
			// check again.
			requestPermissions(new String[] {android.Manifest.permission.RECORD_AUDIO }, REQUEST_PERMISSION_RECORD_AUDIO_CODE);
			return false;
		}
		else
		{
			Log.i("HSH", "REQUEST_PERMISSION_RECORD_AUDIO_CODE is granted");
			return true;
		}
	}

	public void queryUpdate()
	{
		Log.d("MainActivity", "==>lebian sdk queryUpdate");
	}

	@Override
	public void restart()
	{
		Intent intent = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		PendingIntent restartIntent = PendingIntent.getActivity(
				this, 0, intent,
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// The relaunch is scheduled 2500 ms ahead on the wall clock and must be set before the
		// process dies, since nothing runs after killProcess.
		mgr.set(AlarmManager.RTC,  System.currentTimeMillis() + 2500, restartIntent); // 2.5秒钟后重启应用

		ActivityManager activityMgr= (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		//杀死app进程，前提杀死进程的话，被杀进程必须在后台
		activityMgr.killBackgroundProcesses(this.getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());

		// System.exit follows as a second way to end the process.
		System.exit(0);
	}

	public void registerPush(String accountStr)
	{
	}

	// ------------ 客服系统相关
	// ---------------------------------------------------
	// ---------------------------------------------------
	private static Map<Integer, String> IDMaps = new HashMap<Integer, String>() {
		{
			// 360
			put(1, "tqzm_360");
			// oppo
			put(3, "tqzm_oppo");
			// 阿里
			put(5, "tqzm_ali");
			// vivo
			put(7, "tqzm_vivo");
			// 百度
			put(9, "tqzm_bd");
			// 华为
			put(11, "tqzm_hw");
			// 金立
			put(13, "tqzm_jinli");
			// 酷派
			put(15, "tqzm_coolpad");
			// 联想
			put(17, "tqzm_lenovo");
			// 魅族
			put(19, "tqzm_mz");
			// 小米
			put(21, "tqzm_mi");
			// 应用宝
			put(23, "tqzm_yyb");

			// IDs 23 and 25 map to the same channel key, so both resolve to one display name.
			put(25, "tqzm_yyb");
			// 中手游
			put(56, "tqzm_cmge");
			// 快发
			put(55, "tqzm_kuaifa");
			// 有量
			put(59 , "tqzm_youliang");
			// 乐视
			put(45, "tqzm_leshi");

		}
	};
	/**
	 * Display names keyed by the channel keys that IDMaps produces; every value in IDMaps has an
	 * entry here.
	 */
	private static Map<String, String> channelNames = new HashMap<String, String>() {
		{
			// 360
			put("tqzm_360", "奇虎360");
			// oppo
			put("tqzm_oppo", "OPPO");
			// 阿里
			put("tqzm_ali", "阿里UC");
			// vivo
			put("tqzm_vivo", "VIVO");
			// 百度
			put("tqzm_bd", "百度");
			// 华为
			put("tqzm_hw", "华为");
			// 金立
			put("tqzm_jinli", "金立");
			// 酷派
			put("tqzm_coolpad", "酷派");
			// 联想
			put("tqzm_lenovo", "联想");
			// 魅族
			put("tqzm_mz", "魅族");
			// 小米
			put("tqzm_mi", "小米");
			// 应用宝
			put("tqzm_yyb", "应用宝");
			// 中手游
			put("tqzm_cmge", "中手游");
			// 快发
			put("tqzm_kuaifa", "快发");
			// 有量
			put("tqzm_youliang", "有量");
			// 乐视
			put("tqzm_leshi", "乐视");

		}
	};

	public void closeKF() {
	}

	public String getDeviceID()
	{
		return "null";
	}

	public void initkfSDK() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				IDMaps.containsKey(MainActivity.this.getSDKType());
			}

		});
	}

	public void openKF(String dataMap) {
		// Only channels listed in IDMaps are handled; for them the data is parsed as JSON for the
		// role name, and any parse error is logged.
		if (IDMaps.containsKey(getSDKType())) {
			try {
				JSONObject obj = new JSONObject(dataMap);
				String RoleName = obj.optString(key_order_roleName);
			} catch (Exception e) {
				Log.e("SDK_TAG", e.toString());
			}

		}

	}

	/**
	 * Submit type tags compared in submitExtendData; of these, only SubmitTypeLogin is checked in
	 * this class.
	 */
	public static String SubmitTypeUserCenter = "usercenter_rect";
	public static String SubmitTypeCheckBalanceOnPay = "balanceOnPay_ret";
	public static String SubmitTypeEnterGameServer = "enterGameServer_ret";
	public static String SubmitTypeLevelup = "levelup_ret";
	public static String SubmitTypeRegister = "register_ret";
	public static String SubmitTypeLogin = "login_ret";
	public static String SubmitTypeURLToPHP = "url_to_php";

	/**
	 * JSON keys for order and role data; openKF reads key_order_roleName.
	 */
	public static String key_order_productName = "productName";
	public static String key_order_productId = "productId";
	public static String key_order_price = "price";
	public static String key_order_productUnit = "productUnit";
	public static String key_order_rechargechannel = "rechargechannel";// 充值渠道
	public static String key_order_roleId = "roleId";
	public static String key_order_roleName = "roleName";
	public static String key_order_level = "level";
	public static String key_order_vip = "vip";
	public static String key_order_balance = "balance"; // 余额
	public static String key_order_orderTime = "orderTime"; // 订单时间
	public static String key_order_serverId = "serverId";
	public static String key_order_serverName = "serverName";
	public static String key_order_guildName = "guildName";
	public static String key_order_logindayspoint = "logindayspoint";
	public static String key_order_firstpaystatus = "firstpaystatus";
	public static String key_order_createRoleTime = "createRoleTime";



	private void saveAccountID(String strData){
		Log.e("SDK_TAG", strData);

		// Empty data is logged and ignored, which leaves the previous account values in place.
		if(strData.isEmpty()){
			Log.e("SDK_TAG","submitExtendData data is empty");
			return;
		}

		try {
			Log.d("SDK_TAG","submitExtendData data is "+strData);
			JSONObject data = new JSONObject(strData);
			// getString throws when a key is missing, so if only accountId is present, AccountID
			// is updated while Account keeps its old value.
			AccountID = data.getString("accountId");
			Account = data.getString("account");
			Log.e("SDK_TAG","saveAccountID = "+AccountID);
			Log.e("SDK_TAG","saveAccount = "+Account);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void playMedia(String  mediaName) {
		// Names map to asset files by adding .mp3, so bgm plays the asset bgm.mp3.
		String  _mediaName = mediaName+".mp3";
		try {
			if(mediaPlayer != null){
				// reset returns the shared player to idle so a new source can be set even while a
				// track is playing; otherwise setDataSource would throw IllegalStateException.
				mediaPlayer.reset();
			}
			// openFd works only for assets stored uncompressed in the package; a compressed asset
			// throws an IOException, which is logged here.
			AssetFileDescriptor afd = getAssets().openFd(_mediaName);
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// The descriptor can be closed once setDataSource has taken it.
			afd.close();
			// prepare blocks until the track is ready, so start can follow directly.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void  stopMedia() {
		// After stop the player needs preparing again; playMedia does this through reset, so a
		// later playMedia still works.
		mediaPlayer.stop();
	}

	public void pauseMedia() {
		mediaPlayer.pause();
	}

	private String getToken_GT()
	{
		return "";
	}
	private void bindAlias_GT(String userID)
	{
	}
	private void onCreate_GT()
	{
	}
	private void setTag_GT(String tag)
	{
	}
	private void startNotificationService()
	{
	}
	private void requestPermission()
	{
	}

	//-------XG
	private void onCreate_XG()
	{
	}
	private void onResume_XG()
	{
	}
	private void bindAlias_XG(String userID)
	{
	}
	private void setNotifactionCallback()
	{
	}
}
