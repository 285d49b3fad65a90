package com.velnezo.redhat.bean;

/**
 * A city of the city chooser, with the pinyin of its name for grouping by first letter.
 */
public class City {
	private int id;
	private String cityName;
	/**
	 * Lowercase pinyin of cityName.
	 */
	private String cityFullName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityFullName() {
		return cityFullName;
	}

	public void setCityFullName(String cityFullName) {
		this.cityFullName = cityFullName;
	}

}
