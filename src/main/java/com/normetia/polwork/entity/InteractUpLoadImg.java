/*
 * Wraps a single String id behind a getter and setter.
 */
package com.normetia.polwork.entity;

public class InteractUpLoadImg {
	private String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
