/*
 * Holds twenty-six text values that can be filled either all at once through the full constructor
 * or one by one through the no-argument constructor and setters, and renders all of them in
 * toString. There is no validation or derived value anywhere; every field is a String, stored
 * exactly as given, and null until assigned.
 */
package com.normetia.polwork.entity;

public class YzChaxun {

	/**
	 * Package-private fields; this declaration order is the same order in which the full
	 * constructor takes its parameters and toString prints them, so a new field needs adding in
	 * all three places in matching position.
	 */
	String     id, sqname, content, uid, townsid, create_time, sort, status, jgcc, czuid, sqrsfid, lianxiphone, shiyongname, cxyijian, ccbeizhu,
			sxid, sqtime, yxday, chaxuma, cxnums, year, month, kjsydanwei, lurutime, sqshijian, danwei;

	/**
	 * Leaves all twenty-six fields null, so an object built this way gets its values only through
	 * the setters or same-package field access.
	 */
	public YzChaxun() {
		super();
	}

	/**
	 * Takes all twenty-six values by position; because every parameter is a String, passing two in
	 * the wrong order still compiles and silently swaps fields, for example giving year and month
	 * reversed stores the month value in year.
	 */
	public YzChaxun(String id, String sqname, String content, String uid, String townsid, String create_time, String sort, String status, String jgcc,
			String czuid, String sqrsfid, String lianxiphone, String shiyongname, String cxyijian, String ccbeizhu, String sxid, String sqtime,
			String yxday, String chaxuma, String cxnums, String year, String month, String kjsydanwei, String lurutime, String sqshijian,
			String danwei) {
		// super() calls Object's constructor, which Java would insert anyway; the assignments
		// below then copy each argument reference into the field of the same name.
		super();
		this.id = id;
		this.sqname = sqname;
		this.content = content;
		this.uid = uid;
		this.townsid = townsid;
		this.create_time = create_time;
		this.sort = sort;
		this.status = status;
		this.jgcc = jgcc;
		this.czuid = czuid;
		this.sqrsfid = sqrsfid;
		this.lianxiphone = lianxiphone;
		this.shiyongname = shiyongname;
		this.cxyijian = cxyijian;
		this.ccbeizhu = ccbeizhu;
		this.sxid = sxid;
		this.sqtime = sqtime;
		this.yxday = yxday;
		this.chaxuma = chaxuma;
		this.cxnums = cxnums;
		this.year = year;
		this.month = month;
		this.kjsydanwei = kjsydanwei;
		this.lurutime = lurutime;
		this.sqshijian = sqshijian;
		this.danwei = danwei;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSqname() {
		return sqname;
	}

	public void setSqname(String sqname) {
		this.sqname = sqname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTownsid() {
		return townsid;
	}

	public void setTownsid(String townsid) {
		this.townsid = townsid;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * sort, status, year, month, yxday and cxnums are stored as text, so comparing them as strings
	 * orders lexicographically, where "10" comes before "9"; any numeric use needs parsing by the
	 * caller.
	 */
	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getJgcc() {
		return jgcc;
	}

	public void setJgcc(String jgcc) {
		this.jgcc = jgcc;
	}

	public String getCzuid() {
		return czuid;
	}

	public void setCzuid(String czuid) {
		this.czuid = czuid;
	}

	public String getSqrsfid() {
		return sqrsfid;
	}

	public void setSqrsfid(String sqrsfid) {
		this.sqrsfid = sqrsfid;
	}

	public String getLianxiphone() {
		return lianxiphone;
	}

	public void setLianxiphone(String lianxiphone) {
		this.lianxiphone = lianxiphone;
	}

	public String getShiyongname() {
		return shiyongname;
	}

	public void setShiyongname(String shiyongname) {
		this.shiyongname = shiyongname;
	}

	public String getCxyijian() {
		return cxyijian;
	}

	public void setCxyijian(String cxyijian) {
		this.cxyijian = cxyijian;
	}

	public String getCcbeizhu() {
		return ccbeizhu;
	}

	public void setCcbeizhu(String ccbeizhu) {
		this.ccbeizhu = ccbeizhu;
	}

	public String getSxid() {
		return sxid;
	}

	public void setSxid(String sxid) {
		this.sxid = sxid;
	}

	public String getSqtime() {
		return sqtime;
	}

	public void setSqtime(String sqtime) {
		this.sqtime = sqtime;
	}

	public String getYxday() {
		return yxday;
	}

	public void setYxday(String yxday) {
		this.yxday = yxday;
	}

	public String getChaxuma() {
		return chaxuma;
	}

	public void setChaxuma(String chaxuma) {
		this.chaxuma = chaxuma;
	}

	public String getCxnums() {
		return cxnums;
	}

	public void setCxnums(String cxnums) {
		this.cxnums = cxnums;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getKjsydanwei() {
		return kjsydanwei;
	}

	public void setKjsydanwei(String kjsydanwei) {
		this.kjsydanwei = kjsydanwei;
	}

	public String getLurutime() {
		return lurutime;
	}

	public void setLurutime(String lurutime) {
		this.lurutime = lurutime;
	}

	public String getSqshijian() {
		return sqshijian;
	}

	public void setSqshijian(String sqshijian) {
		this.sqshijian = sqshijian;
	}

	public String getDanwei() {
		return danwei;
	}

	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order as name=value inside YzChaxun [...], printing
		// null for unset fields, so a default instance gives YzChaxun [id=null, sqname=null, … ,
		// danwei=null].
		return "YzChaxun [id=" + id + ", sqname=" + sqname + ", content=" + content + ", uid=" + uid + ", townsid=" + townsid + ", create_time="
				+ create_time + ", sort=" + sort + ", status=" + status + ", jgcc=" + jgcc + ", czuid=" + czuid + ", sqrsfid=" + sqrsfid
				+ ", lianxiphone=" + lianxiphone + ", shiyongname=" + shiyongname + ", cxyijian=" + cxyijian + ", ccbeizhu=" + ccbeizhu + ", sxid="
				+ sxid + ", sqtime=" + sqtime + ", yxday=" + yxday + ", chaxuma=" + chaxuma + ", cxnums=" + cxnums + ", year=" + year + ", month="
				+ month + ", kjsydanwei=" + kjsydanwei + ", lurutime=" + lurutime + ", sqshijian=" + sqshijian + ", danwei=" + danwei + "]";
	}

}
