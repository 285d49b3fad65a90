/*
 * Serializable holder for one follow-up entry under an answer. It keeps its own id, questionId and
 * mainId, its text and date, the account id and type, and adoption and appraisal flags as Strings.
 */
package com.velnezo.redhat.bean;

import java.io.Serializable;

public class AnswerDetailItem implements Serializable {
	private String createDate;
	/**
	 * A String here, while Answer holds appraiseTimes as an int, so moving values between the two
	 * needs a conversion.
	 */
	private String appraiseTimes;
	private String accountType;
	private int accountId;
	private String isAdopt;
	private int mainId;
	private int questionId;
	private String hasbAprised;
	private int id;
	private String content;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getAppraiseTimes() {
		return appraiseTimes;
	}

	public void setAppraiseTimes(String appraiseTimes) {
		this.appraiseTimes = appraiseTimes;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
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

	public String getHasbAprised() {
		return hasbAprised;
	}

	public void setHasbAprised(String hasbAprised) {
		this.hasbAprised = hasbAprised;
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

	@Override
	public String toString() {
		// Prints all ten fields.
		return "AnswerDetailItem [createDate=" + createDate + ", appraiseTimes=" + appraiseTimes + ", accountType=" + accountType + ", accountId=" + accountId + ", isAdopt="
				+ isAdopt + ", mainId=" + mainId + ", questionId=" + questionId + ", hasbAprised=" + hasbAprised + ", id=" + id + ", content=" + content + "]";
	}
}
