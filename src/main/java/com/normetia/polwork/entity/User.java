/*
 * Holds ten String fields for one user record, from uid and nickname to mobile, email and
 * password, each with a plain getter and setter. toString renders every field on one line.
 */
package com.normetia.polwork.entity;

public class User {
	
	/**
	 * No field is validated or normalized, so a mobile or email value is stored exactly as set,
	 * including null or empty text.
	 */
	private String birthday;
	private String uid;
	private String nickname;	
	private String mobile;
	private String townsid;
	private String sfid;
	private String cunming;
	private String jzd;
	private String email;
	private String password;
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getCunming() {
		return cunming;
	}
	public void setCunming(String cunming) {
		this.cunming = cunming;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getJzd() {
		return jzd;
	}
	public void setJzd(String jzd) {
		this.jzd = jzd;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getSfid() {
		return sfid;
	}
	public void setSfid(String sfid) {
		this.sfid = sfid;
	}
	public String getTownsid() {
		return townsid;
	}
	public void setTownsid(String townsid) {
		this.townsid = townsid;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * Each field appears in declaration order wrapped in single quotes, so a user with only uid
	 * set to 7 prints User{birthday='null', uid='7', nickname='null', ...} through to the last
	 * field.
	 */
	@Override
	public String toString() {
		return "User{" +
				"birthday='" + birthday + '\'' +
				", uid='" + uid + '\'' +
				", nickname='" + nickname + '\'' +
				", mobile='" + mobile + '\'' +
				", townsid='" + townsid + '\'' +
				", sfid='" + sfid + '\'' +
				", cunming='" + cunming + '\'' +
				", jzd='" + jzd + '\'' +
				", email='" + email + '\'' +
				", password='" + password + '\'' +
				'}';
	}
}
