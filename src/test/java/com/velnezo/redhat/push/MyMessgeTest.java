/*
 * Stores messages the way registration and the push receiver do, then opens the message list from
 * the person centre. It checks that the list puts the newest message first, and that each entry
 * opens the about page, the question's detail screen, or the login screen when nobody is logged
 * in.
 */
package com.velnezo.redhat.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velnezo.redhat.BackendCase;
import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.AboutVelneZoActivity;
import com.velnezo.redhat.activity.AdvisoryDetailActivity;
import com.velnezo.redhat.activity.LoginActivity;
import com.velnezo.redhat.activity.MyMessgeActivity;
import com.velnezo.redhat.activity.PersonCentreActivity;
import com.velnezo.redhat.bean.Question;
import com.velnezo.redhat.receiver.PushDemoReceiver;
import com.velnezo.redhatlaw_law.R;

/** My messages list the stored messages and open the about page or the question. */
@RunWith(RobolectricTestRunner.class)
public class MyMessgeTest extends BackendCase {

	@Test
	public void storedMessagesShowNewestFirstAndOpenAboutOrTheQuestion() throws Exception {
		login("13800000000");
		// The welcome entry as registration stores it, then two pushed messages.
		PushDemoReceiver.SavaShare(RuntimeEnvironment.getApplication(), "{\"data\":[{\"msg_id\":\"wellcom\",\"type\":0}]}",
				MyApplication.getInstance().getUser_2().getId() + "");
		// Pushed in order: msgType 9 for question 1, then msgType 10 for question 2. Newest first,
		// the list shows the type 10 message at position 0, the type 9 one at 1 and the welcome
		// entry at 2.
		push("{\"msgType\":9,\"questionId\":\"1\"}");
		push("{\"msgType\":10,\"questionId\":\"2\"}");

		PersonCentreActivity centre = Robolectric.buildActivity(PersonCentreActivity.class).setup().get();
		centre.findViewById(R.id.personcentre_myMessge_rl).performClick();
		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(MyMessgeActivity.class.getName(), open.getComponent().getClassName());
		MyMessgeActivity messges = Robolectric.buildActivity(MyMessgeActivity.class, open).setup().get();
		ListView list = (ListView) messges.findViewById(R.id.mymessge_list_xlistview);
		String[] titles = { "您的回答被追问", "您的回答被采纳", "欢迎来到示例法律卫士" };
		// Equal counts show that the list holds only these three entries.
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			// Passing a null convertView makes the adapter build each row fresh.
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_mymessgelist_title);
			assertEquals(titles[i], title.getText().toString());
		}

		ShadowActivity shadow = shadowOf(messges);
		// Position 2, the welcome entry, opens the about page directly, so no waiting is needed.
		list.performItemClick(null, 2, 2);
		assertEquals(AboutVelneZoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		list.performItemClick(null, 0, 0);
		// A one-element array lets the lambda hand the started intent out, since it can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(AdvisoryDetailActivity.class.getName(), next[0].getComponent().getClassName());
		Question question = (Question) next[0].getSerializableExtra("question");
		// Position 0 carries question 2, and the Question extra holds that question's id and
		// title.
		assertEquals(2, question.getId());
		assertEquals("公司拖欠工资三个月怎么办？", question.getTitle());

		MyApplication.getInstance().setUser(null);
		// With the user cleared, the type 9 entry leads to the login screen instead of the
		// question.
		list.performItemClick(null, 1, 1);
		waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
