/*
 * Hashes strings with MessageDigest, writes digests as lowercase hex, and derives a device id from
 * the Android secure id plus a stored preference. getMD5 hashes and formats in one step. eccrypt
 * and hexString split those steps so any algorithm name can be used, and main chains them over a
 * sample parameter string.
 */
package com.lorbevio.sdk.ui;

import android.content.Context;
import android.provider.Settings;

import com.lorbevio.sdk.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5AndSHAUtil {
	/**
	 * Gives 32 lowercase hex characters: byte 0x0A formats as "a", so a leading "0" is added to
	 * make "0a". Returns "" only when MD5 or UTF-8 is unavailable; a null val throws a
	 * NullPointerException.
	 */
	public static String getMD5(String val)  {  
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
	        md5.update(val.getBytes("UTF-8"));  
	        byte[] m = md5.digest();
	        StringBuffer result = new StringBuffer();  
	        for(int i=0;i<m.length;i++) {
	        	if (Integer.toHexString(0xFF & m[i]).length() == 1) { 
	        		result.append("0").append(Integer.toHexString(0xFF & m[i]));
	        	} else { 
	        		result.append(Integer.toHexString(0xFF & m[i]));
	        	} 
	        }
	        return result.toString();
	    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e){  
	        
	    }  
	        return "";  
	}
	
	/**
	 * The type string goes straight to MessageDigest.getInstance, so an unknown name throws.
	 * Unlike getMD5, the text is encoded with the platform default charset rather than UTF-8.
	 */
	public static byte[] eccrypt(String info, String type) throws NoSuchAlgorithmException{
		byte[] digesta;
        MessageDigest alga = MessageDigest.getInstance(type);   
        alga.update(info.getBytes());  
        digesta = alga.digest(); 
        return digesta;
    }
	
	public static String hexString(byte[] digesta){
        StringBuffer dest=new StringBuffer();    
        for(int i=0;i<digesta.length;i++){     
            // Masking turns a negative byte such as -1 into 255, which formats as "ff"; values
            // below 16 get a zero pad.
            int v=digesta[i]&0xFF;     
            if(v<16){    
                dest.append("0");    
            }   
            dest.append(Integer.toHexString(v));  
        }
        return dest.toString();
    }
	
	public static void main(String []arg) {
		String a = "cpOrderId=9384acb8-d74a-4ca1-ac9a-8f05cdd8&game_account=POPCEXAMPLEACCOUNT&game_id=23&pay_id=9&productId=com.finalclash.lorbevio.mygame.06&roleId=409448&time=1486982430111YOUR_SIGN_KEY";
		try {
			byte [] b = eccrypt(a, "SHA1");
			String s = hexString(b);
			System.out.println("===s:"+s);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			
		}
		
	}
	
	public static String getUniqueId(Context context) {  
        String uuid = Settings.Secure.getString(  
                context.getContentResolver(),  
                android.provider.Settings.Secure.ANDROID_ID);  
        // If ANDROID_ID is null, string concatenation yields the text "null", so a hash is still
        // produced.
        uuid = getMD5(uuid + PreferenceUtil.getString(context, "adid"));
        return uuid;  
    } 
}
