/*
 * Holds one phone order as text fields plus two int status codes. Every field has a getter and
 * setter except checkStatus, which can only be read, and toString lists each field with its value.
 */
package com.velnezo.redhat.bean;

/**
 * A row of the lawyer's phone-order list (getLawyerOrderList).
 */
public class PhoneOrder {
	private String id;
	private String userAccount;
	/**
	 * 2 means the order is invalid.
	 */
	private int orderStatus;
	private String lawType;
	private String createDate;
	private String orderNo;
	private String userType;
	/**
	 * 3 means the order passed review. The list does not carry it, so it stays 0.
	 */
	private int checkStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getLawType() {
		return lawType;
	}

	public void setLawType(String lawType) {
		this.lawType = lawType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	@Override
	public String toString() {
		// Fields the server left out print as null for text and 0 for the two statuses.
		return "PhoneOrder [id=" + id + ", userAccount=" + userAccount + ", orderStatus=" + orderStatus + ", lawType=" + lawType + ", createDate=" + createDate
				+ ", orderNo=" + orderNo + ", userType=" + userType + ", checkStatus=" + checkStatus + "]";
	}

}
