/*
 * Turns server JSON responses into app beans, each with the same steps: parse the text, take the
 * object under the "data" key, copy fields one key at a time into a new bean, and return it. The
 * strict org.json getters throw JSONException on a missing key or a wrong type. The catch only
 * prints the trace, so callers always get a bean back, sometimes only partly filled, and never an
 * exception.
 */
package com.velnezo.redhat.util;

import com.velnezo.redhat.bean.AppVesionInfo;
import com.velnezo.redhat.bean.PhoneOrderDetail;
import com.velnezo.redhat.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonBeanUtil {

	/**
	 * Fields are copied in order, so a failure keeps every value set before the failing key and
	 * leaves the rest at their defaults. For example, a response without "licenceNo" gives a User
	 * with id through lawyerHeadUrl set and nothing after it.
	 */
	public static User getUserInfo(String result) {
		User user = new User();
		try {
			JSONObject resultObject = new JSONObject(result);
			// If "result" is not valid JSON or has no object under "data", nothing is set and an
			// empty User is returned.
			JSONObject jsonObject = resultObject.getJSONObject("data");

			// org.json's getInt also accepts a numeric string such as "12", and getString returns
			// a number in text form, so small type differences in the response still parse.
			user.setId(jsonObject.getInt("id"));
			user.setToken(jsonObject.getString("token"));
			user.setFirstNam(jsonObject.getString("firstName"));
			user.setLastName(jsonObject.getString("lastName"));
			user.setPhone(jsonObject.getString("phone"));
			user.setLawyerHeadUrl(jsonObject.getString("lawyerHeadUrl"));
			user.setLicenceNo(jsonObject.getString("licenceNo"));
			user.setLicenceUrl(jsonObject.getString("licenceUrl"));
			user.setIsAuth(jsonObject.getInt("isAuth"));
			user.setCreateDate(jsonObject.getString("createDate"));
			user.setGoodAt(jsonObject.getString("goodAt"));
			user.setAppraiseLevel(jsonObject.getInt("appraiseLevel"));
			user.setCityName(jsonObject.getString("cityName"));
			user.setAcceptOrderType(jsonObject.getString("acceptOrderType"));
			user.setIdentifyNo(jsonObject.getString("identifyNo"));// 身份证
			user.setToken(jsonObject.getString("token"));
			user.setDevicetype(jsonObject.getString("deviceType"));// 设备类型
			user.setCityId(jsonObject.getInt("cityId"));// 城市ID
			user.setEmail(jsonObject.getString("email"));// 电子邮箱
			user.setNotiStatus(jsonObject.getString("notiStatus"));// 律师，客服通知是否启用
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;

	}

	/**
	 * Follows the same partial-fill rule as getUserInfo. Here id and userId are read as strings,
	 * while orderstatus and serviceStatus must be numeric.
	 */
	public static PhoneOrderDetail getPhoneOrderDetail(String result) {
		PhoneOrderDetail phondOrder = new PhoneOrderDetail();
		try {
			JSONObject resultObject = new JSONObject(result);
			JSONObject jsonObject = resultObject.getJSONObject("data");
			phondOrder.setId(jsonObject.getString("id"));
			phondOrder.setUserId(jsonObject.getString("userId"));
			phondOrder.setOrderNo(jsonObject.getString("orderNo"));
			phondOrder.setUserType(jsonObject.getString("userType"));
			phondOrder.setTalktime(jsonObject.getString("talktime"));
			phondOrder.setLawType(jsonObject.getString("lawType"));
			phondOrder.setOrderstatus(jsonObject.getInt(("orderstatus")));
			phondOrder.setAppraisestatus(jsonObject.getString("appraisestatus"));
			phondOrder.setCustomerAppraise(jsonObject
					.getString("customerAppraise"));
			phondOrder.setServiceStatus(jsonObject.getInt("serviceStatus"));
			phondOrder.setSericeType(jsonObject.getString("serviceType"));
			phondOrder.setUserAccount(jsonObject.getString("userAccount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return phondOrder;

	}

	/**
	 * Any JSONException returns the bean with only the fields read before the failure. appType,
	 * isForcedUpdate and id must be numeric.
	 */
	public static AppVesionInfo jsonVesionInfo(String resultJson) {
		AppVesionInfo vesionInfo = new AppVesionInfo();
		try {
			JSONObject jsonObject = new JSONObject(resultJson);
			JSONObject object = jsonObject.getJSONObject("data");// 获取json中data的字段
			vesionInfo.setAppType(object.getInt("appType"));
			vesionInfo.setIsForcedUpdate(object.getInt("isForcedUpdate"));
			vesionInfo.setVersionNo(object.getString("versionNo"));
			vesionInfo.setUrl(object.getString("url"));
			vesionInfo.setAppName(object.getString("appName"));
			vesionInfo.setId(object.getInt("id"));
			vesionInfo.setUploaded(object.getString("uploaded"));
			vesionInfo.setType(object.getString("type"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vesionInfo;

	}

}
