/*
 * Requests an SMS code by fetching the URL through HttpConn.SMS on the calling thread, calling
 * onSuccess only when the reply holds a fixed success marker.
 */
package com.velnezo.redhat.net;

import android.util.Log;

public class UserConnection {
	
	/**
	 * 发送手机验证码
	 * @param url
	 * @param callBack
	 */
    public static void sendIdentifyingCode(final String url, final CallBack<String> callBack) {
		try {
			String message=HttpConn.SMS(url);
		    Log.i("message", message);
		    if(message.contains("提交成功")){
		    	callBack.onSuccess("发送成功");
		    }else{
		    	callBack.onError(0, "响应无结果");
		    }
		
		} catch (Exception e) {
			e.printStackTrace();
			callBack.onError(0, "出错了:" + e);
		}
	}
    
    
}
