/*
 * Drives the launch, update check, login, terms and Home screens under Robolectric against the
 * stub ApiServer. Each test builds activities directly, takes the intents they start from the
 * application's shadow through next(), and builds follow-up screens from those intents itself.
 * Assertions compare views, toasts, dialogs, logs and SharedPreferences with figures read from the
 * stub server through HomeApi, QuestionApi, data() and plain HTTP reads. setUp clears the cached
 * terms before each test, so the offline terms check sees only what that test stored.
 */
package cn.garteno.wendu.erjian;

import static cn.garteno.wendu.erjian.Shots.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.garteno.wendu.erjian.activity.collect.QuestionCollectActivity;
import cn.garteno.wendu.erjian.activity.home.ChartsActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.activity.home.StudyRecordAc;
import cn.garteno.wendu.erjian.activity.info.TestInfoActivity;
import cn.garteno.wendu.erjian.activity.login.LoadingAc;
import cn.garteno.wendu.erjian.activity.login.LoginAc;
import cn.garteno.wendu.erjian.activity.login.TermsAc;
import cn.garteno.wendu.erjian.activity.message.MessageAc;
import cn.garteno.wendu.erjian.activity.note.NoteMyAc;
import cn.garteno.wendu.erjian.activity.person.PersonDataActivity;
import cn.garteno.wendu.erjian.activity.problem.ProblemMyAc;
import cn.garteno.wendu.erjian.activity.question.QuestionBankAc;
import cn.garteno.wendu.erjian.activity.question.QuestionBankDetailAc;
import cn.garteno.wendu.erjian.activity.question.QuestionExamAc;
import cn.garteno.wendu.erjian.activity.question.ReformMistakeAc;
import cn.garteno.wendu.erjian.activity.search.SearchActivity;
import cn.garteno.wendu.erjian.activity.setting.SettingActivity;
import cn.garteno.wendu.erjian.activity.vip.VIPActivity;
import cn.garteno.wendu.erjian.util.FileUtil;
import cn.garteno.wendu.erjian.util.Tools;
import cn.garteno.wendu.erjian.util.UserSPF;
import stubserver.AccountApi;
import stubserver.ApiServer;
import stubserver.HomeApi;
import stubserver.QuestionApi;

