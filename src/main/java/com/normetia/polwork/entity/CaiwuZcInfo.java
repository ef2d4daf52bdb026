/*
 * Holds one record as twenty-one String fields, each with a plain getter and setter that accept
 * null or any text without checks. Alongside the descriptive fields it carries id, townsid, year,
 * month and bianhao to place the record, and a shstatus, shtimes, shname and spyijian group for
 * review state. Values such as nums and jingzhi are numbers held as text, so parsing is left to
 * whoever reads them.
 */
package com.normetia.polwork.entity;

public class CaiwuZcInfo {
	/**
	 * Neither equals nor hashCode is overridden, so two records with the same id are still
	 * different objects to collections and comparisons.
	 */
	private String id;
	private String zccat;//资产分类
	private String nums;//数
	private String jldanwei;//计量单位
	private String qudefs;//取得方式
	private String sythings;//使用情况
	private String jingzhi;//净值
	private String clfangshi;//处理方式
	private String gztime;//公布时间
	private String tjtimes;//添加时间
	private String fzname;//负责人姓名
	private String townsid;//乡镇街道ID
	/**
	 * year and month are separate strings stored exactly as given, so 3 and 03 stay different
	 * values and any range check belongs to the caller.
	 */
	private String year;//年
	private String month;//月
	private String bianhao;//编号
	/**
	 * The four review fields are independent: setting shstatus does not fill shtimes or shname, so
	 * callers must set them together to keep them consistent.
	 */
	private String shstatus;//审核状态
	private String shtimes;//审核时间
	private String shname;//审核人名称
	private String spyijian;//审批意见
	private String catname;//所属类别名称
	private String title;//资产名称
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * title is declared last among the fields, but its accessors sit right after id's; declaration
	 * order has no effect on behavior.
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getZccat() {
		return zccat;
	}
	public void setZccat(String zccat) {
		this.zccat = zccat;
	}
	public String getNums() {
		return nums;
	}
	public void setNums(String nums) {
		this.nums = nums;
	}
	public String getJldanwei() {
		return jldanwei;
	}
	public void setJldanwei(String jldanwei) {
		this.jldanwei = jldanwei;
	}
	public String getQudefs() {
		return qudefs;
	}
	public void setQudefs(String qudefs) {
		this.qudefs = qudefs;
	}
	public String getSythings() {
		return sythings;
	}
	public void setSythings(String sythings) {
		this.sythings = sythings;
	}
	public String getJingzhi() {
		return jingzhi;
	}
	public void setJingzhi(String jingzhi) {
		this.jingzhi = jingzhi;
	}
	public String getClfangshi() {
		return clfangshi;
	}
	public void setClfangshi(String clfangshi) {
		this.clfangshi = clfangshi;
	}
	public String getGztime() {
		return gztime;
	}
	public void setGztime(String gztime) {
		this.gztime = gztime;
	}
	public String getTjtimes() {
		return tjtimes;
	}
	public void setTjtimes(String tjtimes) {
		this.tjtimes = tjtimes;
	}
	public String getFzname() {
		return fzname;
	}
	public void setFzname(String fzname) {
		this.fzname = fzname;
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
	public String getSpyijian() {
		return spyijian;
	}
	public void setSpyijian(String spyijian) {
		this.spyijian = spyijian;
	}

	public String getCatname() {
		return catname;
	}
	public void setCatname(String catname) {
		this.catname = catname;
	}
}
