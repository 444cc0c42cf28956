package cn.garteno.wendu.erjian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.garteno.wendu.erjian.activity.login.LoginAc;
import cn.garteno.wendu.erjian.activity.question.QuestionBankDetailAc;
import stubserver.AccountApi;
import stubserver.ApiServer;

/** What the tests and the start share: the server, the demo user, waiting for answers, following screens, reading a screen. */
public final class Shots {

	private Shots() {
	}

	/** Starts the replacement server in this JVM, points the app's hosts at it and resets its state. */
	public static void server() {
		ApiServer.useFromThisJvm();
		ApiServer.reset();
	}

	/** The seeded demo user (demo/123456). */
	public static AccountApi.User demo() {
		return AccountApi.byMobile("13800000000");
	}

	/** Logs in as the demo user through LoginAc (demo / 123456, 登录) and builds the Home it opens. */
	public static ActivityController<Activity> logIn() {
		Activity login = Robolectric.buildActivity(LoginAc.class).setup().get();
		signIn(login, "demo", "123456");
		return build(started(login));
	}

	/** Types the account and password into LoginAc and taps 登录. */
	public static void signIn(Activity login, String account, String pwd) {
		((EditText) login.findViewById(R.id.et_count)).setText(account);
		((EditText) login.findViewById(R.id.et_psw)).setText(pwd);
		login.findViewById(R.id.buttontjdl).performClick();
	}

	/** Taps the view (a Home tile or menu row, a button) and builds the screen it starts. */
	public static Activity open(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return follow(from);
	}

	/** Home → 章节练习 → the subject → the chapter (their rows): the practice screen at its first page, the guide closed. */
	public static QuestionBankDetailAc chapter(Activity home, int subject, int chapter) {
		Activity bank = open(home, R.id.ll_tiku);
		ListView subjects = (ListView) bank.findViewById(R.id.elv_list);
		waitFor(() -> subjects.getCount() > subject);
		click(subjects, subject);
		Activity chapters = follow(bank);
		ListView list = (ListView) chapters.findViewById(R.id.elv_list);
		waitFor(() -> list.getCount() > chapter);
		click(list, chapter);
		QuestionBankDetailAc detail = (QuestionBankDetailAc) follow(chapters);
		Dialog guide = ShadowDialog.getLatestDialog();
		if (guide != null && guide.isShowing()) {
			guide.findViewById(R.id.zhiying).performClick();
		}
		waitFor(() -> text(detail, R.id.tv_page).startsWith("1/"));
		layout(detail);
		return detail;
	}

	public static ViewPager pager(Activity ac) {
		return (ViewPager) ac.findViewById(R.id.vp_content);
	}

	/** Shows that page of the question screen. */
	public static void turn(Activity ac, int page) {
		pager(ac).setCurrentItem(page, false);
		layout(ac);
	}

