/*
 * Holds ten text values behind getter and setter pairs with no logic; nothing links the fields to
 * each other, so callers decide which ones to fill, and all start as null.
 */
package com.normetia.polwork.entity;

/**
 * 征求结果里面的行政审批内容
 *
 */
public class YsyyXzsp {
	/**
	 * Package-private fields; create_time is a plain String like the rest, so no date format or
	 * range is enforced here.
	 */
	String content, jjhshxy, dangcunyijian, zczcshyj, jccbdw, tzze, zktrmxys, zdzlxldpfyj, title, create_time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJjhshxy() {
		return jjhshxy;
	}

	public void setJjhshxy(String jjhshxy) {
		this.jjhshxy = jjhshxy;
	}

	public String getJccbdw() {
		return jccbdw;
	}

	public void setJccbdw(String jccbdw) {
		this.jccbdw = jccbdw;
	}

	public String getTzze() {
		return tzze;
	}

	public void setTzze(String tzze) {
		this.tzze = tzze;
	}

	public String getZktrmxys() {
		return zktrmxys;
	}

	public void setZktrmxys(String zktrmxys) {
		this.zktrmxys = zktrmxys;
	}

	public String getDangcunyijian() {
		return dangcunyijian;
	}

	public void setDangcunyijian(String dangcunyijian) {
		this.dangcunyijian = dangcunyijian;
	}

	public String getZczcshyj() {
		return zczcshyj;
	}

	public void setZczcshyj(String zczcshyj) {
		this.zczcshyj = zczcshyj;
	}

	public String getZdzlxldpfyj() {
		return zdzlxldpfyj;
	}

	public void setZdzlxldpfyj(String zdzlxldpfyj) {
		this.zdzlxldpfyj = zdzlxldpfyj;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Because the getter is named getCreate_time, JavaBeans introspection exposes this as a
	 * property literally called create_time, underscore included, and renaming the method renames
	 * that property.
	 */
	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
