/*
 * Handles the push SDK's broadcasts and turns them into app actions. A payload broadcast (action
 * 10001) is acknowledged to the push service and decoded as JSON. Its integer msgType chooses what
 * happens next: most types re-broadcast the UPDATE_LISTVIEW intent with extras for the activity,
 * and types 9 and 10 prepend a message to the logged-in user's list, stored as Gson JSON in the
 * "Data" preferences through SavaShare and GetShare. A client-id broadcast (action 10002) stores
 * the id in the "clientid" preferences and in MyApplication.
 */
package com.velnezo.redhat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.MM_Data;
import com.velnezo.redhat.bean.MyMessge;
import com.velnezo.redhat.bean.UserOrder;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	public static final String LogTag = "TPushReceiver";

	/**
	 * Static, so it is shared by every receiver instance; each payload broadcast appends one line
	 * here, and nothing in this class clears it.
	 */
	public static StringBuilder payloadData = new StringBuilder();
	/**
	 * One Intent object is reused for every list update, so extras put by an earlier call on the
	 * same instance (for example orderNo) are still present on later broadcasts that do not
	 * overwrite them.
	 */
	private Intent intent = new Intent("com.velnezo.laywer.Mainactivity.UPDATE_LISTVIEW");
	/**
	 * Sent only for msgType 9 and 10, always with MESSGE set to 19.
	 */
	private Intent intent2 = new Intent("com.velnezo.laywer.Mainactivity.UPDATE_MESSEGE");
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Assumes the broadcast carries extras; getExtras() returning null would make this line
		// throw before the switch.
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传(payload)数据
			byte[] payload = bundle.getByteArray("payload");
			
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			
			if (payload != null) {
				// Decoded with the platform default charset and kept in the data field so it can
				// be logged and appended to payloadData below.
				data = new String(payload);
				System.err.println("datadatadatadatadata"+data);
				try {
					// A payload that is not a JSON object, or that lacks msgType, throws
					// JSONException; it is caught below, so nothing is broadcast, but the text is
					// still logged and appended.
					JSONObject jsonObject = new JSONObject(data);
					int msgType=jsonObject.getInt("msgType");
					if(msgType==1) {
						if(data != null ){
							// Parses the same text a second time into a UserOrder; getQuestionList
							// returns an object even when some keys are missing.
							userOrder = getQuestionList(data);
							System.err.println("userOrder"+userOrder);
							System.err.println("userOrder"+userOrder.toString());
							this.intent.putExtra("text", userOrder.toString());
							this.intent.putExtra("msgType", 1);
							// The UserOrder goes out as a Serializable or Parcelable extra,
							// alongside its toString() text under "text".
							this.intent.putExtra("userOrder", userOrder);
							context.sendBroadcast(this.intent);
						}
					}else if(msgType==7) {
						this.intent.putExtra("msgType", 7);
						context.sendBroadcast(this.intent);
					}else if(msgType==8) {
						// If orderNo is missing, getString throws and the broadcast for this type
						// is skipped.
						String orderNo=jsonObject.getString("orderNo");
						this.intent.putExtra("msgType", 8);
						this.intent.putExtra("orderNo", orderNo);
						context.sendBroadcast(this.intent);
					}else if(msgType==4) {
						String orderNo=jsonObject.getString("orderNo");
						this.intent.putExtra("orderNo", orderNo);
						this.intent.putExtra("msgType", 4);
						context.sendBroadcast(this.intent);
					}else if((msgType==9||msgType==10)&&MyApplication.getInstance().getUser_2()!=null) {
						// Types 9 and 10 use the message intent instead of the list intent. They
						// mark the logged-in user as having messages and then store the message
						// locally; with nobody logged in they are dropped.
						intent2.putExtra("MESSGE", 19);
						MyApplication.getInstance().getUser_2().setHasMessge(true);
						context.sendBroadcast(intent2);
						MyMessge messge = new MyMessge();
						// The stored message keeps only the questionId and the msgType (9 or 10).
						messge.setMsg_id(jsonObject.getString("questionId"));
						messge.setType(msgType);
						
						Gson gson = new Gson();
						System.err.println("GetShare(context);"+GetShare(context,MyApplication.getInstance().getUser_2().getId()+""));
						// Loads the user's saved list, keyed by the user id as a string; when
						// nothing parses into an MM_Data, date is null and the else branch starts
						// a new list.
						MM_Data date = gson.fromJson(GetShare(context,MyApplication.getInstance().getUser_2().getId()+""),MM_Data.class);
						if(date!=null) {
							// The new message goes first and the saved ones follow, so the list is
							// newest-first: saved [A, B] plus new C gives [C, A, B].
							List<MyMessge> messges = new ArrayList<MyMessge>();
							messges.add(messge);
							for (int i = 0; i < date.getData().size(); i++) {
								messges.add(date.getData().get(i));
							}
							date.setData(messges);
						}else {
							date = new MM_Data();
							List<MyMessge> messges = new ArrayList<MyMessge>();
							messges.add(messge);
							date.setData(messges);
						}
						String strGson = gson.toJson(date);
						System.err.println("strGson"+strGson);
						// Writes the whole list back under the same user key, replacing the
						// previous JSON.
						SavaShare(context, strGson, MyApplication.getInstance().getUser_2().getId()+"");
						
					}else if(msgType==11) {
						this.intent.putExtra("msgType", 11);
						context.sendBroadcast(this.intent);
					}else if(msgType==12) {
						this.intent.putExtra("msgType", 12);
						context.sendBroadcast(this.intent);
					}else if(msgType==41) {
						String orderNo=jsonObject.getString("orderNo");
						this.intent.putExtra("orderNo", orderNo);
						this.intent.putExtra("msgType", 41);
						context.sendBroadcast(this.intent);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// When payload is null, data keeps whatever this instance held before; on first use
			// that is null, which StringBuilder appends as the text "null".
			Log.d("GetuiSdkDemo", "receiver payload : " + data);
			payloadData.append(data);
			payloadData.append("\n");
			
			break;
			
				
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// commit() writes synchronously, so the id is on disk before it is also cached in
			// MyApplication.
			SharedPreferences cid_share = context.getSharedPreferences("clientid", Context.MODE_PRIVATE); 
			SharedPreferences.Editor cid_edit = cid_share.edit();
			 cid_edit.putString("clientid", cid);
			 cid_edit.commit();
			 MyApplication.getInstance().setCid(cid);
			 Log.e("cidcidcidcidcidcidcid", cid);
			
			break;
			
		default:
			break;
		}
	}
	/**
	 * Holds the most recently decoded payload text for this receiver instance.
	 */
	private String data;
	private UserOrder userOrder;
	private JSONObject object;
	private JSONArray jsonArray;
	int i=1;
	List<MyMessge> messges = new ArrayList<MyMessge>();
	private void GetPush() {
	}
	
	
	/**
	 * 解析订单项目
	 */
	public static UserOrder getQuestionList(String jsonStr) {
		// Never returns null; on a JSONException the fields set before the failing key keep their
		// values and the rest stay at their defaults.
		UserOrder userOrder = new UserOrder();
		try {
			JSONObject obj = new JSONObject(jsonStr);// 总数据部分
			// getString also accepts numbers and returns them as text, so an integer msgType of 1
			// is stored as "1".
			userOrder.setMsgType(obj.getString("msgType"));// 消息类型
			userOrder.setOrderNo(obj.getString("orderNo"));
			userOrder.setUserAccount(obj.getString("userAccount"));
			userOrder.setLawType(obj.getString("lawType"));
			userOrder.setUserType(obj.getString("userType"));
			userOrder.setCreateDate(obj.getString("createDate"));
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userOrder;
	}
	
	public static void SavaShare(Context context, String text_save,String save_name) {
		SharedPreferences mySharedPreferences;
		// Same preferences file that GetShare reads; the value is stored under the key save_name
		// and committed synchronously.
		mySharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(save_name, text_save);
		editor.commit();
	}

	public static String GetShare(Context context,String save_name) {
		SharedPreferences mySharedPreferences;
		mySharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
		// Returns the empty string when nothing has been saved under save_name.
		String str = mySharedPreferences.getString(save_name, "");
		return str;
	}
}
