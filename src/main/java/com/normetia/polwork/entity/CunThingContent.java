/*
 * Holds eight String fields for one item, namely title, zijigou, create_time, btdx, content,
 * xgzcyjtitle, ywzxdh and tsjbdh, each read and written through a plain getter and setter.
 */
package com.normetia.polwork.entity;

public class CunThingContent {
	private String title;	
	private String zijigou;	
	/**
	 * create_time is kept as text in whatever form it was set, so no date parsing or time-zone
	 * handling happens here.
	 */
	private String create_time;	
	private String btdx;	
	private String content;
	
	private String xgzcyjtitle;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getZijigou() {
		return zijigou;
	}
	public void setZijigou(String zijigou) {
		this.zijigou = zijigou;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getBtdx() {
		return btdx;
	}
	public void setBtdx(String btdx) {
		this.btdx = btdx;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getXgzcyjtitle() {
		return xgzcyjtitle;
	}
	public void setXgzcyjtitle(String xgzcyjtitle) {
		this.xgzcyjtitle = xgzcyjtitle;
	}
	
	/**
	 * These two fields are declared after the other accessors rather than with the rest; placement
	 * has no effect, and they behave like every other field.
	 */
	private String ywzxdh;
	private String tsjbdh;
	public String getYwzxdh() {
		return ywzxdh;
	}
	public void setYwzxdh(String ywzxdh) {
		this.ywzxdh = ywzxdh;
	}
	public String getTsjbdh() {
		return tsjbdh;
	}
	public void setTsjbdh(String tsjbdh) {
		this.tsjbdh = tsjbdh;
	}
	
}
