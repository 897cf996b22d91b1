/*
 * Holds a settable font asset path and picks localized messages and button images from the
 * language code stored under the "popsdklang" preference. errorNetWork maps a numeric code to a
 * message. faceookLanguage sets a button background from a state flag and a dialog type. Both read
 * the preference on every call, so a changed language takes effect on the next call.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.widget.Button;

import com.lorbevio.sdk.R;

public class FontAndLangSetUtil {
	/**
	 * Mutable static shared by all callers; setFont replaces it for the whole process.
	 */
	private static String font = "fonts/ITCAVANTGARDESTD-DEMI.OTF";

	public static String getFont() {
		return font;
	}

	public static void setFont(String _font) {
		font = _font;
	}

	/**
	 * Codes 1 to 9 exist in every language, while 10 to 12 exist only in Chinese and the default
	 * English. Any other code, or 10 to 12 under Russian or Arabic, returns null, so callers must
	 * handle null.
	 */
	public static String errorNetWork(Context context,int code,boolean russian){
		String language = PreferenceUtil.getString(context, "popsdklang");
		// Russian is chosen whatever the russian argument is; Chinese and Arabic are used only
		// when it is true.
		if("ru".equals(language)){
			if(code==1){
				return "ошибка сети";
			}else if(code==2){
				return "введи правильный адрес электронной почты";
			}else if(code==3){
				return "введи правильный пароль";
			}else if(code==4){
				return "Успешное";
			}else if(code==5){
				return "запрос не удался!";
			}else if(code==6){
				return "Необходим подходящий браузер";
			}else if(code==7){
				return "не скачено";
			}else if(code==8){
				return "скачено";
			}else if(code==9){
				return "Ожидание...";
			}
			
		}else if("zh".equals(language) && russian){
			if(code==1){
	            return "网络异常";
			}else if(code==2){
				return "请输入格式正确邮件地址";
			}else if(code==3){
				return "请输入格式正确的密码";
			}else if(code==4){
				return "成功";
			}else if(code==5){
				return "请求失败!";
			}else if(code==6){
				return "没有合适的浏览器";
			}else if(code==7){
				return "未下载";
			}else if(code==8){
				return "已下载";
			}else if(code==9){
				return "请稍等...";
			}else if(code==10){
				return "确认密码跟密码 一致";
			}else if(code==11){
				return "密码不能少于6个字符";
			}else if(code==12){
				return "验证码不能为空";
			}
		}else if("ar".equals(language) && russian){
			if(code==1){
	            return "خطأ في الشبكة";
			}else if(code==2){
				return "يرجى إدخال عنوان البريد الإلكتروني الصحيح";
			}else if(code==3){
				return "قم بإدخال كلمة المرور الصحيحة";
			}else if(code==4){
				return "نجاح";
			}else if(code==5){
				return "فشل الطلب";
			}else if(code==6){
				return "لا يوجد متصفح مناسب مثبت";
			}else if(code==7){
				return "فشل التحميل";
			}else if(code==8){
				return "تم التحميل";
			}else if(code==9){
				return "انتظار";
			}
		}else{
			// Reached for any other language, and for zh or ar when russian is false; for example,
			// language "zh" with russian false and code 1 returns "network anomaly".
			if(code==1){
	            return "network anomaly";
			}else if(code==2){
				return "please input right email address";
			}else if(code==3){
				return "please input right password";
			}else if(code==4){
				return "success";
			}else if(code==5){
				return "request fail!";
			}else if(code==6){
				return "No suitable browser installed";
			}else if(code==7){
				return "not download";
			}else if(code==8){
				return "downloaded";
			}else if(code==9){
				return "Waiting...";
			}else if(code==10){
				return "The retyped password must match the one you typed above";
			}else if(code==11){
				return "Password cannot be less than 6 characters";
			}else if(code==12){
				return "please input right verification Code";
			}
		}
		return null;
	}
	/**
	 * When flag is true, types 2 and 3 get the check image and type 1 gets the liked image. When
	 * flag is false, type 2 gets share and type 3 gets invite, and type 1 is left unchanged. Any
	 * other type leaves the button as it was. An unknown or missing language uses the image
	 * without a language suffix.
	 */
	public static void faceookLanguage(Context context,Button button,boolean flag,int typeDialog){
		String language = PreferenceUtil.getString(context,"popsdklang");
		if(flag){
			if(typeDialog==2 || typeDialog==3){
				if("zh".equals(language)){
					button.setBackgroundResource(R.drawable.check_cn);
				}else if("ru".equals(language)){
					button.setBackgroundResource(R.drawable.check_ru);
				}else if("ar".equals(language)){
					button.setBackgroundResource(R.drawable.check_ar);
				}else{
					button.setBackgroundResource(R.drawable.check);
				}
			}else if(typeDialog==1){
				if("zh".equals(language)){
					button.setBackgroundResource(R.drawable.liked_cn);
				}else if("ru".equals(language)){
					button.setBackgroundResource(R.drawable.liked_ru);
				}else if("ar".equals(language)){
					button.setBackgroundResource(R.drawable.liked_ar);
				}else{
					button.setBackgroundResource(R.drawable.liked);
				}
			}
		}else{
			if(typeDialog==2){
				if("zh".equals(language)){
					button.setBackgroundResource(R.drawable.share_2_cn);
				}else if("ru".equals(language)){
					button.setBackgroundResource(R.drawable.share_2_ru);
				}else if("ar".equals(language)){
					button.setBackgroundResource(R.drawable.share_2_ar);
				}else{
					button.setBackgroundResource(R.drawable.share_2);
				}
			}else if(typeDialog==3){
				if("zh".equals(language)){
					button.setBackgroundResource(R.drawable.invite_cn);
				}else if("ru".equals(language)){
					button.setBackgroundResource(R.drawable.invite_ru);
				}else if("ar".equals(language)){
					button.setBackgroundResource(R.drawable.invite_ar);
				}else{
					button.setBackgroundResource(R.drawable.invite);
				}
			}
		}
	}
}
