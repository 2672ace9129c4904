/*
 * Opens jsaccount.db with one table, account, where each row holds a serial number, a month, an
 * account type, a fee and a short type code.
 */
package com.selnetix.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {
	
	private static final String DATABASENAME = "jsaccount.db";  
    /**
     * Raising this number makes onUpgrade drop and recreate account, which discards every stored
     * row.
     */
    private static final int DATABASERVERSION = 3; 
    private static final String TABLENAME = "account";
    
	public MyDatabaseHelper(Context context) {
		super(context, DATABASENAME, null, DATABASERVERSION);
	}
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		// Declaring id as INTEGER PRIMARY KEY makes it an alias for SQLite's rowid, so it is
		// assigned when omitted. Every other column rejects NULL, and SQLite does not enforce the
		// VARCHAR lengths.
		String sql = "CREATE TABLE account(id\t\tINTEGER\t\t\tPRIMARY KEY ,serial_number \tVARCHAR(50) \tNOT NULL ,acc_month \tVARCHAR(6) \tNOT NULL ,acc_type \tVARCHAR(100) \tNOT NULL ,acc_fee \tVARCHAR(50) \tNOT NULL ,type VARCHAR(1) \tNOT NULL)";
		db.execSQL(sql);
		System.out.println("****************** 创建：onCreate()。");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql="DROP TABLE IF EXISTS "+TABLENAME;
		db.execSQL(sql);
		System.out.println("****************** 更新：onUpgrade()。");
		onCreate(db);
	}

}
