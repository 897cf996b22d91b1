package com.lorbevio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.lorbevio.sdk.PopApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * The activity PopApi.init was last given, when it was given one.
	 */
	private static Activity currentActivity;

	public static void showLog(String msg) {
		// A null msg is logged as the text "null".
		Log.i("POPPACESDK", String.valueOf(msg));
	}

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isNull(String str) {
		// Blank means only characters trim removes, those up to U+0020.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * Reads a JSON array of objects into a list of maps, one map an object. Empty or malformed text
	 * gives an empty list.
	 */
	public static List<Map<String, Object>> stringToMap(String str) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (isNull(str)) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				// Entries that are not objects, such as numbers or nested arrays, are skipped
				// rather than failing the parse.
				JSONObject object = array.optJSONObject(i);
				if (object == null) {
					continue;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values keep their JSON types: a nested object stays a JSONObject, and JSON
					// null becomes JSONObject.NULL.
					map.put(key, object.get(key));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			showLog("stringToMap-e:" + e.getMessage());
			// A parse error drops the maps already read, so the result is all or nothing.
			list.clear();
		}
		return list;
	}

	/**
	 * The device and app as one JSON text, sent with crash logs.
	 */
	public static String getDeviceInfo(Context context) {
		JSONObject info = new JSONObject();
		try {
			info.put("brand", Build.BRAND);
			info.put("model", Build.MODEL);
			info.put("os", Build.VERSION.RELEASE);
			info.put("sdk", Build.VERSION.SDK_INT);
			info.put("package", context.getPackageName());
			// If this fails, the fields put before it are still returned; versionName and
			// versionCode are then absent.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.put("versionName", pi.versionName);
			info.put("versionCode", pi.versionCode);
		} catch (Exception e) {
			showLog("getDeviceInfo-e:" + e.getMessage());
		}
		return info.toString();
	}

	/**
	 * Asks the platform server to hand the role the rewards waiting for its account.
	 */
	public static void rewardCheck(Context context, String serverId, String roleId) {
		showLog("rewardCheck-serverId:" + serverId + "---roleId:" + roleId);
		Map<String, Object> params = new HashMap<String, Object>();
		// Game and account come from stored preferences; only the server and role are the
		// caller's.
		params.put("game_id", PreferenceUtil.getInt(context, "popgameId"));
		params.put("game_account", PreferenceUtil.getString(context, "game_account"));
		params.put("server_id", serverId);
		params.put("role_id", roleId);
		// The answer is only logged; the caller is not told how the check ended.
		PopApi.post(context, "/sdk/reward/check", params, false, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String res) {
				showLog("rewardCheck-res:" + res);
			}
		});
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
