/*
 * Opens the local vip.db. When SQLiteOpenHelper creates the database, it fills it by running the
 * statements read from the raw resource vip.
 */
package com.selnetix.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnetix.vipcustomerservice.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 本地数据库：地区、绿色通道省份、系统代码表，数据来自 res/raw/vip
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASENAME = "vip.db";
	private static final int DATABASERVERSION = 1;
	private static DatabaseHelper instance = null;
	private Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASENAME, null, DATABASERVERSION);
		this.context = context;
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		// A new helper is made when none exists or when the caller's application context differs
		// from the stored one.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// res/raw/vip 每条语句以分号结尾
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.vip), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sql.append(line).append('\n');
				// Lines gather until one ends in a semicolon, and then the whole block runs as one
				// statement; text after the last semicolon is never run.
				if (line.trim().endsWith(";")) {
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			reader.close();
		} catch (Exception e) {
			// A read or SQL failure becomes an unchecked exception, which fails the database
			// creation.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
