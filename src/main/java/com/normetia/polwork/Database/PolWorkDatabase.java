/*
 * Owns the SQLite file holding the user and msg tables and keeps a single open-helper for the
 * process. The schema version follows the app's versionCode, so installing a build with a higher
 * versionCode triggers onUpgrade, which keeps user rows and recreates msg empty.
 */
package com.normetia.polwork.Database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PolWorkDatabase extends SQLiteOpenHelper{
	private static PolWorkDatabase database;
	
	static String DBName = "PolWork.db";
	/**
	 * Fallback used only when the package info lookup fails; otherwise getSqlHelper overwrites it
	 * with versionCode before building the helper.
	 */
	static int version = 1;

	static String tableUser = "user", tableMsg = "msg", tableThread = "thread_info";
	
	private PolWorkDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public static PolWorkDatabase getSqlHelper(Context context) {
		if (database == null) {
			PackageInfo p = null;
			try {
				p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(p!=null){
				version = p.versionCode;
			}
			database = new PolWorkDatabase(context, DBName, null, version);
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// 创建user表和msg表
		String creat_user = "create table if not exists " + tableUser + " ( uid text, nickname text, mobile text, townsid text, sfid text PRIMARY KEY, cunming text)";
		sqLiteDatabase.execSQL(creat_user);
		String creat_msg = "create table if not exists " + tableMsg + " ( isread text, date text, title text, sfid text, content text)";
		sqLiteDatabase.execSQL(creat_msg);
	}

	/**
	 * Order matters: user is renamed away first so onCreate's create-if-not-exists builds a fresh
	 * user table, then temp_A's rows are copied back by position with select *, which needs both
	 * tables to have the same column count. Msg and thread_info contents are discarded.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		//将user表重命名为临时表
		String rename_user = "alter table " + tableUser + " rename to temp_A";
		//将临时表中的数据导回新建的user表
		String restore_user = "insert into " + tableUser + " select * from temp_A ";
		//删除临时表
		String drop_temp    = "drop table if exists temp_A";
	
		sqLiteDatabase.execSQL("drop table if exists " + tableMsg);
		sqLiteDatabase.execSQL("drop table if exists " + tableThread);
		
		sqLiteDatabase.execSQL(rename_user);
		
		onCreate(sqLiteDatabase);
		sqLiteDatabase.execSQL(restore_user);
		sqLiteDatabase.execSQL(drop_temp);
		
	}

}
