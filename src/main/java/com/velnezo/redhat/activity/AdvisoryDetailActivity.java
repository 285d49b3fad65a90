/*
 * Shows one question passed in through the launching intent, lists its answers page by page, and
 * lets the signed-in user post an answer to it. The first page is requested from initData with the
 * activity itself as listener. Only when response() runs are the adapter and pull listeners built.
 * Pull-to-refresh and load-more start a worker thread that sleeps 2 seconds and then posts to the
 * handler, which runs loadData on the main thread. Every reply is parsed into answers, reordered
 * into answerList by changeQuestionList1 and handed to the adapter. pageNo, totalCount, answers
 * and answerList are shared by all these paths.
 */
package com.velnezo.redhat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.adapter.AdvisoryDetailListViewAdapter;
import com.velnezo.redhat.bean.Answer;
import com.velnezo.redhat.bean.AnswerDetailItem;
import com.velnezo.redhat.bean.Question;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.net.RequesService.ResponseListener;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.widget.CustomProgress;
import com.velnezo.redhat.widget.XListView1;
import com.velnezo.redhat.widget.XListView1.IXListViewListener;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so the first page request can report to response(). Refresh,
 * load-more and submit requests pass anonymous listeners of their own.
 */
public class AdvisoryDetailActivity extends Activity implements
		OnClickListener,ResponseListener {
	
	private ImageView back;
	private TextView problemTitle;
	private TextView userName;
	private TextView problemType;
	private TextView problemTime;
	private TextView answerCount;
	private TextView problemcContent;
	private EditText answerQuestion_edt;
	private LinearLayout answerQuestion_ll;
	private RelativeLayout answerQuestion_rl;
	private Button commitAnswer;
	private XListView1 answerList_lv;
	
	private LinearLayout asvisorydetail_noAnswer_ll;
	private LinearLayout asvisorydetail_haveAnswer_ll;

	private Question question;
	private User user;
	private CustomProgress dialog;
	private List<Answer> answers;
	private AdvisoryDetailListViewAdapter adapter;
	/**
	 * Number of the next page to request. It is advanced as soon as a request is sent, not when
	 * the reply arrives, and refresh resets it to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private String msg;
	/**
	 * Written by getQuestionList from the last parsed reply and read by loadData(1) to work out
	 * how many pages exist.
	 */
	private int totalCount;
	private int pageNoCount;
	/**
	 * Length of the nickname. It stays 0 when the nickname is null.
	 */
	private int num;
	private String str;
	/**
	 * Maps message 1 to loadData(1) (load more) and message 2 to loadData(0) (refresh).
	 * stopLoadMore and stopRefresh run right after the request is sent, before its reply arrives.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadData(1);
				answerList_lv.stopLoadMore();
				break;
			case 2:
				loadData(0);
				answerList_lv.stopRefresh();
				break;
			}
		};
	};
	
	/**
	 * Display order handed to the adapter. changeQuestionList1 fills it from answers, and it is
	 * cleared before every refill (refresh, load more, reload after answering).
	 */
	List<Answer> answerList = new ArrayList<Answer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_advisorydetail_activity);
		
		initView();
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		user = MyApplication.getInstance().getUser_2();
		
		// The intent must carry a Question under "question" whose answer count is a non-null
		// string. "0" shows the no-answer panel, and any other value shows the answer list.
		question = (Question) getIntent().getSerializableExtra("question");
		if (question.getAnswerTimes().equals("0")) {
			asvisorydetail_noAnswer_ll.setVisibility(View.VISIBLE);
			asvisorydetail_haveAnswer_ll.setVisibility(View.GONE);
		} else {
			asvisorydetail_noAnswer_ll.setVisibility(View.GONE);
			asvisorydetail_haveAnswer_ll.setVisibility(View.VISIBLE);
		}
		// Must exist before initData, because getQuestionList appends into this list rather than
		// building a new one.
		answers = new ArrayList<Answer>();
		initData();
		setViewText();

	}

	/**
	 * Requests page 1 with this activity as listener. The progress dialog is dismissed here when
	 * offline, otherwise in response(). Offline, the empty list is set up here, so a pull can load
	 * it later.
	 */
	private void initData() {
		dialog = CustomProgress.show(this, "加载中...", true, null);
		if (!NetworkConnect.isNetworkConnected(this)) {
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			initListViewData();
		} else {
			RequesService.loadAnswerGroupList
			(this, pageNo, pageSize,question.getId(), user.getId(), "lawyer",
					"loadAnswerGroupList");
			// Page 1 has been sent, so the first load-more asks for page 2.
			pageNo++;
		}
	}

	private void initListViewData() {
		// Built over answerList. Later callbacks pass answerList back through setQuestions before
		// notifying the adapter.
		adapter = new AdvisoryDetailListViewAdapter(this, answerList);
		answerList_lv.setPullLoadEnable(true);
		answerList_lv.setAdapter(adapter);
		// Both callbacks leave the UI thread, wait 2000 ms, then send message 2 (refresh) or 1
		// (load more). The handler runs loadData back on the main thread, where it is allowed to
		// touch the list views.
		answerList_lv.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				new Thread() {
					public void run() {
						try {
							// If the sleep is interrupted, no message is sent.
							Thread.sleep(2000);
							handler.sendEmptyMessage(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						super.run();
					}
				}.start();
			}

			@Override
			public void onLoadMore() {
				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
							handler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						super.run();
					}
				}.start();
			}
		});
	
	}

	private void setViewText() {
		problemTitle.setText(question.getTitle());
		str = question.getNickName();
		if(str!=null){
			num=str.length();
		}
		// An 11-character nickname keeps its first 3 and last 4 characters and has the middle four
		// replaced, so "13812345678" becomes "138xxxx5678". Any other length, including null, is
		// shown as is.
		if (num == 11) {
			userName.setText(question.getNickName().substring(0, 3) + "xxxx"
					+ question.getNickName().substring(7, 11));
		} else {
			userName.setText(str);
		}

		problemType.setText(question.getLawType());
		problemTime.setText(question.getCreateDate());
		answerCount.setText(question.getAnswerTimes());
		problemcContent.setText(question.getContent());
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.asvisorydetail_back_imge);
		back.setOnClickListener(this);
		problemTitle = (TextView) findViewById(R.id.asvisorydetail_problemTitle);
		userName = (TextView) findViewById(R.id.asvisorydetail_user);
		problemType = (TextView) findViewById(R.id.asvisorydetail_problemType);
		problemTime = (TextView) findViewById(R.id.asvisorydetail_problemTime);
		answerCount = (TextView) findViewById(R.id.asvisorydetail_answerCount);

		problemcContent = (TextView) findViewById(R.id.asvisorydetail_problemcContent);
		answerQuestion_edt = (EditText) findViewById(R.id.asvisorydetail_answerQuestion_edt);
		answerQuestion_edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only warns: text longer than 140 characters is not cut, and each further change
				// past the limit shows the toast again.
				if (s.length() > 140) {
					Toast.makeText(AdvisoryDetailActivity.this, "将答案字数限制在1~140之间", Toast.LENGTH_LONG).show();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		answerQuestion_ll = (LinearLayout) findViewById(R.id.asvisorydetail_answerQuestion_ll);
		answerQuestion_rl = (RelativeLayout) findViewById(R.id.asvisorydetail_answerQuestion_rl);
		
		// Makes the input focusable again. changeQuestionList1 turns focus off when the user's own
		// answer is in the list.
		answerQuestion_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.err.println("dsgvdsfgdsfgdsfg");
				answerQuestion_edt.setFocusable(true);
			}
		});
		
		
		commitAnswer = (Button) findViewById(R.id.asvisorydetail_commitAnswer_btn);
		commitAnswer.setOnClickListener(this);

		asvisorydetail_noAnswer_ll = (LinearLayout) findViewById(R.id.asvisorydetail_noAnswer_ll);
		asvisorydetail_haveAnswer_ll = (LinearLayout) findViewById(R.id.asvisorydetail_haveAnswer_ll);
		answerList_lv = (XListView1) findViewById(R.id.asvisorydetail_answerList_lv);
		
	}
	
	/**
	 * type 0 refreshes from page 1 and replaces the list. type 1 fetches the next page and appends
	 * it. Any other value does nothing.
	 */
	public void loadData(int type) {
		switch (type) {
		case 0:
			// Offline, the refresh spinner is stopped and the footer removed, so a load-more
			// cannot start until a refresh succeeds.
			if (!NetworkConnect.isNetworkConnected(this)) {
				Toast.makeText(this, "网络异常，请检查网络", 2000).show();
				answerList_lv.stopRefresh();
				answerList_lv.removeFooterView();
			} else {
				answerList_lv.removeFooterView();
				// Page 1 is requested with a literal 1, and pageNo is then advanced to 2 so that
				// the next load-more continues from there.
				pageNo = 1;
				RequesService.loadAnswerGroupList(new ResponseListener() {
					@Override
					public void response(String resultJson, String flag) {
						// answers must be emptied first, because getQuestionList appends to it.
						// Without this the refreshed page would be added after the old rows.
						answers.clear();
						System.err.println("refrash" + resultJson);
						answers = getQuestionList(resultJson);
						answerList.clear();
						changeQuestionList1();
						if (adapter != null) {
							adapter.setQuestions(answerList);
							adapter.notifyDataSetChanged();
							answerList_lv.stopRefresh();
						}

					}
				}, 1, pageSize, question.getId(), user.getId(), "lawyer",
						"loadAnswerGroupList");
				pageNo++;
				// Puts back the footer removed above or by an earlier "no more data", so that
				// load-more works again after a refresh.
				answerList_lv.addFooterView();
			}
			break;
		case 1:
			if (!NetworkConnect.isNetworkConnected(this)) {
				Toast.makeText(this, "网络异常，请检查网络", 2000).show();
				answerList_lv.stopLoadMore();
			} else {

				// Ceiling division: totalCount 23 with pageSize 10 gives 2 + 1 = 3 pages, and
				// totalCount 20 gives 2. With totalCount 0 there are no pages, so load-more always
				// ends in the "no more data" branch.
				if (totalCount % pageSize == 0) {
					pageNoCount = totalCount / pageSize;
				} else {
					pageNoCount = totalCount / pageSize + 1;
					System.out.println("pageNoCount" + pageNoCount);

				}
				// With 3 pages, pages 2 and 3 are fetched in turn. pageNo then reaches 4, which is
				// greater than 3, so the toast shows and the footer is removed.
				if (pageNo <= pageNoCount) {
					RequesService.loadAnswerGroupList
					(new ResponseListener() {
						@Override
						public void response(String resultJson, String flag) {
							System.err.println("load" + resultJson);
							// answers is not cleared here, so the new page is appended to every
							// page loaded so far, and answerList is rebuilt from the whole set.
							answers = getQuestionList(resultJson);
							answerList.clear();
							changeQuestionList1();
							if (adapter != null) {
								adapter.setQuestions(answerList);
								adapter.notifyDataSetChanged();
							}
							
							answerList_lv.stopLoadMore();
							
						}
					}, pageNo, pageSize,question.getId(), user.getId(), "lawyer",
							"loadAnswerGroupList");
					pageNo++;
				} else {
					Toast.makeText(this, "没有更多数据", 2000).show();
					answerList_lv.removeFooterView();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.asvisorydetail_back_imge:
			finish();
			break;
		case R.id.asvisorydetail_commitAnswer_btn:
			// Trimmed, so a whitespace-only answer counts as empty and only triggers the toast.
			final String answer = answerQuestion_edt.getText().toString().trim();
			if (!NetworkConnect.isNetworkConnected(this)) {
				Toast.makeText(this, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
			} else {
				if (answer.length() > 0) {
					RequesService.addAnswerQuestion(
							new ResponseListener() {

								@Override
								public void response(String resultJson,
										String flag) {
									System.err
											.println("addAnswerQuestion                "
													+ resultJson);
									// The two literal strings are what this callback treats as
									// request failure and timeout. Any other text is parsed as
									// JSON.
									if (resultJson.equals("请求数据失败")) {
										Toast.makeText(
												AdvisoryDetailActivity.this,
												"提交数据失败", Toast.LENGTH_LONG)
												.show();
									} else if (resultJson.equals("网络超时")) {
										Toast.makeText(
												AdvisoryDetailActivity.this,
												"网络超时", Toast.LENGTH_LONG)
												.show();
									} else {
										try {
											JSONObject jsonObject = new JSONObject(
													resultJson);
											// msg is a field, so if parsing throws it keeps the
											// value an earlier submission left, or null the first
											// time.
											msg = jsonObject.getString("msg");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (msg != null
												&& msg.equals("success")) {
											Toast.makeText(
													AdvisoryDetailActivity.this,
													"提交成功", Toast.LENGTH_LONG)
													.show();
											
											// Reloads page 1 and rebuilds the list the same way a
											// pull-to-refresh does, so the new answer appears.
											RequesService.loadAnswerGroupList(new ResponseListener() {
												@Override
												public void response(String resultJson, String flag) {
													answers.clear();
													System.err.println("refrash" + resultJson);
													answers = getQuestionList(resultJson);
													answerList.clear();
													changeQuestionList1();
													if (adapter != null) {
														adapter.setQuestions(answerList);
														adapter.notifyDataSetChanged();
														answerList_lv.stopRefresh();
													}

												}
											}, 1, pageSize, question.getId(), user.getId(), "lawyer",
													"loadAnswerGroupList");
											// Page 1 was requested, so the next load-more asks for page 2.
											pageNo = 2;
											
											// After a successful post, the input area is hidden,
											// the button is disabled and the answer panel is shown
											// even if the question had no answers before.
											answerQuestion_ll.setVisibility(View.GONE);
											commitAnswer.setEnabled(false);
											asvisorydetail_noAnswer_ll
													.setVisibility(View.GONE);
											asvisorydetail_haveAnswer_ll
													.setVisibility(View.VISIBLE);
										} else {
											Toast.makeText(
													AdvisoryDetailActivity.this,
													"提交失败", Toast.LENGTH_LONG)
													.show();
										}
									}

								}
							}, user.getId(), answer, question.getId(),
							"addAnswerQuestion");
				} else {
					Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
				}

			}
			break;
		default:
			break;
		}

	}
	/**
	 * Handles the page 1 request from initData. It parses and orders the answers, then builds the
	 * adapter, which also installs the pull listeners. Until this runs (or initData finds no
	 * network), adapter is null and the other callbacks skip their adapter updates.
	 */
	@Override
	public void response(String resultJson, String flag) {
		System.err.println("loadAnswerGroupList "+resultJson);
		// answers is still empty at this point, so the parse fills it with page 1 alone.
		answers=getQuestionList(resultJson);
		changeQuestionList1();
		initListViewData();
		dialog.dismiss();
	}
	
	/**
	 * Appends each parsed item to the answers field and returns that same list, so callers must
	 * clear it first when they want a replacement. totalCount is read before the items. On a JSON
	 * error, the items parsed so far stay in the list, and if totalCount itself is missing it
	 * keeps its old value.
	 */
	private List<Answer> getQuestionList(String jsonStr) {

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			totalCount = jsonObject.getInt("totalCount");
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				Answer answer = new Answer();
				JSONObject item = array.getJSONObject(i);
				answer.setFirstName(item.getString("firstName"));
				answer.setHeadUrl(item.getString("headUrl"));
				
				answer.setCreateDate(item.getString("createDate"));
				answer.setAppraiseTimes(item.getInt("appraiseTimes"));
				answer.setAccountType(item.getString("accountType"));
				answer.setAccountId(item.getInt("accountId"));
				answer.setGoodAt(item.getString("goodAt"));
				answer.setIsAdopt(item.getString("isAdopt"));
				answer.setMainId(item.getInt("mainId"));
				answer.setQuestionId(item.getInt("questionId"));
				answer.setHaveAnswer(item.getString("haveAnswer"));
				answer.setName(item.getString("name"));
				answer.setId(item.getInt("id"));
				answer.setContent(item.getString("content"));
				answer.setHasbAprised(item.getString("hasbAprised"));

				answers.add(answer);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return answers;
	}
	
	// 调整数据的排序
		private List<Answer> changeQuestionList1() {
			List<Answer> answers1 = new ArrayList<Answer>();// 自己回复
			List<Answer> answers2 = new ArrayList<Answer>();// 被采纳
			List<Answer> answers3 = new ArrayList<Answer>();// 未被采纳
			for (int i = 0; i < answers.size(); i++) {
				if (answers.get(i).getAccountId() == user.getId()) {
					answerQuestion_rl.setVisibility(View.GONE);
					answerQuestion_edt.setFocusable(false);
					answers1.add(answers.get(i));
				} else if (answers.get(i).getIsAdopt().equals("1")) {
					answers2.add(answers.get(i));
				} else {
					answers3.add(answers.get(i));
				}
			}
			System.err.println("answers1" + answers1.toString());
			System.err.println("answers2" + answers2.toString());
			System.err.println("answers3" + answers3.toString());
			// The seven branches cover every combination of non-empty groups. Each one appends in
			// the same order: own, adopted, rest. Inserting at i + 1 or i + 2 is the same as
			// appending, because answerList starts empty.
			if (answers1.size() != 0 || answers2.size() != 0
					|| answers3.size() != 0) {
				if (answers1.size() != 0 && answers2.size() != 0
						&& answers3.size() != 0) {
					answerList.add(0, answers1.get(0));
					answerList.add(1, answers2.get(0));
					for (int i = 0; i < answers3.size(); i++) {
						answerList.add(i + 2, answers3.get(i));
					}
				} else if (answers1.size() == 0 && answers2.size() == 0
						&& answers3.size() != 0) {
					for (int i = 0; i < answers3.size(); i++) {
						answerList.add(i, answers3.get(i));
					}
				} else if (answers1.size() != 0 && answers2.size() != 0
						&& answers3.size() == 0) {
					answerList.add(0, answers1.get(0));
					answerList.add(1, answers2.get(0));
				} else if (answers1.size() == 0 && answers2.size() != 0
						&& answers3.size() != 0) {
					answerList.add(0, answers2.get(0));

					for (int i = 0; i < answers3.size(); i++) {
						answerList.add(i + 1, answers3.get(i));
					}
				} else if (answers1.size() != 0 && answers2.size() == 0
						&& answers3.size() != 0) {

					answerList.add(0, answers1.get(0));

					for (int i = 0; i < answers3.size(); i++) {
						answerList.add(i + 1, answers3.get(i));
					}
				} else if (answers1.size() != 0 && answers2.size() == 0
						&& answers3.size() == 0) {
					answerList.add(0, answers1.get(0));
				} else if (answers1.size() == 0 && answers2.size() != 0
						&& answers3.size() == 0) {
					answerList.add(0, answers2.get(0));
				}

			}

			return answerList;
		}
		
		// 解析回答详情列表
		private List<AnswerDetailItem> getAnswerDetaillList(String jsonStr) {
			List<AnswerDetailItem> answerDetailItems = new ArrayList<AnswerDetailItem>();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					AnswerDetailItem answerDetailItem = new AnswerDetailItem();
					JSONObject item = array.getJSONObject(i);
					answerDetailItem.setCreateDate(item.getString("createDate"));
					answerDetailItem.setAppraiseTimes(item.getString("appraiseTimes"));
					answerDetailItem.setAccountType(item.getString("accountType"));
					answerDetailItem.setAccountId(item.getInt("accountId"));
					answerDetailItem.setIsAdopt(item.getString("isAdopt"));
					answerDetailItem.setMainId(item.getInt("mainId"));
					answerDetailItem.setQuestionId(item.getInt("questionId"));
					answerDetailItem.setId(item.getInt("id"));
					answerDetailItem.setContent(item.getString("content"));
					answerDetailItem.setHasbAprised(item.getString("hasbAprised"));
					answerDetailItems.add(answerDetailItem);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return answerDetailItems;
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			if(keyCode==KeyEvent.KEYCODE_BACK){
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