	/** The view of the page shown. */
	public static View page(Activity ac) {
		ViewPager vp = pager(ac);
		return ((Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView();
	}

	/** The i-th stem of the page shown. */
	public static View stem(Activity ac, int i) {
		return ((ViewGroup) page(ac).findViewById(R.id.ll_stems)).getChildAt(i);
	}

	/** Taps an option of the stem. */
	public static void pick(View stem, int option) {
		click((ListView) stem.findViewById(R.id.lv_list), option);
	}

	/** The options shown as right (their letter painted green). */
	public static List<Integer> marked(ListView options) {
		int green = options.getResources().getColor(R.color.green_deep);
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < options.getChildCount(); i++) {
			if (((TextView) options.getChildAt(i).findViewById(R.id.tv_code)).getCurrentTextColor() == green) {
				out.add(i);
			}
		}
		return out;
	}

	/** Taps the item with this label in the popup shown last (a question's menu or its 设置 bar). */
	public static void popup(String label) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View first = ((ViewGroup) content).getChildAt(0);
		if (first instanceof ListView) {
			ListView lv = (ListView) first;
			for (int i = 0; i < lv.getCount(); i++) {
				if (label.equals(lv.getAdapter().getItem(i))) {
					lv.performItemClick(null, i, 0);
					return;
				}
			}
		} else {
			ViewGroup g = (ViewGroup) content;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = (TextView) g.getChildAt(i).findViewById(R.id.tv_text);
				if (t != null && label.contentEquals(t.getText())) {
					g.getChildAt(i).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no " + label);
	}

	/** Opens the question screen's menu, taps the entry (热门答疑, 学习笔记, 我要纠错) and builds the screen it starts. */
	public static Activity menu(Activity question, String entry) {
		question.findViewById(R.id.ibtn_right).performClick();
		popup(entry);
		return follow(question);
	}

	/** The stored user (user_info). */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
	}

	/** One call to the server through the proxy, as the user; a body starting with '{' goes as JSON, another as a form. */
	public static JsonObject call(String method, String path, long user, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/" + path).openConnection();
			c.setRequestMethod(method);
			c.setRequestProperty("UserID", String.valueOf(user));
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
				return JsonParser.parseReader(in).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The Data of a call that must succeed (Status 0), or null. */
	public static JsonObject data(String method, String path, long user, String body) {
		JsonObject o = call(method, path, user, body);
		assertEquals(o.toString(), 0, o.get("Status").getAsInt());
		return o.get("Data").isJsonNull() ? null : o.getAsJsonObject("Data");
	}

	/** Another user (seeded, no screen makes them) answers the question, right or not. */
	public static void answer(long user, int question, boolean right) {
		data("POST", "Question/Answer", user, "QuestionID=" + question + "&IsCorrect=" + right);
	}

	/** Runs the main looper until the condition holds (answers arrive on worker threads), at most 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper until every request the screen has sent has had its answer handled (Volley's requests in flight). */
	public static void answered(Activity ac) {
		Set<?> inFlight = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(ac, "mRequestQueue"), "mQueue"),
				"mCurrentRequests");
		waitFor(() -> {
			synchronized (inFlight) {
				return inFlight.isEmpty();
			}
		});
	}

	/** Waits until the activity has started another; its intent. */
	public static Intent started(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Builds and sets up the activity the intent names, and runs what it posted. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> build(Intent intent) {
		try {
			Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<Activity> ac = Robolectric.buildActivity(c, intent).setup();
			waitFor(() -> true);
			return ac;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity has started another, and builds that one. */
	public static Activity follow(Activity from) {
		return build(started(from)).get();
	}

	/** Runs what is posted, then measures and lays the window out at 480x800. */
	public static void layout(Activity ac) {
		waitFor(() -> true);
		View decor = ac.getWindow().getDecorView();
		decor.requestLayout();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	public static String text(Activity ac, int id) {
		return text(ac.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the row the list shows at that position. */
	public static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	/** Clicks the view and waits for a toast; returns its text. */
	public static String toast(Activity ac, int viewId) {
		ShadowToast.reset();
		ac.findViewById(viewId).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the dialog that shows, or null. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_content);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** Waits for the dialog with this message and taps its button with this label. */
	public static void confirm(String message, String button) {
		waitFor(() -> message.equals(dialogText()));
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		int id = button.equals(text(d, R.id.btn_confirm)) ? R.id.btn_confirm : R.id.btn_cancel;
		assertEquals(button, text(d, id));
		d.findViewById(id).performClick();
		waitFor(() -> true);
	}

	/** The texts of the views that are shown, in layout order. */
	public static List<String> texts(Activity ac) {
		List<String> out = new ArrayList<String>();
		collect(ac.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Swipes the row open (a finger drawn from right to left across it) and taps its menu's item at the right end (删除). */
	public static void swipeDelete(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(() -> true);
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static void png(Activity ac, String name) throws Exception {
		layout(ac);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		ac.getWindow().getDecorView().draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Drags the screen's pull-to-refresh view (prv): down (dy > 0) at the list's top, up (dy < 0) at its end, and lets go. */
	public static void drag(Activity ac, int dy) {
		View prv = ac.findViewById(R.id.prv);
		ListView list = (ListView) ((ViewGroup) prv).getChildAt(1);
		list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
		layout(ac);
		int x = prv.getWidth() / 2;
		int y = prv.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		prv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			prv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		prv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
