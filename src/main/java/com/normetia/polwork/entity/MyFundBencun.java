package com.normetia.polwork.entity;

import java.util.List;

/**
 * Every field is a string, counts and amounts included. list stays null until setList is called.
 */
public class MyFundBencun {
	private String times;
	private String bcnums;
	private String bznums;
	private String bzprices;
	private List<MyFundBencunPeople> list;
		
	
	public String getZimingcheng() {
		return zimingcheng;
	}
	public void setZimingcheng(String zimingcheng) {
		this.zimingcheng = zimingcheng;
	}
	public String getZijigou() {
		return zijigou;
	}
	public void setZijigou(String zijigou) {
		this.zijigou = zijigou;
	}
	/**
	 * These are declared after their accessors, which makes no difference to Java. Gson fills
	 * them from the reply like the other fields.
	 */
	private String zimingcheng;//项目标题
	private String zijigou;//村庄
	
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getBcnums() {
		return bcnums;
	}
	public void setBcnums(String bcnums) {
		this.bcnums = bcnums;
	}
	public String getBznums() {
		return bznums;
	}
	public void setBznums(String bznums) {
		this.bznums = bznums;
	}
	public String getBzprices() {
		return bzprices;
	}
	public void setBzprices(String bzprices) {
		this.bzprices = bzprices;
	}
	public List<MyFundBencunPeople> getList() {
		return list;
	}
	public void setList(List<MyFundBencunPeople> list) {
		this.list = list;
	}
	
}
