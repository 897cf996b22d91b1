/*
 * Installs a process-wide uncaught-exception handler. On a crash it builds a report from the app
 * version code and up to 2000 characters of stack trace, then sends it with device info through
 * PopApi.crashLog before passing the exception on to the handler that was installed earlier. init
 * must run first: it stores the two ids in preferences and sets the context that handleException
 * needs.
 */
package com.lorbevio.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {
	
	private static CrashCatchHandler INSTANCE = new CrashCatchHandler();//CrashHandler实例  
    private Context mContext;//程序的Context对象
    private Thread.UncaughtExceptionHandler mDefaultHandler;//系统默认的UncaughtException处理类    
    
    /**
     * Filled from the package info at crash time; if the lookup fails it keeps its previous value,
     * which starts empty.
     */
    private String versionCode="";
    //保证只有一个CrashHandler实例
    private CrashCatchHandler () {
    }
    //获取CrashHandler实例 ,单例模式
    public static CrashCatchHandler getInstance() {
    	return INSTANCE;
    }
    
    public void init(Context context,int gameId,int appId) {
    	PreferenceUtil.pubInt(context, "popgameId", gameId);
    	PreferenceUtil.pubInt(context, "popappId", appId);
    	
    	mContext = context;
        // The old handler is saved before it is replaced, so a crash can still reach it after
        // logging.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);//设置该CrashHandler为程序的默认处理器
    }

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理 
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The crash is logged, then handed on to the saved default handler, which ends the
		// process; a second init made this handler its own default, which is not called again.
		handleException(ex);
		if (mDefaultHandler != null && mDefaultHandler != this) {
			//让系统默认的异常处理器来处理  
			mDefaultHandler.uncaughtException(thread, ex);
        }
	}

	private boolean handleException(Throwable ex){
		// A null throwable produces no report.
		if (ex == null)return false;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				versionCode = pi.versionCode + "";
			}
		}catch (PackageManager.NameNotFoundException e) {
			StringUtil.showLog("an error occured when collect package info" + e.getMessage());
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(versionCode);
		
		Writer w = new StringWriter();
		PrintWriter p = new PrintWriter(w);
		ex.printStackTrace(p);
		for (Throwable cause = ex.getCause();cause != null; cause = cause.getCause())cause.printStackTrace(p); 
		p.close();
		String result = w.toString();
		
		String info = StringUtil.getDeviceInfo(mContext);
		StringUtil.showLog("SSSSSSSSSSSS-info:"+info);
		if(result != null){
			StringUtil.showLog("SSSSSSSSSSSS-result.length:"+result.length());
			// The version prefix is not counted toward the 2000-character cap. For example, a
			// 3500-character trace contributes only its first 2000 characters, so sb holds the
			// version code's length plus 2000.
			if(result.length() < 2000)
				sb.append(result);
			else
				sb.append(result.substring(0, 2000));
			StringUtil.showLog("SSSSSSSSSSSS-sb.length:"+sb.length());
			PopApi.sharedInstance().crashLog(mContext, info, sb,"crash");
		}
		return true;
	}               
}
