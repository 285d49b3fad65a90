/*
 * Lets a lawyer pick one to three law types they are good at, either during registration or when
 * editing their profile. On start the activity fetches the type list through RequesService, and
 * the response callback parses it into grid items and builds the adapter. Taps on the grid keep a
 * separate list of chosen items in step with each item's selected flag and enable the button only
 * for one to three choices. The button joins the chosen names with commas and either passes them
 * on with the registration data or sends them to the server.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.adapter.RegisterLaeTypeAdapter;
import com.velnezo.redhat.bean.LawTypeItem;
import com.velnezo.redhat.bean.UserRegistInfo;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.widget.CustomProgress;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册选择懂得的法律页面
 */
public class RegisterChooiseLikeActivity extends Activity implements View.OnClickListener, RequesService.ResponseListener {
	
	/**
	 * Registration data handed in by the previous screen; in register mode it gets the good-at
	 * string and is passed on to RegisterLoginActivity.
	 */
	private UserRegistInfo registInfo;
	
	private ImageView back;
	private GridView gridView;
	private Button next_btn;
	
	/**
	 * Every law type shown in the grid, replaced wholesale when the list response arrives.
	 */
	private List<LawTypeItem> items;
	/**
	 * The subset of items the user has chosen, in tap order; the button logic keeps it to at most
	 * three.
	 */
	private List<LawTypeItem> lawTypeItems;
	
