/*
 * Holds one record of sixteen String fields with plain accessors. It shares id, tjtimes, townsid,
 * year, month, bianhao, the review fields, catname and title with CaiwuZcInfo, but has zyid,
 * dizhi, syqingkuang and mianji in place of that class's other fields. The two classes share no
 * supertype, so code handling both must copy these fields one by one.
 */
package com.normetia.polwork.entity;

public class CaiwuZyInfo {
	private String id;
	/**
	 * zyid is a separate field from id, so a record carries both; nothing here links or checks the
	 * two.
	 */
	private String zyid;//资源ID
	private String dizhi;//地址
	private String syqingkuang;//使用情况
	/**
	 * mianji is text, so a value like 12.5 is kept as "12.5" and must be parsed before any
	 * arithmetic.
	 */
	private String mianji;//面积
	private String tjtimes;//添加时间
	private String townsid;//乡镇街道ID
	private String year;//年
	private String month;//月
	private String bianhao;//编号
	private String shstatus;//审核状态
	private String shtimes;//审核时间
	private String shname;//审核人名称
	private String spyijian;//审批意见
	private String catname;//所属类别名称
	private String title;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getZyid() {
		return zyid;
	}
	public void setZyid(String zyid) {
		this.zyid = zyid;
	}
	public String getDizhi() {
		return dizhi;
	}
	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}
	public String getSyqingkuang() {
		return syqingkuang;
	}
	public void setSyqingkuang(String syqingkuang) {
		this.syqingkuang = syqingkuang;
	}
	public String getMianji() {
		return mianji;
	}
	public void setMianji(String mianji) {
		this.mianji = mianji;
	}
	public String getTjtimes() {
		return tjtimes;
	}
	public void setTjtimes(String tjtimes) {
		this.tjtimes = tjtimes;
	}
	public String getTownsid() {
		return townsid;
	}
	public void setTownsid(String townsid) {
		this.townsid = townsid;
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
	public String getBianhao() {
		return bianhao;
	}
	public void setBianhao(String bianhao) {
		this.bianhao = bianhao;
	}	
	public String getShstatus() {
		return shstatus;
	}
	public void setShstatus(String shstatus) {
		this.shstatus = shstatus;
	}
	/**
	 * The accessors list spyijian before shtimes, unlike the field order; this has no effect on
	 * behavior.
	 */
	public String getSpyijian() {
		return spyijian;
	}
	public void setSpyijian(String spyijian) {
		this.spyijian = spyijian;
	}
	public String getShtimes() {
		return shtimes;
	}
	public void setShtimes(String shtimes) {
		this.shtimes = shtimes;
	}
	public String getShname() {
		return shname;
	}
	public void setShname(String shname) {
		this.shname = shname;
	}
	public String getCatname() {
		return catname;
	}
	public void setCatname(String catname) {
		this.catname = catname;
	}		
}
