/*
 * Runs one HTTP GET or form-encoded POST on whatever thread calls run(), then hands the result
 * back through a Handler so the listener receives it on the thread that built the object. create()
 * fills the request fields and passes the instance to ConnectionManager's push. run() builds a
 * fresh client with 20-second timeouts, executes the request, and always ends by shutting that
 * client down and calling ConnectionManager's didComplete. The listener gets either the response
 * body or the literal string "fail"; there is no separate error callback. When loginFlag is set,
 * failures also show a toast and write 0 under "ispoploginhttp".
 */
package com.lorbevio.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.ui.UiUtil;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpConnection implements Runnable {

	/**
	 * Receives the outcome: the response body for a 2xx or 3xx status, otherwise "fail".
	 */
	public static interface CallbackListener {
		abstract void callBack(String res);
	}
	
	
	/**
	 * Values accepted for method in create(); any other value makes run() send no request and no
	 * callback, though the cleanup after the try still runs.
	 */
	public static final int GET = 0;
	public static final int POST = 1;
	/**
	 * Message codes for the handler; run() posts DID_SUCCEED for failures too, and a DID_START
	 * message is received but does nothing.
	 */
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	
	private int method;
	private String uri;
	private String domain;
	private Map<String, Object> data;
	private CallbackListener listener;
	private Context context;
	/**
	 * When true, non-200 statuses and exceptions also show a toast and store 0 under
	 * "ispoploginhttp" in preferences.
	 */
	private boolean loginFlag ;
	
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs this HttpConnection, and callBack runs there rather than on the network thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConnection.DID_START: {

				break;
			}
			case HttpConnection.DID_SUCCEED: {
				//成功
				CallbackListener callback = (CallbackListener)msg.obj;
				Bundle data = msg.getData();
				// A null listener is skipped, so a request without a listener still runs but
				// reports to no one.
				if (callback != null && data != null) {
					// The payload travels in the message Bundle under "callbackkey", while the
					// listener itself rides in msg.obj.
					String str = data.getString("callbackkey");
					callback.callBack(str);
				}
				break;
			}
			}
		}
	};

	/**
	 * Only stores the arguments; no network work happens here. The map is kept by reference and
	 * read later in run(), so changes made to it before run() reach the request.
	 */
	public void create(Context context, int method, String domain, String uri, Map<String, Object> data,boolean loginFlag ,CallbackListener listener) {
		this.method = method;
		this.uri = uri;
		this.domain = domain;
		this.data = data;
		this.listener = listener;
		this.context = context;
		this.loginFlag = loginFlag;
		
		ConnectionManager.getInstance().push(this);
	}

	/**
	 * Sends the request, posts one callback message for GET or POST, and catches every Exception
	 * so the cleanup after the try always runs. If getHttpClient returned null, execute throws and
	 * the catch reports "fail".
	 */
	@Override
	public void run() {
		
		HttpClient httpClient = getHttpClient();
		try {
			switch (method) {
			case GET: {
				//发送请求
				HttpGet get = new HttpGet(domain + uri);
				// domain and uri are joined by plain concatenation, so any separating slash must
				// already be in one of them.
				HttpResponse httpResponse = httpClient.execute(get);
				
				StringUtil.showLog("url:"+domain + uri);
				
				// The status is checked before the body is read, so a 404 gives "fail" even when
				// the server sent a body.
				if (isHttpSuccessExecuted(httpResponse)) {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Message msg = Message.obtain(handler, DID_SUCCEED, listener);
					Bundle params = new Bundle();
					params.putString("callbackkey", response);
					msg.setData(params);
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain(handler, DID_SUCCEED, listener);
					Bundle params = new Bundle();
					params.putString("callbackkey", "fail");
					msg.setData(params);
					handler.sendMessage(msg);
				}
				
				break;
			}
			case POST: {
				//token
				String token = "";
				// The token is read from the "httpToken" preference; without a context it stays
				// empty and the header carries only the "Bearer " prefix.
				if(context!=null){
					token=PreferenceUtil.getString(context, "httpToken");
				}
				
				StringUtil.showLog("url:"+domain + uri);
				
				HttpPost post = new HttpPost(domain + uri);
				//添加请求头
				post.addHeader("Authorization", "Bearer "+ token);
				
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				if (data != null) {
					// Every value is turned into text with + "", so a null value is sent as the
					// string "null" and an Integer 5 as "5". Pairs follow the map's own iteration
					// order.
					Iterator<String> iterator = data.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value =data.get(key) + "";
						NameValuePair pair = new BasicNameValuePair(key, value);
						parameters.add(pair);
					}
				}
				// The body is URL-encoded in UTF-8; for a map yielding a=1 then b=x y it becomes
				// a=1&b=x+y.
				post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
				
				HttpResponse httpResponse = httpClient.execute(post);
				
				if (isHttpSuccessExecuted(httpResponse)) {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Message msg = Message.obtain(handler, DID_SUCCEED, listener);
					Bundle params = new Bundle();
					params.putString("callbackkey", response);
					msg.setData(params);
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain(handler, DID_SUCCEED, listener);
					Bundle params = new Bundle();
					params.putString("callbackkey", "fail");
					msg.setData(params);
					handler.sendMessage(msg);
				}
				
				break;
			}
			}
		} catch (Exception e) {
			StringUtil.showLog("HttpConnection-e:"+e.getMessage());
			if(loginFlag){
				UiUtil.showToast(context, "HttpConnection-e:"+e.getMessage());
				// 登录状态为0
				PreferenceUtil.pubInt(context, "ispoploginhttp", 0);
			}
			
			// Exceptions reach the listener in the same shape as a bad status, DID_SUCCEED
			// carrying "fail", so a timeout and an HTTP error look alike to the caller.
			Message msg = Message.obtain(handler, DID_SUCCEED, listener);
			Bundle params = new Bundle();
			params.putString("callbackkey", "fail");
			msg.setData(params);
			handler.sendMessage(msg);
		}
		// The client made for this request is closed with its connections.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		// Runs after success and failure alike because the catch above does not rethrow.
		ConnectionManager.getInstance().didComplete(this);
	}

	/**
	 * @Description: 获取DefaultHttpClient
	 * @return DefaultHttpClient，创建失败时为null
	 */
	@SuppressLint("NewApi")
	private DefaultHttpClient getHttpClient() {
		// 创建默认的httpClient实例
		DefaultHttpClient httpClient = null;

		// Each call builds a new client with its own thread-safe connection manager, which run()
		// shuts down after its one request. Connect and read timeouts are both 20000 ms, and only
		// an "https" scheme on port 443 is registered.
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		
		StringUtil.showLog("SDK_INT:"+Build.VERSION.SDK_INT+"-------JELLY_BEAN:"+Build.VERSION_CODES.JELLY_BEAN);
		
		//设置代理参数
		HttpProtocolParams.setUserAgent(params, "androidsdk");
		
		// Both branches build the same client; they differ only in the catch, where the non-test
		// branch also toasts and stores 0 under "ispoploginhttp" when loginFlag is set.
		if(PopApi.isTestflag()){
			try {
				// 创建SSLSocketFactory对象
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				
				org.apache.http.conn.ssl.SSLSocketFactory sf = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
				
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				// 配置https策略
				schemeRegistry.register(new Scheme("https", sf, 443));
				ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(params,schemeRegistry);
				// 创建客户端
				httpClient = new DefaultHttpClient(threadSafeClientConnManager, params);
				return httpClient;
			} catch (Exception e) {
				StringUtil.showLog("创建忽略用户证书的HttpClient对象失败，尝试创建普通HttpClient对象-e:"+e.getMessage());
			}
		 }
		else {
			try {
				// 创建SSLSocketFactory对象
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				
				org.apache.http.conn.ssl.SSLSocketFactory sf = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
				
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				// 配置https策略
				schemeRegistry.register(new Scheme("https", sf, 443));
				ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(params,schemeRegistry);
				// 创建客户端
				httpClient = new DefaultHttpClient(threadSafeClientConnManager, params);
				return httpClient;
			} catch (Exception e) {
				if(loginFlag){
					UiUtil.showToast(context, "HttpClient对象-:"+e.getMessage());
					// 登录状态为0
					PreferenceUtil.pubInt(context, "ispoploginhttp", 0);
				}
				
				StringUtil.showLog("创建忽略用户证书的HttpClient对象失败，尝试创建普通HttpClient对象-e:"+e.getMessage());
			}
		}
		// Reached only when building the client threw; run() then fails at execute and reports
		// "fail".
		return  null;
	}

	/**
	 * @Description: 判断是否成功执行这个请求
	 * @param httpResponse
	 * @return
	 */
	private boolean isHttpSuccessExecuted(HttpResponse httpResponse) {

		// Counts any status from 200 to 399 as success, e.g. 204 or 302 yields true and 500 yields
		// false.
		boolean isSuccess = false;
		
		// 状态行
		StatusLine statusLine = httpResponse.getStatusLine();
		
		// 状态码
		int statusCode = statusLine.getStatusCode();
		
		// This test is stricter than the range below: with loginFlag set, a 302 still toasts and
		// writes 0 to "ispoploginhttp" even though the method returns true.
		if(loginFlag&&statusCode!=HttpStatus.SC_OK){
			UiUtil.showToast(context, "HttpConnection-statusCode:"+statusCode);
			// 登录状态为0
			PreferenceUtil.pubInt(context, "ispoploginhttp", 0);
		}
		
		StringUtil.showLog("HttpConnection-statusCode:"+statusCode);
		if (statusCode >= 200 && statusCode < 400) {
			isSuccess = true;
		}
		return isSuccess;
	}

}
