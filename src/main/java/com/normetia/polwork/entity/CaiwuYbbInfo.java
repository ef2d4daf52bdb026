package com.normetia.polwork.entity;

import java.util.ArrayList;
import java.util.List;

public class CaiwuYbbInfo {
	private String SrPname;//本年收入合计
	private String ZcPname;//本年支出合计
		
	/**
	 * Both lists start empty, not null, because toString calls size() on them. Passing null to
	 * either setter makes toString throw.
	 */
	private List<String> snames = new ArrayList<String>();//收水名称
	private List<String> values = new ArrayList<String>();//本月累计
	
	
	public String getSrPname() {
		return SrPname;
	}
	public void setSrPname(String srPname) {
		SrPname = srPname;
	}
	public String getZcPname() {
		return ZcPname;
	}
	public void setZcPname(String zcPname) {
		ZcPname = zcPname;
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

	@Override
	public String toString() {
		return "CaiwuYbbInfo=====:SrPname="+this.SrPname+",ZcPname="+this.ZcPname+",SrSname="+this.snames.size()+",values="+this.values.size();
	}
}
