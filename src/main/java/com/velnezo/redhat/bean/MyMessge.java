package com.velnezo.redhat.bean;

/**
 * A stored message. Gson keeps a list of them in the "Data" preferences (see MM_Data); the field
 * names are the stored keys.
 */
public class MyMessge {
	/**
	 * Row id when read from MessgeService's table.
	 */
	private int id;
	/**
	 * The question id the message is about ("wellcom" for the welcome message).
	 */
	private String msg_id;
	/**
	 * Push msgType 9 or 10, or 0 for the welcome message.
	 */
	private int type;

	public MyMessge() {
	}

	public MyMessge(int id, String msg_id, int type) {
		this.id = id;
		this.msg_id = msg_id;
		this.type = type;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
