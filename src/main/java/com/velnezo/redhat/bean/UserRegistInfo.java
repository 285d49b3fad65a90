/*
 * Serializable holder for a user's registration details, with one plain getter and setter pair per
 * field and a toString that prints every field.
 */
package com.velnezo.redhat.bean;

import java.io.Serializable;

public class UserRegistInfo implements Serializable
{
	@Override
	public String toString()
	{
		// Every field goes into the returned text, the phone and identifyNo values included, so
		// logging this object writes them out.
		return "UserRegistInfo [firstName=" + firstName + ", lastName=" + lastName + ", licenceNo=" + licenceNo + ", phone=" + phone + ", licenceFile=" + licenceFile + ", fileSurfix=" + fileSurfix + ", cityId=" + cityId + ", goodAt=" + goodAt + ", identifyNo=" + identifyNo + ", cityName=" + cityName + ", headUrl=" + headUrl + "]";
	}

	private String firstName;
	private String lastName;
	private String licenceNo;
	private String phone;
	private String licenceFile;
	/**
	 * Stored apart from licenceFile; nothing in this class joins the two values.
	 */
	private String fileSurfix;
	/**
	 * An int, so it reads 0 when never set, while the String fields read null.
	 */
	private int    cityId;
	private String goodAt;
	private String identifyNo;
	private String cityName;
	private String headUrl;

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getLicenceNo()
	{
		return licenceNo;
	}

	public void setLicenceNo(String licenceNo)
	{
		this.licenceNo = licenceNo;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getLicenceFile()
	{
		return licenceFile;
	}

	public void setLicenceFile(String licenceFile)
	{
		this.licenceFile = licenceFile;
	}

	public String getFileSurfix()
	{
		return fileSurfix;
	}

	public void setFileSurfix(String fileSurfix)
	{
		this.fileSurfix = fileSurfix;
	}

	public int getCityId()
	{
		return cityId;
	}

	public void setCityId(int cityId)
	{
		this.cityId = cityId;
	}

	public String getGoodAt()
	{
		return goodAt;
	}

	public void setGoodAt(String goodAt)
	{
		this.goodAt = goodAt;
	}

	public String getIdentifyNo()
	{
		return identifyNo;
	}

	public void setIdentifyNo(String identifyNo)
	{
		this.identifyNo = identifyNo;
	}

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public String getHeadUrl()
	{
		return headUrl;
	}

	public void setHeadUrl(String headUrl)
	{
		this.headUrl = headUrl;
	}

}