/** Launch, update check, password login, terms and Home, as a user goes from LoadingAc. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLoginHomeTest {

	private Application app;
	/**
	 * The demo account from the stub server, whose id, key and register date the assertions
	 * compare against.
	 */
	private AccountApi.User demo;

	@Before
	public void setUp() {
		// The server is set up before the terms cache is cleared and the demo account is read.
		Shots.server();
		app = RuntimeEnvironment.getApplication();
		// the terms cache lives in a folder that outlasts a test
		FileUtil.getInstance().saveObject(null, "SERVICE_TERMS");
		demo = demo();
	}

	@Test
	public void firstLaunchShowsGuideAndLaterLaunchesGoToLoginAfterThreeSeconds() {
		LoadingAc loading = Robolectric.buildActivity(LoadingAc.class).setup().get();
		ViewPager vp = (ViewPager) loading.findViewById(R.id.vp);
		View launcher = loading.findViewById(R.id.btn_launcher);
		assertTrue(vp.isShown());
		assertEquals(3, vp.getAdapter().getCount());
		// Pages 1, 2, 0, 2 in turn: the launcher button shows only on the last of the three pages,
		// including on coming back to it.
		for (int page : new int[] { 1, 2, 0, 2 }) {
			vp.setCurrentItem(page);
			// Runs the main looper so page change work is done before visibility is checked.
			idle();
			assertEquals(page == 2, launcher.isShown());
		}
		launcher.performClick();
		assertEquals(LoginAc.class.getName(), next().getComponent().getClassName());
		assertTrue(loading.isFinishing());

		// The second launch no longer shows the guide, starts nothing at once, and only goes to
		// login after at least 3000 ms.
		long start = System.currentTimeMillis();
		LoadingAc later = Robolectric.buildActivity(LoadingAc.class).setup().get();
		assertFalse(later.findViewById(R.id.vp).isShown());
		// peek leaves the intent in place, so next() can still take and check it.
		assertNull(shadowOf(app).peekNextStartedActivity());
		Shots.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(LoginAc.class.getName(), next().getComponent().getClassName());
		assertTrue(later.isFinishing());
	}

	@Test
	public void launchWithStoredUserFetchesSecretKey() throws Exception {
		// logged in here, then on another device, which gives the account a new key
		logIn();
		// A second login through the server gives the account a new key, so the stored key no
		// longer matches; launching then fetches it into the preferences.
		call("POST", "Customer/Login", 0, "UserAccount=demo&PasswordMD5=" + Tools.encodeMD5("123456"));
		assertNotEquals(demo.secretKey, prefs().getString("current_secretkey", null));
		Robolectric.buildActivity(LoadingAc.class).setup();
		Shots.waitFor(() -> demo.secretKey.equals(prefs().getString("current_secretkey", null)));
	}

	@Test
	public void updateCheckIsSilentWhenUpToDateAndDownloadsAndInstallsWhenNewer() throws Exception {
		Robolectric.buildActivity(LoginAc.class).setup();
		// A log under the version tag marks the check as done, and while up to date no dialog has
		// appeared.
		Shots.waitFor(() -> !ShadowLog.getLogsForTag("version").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The server's version is set one above the installed versionCode, so the next check finds
		// a newer build.
		HomeApi.setVersions(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + 1);
		Robolectric.buildActivity(LoginAc.class).setup();
		Shots.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否立即更新？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the update opens a second dialog for progress rather than reusing the question
		// dialog.
		assertNotSame(ask, progress);
		Shots.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// When the download ends, the progress reads 100% and its dialog is closed before the
		// install view opens.
		assertEquals("100%", ((TextView) progress.findViewById(R.id.update_percent)).getText().toString());
		assertFalse(progress.isShowing());
		// The downloaded file must match, byte for byte, a direct read of the same address.
		assertArrayEquals(fetch("http://www.quizbank.example/app/QuizBankApp.apk"),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void passwordLoginChecksFieldsShowsRefusalAndOpensHomeOnce() {
		LoginAc login = Robolectric.buildActivity(LoginAc.class).setup().get();
		// Empty account, then empty password, are refused locally with their string resources; an
		// unknown account and a wrong password are refused by the server.
		signIn(login, "", "");
		assertEquals(app.getString(R.string.register_user_account_null), ShadowToast.getTextOfLatestToast());
		signIn(login, "demo", "");
		assertEquals(app.getString(R.string.register_user_pwd_null), ShadowToast.getTextOfLatestToast());
		signIn(login, "nobody", "123456");
		Shots.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		signIn(login, "demo", "654321");
		Shots.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After refusals no user is stored, so the user id is still "0".
		assertEquals("0", UserSPF.getInstance().getUserId());

		signIn(login, "demo", "123456");
		Shots.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(HomeAc.class.getName(), next().getComponent().getClassName());
		// After the looper runs, no second start follows, so Home opens only once.
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(login.isFinishing());
		SharedPreferences p = prefs();
		assertEquals(String.valueOf(demo.id), p.getString("user_id", null));
		assertEquals("演示用户", p.getString("user_name", null));
		assertEquals("13800000000", p.getString("phone", null));
		// vipzt "2" with is_vip false matches the 普通会员 shown on Home.
		assertEquals("2", p.getString("vipzt", null));
		assertFalse(p.getBoolean("is_vip", true));
		assertTrue(p.getBoolean("is_login", false));
		assertEquals(demo.secretKey, p.getString("current_secretkey", null));
		// No log message may contain the secret key.
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg, log.msg.contains(demo.secretKey));
		}
	}

	@Test
	public void termsLinkShowsServerTermsAndKeepsThemForOffline() {
		LoginAc login = Robolectric.buildActivity(LoginAc.class).setup().get();
		login.findViewById(R.id.textViewfwtk).performClick();
		Intent intent = next();
		assertEquals(TermsAc.class.getName(), intent.getComponent().getClassName());
		TermsAc terms = Robolectric.buildActivity(TermsAc.class, intent).setup().get();
		// The raw HTML from the server is what gets cached, while the screen shows its
		// Html.fromHtml rendering.
		String html = ApiServer.data().get("ServiceTerms").getAsString();
		String shown = Html.fromHtml(html).toString();
		Shots.waitFor(() -> shown.equals(text(terms, R.id.textView2)));
		assertTrue(Shots.texts(terms).contains(app.getString(R.string.terms)));
		assertEquals(html, FileUtil.getInstance().getObject("SERVICE_TERMS"));

		// With no active network, a new terms screen shows the cached text at once, with no wait.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TermsAc offline = Robolectric.buildActivity(TermsAc.class, intent).setup().get();
		assertEquals(shown, text(offline, R.id.textView2));
	}

	@Test
	public void homeShowsFiguresCountdownAndUnreadBadge() throws Exception {
		ActivityController<Activity> controller = logIn();
		Activity home = controller.get();
		Shots.waitFor(() -> "做题总数:0道".equals(text(home, R.id.tv_count)));
		// 1001 and 1002 answered right, 1003 wrong; back on Home the figures follow
		QuestionBankDetailAc practice = chapter(home, 0, 0);
		// Each pair is a page and the option tapped on it: right, right, then wrong.
		for (int[] a : new int[][] { { 0, 3 }, { 1, 2 }, { 2, 0 } }) {
			turn(practice, a[0]);
			pick(stem(practice, 0), a[1]);
		}
		// Waiting for the server to hold all three answers before leaving keeps the figures from
		// being read too early.
		Shots.waitFor(() -> QuestionApi.answeredCount(demo.id) == 3);
		practice.onBackPressed();
		// Pausing and resuming Home makes it load its figures again.
		controller.pause().resume();
		// Two right out of three is 66.67%, shown as 66%, so the value is cut, not rounded.
		Shots.waitFor(() -> "做题正确率:66%".equals(text(home, R.id.tv_accuracy)));
		assertEquals("演示用户", text(home, R.id.tv_name));
		assertEquals("做题总数:3道", text(home, R.id.tv_count));
		// Whole days since registering plus one; registering 36 hours ago gives 129600 / 86400 =
		// 1, then + 1 = 2 days.
		long days = (System.currentTimeMillis() / 1000 - demo.registerDate) / 86400 + 1;
		assertEquals("登录题库：" + days + "天", text(home, R.id.tv_sum));
		assertEquals("普通会员", text(home, R.id.tv_detail));
		assertFalse(home.findViewById(R.id.iv_vip).isShown());

		// The server gives the exam date in seconds, and the stored value is in milliseconds.
		long exam = data("GET", "ExamDate", demo.id, null).get("ExamDate").getAsLong() * 1000;
		assertEquals(exam, UserSPF.getInstance().getExamDate());
		Shots.waitFor(() -> {
			long left = exam - System.currentTimeMillis();
			// Days are whole 86400000 ms spans and hours the rest modulo 24; 90000000 ms left
			// gives 1 day and 25 % 24 = 1 hour.
			return app.getString(R.string.time_countdown_day, left / 86400000, left / 3600000 % 24)
					.equals(text(home, R.id.tv_count_down));
		});

		TextView badge = (TextView) home.findViewById(R.id.tv_unread_message_count);
		Shots.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The message count is read under ApiServer.LOCK, like other reads of the server's data.
		synchronized (ApiServer.LOCK) {
			assertEquals(String.valueOf(HomeApi.MESSAGES.get(demo.id).size()), badge.getText().toString());
		}
	}

	@Test
	public void homeMenusToggleEveryEntryOpensItsScreenAndBackForgetsTheUser() {
		Activity home = logIn().get();
		View left = home.findViewById(R.id.ll_ranking);
		View right = home.findViewById(R.id.ll_collect);
		assertFalse(left.isShown() || right.isShown());
		home.findViewById(R.id.ibtn_left).performClick();
		assertTrue(left.isShown() && !right.isShown());
		home.findViewById(R.id.ibtn_left).performClick();
		assertFalse(left.isShown() || right.isShown());
		home.findViewById(R.id.ibtn_right).performClick();
		assertTrue(right.isShown() && !left.isShown());
		// The left button also closes the right menu when it is open.
		home.findViewById(R.id.ibtn_left).performClick();
		assertFalse(left.isShown() || right.isShown());

		Object[][] entries = { { R.id.ll_search, SearchActivity.class }, { R.id.ll_tiku, QuestionBankAc.class },
				{ R.id.ll_zhenti, QuestionExamAc.class }, { R.id.ll_zixun, TestInfoActivity.class },
				{ R.id.ll_ranking, ChartsActivity.class }, { R.id.ll_message, MessageAc.class },
				{ R.id.ll_person, PersonDataActivity.class }, { R.id.ll_setting, SettingActivity.class },
				{ R.id.ll_collect, QuestionCollectActivity.class }, { R.id.ll_record, StudyRecordAc.class },
				{ R.id.ll_reform, ReformMistakeAc.class }, { R.id.ll_my_question, ProblemMyAc.class },
				{ R.id.ll_my_note, NoteMyAc.class }, { R.id.ll_VIP, VIPActivity.class } };
		// Each entry is clicked in turn and must start its screen; the bank and exam entries also
		// pass their titles and, for exams, type 1.
		for (Object[] e : entries) {
			home.findViewById((Integer) e[0]).performClick();
			Intent i = next();
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
			if ((Integer) e[0] == R.id.ll_tiku) {
				assertEquals("章节练习", i.getStringExtra("title"));
			} else if ((Integer) e[0] == R.id.ll_zhenti) {
				assertEquals("历年真题", i.getStringExtra("title"));
				assertEquals(1, i.getIntExtra("type", 0));
			}
		}

		// Back on Home finishes it and clears the stored user, so the id reads "0" again.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertEquals("0", UserSPF.getInstance().getUserId());
	}

	@Test
	public void vipEntriesShowHintToRegularMemberWhoseConfirmOpensVip() {
		Activity home = logIn().get();
		// The 押题, 模拟 and 专项 entries each show the VIP hint and start nothing, and confirming
		// closes the hint and opens VIPActivity.
		for (int id : new int[] { R.id.ll_yati, R.id.ll_moni, R.id.ll_zhuangxiang }) {
			home.findViewById(id).performClick();
			Dialog hint = ShadowDialog.getLatestDialog();
			assertTrue(hint.isShowing());
			assertEquals("该功能仅对VIP会员开放，是否升级为VIP会员？", ((TextView) hint.findViewById(R.id.tv_content)).getText().toString());
			assertNull(shadowOf(app).getNextStartedActivity());
			hint.findViewById(R.id.btn_confirm).performClick();
			assertFalse(hint.isShowing());
			assertEquals(VIPActivity.class.getName(), next().getComponent().getClassName());
		}
	}

	// ---- helpers ----

	private Intent next() {
		// Fails the test when nothing was started, so callers always get an intent.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	private static void idle() {
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] fetch(String url) throws Exception {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static byte[] read(HttpURLConnection c) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = c.getInputStream();
		byte[] b = new byte[4096];
		int n;
		// Reads the whole body in 4096-byte chunks until read returns -1 at the end of the stream.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
