/*
 * Lets the user pick a follow-up service for a completed order and submits it to the server. The
 * order number arrives as the "orderNo" intent extra, and a radio group keeps severName in step
 * with the checked option. The commit button sends severName and orderNo through
 * RequesService.acceptMoreService. A "success" msg in the reply opens LaterServeActivity1 with
 * both values and closes this screen; any other reply leaves the user here to retry. The back key
 * is swallowed, so only a successful submit leaves this screen.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.widget.CustomProgress;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户选择后续服务界面
 */
public class ChoiceLaterServeActivity extends Activity implements
View.OnClickListener {
	
	private Button commitSever_btn;
	private TextView severName_tv;
	/**
	 * Starts as the no-follow-up label, so a submit without touching the radio group still sends a
	 * choice; the strings set below are sent to the server as they are.
	 */
	private String severName = "一般咨询，无后续服务";
	private Button to_orderDetail,to_plaza;
	private RadioGroup radioGroup_rg;
	private String orderNo;
	CustomProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Read before initView, which puts the order number into the prompt text.
		this.orderNo=this.getIntent().getStringExtra("orderNo");
		this.setContentView(R.layout.layout_choisefollowup_serve_fragment);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ChoiceLaterServeActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ChoiceLaterServeActivity.this);
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		severName_tv = (TextView) findViewById(R.id.laterSever_orderName_tv);//定义提示文本显示
		severName_tv.setText("您刚才完成的订单"+orderNo+"经判定为有效订单,请选择后续服务类型:");
		
		
		radioGroup_rg = (RadioGroup) findViewById(R.id.laterSever_radioGroup_rg);//定义选择框组
		radioGroup_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 记录所选的后续服务名称
				switch (checkedId) {
				case R.id.radioGroup_noSever_rb:
					severName="一般咨询，无后续服务";
					break;
				case R.id.radioGroup_textSever_rb:
					severName="文书代写";
					break;
				case R.id.radioGroup_reviewWrite_rb:
					severName="合同代写";
					break;
				case R.id.radioGroup_reviewSever_rb:
					severName="合同审查";
					break;
				case R.id.radioGroup_lawyerLetterSever_rb:
					severName="代发律师函";
					break;
				case R.id.radioGroup_seeLawyerSever_rb:
					severName="约见律师";
					break;
				default:
					break;
				}
			}
			
		});
		commitSever_btn = (Button) findViewById(R.id.laterSever_commitSever_btn);
		commitSever_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.laterSever_commitSever_btn://确定是否有后续服务
			// The dialog is shown first and is dismissed on each path: offline, success and
			// failure.
			dialog = CustomProgress.show(this , "加载中..." ,true, null);  
			if(!NetworkConnect.isNetworkConnected(ChoiceLaterServeActivity.this)){
				Toast.makeText(ChoiceLaterServeActivity.this, "网络异常，请检查网络",Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				break;
			}
			RequesService.acceptMoreService(new RequesService.ResponseListener() {
				private String msg;
				@Override
				public void response(String resultJson, String flag) {
					// A reply that is not JSON or lacks "msg" leaves msg null, which the check
					// below treats as failure.
					try {
						JSONObject object=new JSONObject(resultJson);
						 msg=object.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (msg!=null&&msg.equals("success")) {
						dialog.dismiss();
						// Disabled so a second tap cannot resend before this activity finishes.
						commitSever_btn.setEnabled(false);
						Intent intent = new Intent(ChoiceLaterServeActivity.this, LaterServeActivity1.class);
						intent.putExtra("severName", severName);
						intent.putExtra("orderNo", orderNo);
						Toast.makeText(ChoiceLaterServeActivity.this, "提交成功", Toast.LENGTH_LONG).show();
						startActivity(intent);
						ChoiceLaterServeActivity.this.finish();
					}else{
						dialog.dismiss();
						Toast.makeText(ChoiceLaterServeActivity.this, "提交失败", Toast.LENGTH_LONG).show();
					}
				}
			}, severName, orderNo, "acceptMoreService");
			break;
			
		default:
			break;
		}

	}
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Returning true consumes the back key, so the screen cannot be left without
	        // submitting.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	// 屏蔽返回键
				return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
}
