package com.velnezo.redhat.bean;

import java.io.Serializable;

/**
 * A user's question from the online list. Serializable: it travels to AdvisoryDetailActivity in
 * the "question" extra.
 */
public class Question implements Serializable {
	private String lawType;
	private String account;
	private String userType;
	/**
	 * Already formatted for display (yyyy-MM-dd).
	 */
	private String createDate;
	private String title;
	/**
	 * Number of answers as text, "0" when none.
	 */
	private String answerTimes;
	private String hasbAdopted;
	/**
	 * The asker's name; the detail screen masks it when it is 11 characters (a phone number).
	 */
	private String nickName;
	private int id;
	private String content;
	private String userId;

	public String getLawType() {
		return lawType;
	}

	public void setLawType(String lawType) {
		this.lawType = lawType;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnswerTimes() {
		return answerTimes;
	}

	public void setAnswerTimes(String answerTimes) {
		this.answerTimes = answerTimes;
	}

	public void setHasbAdopted(String hasbAdopted) {
		this.hasbAdopted = hasbAdopted;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "Question [lawType=" + lawType + ", account=" + account + ", userType=" + userType + ", createDate=" + createDate + ", title=" + title + ", answerTimes="
				+ answerTimes + ", hasbAdopted=" + hasbAdopted + ", nickName=" + nickName + ", id=" + id + ", content=" + content + ", userId=" + userId + "]";
	}

}
