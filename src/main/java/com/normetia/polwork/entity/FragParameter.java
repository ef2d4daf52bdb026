/*
 * Bundles an int index with two String arguments; InteractActivity builds one per tab with the
 * tab's position, a null arg0 and the tab's label as arg1.
 */
package com.normetia.polwork.entity;

public class FragParameter {
	private int index;
	private String arg0;
	private String arg1;

	/**
	 * Leaves index at 0 and both arguments null.
	 */
	public FragParameter() {
	}
	public FragParameter(int index, String arg0, String arg1) {
		this.index = index;
		this.arg0 = arg0;
		this.arg1 = arg1;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getArg0() {
		return arg0;
	}
	public void setArg0(String arg0) {
		this.arg0 = arg0;
	}
	public String getArg1() {
		return arg1;
	}
	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}
}
