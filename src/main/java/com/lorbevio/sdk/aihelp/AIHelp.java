/*
 * Reads the role id, role name and server id that preferences hold for the current role into a map
 * and opens the chat conversation with it. LinkedHashMap keeps insertion order, so the log line
 * lists the keys as put, and no value is checked first.
 */
package com.lorbevio.sdk.aihelp;

import android.app.Activity;

import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import chat.ChatSupport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens the customer-service chat for the role the game last reported (sdkGetRoleInfo and
 * intoTheLoginService store it).
 */
public class AIHelp {

    public static void clickShow(Activity activity) {
        Map<String, String> user = new LinkedHashMap<String, String>();
        user.put("userId", PreferenceUtil.getString(activity, "userOnlineRoleId"));
        user.put("userName", PreferenceUtil.getString(activity, "userOnlineRoleName"));
        user.put("serverId", PreferenceUtil.getString(activity, "userOnlineServerId"));
        StringUtil.showLog("AIHelp-clickShow:" + user);
        ChatSupport.showConversation(activity, user);
    }
}
