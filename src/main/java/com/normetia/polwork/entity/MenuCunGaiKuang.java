/*
 * Holds three text values, cunming, content and cunimg. They are filled either by the
 * three-argument constructor or by the no-argument constructor followed by setters.
 */
package com.normetia.polwork.entity;

public class MenuCunGaiKuang {
	String cunming;//村庄名字
	String content;

	public MenuCunGaiKuang(String cunming, String content, String cunimg) {
		this.cunming = cunming;
		this.content = content;
		this.cunimg = cunimg;
	}

	/**
	 * Leaves all three fields null, and toString then prints each as null.
	 */
	public MenuCunGaiKuang() {
	}

	/**
	 * Declared below the constructors yet still assigned by the three-argument one, since Java
	 * allows a method body to use a field declared later in the class.
	 */
	String cunimg;//村庄地标的图片

	public String getCunming() {
		return cunming;
	}

	public void setCunming(String cunming) {
		this.cunming = cunming;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCunimg() {
		return cunimg;
	}

	public void setCunimg(String cunimg) {
		this.cunimg = cunimg;
	}

	@Override
	public String toString() {
		return "MenuCunGaiKuang [cunming=" + cunming + ", content=" + content
				+ ", cunimg=" + cunimg + "]";
	}
}
