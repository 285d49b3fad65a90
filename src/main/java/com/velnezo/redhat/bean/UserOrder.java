package com.velnezo.redhat.bean;

import java.io.Serializable;

/**
 * A phone order pushed to the plaza (push msgType 1). Serializable: PushDemoReceiver hands it on
 * in the "userOrder" extra.
 */
public class UserOrder implements Serializable {
	private String msgType;
	private String orderNo;
	private String userAccount;
	private String lawType;
	/**
	 * "geren" for a private person, anything else for a company.
	 */
	private String userType;
	/**
	 * As pushed, read with TimeUtil.StringTOData.
	 */
	private String createDate;

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getLawType() {
		return lawType;
	}

	public void setLawType(String lawType) {
		this.lawType = lawType;
	}

	public String getUserType() {
		return userType;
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

	@Override
	public String toString() {
		return "UserOrder [msgType=" + msgType + ", orderNo=" + orderNo + ", userAccount=" + userAccount + ", lawType=" + lawType + ", userType=" + userType
				+ ", createDate=" + createDate + "]";
	}

}
