/*
 * Builds the rows for a list of lawyer answers. Row 0 is the lead answer, row 1 carries the 其他回答
 * header, and later rows are plain. Each row shows the avatar, specialty, content, name, praise
 * count and adoption mark, and can expand a nested ListShowView of follow-ups through
 * AdvisoryAnswerDetailListAdapter. Follow-ups are fetched with RequesService.loadAnswerDetail and
 * parsed by getAnswerDetaillList into the Answer; notifyDataSetChanged then rebinds the row so the
 * stored items reach the nested list. When row 0 is the signed-in user's own answered reply, it
 * loads its thread once by itself and gets a footer for posting follow-ups through
 * addAnswerQuestion.
 */
package com.velnezo.redhat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.bean.Answer;
import com.velnezo.redhat.bean.AnswerDetailItem;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.widget.CircleImageView2;
import com.velnezo.redhat.widget.ListShowView;
import com.velnezo.redhatlaw_law.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答主类
 */
public class AdvisoryDetailListViewAdapter extends BaseAdapter {

	private Activity activity;
	private List<Answer> answers;
	private ViewHolder holder;
	private int position1;
	/**
	 * Status text of the most recently parsed response, shared by every network callback. It is
	 * set to null when the JSON cannot be read, so the "success" checks fail.
	 */
	private String msg;
	/**
	 * Arms the automatic thread load for row 0. It is cleared once that load starts and re-armed
	 * only by setQuestions.
	 */
	boolean isShow = true;
	private List<AnswerDetailItem> answerDetailItems = new ArrayList<AnswerDetailItem>();
	private List<List<AnswerDetailItem>> lists = new ArrayList<List<AnswerDetailItem>>();
	/**
	 * The footer views are held by the adapter, not the holder. The footer click listeners read
	 * these fields, so they act on whichever footer was inflated last.
	 */
	private EditText contentedt;
	RelativeLayout item_listfoot_write_rl;
	LinearLayout item_listfoot_sendwrite_ll;
	private ImageView item_listfoot_send_img;

	public AdvisoryDetailListViewAdapter(Activity activity,
			List<Answer> answers) {
		this.answers = answers;
		this.activity = activity;
	}

	/**
	 * Swaps in a new answer list and re-arms row 0's automatic load. The caller still has to call
	 * notifyDataSetChanged.
	 */
	public void setQuestions(List<Answer> answers) {
		this.answers = answers;
		isShow = true;
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Answer, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		position1 = position;
		System.out.println(answers.toString());
		// A fresh row view is inflated and its children are looked up once. A recycled view reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_answer_advisory_layout, null);
			holder = new ViewHolder();
			holder.isMy_tv = (TextView) convertView
					.findViewById(R.id.item_answer_isMy_tv);
			holder.headImg = (CircleImageView2) convertView
					.findViewById(R.id.item_answer_headImg_ci);
			holder.goodAt = (TextView) convertView
					.findViewById(R.id.item_answer_goodAt_tv);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_answer_content_tv);
			holder.zan_img = (ImageView) convertView
					.findViewById(R.id.item_answer_zan_img);
			holder.lawyerName = (TextView) convertView
					.findViewById(R.id.item_answer_lawyerName_tv);
			holder.isadopt_img = (ImageView) convertView
					.findViewById(R.id.item_answer_isadopt_img);
			holder.zhan_cb_rl = (RelativeLayout) convertView
					.findViewById(R.id.item_answer_zhan_cb_rl);
			holder.isMore_cb_rl = (RelativeLayout) convertView
					.findViewById(R.id.item_answer_isMore_cb_rl);
			holder.zanNum = (TextView) convertView
					.findViewById(R.id.item_answer_zanNum_tv);
			holder.haveAnsweR_ll = (LinearLayout) convertView
					.findViewById(R.id.item_answer_HaveAnsweR_ll);
			holder.isMore_cb = (CheckBox) convertView
					.findViewById(R.id.item_answer_isMore_cb);
			holder.MoreLv_lv = (ListShowView) convertView
					.findViewById(R.id.item_answer_MoreLv_lv);
			holder.ishaveAnswer_tv = (TextView) convertView
					.findViewById(R.id.item_answer_ishaveAnswer_tv);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();

