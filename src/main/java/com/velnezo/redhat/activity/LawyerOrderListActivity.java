/*
 * Switches one container between a phone-advisory order list and an online-advisory order list,
 * driven by two tab text views. selsct creates each fragment on first selection, hides any
 * fragment that already exists and then adds or shows the chosen one, all in one transaction.
 * onCreate calls it with 0, so the phone list appears first. onClick switches and then restyles
 * both tabs; the back key is swallowed, so only the back image finishes the screen.
 */
package com.velnezo.redhat.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnezo.redhat.fragment.OnLineAdvisoryListFragment;
import com.velnezo.redhat.fragment.PhoneAdvisoryListFragment;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;

public class LawyerOrderListActivity extends FragmentActivity implements View.OnClickListener {

	private TextView phoneAdvisory_tv;
	private TextView onlineAdvisory_tv;
	private ImageView back_img;

	/**
	 * Both stay null until first selected; selsct uses that null check to choose add or show, so
	 * they must keep pointing at the fragments already added to the manager.
	 */
	private PhoneAdvisoryListFragment tab01;
	private OnLineAdvisoryListFragment tab02;
	private FragmentManager fragmentManager;
	/**
	 * Replaced by a new transaction on every selsct call, because a committed transaction cannot
	 * be used again.
	 */
	private FragmentTransaction transaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushManager.getInstance().initialize(getApplicationContext());
		setContentView(R.layout.layout_lawyeroderlist_activity);
		
		/**
		 *初始化视图
		 */
		initView();
		selsct(0);
	}

	
	private void initView() {
		back_img = (ImageView) findViewById(R.id.lawyerorderlist_back_img);
		back_img.setOnClickListener(this);
		
		phoneAdvisory_tv = (TextView) findViewById(R.id.lawyerorderlist_phoneAdvisory_tv);
		phoneAdvisory_tv.setOnClickListener(this);
		onlineAdvisory_tv = (TextView) findViewById(R.id.lawyerorderlist_onlineAdvisory_tv);
		onlineAdvisory_tv.setOnClickListener(this);
		
	}
	/**
	 * Index 0 selects the phone list and 1 the online list; any other value hides both and commits
	 * with nothing shown. Example: first tap on online hides tab01, creates and adds tab02; a
	 * later tap on phone hides tab02 and shows the existing tab01.
	 */
	public void selsct(int index) {
		fragmentManager=getSupportFragmentManager();
		transaction=fragmentManager.beginTransaction();
		// Hiding first is what keeps only one list visible, since added fragments stack in the
		// same container.
		hideFragment(transaction);
		
		switch (index) {
		case 0:
			if (tab01== null) {
				tab01= new PhoneAdvisoryListFragment();
				transaction.add(R.id.myOrderList_content,tab01);
			}else {
				transaction.show(tab01);
			}
			break;
			
		case 1:
			if (tab02== null) {
				tab02= new OnLineAdvisoryListFragment();
				transaction.add(R.id.myOrderList_content,tab02);
			}else {
				transaction.show(tab02);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}
	
	
	private void hideFragment(FragmentTransaction transaction) {
		if (tab01 != null) {
			transaction.hide(tab01);
		}
		if (tab02 != null) {
			transaction.hide(tab02);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lawyerorderlist_back_img:
			finish();
			break;
		case R.id.lawyerorderlist_phoneAdvisory_tv:
			selsct(0);
			// Tab styling is set only here on clicks; the look before any tap, after selsct(0) in
			// onCreate, comes from the layout.
			phoneAdvisory_tv.setBackgroundResource(R.drawable.myorder_left1);
			phoneAdvisory_tv.setTextColor(Color.parseColor("#ffffff"));
			onlineAdvisory_tv.setBackgroundResource(R.drawable.myorder_right1);	
			onlineAdvisory_tv.setTextColor(Color.parseColor("#009AFF"));	
			break;
		case R.id.lawyerorderlist_onlineAdvisory_tv:
			selsct(1);
			phoneAdvisory_tv.setBackgroundResource(R.drawable.myorder_left);	
			phoneAdvisory_tv.setTextColor(Color.parseColor("#009AFF"));
			onlineAdvisory_tv.setBackgroundResource(R.drawable.myorder_right);	
			onlineAdvisory_tv.setTextColor(Color.parseColor("#ffffff"));
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press so the activity stays open; the back image is the exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
