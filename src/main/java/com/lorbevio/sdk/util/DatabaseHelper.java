/*
 * Opens the SDK's SQLite database through SQLiteOpenHelper; on first creation it builds two tables
 * of varchar columns, initpay and pay. These tables hold payment parameters, signatures and order
 * ids. Callers choose the file name, cursor factory and version.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringUtil.showLog("create a sqlite database");
		db.execSQL("create table initpay(pay_id varchar(20), game_id varchar(20),server_id varchar(20),"
				+ "game_account varchar(50),productId varchar(50),roleId varchar(50),cpOrderId varchar(500),"
				+ "time varchar(50),sign varchar(100),orderId varchar(100),timeNum varchar(20),otherParameters varchar(20))");
		db.execSQL("create table pay(cpOrderId varchar(500),"
				+ "extra varchar(500),payId varchar(20),time varchar(50),sign varchar(100),orderId varchar(100),"
				+ "timeNum varchar(20),otherParameters varchar(20))");
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so raising the version leaves existing tables and rows as they were; the
		// schema in onCreate reaches only newly created databases.
		StringUtil.showLog("upgrade a sqlite database");
	}

}
