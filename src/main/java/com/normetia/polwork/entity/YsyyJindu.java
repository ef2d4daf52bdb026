/*
 * Holds an id, a title and a list lc of YsyyJinduLc steps; both this type and the step type
 * implement Serializable.
 */
package com.normetia.polwork.entity;

import java.io.Serializable;
import java.util.List;

public class YsyyJindu implements Serializable {
	private String id;
	private String title;
	/**
	 * Serializing succeeds only if the list set here is itself serializable.
	 */
	private List<YsyyJinduLc> lc;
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
	public List<YsyyJinduLc> getLc() {
		return lc;
	}
	public void setLc(List<YsyyJinduLc> lc) {
		this.lc = lc;
	}
}
