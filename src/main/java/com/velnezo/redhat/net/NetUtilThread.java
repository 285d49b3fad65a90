/*
 * Background thread that posts a form-encoded HTTP request and returns the outcome as a string in
 * a Message sent through a Messenger. Each constructor stores its arguments and then calls
 * start(), so the request begins as soon as the object is built. The body is chosen by type, and
 * every response status and every caught exception leads to a reply under the key result, tagged
 * with the caller's what code.
 */
package com.velnezo.redhat.net;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class NetUtilThread extends Thread {
	private Map<String,String> paramsMap;
	private Map<String, Object> map;
	private String url;
	private Messenger messenger;
	
	private Integer what;
	String name;
	private int type=0;
	String  code ;
	String  redCode ;
	String  phone ;
	String  newPassword ;
	int   appType ;
	private int provinceId;
	private int cityId;
	String versionNo;
	private int pageNo;
	private int pageSize;
	private int userId;
	
	private int lawyerId;
	/**
	 * The no-argument constructor neither sets a URL nor starts the thread.
	 */
	public NetUtilThread(){}
	public NetUtilThread(String url,Messenger messenger,Integer what){
		this.type=0;
		this.url=url;
		this.messenger=messenger;
		this.what=what;
		start();
	}
	
	public NetUtilThread(String url,Map<String,Object> map,Messenger messenger,Integer what){
		this.type=2;
		this.url=url;
		this.messenger=messenger;
		this.map=map;
		this.what=what;
		start();
	}
	
	
	@Override
	public void run() {
		HttpClient client=new DefaultHttpClient();
		// Both the connect and read timeouts are 5000 ms, so a server that stays silent ends in
		// the catch block below.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		HttpPost httpPost=new HttpPost(url);

		try {
			// Type 0 turns each paramsMap entry into a form field. When paramsMap is null the list
			// stays empty and an empty UTF-8 form is posted.
			if(type==0){
				List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>(); 
				if(paramsMap!=null){
					BasicNameValuePair nameValuePair;
					Set<String> keySet = paramsMap.keySet();
					for (String key : keySet) {
						nameValuePair=new BasicNameValuePair(key, paramsMap.get(key));
						paramsList.add(nameValuePair);
					}
				}
				UrlEncodedFormEntity entity=new UrlEncodedFormEntity(paramsList,"utf-8");
				httpPost.setEntity(entity);

			}else if(type==2){
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// Only the id and content entries are sent, as userId and content. String
				// concatenation turns a missing entry into the text null, so a map without content
				// posts content=null.
				nameValuePair.add( new BasicNameValuePair("userId", map.get("id")+"") );
				nameValuePair.add( new BasicNameValuePair("content", map.get("content")+"") );
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair,  "utf-8");
			    httpPost.setEntity(entity );
			}
			HttpResponse response = client.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String jsonStr = EntityUtils.toString(entity);
				sendBackMsg(jsonStr);
				
			}else if(status==HttpStatus.SC_NOT_FOUND){
				// Non-200 replies travel under the same result key as a real body, so the receiver
				// can tell them apart only by the string itself.
				sendBackMsg("网络异常！");
			}else if(status==HttpStatus.SC_INTERNAL_SERVER_ERROR){
				sendBackMsg("服务器异常！");
			}else{
				sendBackMsg("请求数据异常");
			}
		} catch (Exception e) {
			sendBackMsg("网络超时");
			e.printStackTrace();
		}
		super.run();
	}
	private void sendBackMsg(String str){
		Message msg=new Message();
		// The Integer what is unboxed here, so it must be non-null.
		msg.what=what;
		Bundle bundle=new Bundle();
		bundle.putString("result", str);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
