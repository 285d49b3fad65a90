/*
 * Wraps a list of MyMessge items in a single data field.
 */
package com.velnezo.redhat.bean;

import java.util.List;

public class MM_Data {
	List<MyMessge> data;

	public List<MyMessge> getData() {
		return data;
	}

	public void setData(List<MyMessge> data) {
		this.data = data;
	}

}
