/*
 * Mutable holder for a user's account data: id and token, names, email and phone, licence and
 * identity numbers, authorization state, city id and name, head and licence image URLs,
 * specialties, rating level, accepted order type, device type, notification status, and a flag for
 * whether there are messages. It only stores and returns values.
 */
package com.velnezo.redhat.bean;

public class User {
	private int id;
	private String token;
	/**
	 * The field and its accessors are spelled firstNam, so any mapping by property name must use
	 * that spelling.
	 */
	private String firstNam;
	private String lastName;
	private String email;
	private String phone;
	private String createDate;
	private String licenceNo;
	/**
	 * An int code with no values documented.
	 */
	private int isAuth;
	/**
	 * The city is kept as both an id and a name, and the two are set independently.
	 */
	private int cityId;
	private String lawyerHeadUrl;
	private String licenceUrl;
	private String goodAt;
	private int appraiseLevel;
	private String identifyNo;
	private String cityName;
	/**
	 * A String with no documented values.
	 */
	private String acceptOrderType;
	private String devicetype;// 1 android;2 ios;
	private String notiStatus;// 通知状态;1 正常;2 消息通知被关闭
	/**
	 * Explicitly false, which is also the default for boolean. The accessors isHasMessge and
	 * setHasMessge make the JavaBeans property hasMessge.
	 */
	private boolean isHasMessge=false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFirstNam() {
		return firstNam;
	}

	public void setFirstNam(String firstNam) {
		this.firstNam = firstNam;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLicenceNo() {
		return licenceNo;
	}

	public void setLicenceNo(String licenceNo) {
		this.licenceNo = licenceNo;
	}

	public int getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getLawyerHeadUrl() {
		return lawyerHeadUrl;
	}

	public void setLawyerHeadUrl(String lawyerHeadUrl) {
		this.lawyerHeadUrl = lawyerHeadUrl;
	}

	public String getLicenceUrl() {
		return licenceUrl;
	}

	public void setLicenceUrl(String licenceUrl) {
		this.licenceUrl = licenceUrl;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public int getAppraiseLevel() {
		return appraiseLevel;
	}

	public void setAppraiseLevel(int appraiseLevel) {
		this.appraiseLevel = appraiseLevel;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getIdentifyNo() {
		return identifyNo;
	}

	public void setIdentifyNo(String identifyNo) {
		this.identifyNo = identifyNo;
	}

	public String getAcceptOrderType() {
		return acceptOrderType;
	}

	public void setAcceptOrderType(String acceptOrderType) {
		this.acceptOrderType = acceptOrderType;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Pairs with setHasMessge; the field keeps the isHasMessge spelling.
	 */
	public boolean isHasMessge() {
		return isHasMessge;
	}

	public void setHasMessge(boolean isHasMessge) {
		this.isHasMessge = isHasMessge;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNotiStatus() {
		return notiStatus;
	}

	public void setNotiStatus(String notiStatus) {
		this.notiStatus = notiStatus;
	}

	@Override
	public String toString() {
		// Leaves out notiStatus and isHasMessge.
		return "User [id=" + id + ", token=" + token + ", firstNam=" + firstNam + ", lastName=" + lastName + ", phone=" + phone + ", createDate=" + createDate
				+ ", licenceNo=" + licenceNo + ", isAuth=" + isAuth + ", cityId=" + cityId + ", lawyerHeadUrl=" + lawyerHeadUrl + ", licenceUrl=" + licenceUrl
				+ ", goodAt=" + goodAt + ", appraiseLevel=" + appraiseLevel + ", cityName=" + cityName + ", identifyNo=" + identifyNo + ", acceptOrderType="
				+ acceptOrderType + ", devicetype=" + devicetype + ", email=" + email + "]";
	}

}
