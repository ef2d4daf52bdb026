/*
 * Singleton over one private preferences file that stores strings, numbers, flags and the
 * logged-in user's fields. Each write commits at once.
 */
package com.normetia.polwork.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.normetia.polwork.application.PolApplication;
import com.normetia.polwork.entity.User;

public class SharedPreferencesUtil {

	private SharedPreferences share;
	static PolApplication mApplication = PolApplication.getInstance();
	private static SharedPreferencesUtil instance;

	private SharedPreferencesUtil() {
		share = mApplication.getSharedPreferences("sharePreferent", Context.MODE_PRIVATE);
	}

	public boolean contains(String key) {
		return share.contains(key);
	}

	public static SharedPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesUtil();
		}
		return instance;
	}

	public boolean getBoolean(String key) {
		// A missing key reads as true, which is why the "isupdate" check stays on until false is
		// stored explicitly.
		return share.getBoolean(key, true);
	}

	public User getCurrentUser() {
		User user = new User();
		user.setUid(getString("uid"));
		user.setNickname(getString("nickname"));
		user.setMobile(getString("mobile"));
		user.setSfid(getString("sfid"));
		user.setTownsid(getString("townsid"));
		user.setCunming(getString("cunming"));
		user.setJzd(getString("jzd"));
		user.setBirthday(getString("birthday"));
		user.setEmail(getString("email"));
		user.setPassword(getString("password"));
		return user;
	}

	public int getInt(String key) {
		return share.getInt(key, 0);
	}

	public String getString(String key) {
		// Returns null for an absent key, but "" after removrUser has blanked it.
		return share.getString(key, null);
	}

	public Long getLong(String key) {
		return share.getLong(key, 0);
	}

	public void put(String key, String value) {
		Editor editor = share.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a value is on disk before the call returns.
		editor.commit();
	}

	public void putLong(String key, Long value) {
		Editor editor = share.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void putBoolean(String key, Boolean value) {
		Editor editor = share.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putInt(String key, int value) {
		Editor editor = share.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void setCurrentUser(User user) {
		put("sfid", user.getSfid());
		put("uid", user.getUid());
		put("nickname", user.getNickname());
		put("mobile", user.getMobile());
		put("townsid", user.getTownsid());
		put("cunming", user.getCunming());
		put("birthday", user.getBirthday());
		put("jzd", user.getJzd());
		put("email", user.getEmail());
		// The password key is always written as empty, whatever the User object holds.
		put("password", "");
	}

	/**
	 * Keys are overwritten with "" rather than removed, so contains() stays true for them after
	 * logout.
	 */
	public void removrUser() {
		put("sfid", "");
		put("uid", "");
		put("nickname", "");
		put("mobile", "");
		put("townsid", "");
		put("cunming", "");
		put("birthday", "");
		put("jzd", "");
		put("email", "");
		put("password", "");
	}

}
