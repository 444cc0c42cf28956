/*
 * Robolectric tests that log in as the demo user, open the VIP screen from Home's right menu, and
 * check package selection, paying for a package and activating by code. Each test calls
 * Shots.server() and sets PayTask's result status to "6001", so paying leaves the order unpaid
 * unless a test sets "9000" itself. Both tests start from openVip. paid waits for the asynchronous
 * order-and-pay path before buyVip checks the orders, and orders reads HomeApi.ORDERS under the
 * server's lock.
 */
package cn.garteno.wendu.erjian;

import static cn.garteno.wendu.erjian.Shots.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alipay.sdk.app.PayTask;

import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.activity.vip.VIPActivity;
import cn.garteno.wendu.erjian.activity.vip.VIPCodeActivity;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.garteno.wendu.erjian.util.aliay.AlipayUtil;
import stubserver.HomeApi;

/** Buying VIP from Home and activating it by code, as the demo user. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

	@Before
	public void setUp() {
		Shots.server();
		PayTask.setResultStatusForTest("6001");
	}

	@After
	public void tearDown() {
		// Resetting after each test too keeps a "9000" set by buyVip from carrying into whatever
		// runs next in this JVM.
		PayTask.setResultStatusForTest("6001");
	}

	/** Logged in, Home → right menu → VIP, with the four packages loaded. */
	private Activity openVip() {
		Activity home = logIn().get();
		home.findViewById(R.id.ibtn_right).performClick();
		Activity vip = open(home, R.id.ll_VIP);
		assertTrue(vip instanceof VIPActivity);
		// The fourth package label is filled only once the package list has arrived, so clicks
		// made after this act on loaded packages.
		Shots.waitFor(() -> text(vip, R.id.viptextv4).length() > 0);
		return vip;
	}

	/**
	 * Waits until the order's answer has reached the screen and the billing stand-in, which AlipayUtil
	 * runs on a thread of its own, has handed its result to the main looper, and that ran.
	 */
	private static void paid(Activity vip) {
		// Ready when mAlipayUtil has been set on the activity and no live thread is of a class
		// named under AlipayUtil, meaning its pay thread has ended; Thread.getAllStackTraces lists
		// only live threads.
		Shots.waitFor(() -> ReflectionHelpers.getField(vip, "mAlipayUtil") != null && Thread.getAllStackTraces().keySet()
				.stream().noneMatch(t -> t.getClass().getName().startsWith(AlipayUtil.class.getName())));
		// The pay thread posts its result to the main looper, and idling runs it here so the
		// assertions that follow see its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int color(Activity ac, int id) {
		return ((TextView) ac.findViewById(id)).getCurrentTextColor();
	}

	/**
	 * ORDERS is read under ApiServer.LOCK because the server side adds to it from another thread.
	 */
	private static int orders() {
		synchronized (stubserver.ApiServer.LOCK) {
			return HomeApi.ORDERS.size();
		}
	}

	@Test
	public void buyVip() {
		Activity vip = openVip();
		Activity home = HomeAc.INSTANCE;
		assertEquals(Arrays.asList("1个月", "3个月", "6个月", "12个月"), Arrays.asList(text(vip, R.id.viptextv1),
				text(vip, R.id.viptextv2), text(vip, R.id.viptextv3), text(vip, R.id.viptextv4)));
		// Before any click the first package is selected: its price "20.0" is shown and its label
		// is green.
		assertEquals("20.0", text(vip, R.id.qian));
		int green = vip.getResources().getColor(R.color.green_deep);
		int grey = vip.getResources().getColor(R.color.grey_middle);
		assertEquals(green, color(vip, R.id.viptextv1));

		// Clicking the third package moves the selection there: the price becomes "88.0", its
		// label turns green and its frame green, and the first package turns grey.
		vip.findViewById(R.id.vip3).performClick();
		assertEquals("88.0", text(vip, R.id.qian));
		assertEquals(green, color(vip, R.id.viptextv3));
		assertEquals(grey, color(vip, R.id.viptextv1));
		assertEquals(R.drawable.bg_white_fram_green,
				shadowOf(vip.findViewById(R.id.vip3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bg_white_fram_grey_middle,
				shadowOf(vip.findViewById(R.id.vip1).getBackground()).getCreatedFromResId());

		// The billing stand-in answers unpaid: nothing succeeds, the member stays regular.
		vip.findViewById(R.id.btn_pay).performClick();
		paid(vip);
		Map<String, Object> order = HomeApi.ORDERS.get(0);
		assertEquals(demo().id, order.get("UserID"));
		// ServiceID 3 matches the third package chosen above.
		assertEquals(3, order.get("ServiceID"));
		assertEquals(false, order.get("Paid"));
		// An unpaid result shows no toast, finishes nothing and starts no activity.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(vip.isFinishing());
		assertFalse(home.isFinishing());
		assertNull(shadowOf(vip.getApplication()).getNextStartedActivity());
		assertFalse(UserSPF.getInstance().isVip());

		// Only the test's own call makes the stand-in answer paid.
		PayTask.setResultStatusForTest("9000");
		vip.findViewById(R.id.btn_pay).performClick();
		Shots.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// The second click sends a second order, so the list now holds two.
		assertEquals(2, orders());
		assertTrue(vip.isFinishing());
		assertTrue(home.isFinishing());
		// On success both VIP and Home finish, and the activity VIP starts is a new HomeAc.
		Activity again = follow(vip);
		assertTrue(again instanceof HomeAc);
		assertTrue(again.findViewById(R.id.ll_person).isShown());
	}

	@Test
	public void activateByCode() {
		Activity vip = openVip();
		vip.findViewById(R.id.btn_right).performClick();
		Activity code = follow(vip);
		assertTrue(code instanceof VIPCodeActivity);

		// With an empty code field, the click shows the dialog with the null-code string.
		code.findViewById(R.id.btn_code).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(code.getString(R.string.vipservice_activate_code_null),
				((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		d.findViewById(R.id.btn_confirm).performClick();
		// Confirming closes the dialog and leaves the code screen open.
		assertFalse(d.isShowing());
		assertFalse(code.isFinishing());

		((EditText) code.findViewById(R.id.et_code)).setText("VIP-2025-0001");
		code.findViewById(R.id.btn_code).performClick();
		// d is the same dialog instance, shown again once the server's answer for this code
		// arrives.
		Shots.waitFor(() -> d.isShowing());
		assertEquals("激活码无效或已被使用", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		d.findViewById(R.id.btn_confirm).performClick();
		assertFalse(d.isShowing());
		assertFalse(code.isFinishing());
		// A rejected code starts no activity and leaves the user without VIP.
		assertNull(shadowOf(code.getApplication()).getNextStartedActivity());
		assertFalse(UserSPF.getInstance().isVip());
	}
}
