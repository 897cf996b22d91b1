/*
 * Forwards Java-side SDK events to the Unity scene. callback wraps an event type, a status code
 * and a payload in a JSON object with the keys callbackType, code and data. unity3dSendMessage
 * then passes that JSON text to the GameObject "SDKManager" through its OnSDKCallback method. Each
 * do* helper only fixes the callbackType string for one kind of event, so Unity tells events apart
 * by that field. Apart from doPayCallback, which first packs its order fields into their own JSON
 * string, the helpers pass their arguments straight through.
 */
package com.jallevel.XProject;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Unity3DCallback {
    private static final String TAG = "Unity3DCallback";

    //回调类型
    public static final String CALLBACKTYPE_InitSDK = "initSDK";//初始化SDK
    public static final String CALLBACKTYPE_Login = "login";//登陆账号
    public static final String CALLBACKTYPE_Logout = "exitSDK";//账号退出
    public static final String CALLBACKTYPE_ApplicationQuit = "applicationQuit";//游戏退出
    public static final String CALLBACKTYPE_Pay = "buy";//充值支付
    public static final String CALLBACKTYPE_SDKSwitchAccount = "SDKSwitchAccount";//SDK层切换账号

    public static final String CALLBACKTYPE_Log = "log";//SDK层的日志

    public static final String CALLBACKTYPE_OBBUnzipProgress = "obbUnzipProgress";//进度回调
    public static final String CALLBACKTYPE_OBBDownloadProgress = "obbDownloadProgress";//进度回调
    public static final String CALLBACKTYPE_OBBDownloadStateChanged = "obbDownloadStateChanged";//状态变化回调
    public static final String CALLBACKTYPE_AccessPermissionSDCard = "obbAccessPermissionSDCard";//sdk权限访问

    //回调Code
    public static int STATUSCODE_FAIL = -2;//失败
    public static int STATUSCODE_SUCCESS = 0;//0，成功
    public static int STATUSCODE_ON_PROGRESS = -802;//进度回调
    public static int STATUSCODE_ONSTATECHANGED = -805;


    //登陆消息的各个Key
    public static String login_msg_openID = "openID";
    public static String login_msg_accountID = "accountID";
    public static String login_msg_token = "token";
    public static String login_msg_sessionID = "sessionID";
    public static String login_msg_androidID = "androidID";
    //登陆消息的各个Key
    public static String login_msg_userArea = "userArea";
    public static String login_msg_userChan = "userChan";
    public static String login_msg_ts = "ts";
    public static String login_msg_isBound = "isBound";


    //==================SendMessage To Unity3D==================================

    /**
     * 是java向unity3d发送消息的最底层的方法
     * 一般来讲，正常情况下不要直接调用此方法
     */
    public static void unity3dSendMessage(String msg) {
        // Calling toString on msg means a null message throws here, before anything reaches Unity.
        Log.d(TAG, "send message to Unity3D, message data=" + msg.toString());

        UnityPlayer.UnitySendMessage("SDKManager", "OnSDKCallback", msg);
    }

    /**
     * 可以直接调用的回调（推荐使用）
     */
    public static void callback(String type, int statusCode, Object data) {
        // Catching Throwable means a failure while building the JSON or sending it is only logged.
        // Callers never see an exception.
        try {
            JSONObject object = new JSONObject();
            object.put("callbackType", type);
            object.put("code", statusCode);
            // A String payload is stored as a JSON string value, not as nested JSON. Unity
            // therefore has to parse data a second time when it carries JSON, as the pay and login
            // callbacks do.
            object.put("data", data);

            Unity3DCallback.unity3dSendMessage(object.toString());
        } catch (Throwable e) {
            e.printStackTrace();

            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * 日志回调函数
     */
    public static void logToUnity(String msg) {
        Log.d("logToUnity", msg);
        // Uses code 0, the same value as STATUSCODE_SUCCESS.
        callback(CALLBACKTYPE_Log, 0, msg);
    }

    /**
     * @param errorcode 0，成功
     */
    public static void doInitResultCallback(int errorcode, String errormsg) {
        callback(CALLBACKTYPE_InitSDK, errorcode, errormsg);
    }

    public static void doLoginResultCallback(int errorcode, String data2Json) {
        callback(CALLBACKTYPE_Login, errorcode, data2Json);
    }

    public static void doLoginOutCallback(int errorcode, String errormsg) {
        callback(CALLBACKTYPE_Logout, errorcode, errormsg);
    }

    public static void doPayCallback(int errorcode, String outOrderID, float amount, int payWayID, String payWayName) {
        // The cast truncates toward zero, so an amount of 6.99 is sent as orderAmount 6.
        int _amount = (int) amount;
        try {
            JSONObject object = new JSONObject();
            object.put("orderId", outOrderID);
            object.put("orderAmount", _amount);
            object.put("payWayId", payWayID);
            object.put("payWayName", payWayName);

            // The order object travels as a string. For example, Unity receives data like
            // "{\"orderId\":\"A1\",\"orderAmount\":6,...}" inside the outer JSON, with the
            // callbackType set to "buy".
            callback(CALLBACKTYPE_Pay, errorcode, object.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void doApplicationQuitCallback(int errorcode, String errorMsg) {
        callback(CALLBACKTYPE_ApplicationQuit, errorcode, errorMsg);
    }

    public static void doOBBUnzipProgressCallback(int errorcode, String errorMsg) {
        // The payload is a free-form string chosen by the caller. This class does not fix its
        // format.
        callback(CALLBACKTYPE_OBBUnzipProgress, errorcode, errorMsg);
    }

    public static void doOBBDownloadProgress(int errorcode, String errorMsg) {
        callback(CALLBACKTYPE_OBBDownloadProgress, errorcode, errorMsg);
    }

    public static void doOBBDownloadStateChanged(int errorcode, String errorMsg) {
        callback(CALLBACKTYPE_OBBDownloadStateChanged, errorcode, errorMsg);
    }

    public static void doAccessPermissionSDCard(int errorcode, String errorMsg) {
        callback(CALLBACKTYPE_AccessPermissionSDCard, errorcode, errorMsg);
    }
}
