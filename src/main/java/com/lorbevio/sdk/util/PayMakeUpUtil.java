/*
 * Keeps payment records in a local SQLite database, "lorbevio.db", in two tables: "initpay",
 * holding game, server, account, product and role fields, and "pay", holding the extra value and
 * payId. Each row carries a countdown "timeNum" that starts at "8". Every method opens the
 * database afresh through DatabaseHelper and picks its table and key column from an int flag.
 * payOrder ties this to the SDK by lowering the countdown of the "pay" row matched by orderId and
 * then reporting the payment as succeeded through PopApi. The single-row queries return a map of
 * strings in which the last matched row wins.
 */
package com.lorbevio.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbevio.sdk.PopApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayMakeUpUtil {
	
	private static int threadTime = 2000;
	
	/**
	 * The countdown update reads the timeNum of a "pay" row with this orderId, so that row must
	 * exist; the success report goes out only after it.
	 */
	public static void payOrder(Context context,int payId,String orderId,String productName,String productDesc,
								String currency,float realMoney,String cpOrderId,String extra) {
		//4 记录订单验证时间
		updateInitAndPay(context,cpOrderId,orderId, 4);
		
		//上报Cp Server成功
		PopApi.sharedInstance().lorbevioSDKPaySuccess(StringUtil.getCurrentActivity(),payId,extra,productName, productDesc, currency,realMoney, cpOrderId, orderId, 1);
		
	}
	
	
	/**
	 * Only opens the database through the helper and drops the handle; no row is read or written.
	 */
	public static void create(Context context) {
		//创建数据库
		DatabaseHelper dbHelper = new DatabaseHelper(context, "lorbevio.db", null, 1);
		dbHelper.getReadableDatabase();
	}
	
	
	
	
	/**
	 * flag selects the target: 0 writes the product, role, account and otherParameters fields to
	 * "initpay", 1 writes extra and payId to "pay", and any other value writes nothing. Both start
	 * timeNum at "8". Nothing here checks for an existing row with the same cpOrderId before
	 * inserting.
	 */
	public static void insertInitAndPay(Context context,int payId,int gameId,String serverId,String gameAccount,
			String productId ,String roleId,String cpOrderId,String time,String sign,int flag,String extra,String orderId,String otherParameters) {
		
		//创建数据库
		DatabaseHelper dbHelper=new DatabaseHelper(context, "lorbevio.db", null, 1);
		SQLiteDatabase db =dbHelper.getWritableDatabase();
		
		if(flag==0){
			//把一条数据添加到数据库内
			ContentValues values=new ContentValues();
			values.put("pay_id", payId);
			values.put("game_id", gameId);
			values.put("server_id", serverId);
			values.put("game_account", gameAccount);
			values.put("productId", productId);
			values.put("roleId", roleId); 
			values.put("cpOrderId", cpOrderId);
			values.put("time", time);
			values.put("sign", sign);
			values.put("orderId", orderId);
			values.put("timeNum", "8");
			values.put("otherParameters", otherParameters);
			db.insert("initpay", null, values);
		}else if(flag==1){
			 ContentValues values2 = new ContentValues(); 
			 values2.put("cpOrderId", cpOrderId); 
			 values2.put("extra", extra); 
			 values2.put("payId", payId); 
			 values2.put("time", time); 
			 values2.put("sign", sign); 
			 values2.put("orderId", orderId);
			 values2.put("timeNum", "8");
			 db.insert("pay", null, values2);
		}
		
	}
	
	
	/**
	 * flag 0 stores the server's orderId on the "initpay" row keyed by cpOrderId. Flags 3 and 4
	 * read timeNum through queryInitAndPay, subtract one and write it back to "pay", keyed by
	 * cpOrderId for 3 and by orderId for 4; a row at "8" becomes 7. Other flags change nothing.
	 */
	public static void updateInitAndPay(Context context,String cpOrderId,String orderId,int flag) {
		//这里是根据服务器返回的orderId更新数据 
		DatabaseHelper dbHelper=new DatabaseHelper(context, "lorbevio.db", null, 1);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		
		if(flag==0){
			ContentValues values=new ContentValues();
			values.put("orderId", orderId);
			db.update("initpay", values, "cpOrderId=?", new String[]{cpOrderId});
		}else if(flag==3){
			//补单次数减 1次
			Map<String,String> map=queryInitAndPay(context, cpOrderId, 1);
			// Precondition: a "pay" row with this cpOrderId must exist and hold a numeric timeNum,
			// so that the query returns a map and parseInt succeeds.
			int num=Integer.parseInt((String)map.get("timeNum"));
			num-=1;
			ContentValues values = new ContentValues();
			values.put("timeNum", num);
			db.update("pay", values, "cpOrderId=?", new String[]{cpOrderId});
		}else if(flag==4){
			//补单次数减 1次
			Map<String,String> map=queryInitAndPay(context, orderId, 4);
			int num=Integer.parseInt((String)map.get("timeNum"));
			num-=1;
			
			ContentValues values = new ContentValues();
			values.put("timeNum", num);
			db.update("pay", values, "orderId=?", new String[]{orderId});
		}
	}
	
	
	/**
	 * flag 0 deletes from "initpay" and flag 1 from "pay", both matched on orderId; other flags
	 * delete nothing.
	 */
	public static void deleteInitAndPay(Context context,String cpOrderId,String orderId,int flag) {
		StringUtil.showLog("deleteInitAndPay-flag:"+flag);
		
		DatabaseHelper dbHelper=new DatabaseHelper(context, "lorbevio.db", null, 1);
		SQLiteDatabase db =dbHelper.getWritableDatabase();
		if(flag==0){
			db.delete("initpay", "orderId=?", new String[]{orderId});
		}else if(flag==1){
			db.delete("pay", "orderId=?", new String[]{orderId});
		}
		
	}
	
	
	
	/**
	 * The meaning of orderId depends on flag: for 0 and 1 it is matched against cpOrderId, for 2
	 * and 4 against orderId. A null key returns every row for flags 0, 1 and 4, while flag 2 with
	 * null runs no query and returns null. Flag 3 or any other value also returns null.
	 */
	public static Map<String,String> queryInitAndPay(Context context,String orderId ,int flag) {
		Cursor cursor = null;
		Map<String,String> map = null;
		
		DatabaseHelper dbHelper=new DatabaseHelper(context, "lorbevio.db", null, 1);
		SQLiteDatabase db =dbHelper.getWritableDatabase();
		if(flag==0){
			if(orderId!=null){
				// This column list leaves out otherParameters; only flag 2 returns it.
				cursor=db.query("initpay", new String[]{"pay_id","game_id","server_id","game_account","productId","roleId","cpOrderId","time","sign","orderId","timeNum"}, "cporderId=?", new String[]{orderId}, null, null, null);
			}else {
				cursor=db.query("initpay", new String[]{"pay_id","game_id","server_id","game_account","productId","roleId","cpOrderId","time","sign","orderId","timeNum"}, null, null, null, null, null);
			}
			
			// The map is rebuilt for each row, so with several matches only the last row read
			// survives, and with none the result stays null.
			while(cursor.moveToNext()){
				map = new HashMap<String, String>();
				map.put("pay_id", cursor.getString(cursor.getColumnIndex("pay_id")));
				map.put("game_id", cursor.getString(cursor.getColumnIndex("game_id")));
				map.put("server_id", cursor.getString(cursor.getColumnIndex("server_id")));
				map.put("game_account", cursor.getString(cursor.getColumnIndex("game_account")));
				map.put("productId", cursor.getString(cursor.getColumnIndex("productId")));
				map.put("roleId", cursor.getString(cursor.getColumnIndex("roleId")));
				map.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
				map.put("time", cursor.getString(cursor.getColumnIndex("time")));
				map.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
				map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
				map.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
				
				StringUtil.showLog("query---->"+cursor.getString(cursor.getColumnIndex("cpOrderId"))+"---pay_id:"+cursor.getString(cursor.getColumnIndex("pay_id")) +" haash:" +map);
			}
			
			cursor.close();
		}else if (flag==1) {
			if(orderId!=null){
				cursor=db.query("pay", new String[]{"cpOrderId","extra","payId","time","sign","orderId","timeNum"}, "cpOrderId=?", new String[]{orderId}, null, null, null);
			}else {
				cursor=db.query("pay", new String[]{"cpOrderId","extra","payId","time","sign","orderId","timeNum"}, null, null, null, null, null);
			}
			
			while(cursor.moveToNext()){
				map = new HashMap<String, String>();
				map.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
				map.put("extra", cursor.getString(cursor.getColumnIndex("extra")));
				map.put("payId", cursor.getString(cursor.getColumnIndex("payId")));
				map.put("time", cursor.getString(cursor.getColumnIndex("time")));
				map.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
				map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
				map.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
				StringUtil.showLog("query2:---->"+map);
			}
			
			cursor.close();
		}else if (flag==2) {
			if(orderId!=null){
				cursor=db.query("initpay", new String[]{"pay_id","game_id","server_id","game_account","productId","roleId","cpOrderId","time","sign","orderId","timeNum","otherParameters"}, "orderId=?", new String[]{orderId}, null, null, null);
				
				while(cursor.moveToNext()){
					map = new HashMap<String, String>();
					map.put("pay_id", cursor.getString(cursor.getColumnIndex("pay_id")));
					map.put("game_id", cursor.getString(cursor.getColumnIndex("game_id")));
					map.put("server_id", cursor.getString(cursor.getColumnIndex("server_id")));
					map.put("game_account", cursor.getString(cursor.getColumnIndex("game_account")));
					map.put("productId", cursor.getString(cursor.getColumnIndex("productId")));
					map.put("roleId", cursor.getString(cursor.getColumnIndex("roleId")));
					map.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
					map.put("time", cursor.getString(cursor.getColumnIndex("time")));
					map.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
					
					map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
					
					map.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
					map.put("otherParameters", cursor.getString(cursor.getColumnIndex("otherParameters")));
					
					StringUtil.showLog("query3---->"+cursor.getString(cursor.getColumnIndex("cpOrderId"))+"---pay_id:"+cursor.getString(cursor.getColumnIndex("pay_id")) +" haash:" +map);
				}
				
				cursor.close();
			}
			 
		}else if (flag==4) {
			// Same columns as flag 1 but keyed on orderId; this is the lookup behind the countdown
			// in payOrder.
			if(orderId!=null){
				cursor=db.query("pay", new String[]{"cpOrderId","extra","payId","time","sign","orderId","timeNum"}, "orderId=?", new String[]{orderId}, null, null, null);
			}else {
				cursor=db.query("pay", new String[]{"cpOrderId","extra","payId","time","sign","orderId","timeNum"}, null, null, null, null, null);
			}
			
			while(cursor.moveToNext()){
				map = new HashMap<String, String>();
				map.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
				map.put("extra", cursor.getString(cursor.getColumnIndex("extra")));
				map.put("payId", cursor.getString(cursor.getColumnIndex("payId")));
				map.put("time", cursor.getString(cursor.getColumnIndex("time")));
				map.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
				map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
				map.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
				StringUtil.showLog("query2:---->"+map);
			}
			
			cursor.close();
		}
		 
		 return map;
		
	}
	
	
	/**
	 * Looks up an "initpay" row by productId with the same columns as flag 0 of queryInitAndPay. A
	 * null productId leaves the cursor null, so nothing is queried and null is returned; with
	 * several rows for one product, the last one read wins.
	 */
	public static Map<String,String> queryInitAndPayProductId(Context context,String productId ) {
		
		Cursor cursor = null;
		Map<String,String> map = null;
		
		DatabaseHelper dbHelper=new DatabaseHelper(context, "lorbevio.db", null, 1);
		SQLiteDatabase db =dbHelper.getWritableDatabase();
		
			if(productId!=null){
				cursor=db.query("initpay", new String[]{"pay_id","game_id","server_id","game_account","productId","roleId","cpOrderId","time","sign","orderId","timeNum"}, "productId=?", new String[]{productId}, null, null, null);
			}
			
			if(cursor!=null){
			while(cursor.moveToNext()){
				map = new HashMap<String, String>();
				map.put("pay_id", cursor.getString(cursor.getColumnIndex("pay_id")));
				map.put("game_id", cursor.getString(cursor.getColumnIndex("game_id")));
				map.put("server_id", cursor.getString(cursor.getColumnIndex("server_id")));
				map.put("game_account", cursor.getString(cursor.getColumnIndex("game_account")));
				map.put("productId", cursor.getString(cursor.getColumnIndex("productId")));
				map.put("roleId", cursor.getString(cursor.getColumnIndex("roleId")));
				map.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
				map.put("time", cursor.getString(cursor.getColumnIndex("time")));
				map.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
				map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
				map.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
				 
				StringUtil.showLog("query---->"+cursor.getString(cursor.getColumnIndex("cpOrderId"))+"---pay_id:"+cursor.getString(cursor.getColumnIndex("pay_id")) +" haash:" +map);
			}
			
			cursor.close();
			}
		 
		 return map;
		
	}
	
	
	
	/**
	 * Unlike the single-row queries, collects every "pay" row into a list in cursor order; an
	 * empty table gives an empty list, never null. Values are typed Object but come from
	 * getString, so each is a String or null.
	 */
	public static List<Map<String, Object>> queryInitAndPayAll(Context context) {
		//创建数据库
		DatabaseHelper dbHelper=new DatabaseHelper(context, "lorbevio.db", null, 1);
		SQLiteDatabase db =dbHelper.getWritableDatabase();
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();;
		
		Cursor cursor=db.query("pay", new String[]{"cpOrderId","extra","payId","time","sign","orderId","timeNum"}, null, null, null, null, null);
		
		while(cursor.moveToNext()){
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
			
			map.put("extra", cursor.getString(cursor.getColumnIndex("extra")));
			map.put("payId", cursor.getString(cursor.getColumnIndex("payId")));
			map.put("time", cursor.getString(cursor.getColumnIndex("time")));
			map.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
			map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
			map.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
			
			list.add(map);
		}
				
		StringUtil.showLog("queryInitAndPayAll-query2:---->"+list.toString());
		
		cursor.close();
		
		return list;
	}
	
}