		// Row 0 hides the praise-side toggle area by default and shows its label. The branches
		// below decide the label and whether the thread opens by itself.
		if (position == 0) {
			holder.zhan_cb_rl.setVisibility(View.GONE);
			holder.isMore_cb_rl.setVisibility(View.VISIBLE);
			holder.isMy_tv.setVisibility(View.VISIBLE);
			// Row 0 counts as "my answer" only when its account id matches the signed-in user's id
			// from MyApplication.
			if (answers.get(position).getAccountId() != MyApplication
					.getInstance().getUser_2().getId()) {
				holder.isMy_tv.setText("回答");
				holder.ishaveAnswer_tv.setVisibility(View.GONE);
			} else {
				holder.isMy_tv.setText("我的回答");
				// An own answer whose haveAnswer is the string "false" only shows the
				// ishaveAnswer_tv hint. No thread is loaded and no footer is added.
				if (answers.get(position).getHaveAnswer().equals("false")) {
					System.out
							.println("dfbgdbhfgn.dskfnv.nfbgsdfbgkldfmbldkmb");
					holder.ishaveAnswer_tv.setVisibility(View.VISIBLE);
				} else {
					// For an answered own reply, the expand toggle is hidden and disabled, so its
					// thread stays open instead of being collapsed by the user.
					holder.ishaveAnswer_tv.setVisibility(View.GONE);
					holder.zhan_cb_rl.setVisibility(View.VISIBLE);
					holder.isMore_cb_rl.setVisibility(View.GONE);
					holder.isMore_cb.setEnabled(false);
					// The flag is cleared as soon as the request is sent, not when it returns. The
					// rebinds that notifyDataSetChanged triggers therefore do not send the request
					// again.
					if (isShow) {
						RequesService.loadAnswerDetail(
								new RequesService.ResponseListener() {

									@Override
									public void response(String resultJson,
											String flag) {
										System.err
												.println("loadAnswerDetail                "
														+ resultJson);
										// These two literal results are treated as transport
										// failures and shown as toasts. Any other result is parsed
										// as JSON and checked for msg "success".
										if (resultJson.equals("请求数据失败")) {
											Toast.makeText(activity, "提交数据失败",
													Toast.LENGTH_LONG).show();
										} else if (resultJson.equals("网络超时")) {
											Toast.makeText(activity, "网络超时",
													Toast.LENGTH_LONG).show();
										} else {
											try {
												JSONObject object = new JSONObject(
														resultJson);
												msg = object.getString("msg");
											} catch (JSONException e) {
												msg = null;
												e.printStackTrace();
											}
											// On success the parsed follow-ups are stored on this
											// answer. The rebind then builds the nested adapter,
											// because the answer was already marked as shown.
											if ("success".equals(msg)) {
												List<AnswerDetailItem> list = new ArrayList<AnswerDetailItem>();
												list = getAnswerDetaillList(resultJson);
												answers.get(position)
														.setAnswerDetailItems(
																list);
												notifyDataSetChanged();
											}
										}
									}
								},
								answers.get(position).getQuestionId(), answers
										.get(position).getMainId(), "lawyer",
								answers.get(position).getAccountId(),
								"loadAnswerDetail");
						// The row is marked as expanded right away. Until the response arrives,
						// the expanded branch at the end shows the nested list without setting an
						// adapter.
						answers.get(position).setShow(true);
						isShow = false;
					}
					// A footer is added only when the nested list has none, so rebinding a
					// recycled row 0 view does not stack extra footers.
					if (holder.MoreLv_lv.getFooterViewsCount() <= 0) {
						View v = activity.getLayoutInflater().inflate(
								R.layout.listview_footer, null);
						RelativeLayout rl = (RelativeLayout) v
								.findViewById(R.id.item_listfoot_write_rl);
						item_listfoot_write_rl = (RelativeLayout) rl
								.findViewById(R.id.item_listfoot_write_rl);
						item_listfoot_sendwrite_ll = (LinearLayout) v
								.findViewById(R.id.item_listfoot_sendwrite_ll);
						item_listfoot_send_img = (ImageView) item_listfoot_sendwrite_ll
								.findViewById(R.id.item_listfoot_send_img);
						contentedt = (EditText) item_listfoot_sendwrite_ll
								.findViewById(R.id.item_listfoot_text_edt);
						// Tapping the write bar swaps it for the input row, focuses the EditText
						// and asks the input method to show the keyboard.
						item_listfoot_write_rl
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										item_listfoot_sendwrite_ll
												.setVisibility(View.VISIBLE);
										item_listfoot_write_rl
												.setVisibility(View.INVISIBLE);
										contentedt
												.setFocusableInTouchMode(true);
										contentedt.requestFocus();
										InputMethodManager inputManager = (InputMethodManager) contentedt
												.getContext().getSystemService(
														Context.INPUT_METHOD_SERVICE);
										inputManager
												.showSoftInput(contentedt, 0);
										contentedt.setFocusable(true);
									}
								});
						item_listfoot_send_img
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The send is skipped when the text is empty or only
										// whitespace. When it goes ahead, the untrimmed text is
										// what gets posted.
										if (contentedt.getText().toString()
												.trim().length() > 0) {
											RequesService.addAnswerQuestion(
													new RequesService.ResponseListener() {

														@Override
														public void response(
																String resultJson,
																String flag) {
															System.err
																	.println("addAnswerQuestion                "
																			+ resultJson);
															// A failed post keeps the input and its text and says so.
															// Otherwise the input collapses, is cleared, and the
															// thread is reloaded so the new follow-up appears.
															try {
																JSONObject object = new JSONObject(
																		resultJson);
																msg = object.getString("msg");
															} catch (JSONException e) {
																msg = null;
																e.printStackTrace();
															}
															if (!"success".equals(msg)) {
																Toast.makeText(activity, "提交数据失败",
																		Toast.LENGTH_LONG).show();
																return;
															}
															item_listfoot_sendwrite_ll
																	.setVisibility(View.INVISIBLE);
															contentedt
																	.setText("");
															item_listfoot_write_rl
																	.setVisibility(View.VISIBLE);
															// After a successful post, the thread is fetched
															// again with the same question, main and account
															// ids, so the new follow-up appears after the
															// rebind.
															RequesService
																	.loadAnswerDetail(
																			new RequesService.ResponseListener() {

																				@Override
																				public void response(
																						String resultJson,
																						String flag) {
																					System.err
																							.println("loadAnswerDetail                "
																									+ resultJson);
																					if (resultJson
																							.equals("请求数据失败")) {
																						Toast.makeText(
																								activity,
																								"提交数据失败",
																								Toast.LENGTH_LONG)
																								.show();
																					} else if (resultJson
																							.equals("网络超时")) {
																						Toast.makeText(
																								activity,
																								"网络超时",
																								Toast.LENGTH_LONG)
																								.show();
																					} else {
																						try {
																							JSONObject object = new JSONObject(
																									resultJson);
																							msg = object
																									.getString("msg");
																						} catch (JSONException e) {
																							msg = null;
																							e.printStackTrace();
																						}
																						if ("success".equals(msg)) {
																							List<AnswerDetailItem> list = new ArrayList<AnswerDetailItem>();
																							list = getAnswerDetaillList(resultJson);
																							answers.get(
																									position)
																									.setAnswerDetailItems(
																											list);
																							notifyDataSetChanged();
																						}
																					}
																				}
																			},
																			answers.get(
																					position)
																					.getQuestionId(),
																			answers.get(
																					position)
																					.getMainId(),
																			"lawyer",
																			answers.get(
																					position)
																					.getAccountId(),
																			"loadAnswerDetail");
														}
													},
													answers.get(position)
															.getAccountId(),
													contentedt.getText()
															.toString(),
													answers.get(position)
															.getQuestionId(),
													"addAnswerQuestion");
										}
									}
								});
						// The footer is attached before the list is made visible. It stays on this
						// nested list for every later rebind of the view.
						holder.MoreLv_lv.addFooterView(v);
						holder.MoreLv_lv.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (position == 1) {
			// The 其他回答 header is hidden when row 0 is not the user's own answer. The toggle is
			// re-enabled as on later rows.
			holder.zhan_cb_rl.setVisibility(View.GONE);
			holder.isMore_cb_rl.setVisibility(View.VISIBLE);
			holder.isMore_cb.setEnabled(true);
			if (answers.get(0).getAccountId() != MyApplication.getInstance()
					.getUser_2().getId()) {
				holder.isMy_tv.setVisibility(View.GONE);
			} else {
				holder.isMy_tv.setVisibility(View.VISIBLE);
			}
			holder.isMy_tv.setText("其他回答");
			holder.isMore_cb.setVisibility(View.VISIBLE);
			holder.ishaveAnswer_tv.setVisibility(View.GONE);
			// This visibility is replaced by the expanded-state block near the end of getView.
			holder.MoreLv_lv.setVisibility(View.INVISIBLE);
		} else {
			// Rows from index 2 onward never show the label or the hint. They only offer the
			// expand toggle.
			holder.zhan_cb_rl.setVisibility(View.GONE);
			holder.isMore_cb_rl.setVisibility(View.VISIBLE);
			holder.isMore_cb.setEnabled(true);
			holder.isMore_cb.setVisibility(View.VISIBLE);
			holder.isMy_tv.setVisibility(View.GONE);
			holder.ishaveAnswer_tv.setVisibility(View.GONE);
			holder.MoreLv_lv.setVisibility(View.INVISIBLE);
		}

		// The fields below are bound on every row, whatever branch ran above. The name is shown
		// with 律师 appended.
		ImageLoader.getInstance().displayImage(
				answers.get(position).getHeadUrl(), holder.headImg,
				MyApplication.getOptions());
		holder.goodAt.setText(answers.get(position).getGoodAt());
		holder.content.setText(answers.get(position).getContent());
		holder.lawyerName
				.setText(answers.get(position).getFirstName() + "律师");
		holder.zanNum.setText(answers.get(position).getAppraiseTimes() + "");
		// Only the string "false" shows the plain icon. Any other value, including null-like text,
		// shows the red icon.
		if (answers.get(position).getHasbAprised().equals("false")) {
			holder.zan_img.setImageResource(R.drawable.zan);
		} else {
			holder.zan_img.setImageResource(R.drawable.red_zan);
		}

		// The icon is disabled only when the answer is "true"-praised. For example, a value of "1"
		// shows the red icon but stays clickable.
		if (answers.get(position).getHasbAprised().equals("true")) {
			holder.zan_img.setEnabled(false);
		} else {
			holder.zan_img.setEnabled(true);
		}

		holder.zan_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping praise on the user's own answer does nothing. Otherwise the request
				// sends the user's id and this answer's id.
				if (answers.get(position).getAccountId() != MyApplication
						.getInstance().getUser_2().getId()) {
					RequesService.praise(new RequesService.ResponseListener() {

						@Override
						public void response(String resultJson, String flag) {
							System.err.println("点赞               " + resultJson);
							try {
								JSONObject object = new JSONObject(resultJson);
								msg = object.getString("msg");
							} catch (JSONException e) {
								msg = null;
								e.printStackTrace();
							}
							// On success the count is raised by one locally and the answer is
							// marked as praised. The rebind then turns the icon red and disables
							// it, so a second tap cannot be sent.
							if ("success".equals(msg)) {
								answers.get(position).setAppraiseTimes(
										answers.get(position).getAppraiseTimes() + 1);
								answers.get(position).setHasbAprised("true");
								notifyDataSetChanged();
							}
						}
					}, MyApplication.getInstance().getUser_2().getId(),
							answers.get(position).getId(), "lawyer", "praise");
				}
			}
		});

		// The follow-up block is shown only when haveAnswer is exactly "true".
		if (answers.get(position).getHaveAnswer().equals("true")) {
			holder.haveAnsweR_ll.setVisibility(View.VISIBLE);
		} else {
			holder.haveAnsweR_ll.setVisibility(View.GONE);
		}

		// An isAdopt value of "0" hides the adopted badge, and any other value shows it. INVISIBLE
		// keeps the badge's space in the layout.
		if (answers.get(position).getIsAdopt().equals("0")) {
			holder.isadopt_img.setVisibility(View.INVISIBLE);
		} else {
			holder.isadopt_img.setVisibility(View.VISIBLE);
		}

		// A reused view's box shows this row's state, set before this row's listener is attached.
		holder.isMore_cb.setOnCheckedChangeListener(null);
		holder.isMore_cb.setChecked(answers.get(position).isShow());
		holder.isMore_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the box starts the fetch and marks the answer as shown. The
						// follow-ups appear when the response is stored and the row is rebound.
						if (isChecked) {
							System.err.println("loadAnswerDetaildfsrgbsgdrgsrgsgdfgfvsdgf"+answers.get(position).toString());
								RequesService.loadAnswerDetail(
									new RequesService.ResponseListener() {

										@Override
										public void response(String resultJson,
												String flag) {
											System.err
													.println("loadAnswerDetail                "
															+ resultJson);

											try {
												JSONObject object = new JSONObject(
														resultJson);
												msg = object.getString("msg");
											} catch (JSONException e) {
												msg = null;
												e.printStackTrace();
											}
											if ("success".equals(msg)) {
												List<AnswerDetailItem> list = new ArrayList<AnswerDetailItem>();
												list = getAnswerDetaillList(resultJson);
												answers.get(position)
														.setAnswerDetailItems(
																list);
												notifyDataSetChanged();
											}
										}
									},
									answers.get(position).getQuestionId(),
									answers.get(position).getMainId(),
									"lawyer",
									answers.get(position).getAccountId(),
									"loadAnswerDetail");
							answers.get(position).setShow(true);
						} else {
							// Unchecking redraws the list and clears the shown flag, so a rebind
							// takes the collapsed branch, detaches the nested adapter and hides
							// the list.
							notifyDataSetChanged();
							answers.get(position).setShow(false);
						}
					}
				});
		// An expanded row gets a new nested adapter on each bind whenever its follow-ups have been
		// loaded. While they are still null, only the visibility and the toggle text change.
		if (answers.get(position).isShow()) {
			List<AnswerDetailItem> list = answers.get(position)
					.getAnswerDetailItems();
			if (list != null) {
				AdvisoryAnswerDetailListAdapter adapter = new AdvisoryAnswerDetailListAdapter(
						activity, list);
				holder.MoreLv_lv.setAdapter(adapter);
			}
			holder.MoreLv_lv.setVisibility(View.VISIBLE);
			holder.isMore_cb.setText("隐藏回复");
		} else {
			// A collapsed row drops its nested adapter, so a recycled view carries no follow-ups
			// into another row.
			holder.MoreLv_lv.setAdapter(null);
			holder.MoreLv_lv.setVisibility(View.GONE);
			holder.isMore_cb.setText("查看回复");
		}
		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once at inflation and stored as the row view's tag.
	 */
	class ViewHolder {
		TextView isMy_tv;
		CircleImageView2 headImg;
		TextView goodAt;
		TextView content;
		ImageView zan_img;
		TextView lawyerName;
		ImageView isadopt_img;
		RelativeLayout zhan_cb_rl;
		RelativeLayout isMore_cb_rl;
		TextView zanNum;
		LinearLayout haveAnsweR_ll;
		CheckBox isMore_cb;
		ListShowView MoreLv_lv;
		TextView ishaveAnswer_tv;
		EditText contentedt;
		ImageView item_listfoot_send_img;
	}

	/**
	 * Reads the "data" array into AnswerDetailItems, and every element needs all ten keys. A
	 * JSONException stops the loop and returns the items parsed so far. For example, if the second
	 * of three elements lacks "content", the result has one item. A missing "data" gives an empty
	 * list.
	 */
	private List<AnswerDetailItem> getAnswerDetaillList(String jsonStr) {
		List<AnswerDetailItem> list = new ArrayList<AnswerDetailItem>();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				AnswerDetailItem item = new AnswerDetailItem();
				JSONObject object1 = array.getJSONObject(i);
				item.setCreateDate(object1.getString("createDate"));
				// The praise count is kept as text here, while the ids are read as ints.
				item.setAppraiseTimes(object1.getString("appraiseTimes"));
				item.setAccountType(object1.getString("accountType"));
				item.setAccountId(object1.getInt("accountId"));
				item.setIsAdopt(object1.getString("isAdopt"));
				item.setMainId(object1.getInt("mainId"));
				item.setQuestionId(object1.getInt("questionId"));
				item.setId(object1.getInt("id"));
				item.setContent(object1.getString("content"));
				item.setHasbAprised(object1.getString("hasbAprised"));
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
