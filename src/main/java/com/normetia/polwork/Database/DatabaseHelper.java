/*
 * Stores and reads users and messages in SQLite through one shared instance built on the
 * PolWorkDatabase singleton. Each public method opens the database, runs one insert, update or
 * query, and closes it before returning. Query rows are copied into entities by getUser or
 * getMsgInfo, and the where variants match one named column against one bound value.
 */
package com.normetia.polwork.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.normetia.polwork.entity.MsgInfo;
import com.normetia.polwork.entity.User;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper implements DatabaseDao{
	/**
	 * Set on the first getInstances call; only that call's Context reaches PolWorkDatabase.
	 */
	private static DatabaseHelper myHelper;
	
	private PolWorkDatabase helper;
	
	SQLiteDatabase db;
		
	private DatabaseHelper(Context context){
		this.helper = PolWorkDatabase.getSqlHelper(context);
	}
	
	public static DatabaseHelper getInstances(Context context){
		if(myHelper == null){
			myHelper = new DatabaseHelper(context);
		}
		return myHelper;
	}

	@Override
	public void insertUser(User u) {
		try {
			ContentValues values = new ContentValues();
			// Only uid, sfid and nickname are written, so mobile, townsid and cunming stay null. A
			// duplicate sfid breaks the primary key, and insert then returns -1 instead of
			// throwing, which is ignored here.
			values.put("uid", u.getUid());
			values.put("sfid", u.getSfid());
			values.put("nickname", u.getNickname());
			db = helper.getReadableDatabase();
			db.insert(PolWorkDatabase.tableUser, "", values);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public List<User> queryUser(){
		db = helper.getReadableDatabase();
		Cursor c = db.query(PolWorkDatabase.tableUser, new String[]{"*"}, null, null, null, null, null);
		List<User> list = new ArrayList<User>();
		if(c != null && c.getCount() > 0){
			while (c.moveToNext()) {
				User u = new User();
				getUser(u, c);
				list.add(u);
			}
		}
		if(c != null){
			c.close();
		}
		db.close();
		return list;
	}
	
	@Override
	public User queryUserByWhere(String where, String whereArg) {
		User u = new User();
		db = helper.getReadableDatabase();
		// For where "sfid" and whereArg "123" the selection is "sfid = ? " with 123 bound. No
		// match returns the blank User created above; several matches overwrite it in turn, so the
		// last row wins.
		Cursor c = db.query(PolWorkDatabase.tableUser, null, where+" = ? ", new String[]{whereArg}, null, null, null);
		if(c != null && c.getCount() > 0){
			while (c.moveToNext()) {
				getUser(u, c);
			}
		}
		if(c != null){
			c.close();
		}
		db.close();
		return u;
	}

	@Override
	public void insertMsg(MsgInfo m) {
		try {
			ContentValues values = new ContentValues();
			values.put("sfid", m.getSfid());
			values.put("isread", m.getIsread());
			values.put("date", m.getDate());
			values.put("title", m.getTitle());
			values.put("content", m.getContent());
			db = helper.getReadableDatabase();
			db.insert(PolWorkDatabase.tableMsg, "", values);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void updataMsg(MsgInfo m, String where, String whereArg) {
		try {
			
			ContentValues values = new ContentValues();
			values.put("sfid", m.getSfid());
			values.put("isread", m.getIsread());
			values.put("date", m.getDate());
			values.put("title", m.getTitle());
			values.put("content", m.getContent());
			db = helper.getReadableDatabase();
			// Every matched row receives all five fields of m, sfid included; synchronized makes
			// overlapping calls on the shared instance run one at a time.
			db.update(PolWorkDatabase.tableMsg, values, where+" = ? ", new String[]{whereArg});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public List<MsgInfo> queryMsg(){
		db = helper.getReadableDatabase();
		Cursor c = db.query(PolWorkDatabase.tableMsg, new String[]{"*"}, null, null, null, null, null);
		List<MsgInfo> list = new ArrayList<MsgInfo>();
		if(c != null && c.getCount() > 0){
			while (c.moveToNext()) {
				list.add(getMsgInfo(c));
			}
		}
		if(c != null){
			c.close();
		}
		db.close();
		return list;
	}
	
	@Override
	public List<MsgInfo> queryMsg(String where, String whereArg){
		List<MsgInfo> list = new ArrayList<MsgInfo>();
		// Unlike the unfiltered queryMsg, errors are caught here, so the caller gets the rows read
		// before the failure, possibly none.
		try {
			db = helper.getReadableDatabase();
			Cursor c = db.query(PolWorkDatabase.tableMsg, null, where+" = ? ", new String[]{whereArg}, null, null, null);
			if(c != null && c.getCount() > 0){
				while (c.moveToNext()) {
					list.add(getMsgInfo(c));
				}
			}
			if(c != null){
				c.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return list;
	}
	
	/**
	 * A missing column makes getColumnIndex return -1 and getString throw; the catch leaves u with
	 * only the fields set before it.
	 */
	private void getUser(User u, Cursor c){
		try {
			u.setUid(c.getString(c.getColumnIndex("uid")));
			u.setSfid(c.getString(c.getColumnIndex("sfid")));
			u.setNickname(c.getString(c.getColumnIndex("nickname")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private MsgInfo getMsgInfo(Cursor c){
		MsgInfo m = new MsgInfo();
		try {
			m.setSfid(c.getString(c.getColumnIndex("sfid")));
			m.setIsread(c.getString(c.getColumnIndex("isread")));
			m.setDate(c.getString(c.getColumnIndex("date")));
			m.setTitle(c.getString(c.getColumnIndex("title")));
			m.setContent(c.getString(c.getColumnIndex("content")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m;
	}
}
