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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.garteno.wendu.erjian.util.UserSPF;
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

	/** Stores the demo user as LoginAc.saveUserInfo does after a login (a regular member); returns it. */
	public static AccountApi.User logIn() {
		AccountApi.User u = demo();
		UserSPF.getInstance().setUserName(u.nick).setUserSex(u.gender + "").setUserPhone(u.mobile).setUserEmill(u.email)
				.setUserBkd("北京").setUserBkdid(u.provinceId + "").setUserTx("").setUserId(u.id + "").setUservipzt("2")
				.setVIP(false).setIsLongin(true);
		return u;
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

	/** The ErrorMsg of an answer that refuses (Status 1). */
	public static String refusal(JsonObject answer) {
		assertEquals(1, answer.get("Status").getAsInt());
		return answer.get("ErrorMsg").getAsString();
	}

	/** The user answers the question, right or not. */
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
}
