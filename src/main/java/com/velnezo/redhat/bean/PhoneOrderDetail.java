/*
 * Data holder for a phone consultation order. It carries the order's ids, order number, type,
 * talk-time code, case type, order and service status codes, appraisal status and the customer's
 * remarks, and it prints every field in toString. Some codes are ints and others are Strings, so
 * callers must compare each one with its own type.
 */
package com.velnezo.redhat.bean;

public class PhoneOrderDetail {
	/* ID */
	private String id;
	/* 创建时间 */
	private String createDate;
	/* 客户Id/联系人 */
	private String userId;
	/* 订单编号 */
	private String orderNo;
	/* 订单类型：1 专家;2 电话 */
	private String userType;
	/* 咨询时长，见字典表电话咨询时间 YW00023 0 10分钟,1 30分钟,2 60分钟*/
	private String talktime;
	/* 案件类型 */
	private String lawType;
	/*
	 * 状态： 0未开始，1进行中，2，已暂停，3 通话完成
	 */
	private int orderstatus;
	/* 用户是否评价 */
	private String appraisestatus;
	/* 客户评语 */
	private String customerAppraise;
	/* 服务状态 */
	private int serviceStatus;
	/* 服务类型 ：1支付；2；拨打电话；3通话完成 */
	private String sericeType;
	/**
	 * Has no note on its format and is only stored and returned.
	 */
	private String userAccount;
	private int lawyerId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getTalktime() {
		return talktime;
	}

	/**
	 * Holds the dictionary code, not a number of minutes: "1" means 30 minutes under the field's
	 * note.
	 */
	public void setTalktime(String talktime) {
		this.talktime = talktime;
	}

	public String getLawType() {
		return lawType;
	}

	public void setLawType(String lawType) {
		this.lawType = lawType;
	}

	/**
	 * An int code, so the completed state is checked as getOrderstatus() == 3, whereas userType is
	 * a String and is checked as "1".equals(getUserType()).
	 */
	public int getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getAppraisestatus() {
		return appraisestatus;
	}

	public void setAppraisestatus(String appraisestatus) {
		this.appraisestatus = appraisestatus;
	}

	public String getCustomerAppraise() {
		return customerAppraise;
	}

	public void setCustomerAppraise(String customerAppraise) {
		this.customerAppraise = customerAppraise;
	}

	/**
	 * Also an int, but no values are documented for it, unlike sericeType, which is a String.
	 */
	public int getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public String getSericeType() {
		return sericeType;
	}

	public void setSericeType(String sericeType) {
		this.sericeType = sericeType;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public int getLawyerId() {
		return lawyerId;
	}

	public void setLawyerId(int lawyerId) {
		this.lawyerId = lawyerId;
	}

	@Override
	public String toString() {
		// Includes all fourteen fields.
		return "PhoneOrderDetail [id=" + id + ", createDate=" + createDate + ", userId=" + userId + ", orderNo=" + orderNo + ", userType=" + userType + ", talktime="
				+ talktime + ", lawType=" + lawType + ", orderstatus=" + orderstatus + ", appraisestatus=" + appraisestatus + ", customerAppraise=" + customerAppraise
				+ ", serviceStatus=" + serviceStatus + ", sericeType=" + sericeType + ", userAccount=" + userAccount + ", lawyerId=" + lawyerId + "]";
	}

}
