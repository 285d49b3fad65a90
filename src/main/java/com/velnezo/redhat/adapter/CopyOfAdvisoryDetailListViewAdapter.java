/*
 * Shows Answer entries as answer rows with avatar, shortened lawyer name, specialty, content,
 * praise count and markers for adoption and existing replies. A tap on the praise icon sends a
 * praise request, and checking a row's checkbox requests the replies to that answer, parses the
 * "data" array with getAnswerDetaillList and shows them in a nested list whose footer toggles a
 * write area. Responses arrive through RequesService callbacks that write the shared msg field and
 * then update only the row whose holder they captured. The first two positions get section labels
 * that depend on the id from MyApplication's getUser_2.
 */
package com.velnezo.redhat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class CopyOfAdvisoryDetailListViewAdapter extends BaseAdapter {
	private List<Answer> answers;
	private Activity activity;
	private ViewHolder holder;
	RelativeLayout item_listfoot_write_rl;
	LinearLayout item_listfoot_sendwrite_ll;
	 private List<AnswerDetailItem> answerDetailItems = new ArrayList<AnswerDetailItem>();
	/**
	 * Holds the "msg" value of whichever praise or reply response was handled last, or null when
	 * that response could not be read.
	 */
	private String msg;
	public CopyOfAdvisoryDetailListViewAdapter(Activity activity,
			List<Answer> answers) {
		this.answers = answers;
		this.activity = activity;

	}

	public void setQuestions(List<Answer> answers) {
		this.answers = answers;
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Answer at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds the most recently bound position.
	 */
	private int position1;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		position1=position;
		System.out.println(answers.toString());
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
			holder.isadopt_img= (ImageView) convertView
					.findViewById(R.id.item_answer_isadopt_img);
			holder.zanNum = (TextView) convertView.findViewById(R.id.item_answer_zanNum_tv);
			holder.haveAnsweR_ll = (LinearLayout) convertView.findViewById(R.id.item_answer_HaveAnsweR_ll);
			holder.isMore_cb=(CheckBox) convertView.findViewById(R.id.item_answer_isMore_cb);
			
			holder.MoreLv_lv=(ListShowView) convertView.findViewById(R.id.item_answer_MoreLv_lv);
			
			
			// Each new row view gets its own footer, and its click listener shows and hides that
			// footer's views.
			View v=activity.getLayoutInflater().inflate(R.layout.listview_footer, null);
			LinearLayout layout=(LinearLayout) v.findViewById(R.id.item_listfoot_write_ll);
			
			final RelativeLayout item_listfoot_write_rl=(RelativeLayout) v.findViewById(R.id.item_listfoot_write_rl);
			final LinearLayout item_listfoot_sendwrite_ll=(LinearLayout) v.findViewById(R.id.item_listfoot_sendwrite_ll);
			
		
			
			
			item_listfoot_write_rl.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					item_listfoot_sendwrite_ll.setVisibility(View.VISIBLE);
					item_listfoot_write_rl.setVisibility(View.INVISIBLE);
				}
			});
			// Runs only for a newly inflated row view, so a recycled view keeps the single footer
			// it already has.
			holder.MoreLv_lv.addFooterView(v);
			
			
			
			convertView.setTag(holder);
		}
		 // Read from the tag into a local, so the listeners below keep this row's views while the
		 // holder field moves on to other rows.
		 final ViewHolder holder = (ViewHolder) convertView.getTag();
		 // Made visible first because a recycled view may still be GONE from a row at position 2
		 // or later.
		 holder.isMy_tv.setVisibility(View.VISIBLE);
		 // Position 0 reads 我的回答 only when its account id matches the id from getUser_2, position
		 // 1 always reads 其他回答, and every later row hides the label.
		 if(position==0){
				if(answers.get(position).getAccountId()!=MyApplication.getInstance().getUser_2().getId()){
					holder.isMy_tv.setText("其他回答");
				}else{
					holder.isMy_tv.setText("我的回答");
				}
			}else if(position==1){
				holder.isMy_tv.setText("其他回答");
			}else{
				holder.isMy_tv.setVisibility(View.GONE);
			}
		// Loads the head image URL into the round image view with the app-wide display options.
		ImageLoader.getInstance().displayImage(answers.get(position).getHeadUrl(),
				holder.headImg, MyApplication.getOptions());
		
		holder.lawyerName.setText(answers.get(position).getName());
		holder.goodAt.setText(answers.get(position).getGoodAt());
		holder.content.setText(answers.get(position).getContent());
		// Replaces the name set above with its first character plus 律师. An empty name is left as
		// set above.
		if(answers.get(position).getName().length()>0){
			holder.lawyerName.setText(answers.get(position).getName().substring(0, 1)+"律师");
		}
		// The int count is turned into text; a bare int would be read as a resource id.
		holder.zanNum.setText(answers.get(position).getAppraiseTimes()+"");
		// Only the exact string "true" disables the icon; any other value enables it, so a reused
		// view does not keep the previous row's state.
		if(answers.get(position).getHasbAprised().equals("true")){
			
			holder.zan_img.setEnabled(false);
		}else{
			
			holder.zan_img.setEnabled(true);
		}
		holder.zan_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// msg is one field shared by all callbacks, so a response that is not valid JSON
				// clears it. The count shown is the tapped row's.
				RequesService.praise(new RequesService.ResponseListener() {
					
	                  @Override
	                  public void response(String resultJson, String flag) {
	                	  System.err.println("点赞               "+resultJson);
	                	  try {
								JSONObject object=new JSONObject(resultJson);
								msg=object.getString("msg");
			                	  
							} catch (JSONException e) {
								msg=null;
								e.printStackTrace();
							}
	                	if("success".equals(msg)){
	                		// Shows the stored count plus one, so 4 becomes 5; the Answer itself
	                		// is not changed, so a later bind of this row shows 4 again.
	                		holder.zanNum.setText((answers.get(position).getAppraiseTimes()+1)+"");
	                	}else{
	                		holder.zanNum.setText(answers.get(position).getAppraiseTimes()+"");
	                	}
	                  }
	              }, MyApplication.getInstance().getUser_2().getId(),answers.get(position).getId(), "lawyer", "praise");
				
			}
		});
		// Only "true" shows the replies block; any other value removes it from the layout with
		// GONE.
		if(answers.get(position).getHaveAnswer().equals("true")){
			holder.haveAnsweR_ll.setVisibility(View.VISIBLE);
		}else{
			holder.haveAnsweR_ll.setVisibility(View.GONE);
		}
		// Only "0" hides the adopted mark; INVISIBLE keeps its space so the row layout does not
		// shift.
		if(answers.get(position).getIsAdopt().equals("0")){
			holder.isadopt_img.setVisibility(View.INVISIBLE);
		}else{
			holder.isadopt_img.setVisibility(View.VISIBLE);
		}
		
		// A reused view starts with its replies closed and empty, not those of its previous row.
		holder.isMore_cb.setChecked(false);
		holder.MoreLv_lv.setAdapter(null);
		// Set after the reset above, so a reused view's uncheck reaches the previous row's
		// listener, which only hides the list and sets the text, and sends no request.
		holder.isMore_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each check sends a new request and shows the list at once; the nested adapter is
				// replaced only when the reply arrives with "success", so until then the list is
				// empty or holds the replies loaded earlier for this row.
				if(isChecked){
					System.err.println("loadAnswerDetaildfsrgbsgdrgsrgsgdfgfvsdgf"+answers.get(position).toString());
					RequesService.loadAnswerDetail(new RequesService.ResponseListener() {

						@Override
						public void response(String resultJson, String flag) {
							System.err.println("loadAnswerDetail                "+resultJson);
						 try {
							JSONObject object=new JSONObject(resultJson);
							msg=object.getString("msg");
						} catch (JSONException e) {
							msg=null;
							e.printStackTrace();
						}
							if("success".equals(msg)){
							 
								List<AnswerDetailItem> answerDetailItems = new ArrayList<AnswerDetailItem>();
								answerDetailItems=getAnswerDetaillList(resultJson);
								// Each successful load builds a new
								// AdvisoryAnswerDetailListAdapter over the parsed items.
								holder.MoreLv_lv.setAdapter(new AdvisoryAnswerDetailListAdapter(activity,answerDetailItems));
								
							}
						}
					}, answers.get(position).getQuestionId(), answers.get(position).getMainId(), "lawyer", answers.get(position).getAccountId(), "loadAnswerDetail");
					holder.MoreLv_lv.setVisibility(View.VISIBLE);
					holder.isMore_cb.setText("隐藏回复");
				}else{
					// Unchecking only hides the list and keeps its adapter; the next check
					// requests the replies again.
					holder.MoreLv_lv.setVisibility(View.INVISIBLE);
					holder.isMore_cb.setText("查看回复");
				}
				
			}
			
		});
		
		
		
		return convertView;
	}

	/**
	 * Turns the response's "data" array into AnswerDetailItem objects, reading every listed key
	 * from each element. A missing "data" gives an empty list, and a missing key or an id field
	 * that can't be read as int stops at that element, so only the items parsed before it are
	 * returned.
	 */
	private List<AnswerDetailItem> getAnswerDetaillList(String jsonStr)  {
		List<AnswerDetailItem> answerDetailItems = new ArrayList<AnswerDetailItem>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObj.getJSONArray("data");
            // 遍历jsonArray
            for (int i = 0; i < jsonArray.length(); i++) {
            	AnswerDetailItem answerDetailItem = new AnswerDetailItem();
                JSONObject itemObj = jsonArray.getJSONObject(i);
                answerDetailItem.setCreateDate(itemObj.getString("createDate"));
                answerDetailItem.setAppraiseTimes(itemObj.getString("appraiseTimes"));
                answerDetailItem.setAccountType(itemObj.getString("accountType"));
                answerDetailItem.setAccountId(itemObj.getInt("accountId"));
                answerDetailItem.setIsAdopt(itemObj.getString("isAdopt"));
                answerDetailItem.setMainId(itemObj.getInt("mainId"));
                answerDetailItem.setQuestionId(itemObj.getInt("questionId"));
                
                answerDetailItem.setId(itemObj.getInt("id"));
                answerDetailItem.setContent(itemObj.getString("content"));
                answerDetailItem.setHasbAprised(itemObj.getString("hasbAprised"));
                
                answerDetailItems.add(answerDetailItem);

            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerDetailItems;
       
 }
	
	/**
	 * One per inflated row view, stored in its tag and reread on every bind.
	 */
	class ViewHolder {
		 ListShowView MoreLv_lv;
		 CheckBox isMore_cb;	
		 TextView isMy_tv ;
		 TextView content;
		 TextView goodAt ;
		 CircleImageView2 headImg;  
		 ImageView zan_img;
		 TextView lawyerName ;
		 ImageView isadopt_img;
		 TextView zanNum ;
		 LinearLayout haveAnsweR_ll;
		
	}
}
