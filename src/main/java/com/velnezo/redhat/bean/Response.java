/*
 * Holds a RequesService response listener together with a string flag. Both are set in the
 * constructor and can be replaced later through the setters.
 */
package com.velnezo.redhat.bean;

import com.velnezo.redhat.net.RequesService;

public class Response {

	private RequesService.ResponseListener listener;

	private String flag;

	public Response(RequesService.ResponseListener listener, String flag) {
		this.listener = listener;
		this.flag = flag;
	}

	public RequesService.ResponseListener getListener() {
		return listener;
	}

	public void setListener(RequesService.ResponseListener listener) {
		this.listener = listener;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
