/*
 * Loads the city list from the server and shows it alphabetically with letter headers, a side
 * letter bar and a current-letter label, returning the tapped city to the caller. initData starts
 * the request. response then parses it in getCityList1 and buckets cities by first pinyin letter
 * in getCityArrayList. Only then does it call initView, which flattens the buckets into data and
 * builds the index lists used by the adapter, scroll label and side bar. A tap returns the city's
 * "id" and "city_name" with RESULT_OK; the back key is swallowed.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.adapter.MyAdapter;
import com.velnezo.redhat.bean.City;
import com.velnezo.redhat.city.pinyin.PinYin;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.widget.CustomProgress;
import com.velnezo.redhat.widget.MySideBar;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends Activity implements RequesService.ResponseListener,
		MySideBar.OnTouchingLetterChangedListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private CustomProgress dialog;
	private ImageView backBtn;
	private TextView title_tv;
	private TextView main_tv01;
	private ListView mainList;
	private MySideBar myView;
	private TextView tv01;
	/**
	 * Buckets list1 to list26 receive cities whose pinyin starts with a to z, in that order.
	 */
	List<City> list0 = new ArrayList<City>();
	List<City> list1 = new ArrayList<City>();
	List<City> list2 = new ArrayList<City>();
	List<City> list3 = new ArrayList<City>();
	List<City> list4 = new ArrayList<City>();
	List<City> list5 = new ArrayList<City>();
	List<City> list6 = new ArrayList<City>();
	List<City> list7 = new ArrayList<City>();
	List<City> list8 = new ArrayList<City>();
	List<City> list9 = new ArrayList<City>();
	List<City> list10 = new ArrayList<City>();
	List<City> list11 = new ArrayList<City>();
	List<City> list12 = new ArrayList<City>();
	List<City> list13 = new ArrayList<City>();
	List<City> list14 = new ArrayList<City>();
	List<City> list15 = new ArrayList<City>();
	List<City> list16 = new ArrayList<City>();
	List<City> list17 = new ArrayList<City>();
	List<City> list18 = new ArrayList<City>();
	List<City> list19 = new ArrayList<City>();
	List<City> list20 = new ArrayList<City>();
	List<City> list21 = new ArrayList<City>();
	List<City> list22 = new ArrayList<City>();
	List<City> list23 = new ArrayList<City>();
	List<City> list24 = new ArrayList<City>();
	List<City> list25 = new ArrayList<City>();
	List<City> list26 = new ArrayList<City>();
	/**
	 * Flattened cities in display order; a list row position indexes straight into this list,
	 * which onItemClick relies on.
	 */
	private List<City> data;
	private List<City> cityAllList = new ArrayList<City>();
	// 用于装所有城市小分组
	private List<List<City>> list;
	// 每条数据对应的分组标题下标，-1 表示不显示标题
	private List<Integer> letterCharList;
	// 每个分组第一条数据在列表中的位置
	private List<Integer> letterPositionList;
	/**
	 * Header letters; letterCharList stores indexes into this array. It holds 22 letters, without
	 * I, O, U and V, and header indexes count non-empty buckets rather than alphabet positions.
	 */
	private String[] title = { "A", "B", "C", "D", "E", "F", "G", "H", "J",
			"K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };
	/**
	 * Position of the last first-visible row that carried a header, used to pick a label while the
	 * top row has none.
	 */
	private int lastFirstVisibleItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity_layout);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(CityActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(CityActivity.this);
	}
	/**
	 * 初始化界面数据
	 */
	private void initData() {
		dialog = CustomProgress.show(this , "城市列表加载中..." ,true, null);  
		// The request is sent before the connectivity check; when offline, the dialog is dropped
		// and a toast shown, and no list is built unless response is called.
		RequesService.getCityList(this, "city_list");
		if(!NetworkConnect.isNetworkConnected(CityActivity.this)){
			Toast.makeText(CityActivity.this, "网络异常，请检查网络",Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}
	}

/**
 * 初始化各控件
 */
	private void initView() {

		backBtn = (ImageView) findViewById(R.id.img_city_back);
		backBtn.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		main_tv01 = (TextView) findViewById(R.id.main_tv01);
		mainList = (ListView) findViewById(R.id.mainlist);
		myView = (MySideBar) findViewById(R.id.myview);
		tv01 = (TextView) findViewById(R.id.main_tv01);
		// 添加监听
		myView.setOnTouchingLetterChangedListener(this);

		// Built from list, so getCityArrayList must run first; letterCharList gets one entry per
		// row and letterPositionList one per non-empty bucket.
		data = new ArrayList<City>();
		letterCharList = new ArrayList<Integer>();
		letterPositionList = new ArrayList<Integer>();
		int num = 0;// letterCharList的脚标
		int pos = 0;// 记录最终数据的脚标 --坐标
		letterCharList.add(num);// 第一条数据总要显示 不需要判断
		// Example: buckets a with 2 cities, b with 1 and c with 2 give letterCharList [0, -1, 1,
		// 2, -1] and letterPositionList [0, 2, 3]; empty buckets add nothing, so the next
		// non-empty one takes the next header index.
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).size(); j++) {
				if (i == 0 && j == 0) {// 第一条数据单独处理
					num++;// 脚标 ++
					letterPositionList.add(pos);// 坐标放进
				} else {
					if (j == 0) {// 不是第一条数据 是其他小组第一条 需要显示
						letterCharList.add(num);// 放行 num
						letterPositionList.add(pos);// 坐标放进
						num++;// 再++ 使 num 和 title 保持一致 表示有一个显示下标
					} else { // 不是小组的第一个 就需要隐藏
						letterCharList.add(-1);// 放-1
					}
				}
				pos++;
				data.add(list.get(i).get(j));
			}
		}

		MyAdapter adapter = new MyAdapter(this, data, letterCharList, title);
		mainList.setAdapter(adapter);
		mainList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				 // A row with a header shows its own letter and is remembered. A row without one
				 // changes the label only when scrolling back above the remembered row, showing
				 // the letter one index before it; a remembered header 3 (D) gives C.
				 if (letterCharList.get(firstVisibleItem) >= 0) {
					int position = letterCharList.get(firstVisibleItem);
					tv01.setText(title[position]);
					lastFirstVisibleItem = firstVisibleItem;
			      } else { //小于
			    	  if(lastFirstVisibleItem > firstVisibleItem){
			    		  tv01.setText(title[letterCharList.get(lastFirstVisibleItem) - 1]);
			    	  }
			      }
			}
		});

		mainList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes data directly because the adapter is built on the same list.
		intent.putExtra("id", data.get(position).getId());
		intent.putExtra("city_name", data.get(position).getCityName());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void response(String resultJson, String flag) {
		// flag is the tag passed to getCityList, used here as the log tag.
		Log.i(flag, resultJson);
		// Order matters: parse, then bucket into list, then initView, which reads list; the dialog
		// is dismissed only after the view is built.
		cityAllList = getCityList1(resultJson);
		list = getCityArrayList();
		initView();
		dialog.dismiss();
	}

	private List<City> getCityList1(String jsonStr) {
		// 解析城市列表，并生成城市名的拼音
		City city = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				city = new City();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				int id = jsonObject.getInt("id");
				String nickName = jsonObject.getString("name");
				String fullName;
				// This name gets a fixed pinyin instead of going through PinYin.getPinYin.
				if (nickName.equals("重庆市")) {
					fullName = "chongqingshi";
				} else {
					fullName = PinYin.getPinYin(nickName);
				}
				city.setId(id);
				city.setCityName(nickName);
				city.setCityFullName(fullName);
				cityAllList.add(city);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cityAllList;
	}

	private List<List<City>> getCityArrayList() {
		list = new ArrayList<List<City>>();
		for (int i = 0; i < cityAllList.size(); i++) {
			// The first pinyin character picks the bucket; a character outside lowercase a to z
			// matches no branch, and that city is left out of every bucket.
			String key = cityAllList.get(i).getCityFullName()
					.substring(0, 1);
			if (key.equals("a")) {
				list1.add(cityAllList.get(i));
			}
			if (key.equals("b")) {
				list2.add(cityAllList.get(i));
			}
			if (key.equals("c")) {
				list3.add(cityAllList.get(i));
			}
			if (key.equals("d")) {
				list4.add(cityAllList.get(i));
			}
			if (key.equals("e")) {
				list5.add(cityAllList.get(i));
			}
			if (key.equals("f")) {
				list6.add(cityAllList.get(i));
			}
			if (key.equals("g")) {
				list7.add(cityAllList.get(i));
			}
			if (key.equals("h")) {
				list8.add(cityAllList.get(i));
			}
			if (key.equals("i")) {
				list9.add(cityAllList.get(i));
			}
			if (key.equals("j")) {
				list10.add(cityAllList.get(i));
			}
			if (key.equals("k")) {
				list11.add(cityAllList.get(i));
			}
			if (key.equals("l")) {
				list12.add(cityAllList.get(i));
			}
			if (key.equals("m")) {
				list13.add(cityAllList.get(i));
			}
			if (key.equals("n")) {
				list14.add(cityAllList.get(i));
			}
			if (key.equals("o")) {
				list15.add(cityAllList.get(i));
			}
			if (key.equals("p")) {
				list16.add(cityAllList.get(i));
			}
			if (key.equals("q")) {
				list17.add(cityAllList.get(i));
			}
			if (key.equals("r")) {
				list18.add(cityAllList.get(i));
			}
			if (key.equals("s")) {
				list19.add(cityAllList.get(i));
			}
			if (key.equals("t")) {
				list20.add(cityAllList.get(i));
			}
			if (key.equals("u")) {
				list21.add(cityAllList.get(i));
			}
			if (key.equals("v")) {
				list22.add(cityAllList.get(i));
			}
			if (key.equals("w")) {
				list23.add(cityAllList.get(i));
			}
			if (key.equals("x")) {
				list24.add(cityAllList.get(i));
			}
			if (key.equals("y")) {
				list25.add(cityAllList.get(i));
			}
			if (key.equals("z")) {
				list26.add(cityAllList.get(i));
			}
		}
		// All 26 buckets are added in alphabetical order, empty ones included; initView skips the
		// empty ones.
		list.add(list1);
		list.add(list2);
		list.add(list3);
		list.add(list4);
		list.add(list5);
		list.add(list6);
		list.add(list7);
		list.add(list8);
		list.add(list9);
		list.add(list10);
		list.add(list11);
		list.add(list12);
		list.add(list13);
		list.add(list14);
		list.add(list15);
		list.add(list16);
		list.add(list17);
		list.add(list18);
		list.add(list19);
		list.add(list20);
		list.add(list21);
		list.add(list22);
		list.add(list23);
		list.add(list24);
		list.add(list25);
		list.add(list26);

		return list;
	}

	@Override
	public void onTouchingLetterChanged(int s) {
		// 将侧边栏字母下标换算成分组下标
		System.err.println("sssssssssssssssssss" + s);
		System.err.println("letterPositionList" + letterPositionList.size());
		// Maps side-bar index s to a header index: 0 to 7 stay, 8 becomes 7, 9 to 14 drop by 1, 15
		// to 19 drop by 2, 20 and 21 become 17, and 22 or more drop by 4. For example, s = 12
		// gives 11, and the row at letterPositionList index 11 is selected.
		int choose;
		if (s >= 0 && s < 9) {
			if (s == 8) {
				choose = s - 1;
			} else {
				choose = s;
			}
		} else if (s == 9 || s == 10) {
			choose = s - 1;
		} else if (s >= 11 && s <= 14) {
			choose = s - 1;
		} else if (s == 15 || s == 16) {
			choose = s - 2;
		} else if (s >= 17 && s <= 19) {
			choose = s - 2;
		} else if (s == 20 || s == 21) {
			choose = 17;
		} else if (s == 22) {
			choose = s - 4;
		} else {// 其他
			choose = s - 4;
		}
		// Only the upper bound is checked; when there are fewer non-empty buckets than the index
		// needs, the touch does nothing.
		if (choose <= letterPositionList.size() - 1) { // 未超出范围时
			mainList.setSelection(letterPositionList.get(choose)); // 定位到索引处
		}

	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The back key is consumed; the back image and a city tap are the only exits.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	// 屏蔽返回键
				return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

}
