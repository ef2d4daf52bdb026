/*
 * Declares the storage calls for users and messages; the where variants take one column name and
 * one value to match against it.
 */
package com.normetia.polwork.Database;

import com.normetia.polwork.entity.MsgInfo;
import com.normetia.polwork.entity.User;

import java.util.List;

public interface DatabaseDao {
	void insertUser(User user);
	
	List<User> queryUser();
	
	User queryUserByWhere(String where, String whereArg);
	
	void insertMsg(MsgInfo m);
	
	void updataMsg(MsgInfo m, String where, String whereArg);
	
	List<MsgInfo> queryMsg();
	
	List<MsgInfo> queryMsg(String where, String whereArg);
}
