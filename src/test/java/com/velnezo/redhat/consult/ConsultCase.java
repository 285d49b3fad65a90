package com.velnezo.redhat.consult;

import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velnezo.redhat.BackendCase;
import com.velnezo.redhat.activity.AdvisoryDetailActivity;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.bean.Question;
import com.velnezo.redhat.widget.XListView1;
import com.velnezo.redhatlaw_law.R;

/** Shared steps of the consultation tests: log in, open the online tab, open a question. */
abstract class ConsultCase extends BackendCase {
	protected ActivityController<MainActivity> main;

	/** MainActivity switched to its online-questions tab, with the first page shown. */
	protected XListView1 onlineTab() throws Exception {
		XListView1 list = openOnlineTab();
		waitFor(() -> rows(list) > 0);
		return list;
	}

	/** MainActivity switched to its online-questions tab, as the tab shows at once. */
	protected XListView1 openOnlineTab() {
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.advisory_onLine_btn).performClick();
		ShadowLooper.idleMainLooper();
		return main.get().findViewById(R.id.online_xlistview);
	}

	/** The data rows of an XListView1's adapter (without its header and footer); none before it has one. */
	protected static int rows(ListView list) {
		ShadowLooper.idleMainLooper();
		if (list.getAdapter() == null) {
			return 0;
		}
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of list position p, laid out as the screen shows it. */
	protected static View row(ListView list, int p) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	/** Taps the question with that id in the online tab and starts the detail screen it asks for. */
	protected AdvisoryDetailActivity openQuestion(int id) throws Exception {
		AdvisoryDetailActivity detail = Robolectric.buildActivity(AdvisoryDetailActivity.class, questionTapped(id)).setup().get();
		XListView1 answers = detail.findViewById(R.id.asvisorydetail_answerList_lv);
		waitFor(() -> answers.getAdapter() != null);
		return detail;
	}

	/** Taps the question with that id in the online tab; gives the intent of the detail screen. */
	protected Intent questionTapped(int id) throws Exception {
		XListView1 list = onlineTab();
		for (int p = 1;; p++) {
			list.performItemClick(row(list, p), p, p);
			Intent next = shadowOf(main.get()).getNextStartedActivity();
			if (((Question) next.getSerializableExtra("question")).getId() == id) {
				return next;
			}
		}
	}

	/** A call of the app's backend API as the app makes it (form, hmfl header); gives the reply. */
	protected JSONObject api(String call, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		return new JSONObject(call(call, form.toString()));
	}

	/** Another lawyer (registered on the backend) answers the question; gives that lawyer's id. */
	protected int otherLawyerAnswers(int questionId, String phone, String content) throws Exception {
		int id = api("lawyer/saveLawyer.json", "firstName", "赵", "lastName", phone, "licenceNo", "1", "phone", phone,
				"cityId", "1", "goodAt", "合同纠纷", "identifyNo", "1", "deviceType", "android", "token", "t")
				.getJSONObject("data").getInt("id");
		api("lawyer/addLawyerAnswer.json", "lawyerId", "" + id, "content", content, "questionId", "" + questionId);
		return id;
	}
}
