/*
 * A single test calls the handlers that the application set on the push agent, feeding them
 * UMessage objects directly. A plain message must produce a notification built on the app's
 * notification_view layout. That notification carries the title and text, cancels itself on tap
 * and uses the launcher icon. A custom message and a custom click action must each show their
 * custom text as a toast.
 */
package cn.garteno.wendu.erjian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

/** Push messages and a notification's click handed to the handlers the application set on the push agent. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void push() {
		Application app = RuntimeEnvironment.getApplication();
		PushAgent agent = PushAgent.getInstance(app);

		UMessage msg = new UMessage();
		msg.builder_id = 1;
		msg.title = "考试提醒";
		msg.text = "距离考试还有30天";
		Notification n = agent.getMessageHandler().getNotification(app, msg);
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
		// The RemoteViews are applied to a throwaway FrameLayout, so the texts they set can be
		// read from real views.
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("考试提醒", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("距离考试还有30天", ((TextView) v.findViewById(R.id.notification_text)).getText().toString());
		// Masks out the auto-cancel bit, so other flags the handler sets do not matter.
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(R.drawable.ic_launcher, n.icon);

		UMessage custom = new UMessage();
		custom.custom = "新题已上线";
		agent.getMessageHandler().dealWithCustomMessage(app, custom);
		// The main looper is run so that a toast posted to it by the handler has appeared before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新题已上线", ShadowToast.getTextOfLatestToast());

		UMessage click = new UMessage();
		click.custom = "打开活动页";
		agent.getNotificationClickHandler().dealWithCustomAction(app, click);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("打开活动页", ShadowToast.getTextOfLatestToast());
	}
}
