/*
 * Background thread that posts a JSON body with an extra hmfl header and hands the response text
 * back through a Messenger. Each constructor records a type and starts the thread at once. Type 0
 * serializes a string map, type 1 sends no parameters, and type 2 serializes any object with Gson.
 * run executes one POST with 5000 ms connect and read timeouts and maps the status to a reply
 * string.
 */
package com.velnezo.redhat.net;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.velnezo.redhat.util.DES3;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNetUtilThread extends Thread {
	private Map<String, String> paramsMap;
	private String url;
	private Messenger messenger;
	private Integer what;
	private int type;
	private Object object;

	public PostNetUtilThread() {
	}

	public PostNetUtilThread(String url, Messenger messenger, Integer what,
			Map<String, String> paramsMap) {
		this.type = 0;
		this.url = url;
		this.messenger = messenger;
		this.what = what;
		this.paramsMap = paramsMap;
		start();
	}

	/**
	 * Type 1 leaves paramsMap null, so the body is posted as an empty string.
	 */
	public PostNetUtilThread(String url, Messenger messenger, Integer what) {
		this.type = 1;
		this.url = url;
		this.messenger = messenger;
		this.what = what;
		start();
	}

	public PostNetUtilThread(String url, Messenger messenger, Integer what,
			Object object) {
		this.type = 2;
		this.url = url;
		this.messenger = messenger;
		this.what = what;
		this.object = object;
		start();
	}

	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		client.getParams()
				.setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		HttpPost httpPost = new HttpPost(url);
		System.err.println("HttpPost(url)" + url);
		// If encryption throws, the error is only printed and the request goes out without the
		// hmfl header.
		try {
			// 3DES 加密后的令牌作为请求头
			httpPost.addHeader("hmfl", DES3.encrypt3DES("www.lawapp.example",
					"YOUR_3DES_KEY_PLACEHOLDER"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			String str = null;
			if (type == 1 || type == 0) {
				if (paramsMap != null) {
					JSONObject params_object = new JSONObject();
					Set<String> keySet = paramsMap.keySet();
					for (String key : keySet) {
						// Values are put as strings, so a map {name=a} becomes the body
						// {"name":"a"}.
						params_object.put(key, paramsMap.get(key));
					}
					str = params_object.toString();
				}
			} else if (type == 2) {
				Gson gson = new Gson();
				str = gson.toJson(object);
			}
			StringEntity se = new StringEntity(str == null ? "" : str, "utf-8");
			// The entity's content type is text/json. The application/json value is attached
			// through setContentEncoding, not as the content type.
			se.setContentType("text/json");
			se.setContentEncoding(new BasicHeader("Content-Type",
					"application/json"));
			httpPost.setEntity(se);
			HttpResponse response = client.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				sendBackMsg(result);
			} else if (status == HttpStatus.SC_NOT_FOUND) {
				sendBackMsg("网络异常");
			} else if (status == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				sendBackMsg("服务器异常");
			} else if (status == HttpStatus.SC_BAD_REQUEST) {
				// Besides the 404 and 500 cases, this thread also distinguishes 400, 403 and 401
				// before the generic fallback.
				sendBackMsg("请求参数异常");
			} else if (status == HttpStatus.SC_FORBIDDEN) {
				sendBackMsg("私钥错误异常");
			} else if (status == HttpStatus.SC_UNAUTHORIZED) {
				sendBackMsg("未授权用户");
			}

			else {
				sendBackMsg("请求数据异常");

			}
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException is an IOException but is caught by this earlier clause.
			// Like ParseException and JSONException, it sends no reply; only the IOException
			// clause reports a failure to the caller.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			sendBackMsg("网络超时");
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void sendBackMsg(String str) {
		Message msg = new Message();
		// The Integer what is unboxed into msg.what, so it must be non-null.
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putString("result", str);
		msg.setData(bundle);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
