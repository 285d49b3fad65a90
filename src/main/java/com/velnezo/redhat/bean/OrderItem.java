/*
 * Plain holder for an order's user id, user type, advisory direction and isrob flag; the
 * one-argument constructor sets only the user type.
 */
package com.velnezo.redhat.bean;

public class OrderItem {
	private String userId;
	private String userType;
	private String advisoryDirection;
	private boolean isrob;

	public OrderItem() {
	}

	public OrderItem(String userType) {
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAdvisoryDirection() {
		return advisoryDirection;
	}

	public void setAdvisoryDirection(String advisoryDirection) {
		this.advisoryDirection = advisoryDirection;
	}

	/**
	 * Named isIsrob because the field is isrob, so the JavaBeans property is isrob.
	 */
	public boolean isIsrob() {
		return isrob;
	}

	public void setIsrob(boolean isrob) {
		this.isrob = isrob;
	}

	@Override
	public String toString() {
		return "OrderItem [userId=" + userId + ", userType=" + userType + ", advisoryDirection=" + advisoryDirection + ", isrob=" + isrob + "]";
	}

}
