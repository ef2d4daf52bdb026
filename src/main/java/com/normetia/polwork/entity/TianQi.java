/*
 * Holds two lists, weather_data and index, each typed by a nested static class with its own String
 * getters and setters. The outer getters return the stored list references, so changes to a
 * returned list show through this object.
 */
package com.normetia.polwork.entity;

import java.util.List;

public class TianQi {
	/**
	 * Each field shares its name with a nested type, weather_data and index. Java keeps types and
	 * variables apart, and the TianQi. prefix names the type unambiguously.
	 */
	private List<TianQi.weather_data> weather_data;
	private List<TianQi.index> index;
	public List<TianQi.weather_data> getWeather_data() {
		return weather_data;
	}
	public void setWeather_data(List<TianQi.weather_data> weather_data) {
		this.weather_data = weather_data;
	}
	public List<TianQi.index> getIndex() {
		return index;
	}
	public void setIndex(List<TianQi.index> index) {
		this.index = index;
	}
	/**
	 * Six Strings per entry, stored as given; temperature and the two picture fields are not
	 * parsed.
	 */
	public static class weather_data {
		private String date;
		private String dayPictureUrl;
		private String nightPictureUrl;
		private String weather;
		private String wind;
		private String temperature;
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getDayPictureUrl() {
			return dayPictureUrl;
		}
		public void setDayPictureUrl(String dayPictureUrl) {
			this.dayPictureUrl = dayPictureUrl;
		}
		public String getNightPictureUrl() {
			return nightPictureUrl;
		}
		public void setNightPictureUrl(String nightPictureUrl) {
			this.nightPictureUrl = nightPictureUrl;
		}
		public String getWeather() {
			return weather;
		}
		public void setWeather(String weather) {
			this.weather = weather;
		}
		public String getWind() {
			return wind;
		}
		public void setWind(String wind) {
			this.wind = wind;
		}
		public String getTemperature() {
			return temperature;
		}
		public void setTemperature(String temperature) {
			this.temperature = temperature;
		}
	}
	/**
	 * Four Strings per entry, title, zs, tipt and des, each stored as given.
	 */
	public static class index {
		private String title;
		private String zs;
		private String tipt;
		private String des;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getZs() {
			return zs;
		}
		public void setZs(String zs) {
			this.zs = zs;
		}
		public String getTipt() {
			return tipt;
		}
		public void setTipt(String tipt) {
			this.tipt = tipt;
		}
		public String getDes() {
			return des;
		}
		public void setDes(String des) {
			this.des = des;
		}
	}
}
