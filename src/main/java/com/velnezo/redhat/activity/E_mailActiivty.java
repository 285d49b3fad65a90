/*
 * Lets the user replace the bound email address. A text field enables the submit button once it is
 * non-empty, and the click checks the text with isValidEmail. A valid address is sent through
 * RequesService.updateEmail with the current user's id. On a "success" msg the new address is
 * stored on MyApplication's user object and returned as the "emailStr" result before the screen
 * closes. The back key is swallowed, so the back image or a successful submit are the ways out.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定用户邮箱页面
 */
public class E_mailActiivty extends Activity implements View.OnClickListener {
	private ImageView back_img;
	private EditText email_edt;
	private TextView email_btn;
	private String emailStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushManager.getInstance().initialize(this.getApplicationContext());
		this.setContentView(R.layout.layout_updatee_mail_activity);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(E_mailActiivty.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(E_mailActiivty.this);
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		// 返回
		back_img = (ImageView) findViewById(R.id.changeE_mail_back_imge);
		back_img.setOnClickListener(this);
		// 新邮箱
		email_edt = (EditText) findViewById(R.id.changeE_mail_email_edt);
		// The watcher uses email_btn, which is assigned just below; it only fires when the text
		// changes, after initView has set the field.
		email_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					email_btn.setBackgroundResource(R.drawable.bg_btn);
					email_btn.setEnabled(true);
				} else {
					email_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
					email_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		email_btn = (TextView) findViewById(R.id.changeE_mail_email_btn);
		// Starts disabled because the field starts empty; the watcher enables it from the first
		// typed character.
		email_btn.setEnabled(false);
		email_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeE_mail_back_imge:
			finish();
			break;
		case R.id.changeE_mail_email_btn:
			// 得到输入的新邮箱
			emailStr = email_edt.getText().toString();
			System.err.println("emailStr" + emailStr);
			// The format is checked locally before any request; a failed check sends nothing.
			if (!isValidEmail(emailStr)) { // 判断邮箱格式错误
				Toast.makeText(this, "邮件格式错误，请重新输入", Toast.LENGTH_LONG).show();
			} else {// 格式正确，请求服务器
				RequesService.updateEmail(new RequesService.ResponseListener() {
					@Override
					public void response(String resultJson, String flag) {
						System.err.println("updateEmail" + resultJson);
						// These two literal replies are compared before JSON parsing; anything
						// else is parsed for msg.
						if (resultJson.equals("请求数据失败")) { 
							Toast.makeText(E_mailActiivty.this, "提交数据失败",
									Toast.LENGTH_LONG).show();
						} else if (resultJson
								.equals("网络超时")) { 
							Toast.makeText(E_mailActiivty.this, "网络超时",
									Toast.LENGTH_LONG).show();
						} else {		//返回数据
							String msg = null;
							try {
								JSONObject object = new JSONObject(resultJson);
								msg = object.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A null msg from an unparseable reply, or any value other than
							// success, leaves the screen open with no message.
							if (msg != null && msg.equals("success")) { 
								
								// Updates the user held by MyApplication, then hands the same
								// address back through the result intent.
								MyApplication.getInstance().getUser_2().setEmail(emailStr);
								Toast.makeText(E_mailActiivty.this, "设置成功",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								intent.putExtra("emailStr", emailStr);
								setResult(RESULT_OK, intent);
								
								finish();

							}

						}
					}
				}, MyApplication.getInstance().getUser_2().getId(), emailStr, "updateEmail");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 正则：判断邮箱格式是否正确
	 * 
	 * @param mail
	 * @return boolean
	 */
	private boolean isValidEmail(String mail) {
		Pattern pattern = Pattern
				.compile("^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9]+)?@[A-Za-z0-9-_]+(\\.[A-Za-z0-9-_]+)*\\.([A-Za-z]{2,})");
		Matcher mc = pattern.matcher(mail);
		return mc.matches();
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The back key is consumed; only the back image or a successful submit closes the
	        // screen.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	// 屏蔽返回键
				return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
}
