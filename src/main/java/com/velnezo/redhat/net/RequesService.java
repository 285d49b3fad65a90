/*
 * Starts server requests and routes each reply back to the caller's listener. Every public method
 * stores a Response (listener plus flag) in responseMap under a fixed int for its request kind. It
 * then hands the URL, a Messenger for the shared handler, its parameters and that key to
 * PostNetUtilThread1. The handler matches the incoming msg.what against the map, passes the
 * "result" string and the stored flag to the listener, and drops the entry. Because the key is the
 * request kind, at most one listener per kind is held, and a new call of the same kind replaces
 * the earlier entry.
 */
package com.velnezo.redhat.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.velnezo.redhat.bean.Response;
import com.velnezo.redhat.bean.UserRegistInfo;

import java.util.HashMap;

public class RequesService {

	/**
	 * Each constant is both the responseMap key and the msg.what value the handler matches a reply
	 * by, so values must stay distinct across all request kinds; REGISTER through ISCLOSE take 0
	 * to 25.
	 */
	private static final int REGISTER = 0;// 注册
	private static final int LOGIN = 1;// 登录
	private static final int GETCITYLIST = 2;// 获取城市列表
	private static final int GETLAWTYPE = 3;// 获取法律类型列表
	private static final int GETPALALIST = 4;// 获取广场问题列表
	private static final int ANSWERQUSTION = 5;// 回答问题
	private static final int ANSWERGROUPLIST = 6;// 获取问题答案列表
	private static final int PRAISE = 7;// 赞
	private static final int ANSWERDETAIL = 8;// 答案详情
	private static final int UPDATEPERSONINFO = 9;// 律师更新个人信息
	private static final int UPDATEGOODAT = 10;// 更新擅长的法律问题
	private static final int UPDATEHEADPIC = 11;// 更新头像
	private static final int RECVUSERORDER = 12;// 律师抢单
	private static final int LAWYERAUTOORDER = 13;// 设置自动接单状态
	private static final int LAWYERCANCELAUTOORDER = 14;// 取消自动接单状态
	private static final int GETLAEYERODERLIST = 15;// 获取律师接单列表
	private static final int ACCEPTMOERSERVICE = 16;// 接受更多服务
	private static final int GETLAWYERORDERDETAIL = 17;// 获取接单详情
	private static final int GRTQUESTIONLISTBYLAWYERID = 18;// 根据律师id获取问题列表
	private static final int UPDATEE_MAIL = 19;// 更新邮箱
	/**
	 * These keys are not final but are used exactly like the constants above; changing one while a
	 * request is pending would leave its reply unmatched.
	 */
	private static int UERRGETASKMSGDETAIL = 20;
	private static int LOADORDERDETAIL = 21;
	private static int LAWYERTVRCALLUSER = 22;

	private static int ISANTUORDER = 23;// 请求自动接单状态
	private static int ISVERSIONUPDATE = 24;// 获取最新版本信息

	private static int ISCLOSE = 25;// 关闭接受信息推送
	private static int ranFlag=50;
	
	public interface ResponseListener {

		void response(String result, String flag);

	}

	/**
	 * Holds the pending Response for each request kind; request methods add entries and the
	 * handler removes them once the listener has been called.
	 */
	private static HashMap<Integer, Response> responseMap = new HashMap<>();

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * listener callbacks run on that thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing "result" value is replaced by a fixed server-error text, so listeners
			// always receive a non-null string.
			String result = msg.getData().getString("result");
			if (result == null) {
				result = "服务器异常";
			}

