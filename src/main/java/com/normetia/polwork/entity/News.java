/*
 * Holds seven String properties with a getter and setter each, and stores values as given without
 * parsing or checks.
 */
package com.normetia.polwork.entity;

public class News {
	private String id;
	private String title;
	private String content;
	private String create_time;
	private String tname;
	/**
	 * img and pic are independent fields, and neither setter touches the other, so code that shows
	 * a picture must choose which one it reads.
	 */
	private String img;
	private String pic;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
}
