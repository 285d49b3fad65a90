/*
 * Shows the logged-in user's stored message list, read as JSON from the "Data" preferences under
 * the user's id and parsed by Gson into MM_Data. Tapping an item of type 0 opens
 * AboutVelneZoActivity. Other types fetch the question detail through RequesService, build a
 * Question, clear the user's message flag and open AdvisoryDetailActivity. The back key is
 * swallowed, so only the back image closes the screen.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.adapter.MyMessgeListAdapter;
import com.velnezo.redhat.bean.MM_Data;
import com.velnezo.redhat.bean.MyMessge;
import com.velnezo.redhat.bean.Question;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessgeActivity extends Activity implements View.OnClickListener {
	private ImageView back_img;
	private ListView list_xlistview;
	private List<MyMessge> messgeItems;
	private MyMessgeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_mymessge_layout);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Only a warning; the list still loads, because it comes from local preferences rather
		// than the network.
		if (!NetworkConnect.isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
		}
		// Starts empty so that the field is never null before initData replaces it with the stored
		// list.
		messgeItems = new ArrayList<MyMessge>();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		Gson gson = new Gson();
		System.err.println("GetShare(context);"
				+ GetShare(MyMessgeActivity.this,
						MyApplication.getInstance().getUser_2().getId() + ""));

		// Requires a logged-in user, because getId() is called on getUser_2(); an id of 42 reads
		// the key "42". An absent key yields "", and Gson returns null for that, so no adapter is
		// set.
		MM_Data mm_Data = gson.fromJson(
				GetShare(MyMessgeActivity.this, MyApplication.getInstance()
						.getUser_2().getId()
						+ ""), MM_Data.class);
		if (mm_Data != null) {
			messgeItems = mm_Data.getData();
			adapter = new MyMessgeListAdapter(MyMessgeActivity.this,
					messgeItems);
			list_xlistview.setAdapter(adapter);
		}
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.mymessge_back_img);
		back_img.setOnClickListener(this);
		list_xlistview = (ListView) findViewById(R.id.mymessge_list_xlistview);
		list_xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes messgeItems, the same list the adapter was built with.
				if (messgeItems.get(position).getType() == 0) {
					Intent intent = new Intent(MyMessgeActivity.this,
							AboutVelneZoActivity.class);
					startActivity(intent);
				} else {
					// The detail is looked up by the item's msg_id; the login check happens only
					// after the reply arrives.
					RequesService
							.userGetAskMsgDetail(
									new RequesService.ResponseListener() {

										@Override
										public void response(String resultJson,
												String flag) {
											System.err.println("userGetAskMsgDetail"
													+ resultJson);
											// Stored in the field so the intent below carries the
											// question parsed from this reply.
											question = getQuestion(resultJson);
											if (MyApplication.getInstance()
													.getUser_2() == null) {
												Intent intent = new Intent(
														MyMessgeActivity.this,
														LoginActivity.class);
												startActivity(intent);
											} else {
												// Clears the flag only in memory, so MainActivity's
												// badge logic sees no pending message on its next
												// resume.
												MyApplication.getInstance()
														.getUser_2()
														.setHasMessge(false);
												Intent intent = new Intent(
														MyMessgeActivity.this,
														AdvisoryDetailActivity.class);
												intent.putExtra("question",
														question);
												System.err.println("question"
														+ question);
												startActivity(intent);
											}
										}
									}, messgeItems.get(position).getMsg_id(),
									"userGetAskMsgDetail");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mymessge_back_img:
			finish();
			break;
		}

	}

	Question question = null;

	/**
	 * Fields are set in order, and a missing key throws JSONException, which is caught. The
	 * Question is then returned with only the fields set before the failing key filled in.
	 */
	private Question getQuestion(String jsonStr) {
		Question question = new Question();
		try {
			JSONObject object = new JSONObject(jsonStr);
			System.err.println();
			JSONObject object1 = object.getJSONObject("data");
			question.setLawType(object1.getString("lawType"));
			question.setUserType(object1.getString("userType"));
			// createDate is read as epoch milliseconds and formatted by getTime.
			question.setCreateDate(getTime(object1.getLong("createDate")));
			question.setTitle(object1.getString("title"));
			question.setNickName(object1.getString("nickName"));
			question.setAnswerTimes(object1.getString("answerTimes"));
			question.setHasbAdopted(object1.getString("hasbAdopted"));
			question.setId(object1.getInt("id"));
			question.setContent(object1.getString("content"));
			question.setUserId(object1.getString("userId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return question;
	}

	/**
	 * Formats in the device's default time zone, so 0 gives "1970-01-01" only where that zone is
	 * UTC or east of it.
	 */
	public String getTime(long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(date);
		String str = formatter.format(curDate);
		return str;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns "" when the key is absent, never null.
	 */
	public static String GetShare(Activity activity, String save_name) {
		SharedPreferences sharePre = activity.getSharedPreferences("Data", Activity.MODE_PRIVATE);
		String str = sharePre.getString(save_name, "");
		return str;
	}

	/**
	 * Returns true for back so the key never leaves this screen; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Removes only the given user's entry; commit writes synchronously before returning.
	 */
	public void clearData(Activity activity, String save_name) {
		SharedPreferences sharePre = activity.getSharedPreferences("Data", Activity.MODE_PRIVATE);
		sharePre.edit().remove(save_name).commit();
	}
}