			// Linear scan over the keys; the break right after remove stops the loop from
			// iterating further over a map it has just changed, which would throw
			// ConcurrentModificationException.
			for (int key : responseMap.keySet()) {
				if (msg.what == key) {
					final Response response = responseMap.get(key);
					// An entry with a null listener is not removed here; it stays until the next
					// call of the same kind overwrites it.
					if (response.getListener() != null) {
						response.getListener().response(result,
								response.getFlag());
						responseMap.remove(key);
					}
					break;
				}
			}
		}
	};

	public static void login(ResponseListener responseLis, String jsonStr,
			String flag) {
		int key = LOGIN;
		// The entry is stored before the request starts, so even a reply that arrives at once
		// finds its listener.
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.PERSON_LOGIN;
		new PostNetUtilThread1(url, new Messenger(handler), jsonStr, key);
	}
	
	public static void isclose(ResponseListener responseLis, int lawyerId,int status,
			String flag) {
		int key = ISCLOSE;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.LAWYERNOTITOGGLE;
		// The trailing true sets this call apart from the three-int form used for paging requests;
		// lawyerId and status are the values sent.
		new PostNetUtilThread1(url, new Messenger(handler), lawyerId,status, key,true);
	}

	public static void submitRegister(ResponseListener responseLis,
			UserRegistInfo regst, String flag) {
		int key = REGISTER;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.PERSON_REGISTER;
		new PostNetUtilThread1(url, new Messenger(handler), regst, key);
	}

	public static void getCityList(ResponseListener responseLis, String flag) {
		int key = GETCITYLIST;
		responseMap.put(key, new Response(responseLis, flag));

		final String url = NetConfig.CITY_INFO;
		// Only the key is passed; the methods below that put their parameters in the URL query
		// string use this same form.
		new PostNetUtilThread1(url, new Messenger(handler), key);
	}

	public static void getLawTypeList(ResponseListener responseLis, String flag) {
		int key = GETLAWTYPE;
		responseMap.put(key, new Response(responseLis, flag));

		final String url = NetConfig.LAW_TYPE;
		new PostNetUtilThread1(url, new Messenger(handler), key);
	}

	public static void getPlazaProblemList(ResponseListener responseLis,
			int pageNo, int pageSize, String flag) {
		int key = GETPALALIST;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.ADVISORY_PLAZA;
		// pageNo and pageSize go in as ints in that order; the same shape with a boolean appended
		// serves isclose.
		new PostNetUtilThread1(url, new Messenger(handler), pageNo, pageSize,
				key);
	}

	public static void addAnswerQuestion(ResponseListener responseLis,
			int lawyerId, String content, int questionId, String flag) {
		int key = ANSWERQUSTION;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.ANSWER_QUESTION;
		new PostNetUtilThread1(url, new Messenger(handler), lawyerId,
				content, questionId, key);
	}

	public static void loadAnswerGroupList(ResponseListener responseLis,
			int pageNo, int pageSize, int questionId, int accountId,
			String accountType, String flag) {
		int key = ANSWERGROUPLIST;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.LOADANSWERGROULIST;
		// questionId is passed before pageNo and pageSize, unlike the parameter order of this
		// method; arguments are positional, so keep this order when editing.
		new PostNetUtilThread1(url, new Messenger(handler), questionId,
				pageNo, pageSize, accountId, accountType, key);
	}

	public static void praise(ResponseListener responseLis, int accountId,
			int answerId, String accountType, String flag) {
		int key = PRAISE;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.PRAISE_ANSWER;
		new PostNetUtilThread1(url, new Messenger(handler), accountId, answerId,
				accountType, key);
	}

	public static void loadAnswerDetail(ResponseListener responseLis,
			int questionId, int mainId, String accountType, int accountId,
			String flag) {
		int key = ANSWERDETAIL;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.LOADANSWERDETAIL;
		// The order questionId, mainId, accountType, accountId fixes which overload is chosen by
		// type, so swapping accountType and accountId would not match it.
		new PostNetUtilThread1(url, new Messenger(handler), questionId, mainId,
				accountType, accountId, key);
	}

	/** 修改律师资料并上传头像 */
	public static void updateLawyerInfo(ResponseListener responseLis,
			UserRegistInfo user, int accountId, String picSuffix, String flagStr) {
		int key = UPDATEPERSONINFO;
		responseMap.put(key, new Response(responseLis, flagStr));
		final String url = NetConfig.UPDATELAWYERINFO;
		// The picture suffix travels with the user info, and flagStr is the flag the listener gets
		// back.
		new PostNetUtilThread1(url, new Messenger(handler), user, accountId,
				picSuffix, key);
	}

	/** 修改律师擅长的法律问题 */
	public static void updateLawyerGoodAt(ResponseListener responseLis,
			String goodAt, int userId, String flag) {
		int key = UPDATEGOODAT;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.UPDATELAWYERGOODAT;
		new PostNetUtilThread1(url, new Messenger(handler), goodAt, userId, key);
	}

	/**
	 * 更改律师头像
	 * 
	 * @param responseLis
	 * @param lawyerId
	 * @param headPicStr
	 * @param picSuffix
	 * @param flag
	 */
	public static void updateLawyerHeadPic(ResponseListener responseLis,
			int lawyerId, String headPicStr, String picSuffix, String flag) {
		int key = UPDATEHEADPIC;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.UPDATELAWYERhEADPIC;
		new PostNetUtilThread1(url, new Messenger(handler), lawyerId, headPicStr,
				picSuffix, key);

	}
	
	/**
	 * 律师下接单
	 * @param responseLis
	 * @param lawyerId
	 * @param orderNo
	 * @param flag
	 */
	public static void recvUserOrder(ResponseListener responseLis,
			int lawyerId, String orderNo,String flag) {
		int key = RECVUSERORDER;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.RECVUSERORDER;
		new PostNetUtilThread1(url, new Messenger(handler), lawyerId, orderNo,key);

	}

	
	
	
	/**
	 * 律师设置自动接单状态
	 * @param responseLis
	 * @param lawyerId
	 * @param flag
	 */
	public static void lawyerAutoOrder(ResponseListener responseLis, int lawyerId, String flag) {
		int key = LAWYERAUTOORDER;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.LAWYERAUTOORDER;
		// Only lawyerId and the key are sent; cancleAuto uses the same shape with its own URL and
		// key, keeping the two listeners apart.
		new PostNetUtilThread1(url, new Messenger(handler), lawyerId, key);
	}
	
	/**
	 * 律师取消自动接单状态
	 * @param responseLis
	 * @param lawyerId
	 * @param flag
	 */
	public static void cancleAuto(ResponseListener responseLis, int lawyerId, String flag) {
		int key = LAWYERCANCELAUTOORDER;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.LAWYERCANCELAUTOORDER;
		new PostNetUtilThread1(url, new Messenger(handler), lawyerId, key);
	}

	/**
	 * 获取律师自己的接单列表
	 * @param responseLis
	 * @param lawyerId  
	 * @param flag
	 */
	public static void getLawyerOrderList(ResponseListener responseLis, int lawyerId,
			int pageNum, int pageSize, String flag) {
		int key = GETLAEYERODERLIST;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.GETLAEYERODERLIST;
		// pageNum and pageSize follow lawyerId as ints, with the key last as in every call here.
		new PostNetUtilThread1(url, new Messenger(handler), lawyerId, pageNum, pageSize, key);
	}
	
	
	/**
	 * 接受更多服务
	 * @param responseLis
	 * @param serviceType
	 * @param orderId
	 * @param flag
	 */
	public static void acceptMoreService(ResponseListener responseLis, String serviceType,String orderId, String flag) {
		int key = ACCEPTMOERSERVICE;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.ACCEPTMOERSERVICE;
		// Both serviceType and orderId are Strings here, unlike the int ids in most other
		// requests.
		new PostNetUtilThread1(url, new Messenger(handler), serviceType,orderId, key);
	}
	
	
	/**
	 * 获取接单详情
	 * @param responseLis
	 * @param orderId
	 * @param flag
	 */
	public static void getLawyerOrderDetail(ResponseListener responseLis, String orderId, String flag) {
		int key = GETLAWYERORDERDETAIL;
		responseMap.put(key, new Response(responseLis, flag));
		// orderId is appended to the query string as given, without the encoding applied to email
		// in updateEmail.
		final String url = NetConfig.GETLAWYERORDERDETAIL +"?orderId="+orderId;
		new PostNetUtilThread1(url, new Messenger(handler),  key);
	}
	
	
	/**
	 * 获取订单详情
	 * @param responseLis
	 * @param orderNo
	 * @param flag
	 */
	public static void loadOrderDetail(ResponseListener responseLis, String orderNo, String flag) {
		int key = LOADORDERDETAIL;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = (NetConfig.LOADORDERDETAIL +"?orderNo="+orderNo);
		new PostNetUtilThread1(url, new Messenger(handler),  key);
	}
	
	
	/**
	 * 根据律师id获取问题列表
	 * @param responseLis
	 * @param lawyerId
	 * @param pageNum
	 * @param pageSize
	 * @param flag
	 */
	public static void getQuestionListByLawyerId(ResponseListener responseLis,int lawyerId,int pageNum, int pageSize, String flag) {
		int key = GRTQUESTIONLISTBYLAWYERID;
		responseMap.put(key, new Response(responseLis, flag));
		// For lawyerId 7, pageNum 1 and pageSize 10 the query becomes
		// ?lawyerId=7&pageNo=1&pageSize=10; pageNum is sent under the name pageNo.
		final String url =NetConfig.GRTQUESTIONLISTBYLAWYERID+"?lawyerId="+lawyerId+"&pageNo="+pageNum+"&pageSize="+pageSize;
		new PostNetUtilThread1(url, new Messenger(handler),  key);
	}
	
	
	
	/**
	 * 更新邮箱
	 * @param responseLis
	 * @param lawyerId
	 * @param email
	 * @param flag
	 */
	public static void updateEmail(ResponseListener responseLis,int lawyerId,String email, String flag) {
		int key = UPDATEE_MAIL;
		responseMap.put(key, new Response(responseLis, flag));
		final String url =NetConfig.UPDATEE_MAIL+"?lawyerId="+lawyerId+"&email="+Uri.encode(email);
		new PostNetUtilThread1(url, new Messenger(handler),  key);
	}
	
	
	
	/**
	 * 用户获取问题详情
	 * @param responseLis
	 * @param questionId
	 * @param flag
	 */
	public static void userGetAskMsgDetail(ResponseListener responseLis,
			String questionId, String flag) {
		int key = UERRGETASKMSGDETAIL;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.UERRGETASKMSGDETAIL +"?questionId="+questionId;
		new PostNetUtilThread1(url, new Messenger(handler), key);
	}
	
	
	/**
	 * 呼叫用户
	 * @param responseLis
	 * @param lawyerAccount
	 * @param userPhone
	 * @param orderNo
	 * @param flag
	 */
	public static void lawyerIvrCallUser(ResponseListener responseLis,
			String lawyerAccount,String userPhone,String orderNo, String flag) {
		int key = LAWYERTVRCALLUSER;
		responseMap.put(key, new Response(responseLis, flag));
		// The three values go into the query string unencoded, in the order lawyerAccount,
		// userPhone, orderNo.
		final String url = NetConfig.LAWYERTVRCALLUSER +"?lawyerAccount="+lawyerAccount+"&userPhone="+userPhone+"&orderNo="+orderNo;
		new PostNetUtilThread1(url, new Messenger(handler), key);
	}
	
	
	/**
	 * 获取自动接单状态
	 * @param responseLis
	 * @param lawyerId
	 * @param flag
	 */
	public static void isAutoOrder(ResponseListener responseLis,
			int lawyerId, String flag) {
		int key = ISANTUORDER;
		responseMap.put(key, new Response(responseLis, flag));
		final String url = NetConfig.ISAUTOORDER +"?lawyerId="+lawyerId;
		// lawyerId is the only parameter and travels in the query string.
		new PostNetUtilThread1(url, new Messenger(handler), key);
	}
	
	
	
	
	
	/** 获取最新版本信息 */
	public static void isVersionUpdate(ResponseListener responseLis,
			String type, String flag) {
		int key = ISVERSIONUPDATE;
		responseMap.put(key, new Response(responseLis, flag));
		// appType is always sent as 2; only type comes from the caller.
		final String url = NetConfig.ISVERSIONUPDATE +"?appType="+2+"&type="+type;
		new PostNetUtilThread1(url, new Messenger(handler), key);
	}
	
	
	

}
