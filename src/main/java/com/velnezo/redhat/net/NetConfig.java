/*
 * Holds the backend endpoint URLs as public static strings. Each URL is an http address built from
 * the server address plus a path under /hmfl3 that names one lawyer-side or app-version action.
 * The network threads take one of these strings as their target. Every field is a non-final static
 * with no accessor logic, so any code can read or reassign it.
 */
package com.velnezo.redhat.net;

public class NetConfig {
	// The system property redhat.serverip points the app at another backend (host:port).
	public static String SERVERIP = System.getProperty("redhat.serverip", "203.0.113.10:8080");

	public static String PERSON_LOGIN = "http://" + SERVERIP
			+ "/hmfl3/lawyer/lawyerLogin.json";// 个人登陆

	public static String PERSON_REGISTER = "http://" + SERVERIP
			+ "/hmfl3/lawyer/saveLawyer.json";// 个人注册
	public static String CITY_INFO = "http://" + SERVERIP
			+ "/hmfl3/lawyer/getCityList4Laywer.json"; // 城市信息

	/**
	 * Only this path and ISVERSIONUPDATE leave the /hmfl3/lawyer prefix: this one sits under
	 * /hmfl3/lawdoc.
	 */
	public static String LAW_TYPE = "http://" + SERVERIP
			+ "/hmfl3/lawdoc/getLawType.json"; // 获取擅长法律类别

	public static String ADVISORY_PLAZA = "http://" + SERVERIP
			+ "/hmfl3/lawyer/getQuestionList.json"; // 我要答

	public static String ANSWER_QUESTION = "http://" + SERVERIP
			+ "/hmfl3/lawyer/addLawyerAnswer.json"; // 回答问题

	public static String PRAISE_ANSWER = "http://" + SERVERIP
			+ "/hmfl3/lawyer/praise.json"; // 点赞接口

	public static String LOADANSWERGROULIST = "http://" + SERVERIP
			+ "/hmfl3/lawyer/loadAnswerGroupList.json"; // 一问多答组

	public static String LOADANSWERDETAIL = "http://" + SERVERIP
			+ "/hmfl3/lawyer/loadAnswerDetail.json"; // 一问多答详情

	public static String UPDATELAWYERINFO = "http://" + SERVERIP
			+ "/hmfl3/lawyer/updateLawyerInfo.json"; // 个人信息修改
	
	public static String UPDATELAWYERGOODAT="http://" + SERVERIP
			+ "/hmfl3/lawyer/updateLawyerGoodAt.json";// 修改擅长领域

	public static String UPDATELAWYERhEADPIC = "http://" + SERVERIP
			+ "/hmfl3/lawyer/updateLawyerHeadPic.json"; // 修改律师头像

	public static String RECVUSERORDER = "http://" + SERVERIP
			+ "/hmfl3/lawyer/recvUserOrder.json"; // 接收用户订单

	public static String LAWYERAUTOORDER = "http://" + SERVERIP
			+ "/hmfl3/lawyer/lawyerAutoOrder.json"; // //切换接单模式

	public static String LAWYERCANCELAUTOORDER = "http://" + SERVERIP
			+ "/hmfl3/lawyer/lawyerCancelAutoOrder.json"; // //切换主动接单模式

	public static String GETLAEYERODERLIST = "http://" + SERVERIP
			+ "/hmfl3/lawyer/getLawyerOrderList.json"; // //获取首页订单列表

	public static String GRTQUESTIONLISTBYLAWYERID = "http://" + SERVERIP
			+ "/hmfl3/lawyer/getQuestionListByLawyerId.json";// 获取以前回答的问题列表

	public static String GETLAWYERORDERDETAIL = "http://" + SERVERIP
			+ "/hmfl3/lawyer/getLawyerOrderDetail.json";// 获取首页订单详情

	public static String ACCEPTMOERSERVICE = "http://" + SERVERIP
			+ "/hmfl3/lawyer/acceptMoreService.json";// 提供服务

	public static String UPDATEE_MAIL = "http://" + SERVERIP
			+ "/hmfl3/lawyer/updateEmail.json";// 修改邮箱地址

	public static String LOADORDERDETAIL = "http://" + SERVERIP
			+ "/hmfl3/lawyer/loadOrderDetail.json";// 加载一对一订单详情

	public static String UERRGETASKMSGDETAIL = "http://" + SERVERIP
			+ "/hmfl3/lawyer/lawyerGetAskMsgDetail.json";// 律师获取订单详情/问题详情

	public static String LAWYERTVRCALLUSER = "http://" + SERVERIP
			+ "/hmfl3/lawyer/lawyerIvrCallUser.json";// IVR回调电话

	public static String ISAUTOORDER = "http://" + SERVERIP
			+ "/hmfl3/lawyer/isAutoOrder.json";// 获取订单模式

	/**
	 * Served from /hmfl3/appversion rather than the lawyer paths used by the other endpoints.
	 */
	public static String ISVERSIONUPDATE = "http://" + SERVERIP
			+ "/hmfl3/appversion/isVersionUpdate.json";// 判断当前APP是否需要更新

	public static String LAWYERNOTITOGGLE = "http://" + SERVERIP
			+ "/hmfl3/lawyer/lawyerNotiToggle.json";// 切换通知开关
}
