/*
 * Keeps one shared loading dialog in static state; show or showNotime creates it, and hide,
 * hideNotime or hideAndClose tear it down. show also starts a background thread that, after eleven
 * two-second sleeps (about 22 seconds), closes the dialog on the UI thread unless flag was set in
 * the meantime. Each show call overwrites mDialog, so every hide method acts on the most recently
 * created dialog only.
 */
package com.lorbevio.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.StringUtil;

public class ProcessDialogUi {
	private static boolean flag=false;
	private static boolean googleFlag=false;
	private static Dialog mDialog;  
    
    /**
     * 显示加载对话框
     */
    public static void show(final Context context){
    	// The context must be an Activity or this cast throws; nothing is shown while the activity
    	// is finishing.
    	boolean res=!((Activity)context).isFinishing();
    	StringUtil.showLog("ProcessDialogUi-res:"+res);
    	if(res){
    		mDialog=new AlertDialog.Builder(context).create();
        	mDialog.setCancelable(true);
        	mDialog.setCanceledOnTouchOutside(false);
        	// Back closes the dialog and consumes the key, Search is consumed and ignored, and
        	// every other key passes through.
        	mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					StringUtil.showLog("0");
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						StringUtil.showLog("1");
						hide();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						StringUtil.showLog("2");
						return true;
					}
					StringUtil.showLog("3");
					return false;
				}
			});
            mDialog.show();
            // The layout is set after show(), since AlertDialog installs its own layout when first
            // shown.
            mDialog.setContentView(R.layout.pop_loading_process_dialog_anim);
            // 加载超时后自动关闭加载框
            new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The counter runs 10 down to -1: eleven sleeps, then the close check runs
					// once when m drops below zero.
					int m=10;
					while (m>=0) {
						try {
							StringUtil.showLog("M-"+m);
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						m--;
						if(m<0){
							// flag is true if hide or isShowing ran during the wait, and then the
							// timed close is skipped.
							if(!flag && !((Activity)context).isFinishing()){
								// The dialog belongs to the main thread, so it is closed there.
								((Activity)context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hide();
									}
								});
							}
							
						}
					}
				}
			}).start();
            
            // The thread sleeps before it reads flag, so clearing it here after start() still arms
            // the timed close.
            flag=false;
    	}
    }
    /**
     * 关闭对话框
     */
    public static void hide(){
    	// The finally block clears mDialog and sets flag even when dismiss throws or no dialog
    	// exists, so the timer is cancelled either way.
    	try {
    		if(mDialog!=null){
                flag=true;
                mDialog.hide();
                mDialog.dismiss();
                mDialog=null;
            }
		} catch (Exception e) {
			StringUtil.showLog("dialog hide error:"+e.getMessage());
		}finally{
			flag=true;
			mDialog=null;
		}
    	
    }
    /**
     * 是否存在或者显示
     */
    public static boolean isShowing(){
    	if(mDialog!=null){
            // Merely querying sets flag, which cancels a pending timed close from show.
            flag=true;
    		return mDialog.isShowing();
    	}
   		return false;
    }

    public static void hideAndClose(Activity context){
    	try {
    		// Does nothing unless setGoogleFlag(true) was called; the reference is kept then, so
    		// the dialog can still be hidden.
    		if(mDialog!=null&&googleFlag){
                flag=true;
                mDialog.hide();
                mDialog.dismiss();
                mDialog=null;
                // The activity is finished only after a successful dismiss; if dismiss throws, the
                // finally block still clears state.
                context.finish();
            }
		} catch (Exception e) {
			StringUtil.showLog("dialog hide error:"+e.getMessage());
		}finally{
			if(googleFlag){
				flag=true;
				mDialog=null;
			}
		}
    }
    
    public static void setGoogleFlag(boolean b){
    	googleFlag=b;
    }
    
    /**
     * Builds the same dialog as show but starts no timeout thread and leaves flag untouched.
     */
    public static void showNotime(final Context context){
    	boolean res=!((Activity)context).isFinishing();
    	StringUtil.showLog("ProcessDialogUi-showNotime-res:"+res);
    	if(res){
    		mDialog=new AlertDialog.Builder(context).create();
        	mDialog.setCancelable(true);
        	mDialog.setCanceledOnTouchOutside(false);
        	mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					StringUtil.showLog("0");
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						StringUtil.showLog("1");
						hide();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						StringUtil.showLog("2");
						return true;
					}
					StringUtil.showLog("3");
					return false;
				}
			});
            mDialog.show();
            mDialog.setContentView(R.layout.pop_loading_process_dialog_anim);
    	}
    }
    
    public static void hideNotime(){
    	try {
    		// Unlike hide, flag is not set, so a pending timer from show still runs hide later;
    		// with mDialog null that call only sets flag.
    		if(mDialog!=null){
                mDialog.hide();
                mDialog.dismiss();
                mDialog=null;
            }
		} catch (Exception e) {
			StringUtil.showLog("dialog hideNotime error:"+e.getMessage());
		}finally{
			mDialog=null;
		}
    }
    
}
