/*
 * Reports the connected network as "phone", "wifi" or "nonetwork", showing a toast that names the
 * result on every call.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorbevio.sdk.ui.UiUtil;

public class NetworkStateUtil {
	 
	
	public static String wifiOrPhoneNetwork(Context context){
		 ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		   NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		   NetworkInfo wifi =   connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		   String type = "";
		   // Mobile is tested first, so when mobile and Wi-Fi both report connected the result is
		   // "phone". A null NetworkInfo counts as not connected.
		   if(mobile != null && mobile.isConnected()){
		    //TYPE_MOBILE
			   type="phone";
			   UiUtil.showToast(context, "TYPE_MOBILE！");
		   }else if(wifi != null && wifi.isConnected()){
		    //TYPE_WIFI
			   type="wifi";
			   UiUtil.showToast(context, "TYPE_WIFI！");
		   }else {
			   type="nonetwork";
			   UiUtil.showToast(context, "NO TYPE_WIFI，N0 TYPE_MOBILE！");
		   }
		   
	   return type;
	}
	
}
