/*
 * Carries two header texts and two parallel lists of strings, snames and values, which start empty
 * so callers can add to them at once.
 */
package com.normetia.polwork.entity;

import java.util.ArrayList;
import java.util.List;

public class CaiwuYbbInfo {
	private String srPname;//本年收入合计
	private String zcPname;//本年支出合计
		
	/**
	 * Each instance gets its own lists, and the getters hand out these same objects, so adding
	 * through getSnames() changes this record; nothing here keeps the two lists the same length.
	 */
	private List<String> snames = new ArrayList<String>();//收水名称
	private List<String> values = new ArrayList<String>();//本月累计
	
	
	public String getSrPname() {
		return srPname;
	}
	public void setSrPname(String srPname) {
		this.srPname = srPname;
	}
	public String getZcPname() {
		return zcPname;
	}
	public void setZcPname(String zcPname) {
		this.zcPname = zcPname;
	}
	public List<String> getSnames() {
		return snames;
	}
	public void setSnames(List<String> snames) {
		this.snames = snames;
	}
	public List<String> getValues() {
		return values;
	}
	public void setValues(List<String> values) {
		this.values = values;
	}

	/**
	 * Prints list sizes, not contents: two names and three values give SrSname=2,values=3, and a
	 * list that was set to null makes this throw NullPointerException.
	 */
	@Override
	public String toString() {
		return "CaiwuYbbInfo=====:SrPname="+this.srPname+",ZcPname="+this.zcPname+",SrSname="+this.snames.size()+",values="+this.values.size();
	}
}
