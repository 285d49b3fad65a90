/*
 * Serializable holder for one answer: the answerer's head image, name, account id and type, and
 * specialties, plus the answer's ids, text, date, adoption and appraisal flags, and a list of
 * follow-up detail items. It only stores and returns values.
 */
package com.velnezo.redhat.bean;

import java.io.Serializable;
import java.util.List;

public class Answer implements Serializable {
	private String headUrl;
	private String createDate;
	/**
	 * Held as an int here, while the detail item keeps the same field as a String.
	 */
	private int appraiseTimes;
	private String accountType;
	private String lawyer;
	private int accountId;
	private String goodAt;
	/**
	 * Adoption, follow-up and appraisal flags are kept as Strings, so compare them with equals
	 * rather than as booleans.
	 */
	private String isAdopt;
	private int mainId;// 扩展问题id
	private int questionId;
	private String haveAnswer;// 有没有追问答复回复；
	private String name;
	private int id;
	private String content;
	/**
	 * Its accessors are isShow and setShow, so under JavaBeans naming the property is show.
	 */
	private boolean isShow;
	private String firstName;
	/**
	 * Null until set; no list is created by default.
	 */
	private List<AnswerDetailItem> answerDetailItems;
	private String hasbAprised;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getAppraiseTimes() {
		return appraiseTimes;
	}

	public void setAppraiseTimes(int appraiseTimes) {
		this.appraiseTimes = appraiseTimes;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getLawyer() {
		return lawyer;
	}

	public void setLawyer(String lawyer) {
		this.lawyer = lawyer;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public String getIsAdopt() {
		return isAdopt;
	}

	public void setIsAdopt(String isAdopt) {
		this.isAdopt = isAdopt;
	}

	public int getMainId() {
		return mainId;
	}

	public void setMainId(int mainId) {
		this.mainId = mainId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getHaveAnswer() {
		return haveAnswer;
	}

	public void setHaveAnswer(String haveAnswer) {
		this.haveAnswer = haveAnswer;
	}

	public String getHasbAprised() {
		return hasbAprised;
	}

	public void setHasbAprised(String hasbAprised) {
		this.hasbAprised = hasbAprised;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public List<AnswerDetailItem> getAnswerDetailItems() {
		return answerDetailItems;
	}

	public void setAnswerDetailItems(List<AnswerDetailItem> answerDetailItems) {
		this.answerDetailItems = answerDetailItems;
	}

	@Override
	public String toString() {
		// Leaves out firstName, isShow, answerDetailItems and hasbAprised.
		return "Answer [headUrl=" + headUrl + ", createDate=" + createDate + ", appraiseTimes=" + appraiseTimes + ", accountType=" + accountType + ", lawyer=" + lawyer
				+ ", accountId=" + accountId + ", goodAt=" + goodAt + ", isAdopt=" + isAdopt + ", mainId=" + mainId + ", questionId=" + questionId + ", haveAnswer="
				+ haveAnswer + ", name=" + name + ", id=" + id + ", content=" + content + "]";
	}

}