	/**
	 * Mode taken from the starting intent's flags: FLAG_REGISTER (0) or FLAG_CHANGINFO (1), which
	 * chooses both the button label and what the button does.
	 */
	private int type;
	public static final int FLAG_REGISTER = 0;
	public static final int FLAG_CHANGINFO = 1;
	private RegisterLaeTypeAdapter adapter;
	private CustomProgress dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register_like_activity);
		
		registInfo = (UserRegistInfo) getIntent().getSerializableExtra("registInfo");
		// The mode travels as the intent flags rather than as an extra, so callers must set
		// exactly 0 or 1 there.
		type = getIntent().getFlags();
		
		// initView must run before initData, because the list response uses gridView and next_btn.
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
		// The progress dialog stays up until response() dismisses it, or is closed here at once
		// when there is no network.
		dialog = CustomProgress.show(this, "加载中...", true, null);
		boolean networkConnected = NetworkConnect.isNetworkConnected(this);
		if (!networkConnected) {
			Toast.makeText(RegisterChooiseLikeActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}else {
			// Passes this activity as the listener, so the result arrives in response() with the
			// flag "law_type".
			RequesService.getLawTypeList(this, "law_type");
		}
	}
	
	private void initView() {
		items = new ArrayList<LawTypeItem>();
		lawTypeItems = new ArrayList<LawTypeItem>();
		
		back = (ImageView) findViewById(R.id.register_like_back_imge);
		back.setOnClickListener(this);
		
		gridView = (GridView) findViewById(R.id.register_like_gv);
		
		next_btn = (Button) findViewById(R.id.register_like_next_btn);
		// Starts disabled because nothing is chosen yet; the item-click handler is what enables
		// it.
		next_btn.setEnabled(false);
		next_btn.setOnClickListener(this);
		
		switch (type) {
		case FLAG_REGISTER:
			
			next_btn.setText("下一步");
			break;
		case FLAG_CHANGINFO:
			next_btn.setText("保存");
			break;
		}
		
	}
	
	/**
	 * Called only after the list response, so the adapter always wraps the freshly parsed items.
	 */
	private void initLawTypeList(){
		adapter = new RegisterLaeTypeAdapter(this, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Once three types are chosen, a tap only counts if it matches a chosen item by
				// name, so it can deselect but not add; for example, with A, B, C chosen, tapping
				// D changes nothing.
				if (lawTypeItems.size() +1 > 3) {
					for (int i =0;i<lawTypeItems.size();i++) {
						if (items.get(position).getTypeName().equals(lawTypeItems.get(i).getTypeName())) {
							CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_checkBox);
							// The new state is the inverse of the row's checkbox as currently
							// drawn, so the visible box and the item's flag stay in step.
							items.get(position).setSelected(!checkBox.isChecked());
							if (items.get(position).isSelected()) {
								if (!lawTypeItems.contains(items.get(position))) {
									lawTypeItems.add(items.get(position));
									adapter.notifyDataSetChanged();
								}
							}else {
								if (lawTypeItems.contains(items.get(position))) {
									lawTypeItems.remove(items.get(position));
									adapter.notifyDataSetChanged();
								}
							}
							if (lawTypeItems.size()>=1&&lawTypeItems.size()<=3) {
								next_btn.setBackgroundResource(R.drawable.bg_btn);
								next_btn.setClickable(true);
							}
						}else {
							System.out.println("false");
						}
					}
					return;
				}
				// Below the limit, any tap toggles the item, adds or removes it from the chosen
				// list, and refreshes the grid.
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_checkBox);
				items.get(position).setSelected(!checkBox.isChecked());
				if (items.get(position).isSelected()) {
					if (!lawTypeItems.contains(items.get(position))) {
						lawTypeItems.add(items.get(position));
						adapter.notifyDataSetChanged();
					}
				}else {
					if (lawTypeItems.contains(items.get(position))) {
						lawTypeItems.remove(items.get(position));
						adapter.notifyDataSetChanged();
					}
				}
				// With one to three chosen the button looks active and is enabled; with none it is
				// greyed out and disabled.
				if (lawTypeItems.size()>=1&&lawTypeItems.size()<=3) {
					next_btn.setBackgroundResource(R.drawable.bg_btn);
					next_btn.setEnabled(true);
				}else {
					next_btn.setBackgroundResource(R.drawable.bg_btn_1_1);
					next_btn.setEnabled(false);
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_like_back_imge:
			finish();
			break;
		case R.id.register_like_next_btn:
			// Builds "A,B,C," by appending a comma after each name, then drops the last character;
			// this needs at least one chosen item, which the enabled button implies.
			String string = "";
			
			System.out.println("lawTypeItems"+lawTypeItems.toString());
			int num = lawTypeItems.size();
			
			for (int i = 0; i < num; i++) {
				string = string + lawTypeItems.get(i).getTypeName() + ",";
			}
			googAt = string.substring(0, string.length() - 1);
			
			System.out.println("googAt"+googAt);
			
			switch (type) {
			case FLAG_REGISTER:
				// Register mode only stores the string and moves to the next step; nothing is sent
				// to the server here.
				registInfo.setGoodAt(googAt);
				Intent intent = new Intent(RegisterChooiseLikeActivity.this, RegisterLoginActivity.class);
				intent.putExtra("registInfo", registInfo);
				startActivity(intent);
				break;
			case FLAG_CHANGINFO:
				RequesService.updateLawyerGoodAt(new RequesService.ResponseListener() {
					
					@Override
					public void response(String resultJson, String flag) {
						Log.i(flag, resultJson);
						// The request layer reports failures as these fixed text values instead of
						// JSON, so they are checked before parsing.
						if (resultJson.equals("请求数据失败")) {
							Toast.makeText(RegisterChooiseLikeActivity.this, "提交数据失败", Toast.LENGTH_LONG).show();
						}else if (resultJson.equals("网络超时")) {
							Toast.makeText(RegisterChooiseLikeActivity.this, "网络超时", Toast.LENGTH_LONG).show();
						}else {
							try {
								JSONObject jsonObject = new JSONObject(resultJson);
								msg = jsonObject.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// Only a "success" msg updates the cached user's good-at field and
							// closes the screen; any other reply leaves the user on the page.
							if (msg!=null&&msg.equals("success")) {
								MyApplication.getInstance().getUser_2().setGoodAt(googAt);
								finish();
							
							}
							
						}
					}
				}, googAt, MyApplication.getInstance().getUser_2().getId(), "updateLawyerGoodAt");
				break;

			}
			
			
			
			break;

		}
		
		
	}

	/**
	 * Callback for the law type request started in initData.
	 */
	@Override
	public void response(String resultJson, String flag) {
		Log.i(flag, resultJson);
		items =json2LawType(resultJson);
		initLawTypeList();
		dialog.dismiss();
	}
	
	
	/**
	 * 解析json数据 成为LawType
	 */
	
	private List<LawTypeItem> json2LawType(String jsonStr){
		// Local list, separate from the lawTypeItems field that holds the user's choices.
		List<LawTypeItem> lawTypeItems = new ArrayList<LawTypeItem>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Reads three groups, "geren", "qiye" and "fuhua", by fixed keys in a fixed order,
			// which sets the order of the grid cells.
			JSONObject gerenObject = (JSONObject) jsonObject.get("geren");
			
			lawTypeItems.add(new LawTypeItem(gerenObject.getString("21")));
			lawTypeItems.add(new LawTypeItem(gerenObject.getString("20")));
			lawTypeItems.add(new LawTypeItem(gerenObject.getString("18")));
			lawTypeItems.add(new LawTypeItem(gerenObject.getString("17")));
			lawTypeItems.add(new LawTypeItem(gerenObject.getString("15")));
			lawTypeItems.add(new LawTypeItem(gerenObject.getString("14")));
			lawTypeItems.add(new LawTypeItem(gerenObject.getString("13")));
			
			JSONObject qiyeObject = (JSONObject) jsonObject.get("qiye");
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("1")));
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("2")));
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("3")));
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("4")));
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("5")));
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("6")));
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("8")));
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("9")));
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("10")));
			lawTypeItems.add(new LawTypeItem(qiyeObject.getString("11")));
			
			JSONObject fuhuaObject = (JSONObject) jsonObject.get("fuhua");
			lawTypeItems.add(new LawTypeItem(fuhuaObject.getString("23")));
			lawTypeItems.add(new LawTypeItem(fuhuaObject.getString("24")));
			lawTypeItems.add(new LawTypeItem(fuhuaObject.getString("25")));
			lawTypeItems.add(new LawTypeItem(fuhuaObject.getString("26")));
			lawTypeItems.add(new LawTypeItem(fuhuaObject.getString("27")));
			lawTypeItems.add(new LawTypeItem(fuhuaObject.getString("28")));
			
		} catch (JSONException e) {
			// On a parse error the items read so far are still returned, so the grid may show a
			// partial list or none.
			e.printStackTrace();
		}
		
		return lawTypeItems;
	}
	
	/**
	 * Comma-joined choice string, kept as a field so the update callback can copy it into the
	 * cached user after the request returns.
	 */
	String googAt;
	private String msg;
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the hardware back key, so the on-screen back image is the only way to leave
        // this page.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	

}
