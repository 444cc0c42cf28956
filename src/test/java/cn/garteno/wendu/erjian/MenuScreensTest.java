/*
 * Robolectric tests for the screens reached from Home. Each test starts from the stub server, logs
 * in through logIn() and opens a screen with open(home, id). Shots.waitFor covers the loads that
 * finish in the background. The tests then check both what the screen shows and what the server's
 * in-memory stores (AccountApi, QuestionApi, HomeApi) hold afterwards. setUp empties the objects
 * some screens keep on the device, so each test begins without them. The helpers at the end seed
 * users and answers, read the demo user's study records, and reach list rows that may need
 * scrolling into view.
 */
package cn.garteno.wendu.erjian;

import static cn.garteno.wendu.erjian.Shots.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.garteno.wendu.erjian.activity.home.ChartsActivity;
import cn.garteno.wendu.erjian.activity.home.CorrectionActivity;
import cn.garteno.wendu.erjian.activity.home.StudyRecordAc;
import cn.garteno.wendu.erjian.activity.info.TestInfoActivity;
import cn.garteno.wendu.erjian.activity.message.MessageAc;
import cn.garteno.wendu.erjian.activity.message.MessageDetailAc;
import cn.garteno.wendu.erjian.activity.message.SystemNoteAc;
import cn.garteno.wendu.erjian.activity.question.QuestionBankDetailAc;
import cn.garteno.wendu.erjian.activity.setting.AboutUsActivity;
import cn.garteno.wendu.erjian.activity.setting.FeedbackActivity;
import cn.garteno.wendu.erjian.activity.setting.SoftwareActivity;
import cn.garteno.wendu.erjian.util.FileUtil;
import cn.garteno.wendu.erjian.util.UserSPF;
import stubserver.AccountApi;
import stubserver.ApiServer;
import stubserver.HomeApi;
import stubserver.QuestionApi;

/** The screens Home opens: ranking, study records, messages and notices, personal data, settings, news, correction. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	/**
	 * Application context, used here to reach the connectivity service when a test goes offline.
	 */
	private Context app;
	/**
	 * Server id of the demo user, read in setUp once the stub server is in place.
	 */
	private long demo;

	@Before
	public void setUp() {
		// The stub server comes first, because demo() below and every test read or change its
		// state.
		Shots.server();
		app = RuntimeEnvironment.getApplication();
		// Writes null under each key, so screens that keep exam areas, the about-us text or the
		// software list start with nothing kept. The offline check in
		// aboutUsAndSoftwareShowAndKeepServerTexts depends on the first visit being what fills
		// them.
		for (String key : new String[] { "EXAM_AREAS", "ABOUT_US", "SOFTWARE" }) {
			FileUtil.getInstance().saveObject(null, key);
		}
		// Kept as a field because the server stores and checks later look up this user by id.
		demo = demo().id;
	}

	@Test
	public void rankingOrdersUsersByAnsweredQuestions() throws Exception {
		// Three seeded users with 3, 2 and 0 answers. The demo user adds 1 through the screens, so
		// the expected order is 甲 3, 乙 2, 演示用户 1, 丙 0.
		answer(addUser(100, "甲"), 3);
		answer(addUser(101, "乙"), 2);
		addUser(102, "丙");
		ActivityController<Activity> home = logIn();
		// demo answers question 1001 in chapter practice
		QuestionBankDetailAc detail = chapter(home.get(), 0, 0);
		// Option 3 of question 1001. Only the posted answer matters for the ranking; the wait
		// confirms the server counted it.
		pick(stem(detail, 0), 3);
		Shots.waitFor(() -> QuestionApi.answeredCount(demo) == 1);
		detail.onBackPressed();
		Shots.waitFor(detail::isFinishing);
		// Home is paused and resumed, as on returning from the practice screen, before the ranking
		// is opened.
		home.pause().resume();
		Activity ac = open(home.get(), R.id.ll_ranking);
		assertTrue(ac instanceof ChartsActivity);
		ListView list = (ListView) ac.findViewById(R.id.charts);
		// Four rows: the three seeded users plus the demo user.
		Shots.waitFor(() -> list.getCount() == 4);
		String[][] want = { { "甲", "3" }, { "乙", "2" }, { "演示用户", "1" }, { "丙", "0" } };
		for (int i = 0; i < 4; i++) {
			View row = row(ac, list, i);
			assertEquals(want[i][0], text(row, R.id.text_name));
			assertEquals(want[i][1], text(row, R.id.text_fengshu));
			// Places 1 to 3 show an image badge and hide the rank text; from place 4 on it is the
			// other way round, so the fourth row shows "4".
			assertEquals(i < 3, row.findViewById(R.id.image_mingc).isShown());
			assertEquals(i >= 3, row.findViewById(R.id.text_mingc).isShown());
		}
		assertEquals("4", text(row(ac, list, 3), R.id.text_mingc));
	}

	@Test
	public void studyRecordsListReopenPageDeleteAndClear() throws Exception {
		Activity home = logIn().get();
		// one record per set, newest first, practising a set again moves it up; made by calls, as no short path of screens opens 13 sets
		for (String p : new String[] { "Exam51", "Subject11", "Exam51", "Subject1", "Subject12", "Subject13", "Subject2", "Subject21", "Subject22",
				"Exam52", "Exam61", "Fallibility", "Frequent" }) {
			// Each GET records a set for the demo user. Exam51 comes twice, so 13 calls leave 12
			// records, newest first. The list runs Frequent, Fallibility, Exam61 and so on down to
			// Exam51 and then Subject11, the oldest.
			data("GET", "Questions/" + p, demo, null);
		}
		Activity ac = open(home, R.id.ll_record);
		assertTrue(ac instanceof StudyRecordAc);
		ListView list = (ListView) ac.findViewById(R.id.lv_list);
		// The first page holds 10 of the 12 records.
		Shots.waitFor(() -> list.getCount() == 10);
		assertEquals("高频题专练", text(row(ac, list, 0), R.id.tv_name));
		assertEquals("易错题专练", text(row(ac, list, 1), R.id.tv_name));

		// Pulling up loads the next page. Its last row, index 11, is Subject11, whose name is the
		// chapter title.
		drag(ac, -400);
		Shots.waitFor(() -> list.getCount() == 12);
		assertEquals("第1章 施工方的项目管理", text(row(ac, list, 11), R.id.tv_name));

		// a typical-example record reopens its set
		list.performItemClick(row(ac, list, 1), 1, 0);
		Intent next = started(ac);
		assertEquals(QuestionBankDetailAc.class.getName(), next.getComponent().getClassName());
		assertEquals("典型例题", next.getStringExtra("title"));
		assertEquals("Fallibility", next.getStringExtra("subject_id"));
		assertEquals("易错题专练", next.getStringExtra("subject_name"));
		// Building the started screen fetches the set again, which moves its record to the top on
		// the server.
		build(next);
		Shots.waitFor(() -> "易错题专练".equals(firstRecordMemo()));

		// Pulling down reloads the first page only: 10 rows, with the set just reopened now first.
		drag(ac, 400);
		Shots.waitFor(() -> list.getCount() == 10 && "易错题专练".equals(text(row(ac, list, 0), R.id.tv_name)));

		// One record deleted: 9 rows remain on the page, and 11 remain on the server out of 12.
		deleteRow(ac, list, 0);
		Shots.waitFor(() -> list.getCount() == 9);
		assertEquals(11, records().get("Total").getAsInt());

		// Clear-all goes through a confirmation. It then empties the server's records and shows
		// the empty hint in place of the list.
		ac.findViewById(R.id.ibtn_right).performClick();
		confirm("是否清空所有信息", "确定");
		Shots.waitFor(() -> "学习记录列表清空成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, records().get("Total").getAsInt());
		assertTrue(ac.findViewById(R.id.djjz).isShown());
		assertEquals("暂无记录", text(ac, R.id.djjz));
	}

	@Test
	public void messagesAndNotices() throws Exception {
		ActivityController<Activity> home = logIn();
		TextView badge = (TextView) home.get().findViewById(R.id.tv_unread_message_count);
		// The badge shows the demo user's 8 unread messages once Home has loaded them.
		Shots.waitFor(() -> badge.getVisibility() == View.VISIBLE && "8".equals(badge.getText().toString()));
		MessageAc messages = (MessageAc) open(home.get(), R.id.ll_message);
		ListView list = (ListView) messages.findViewById(R.id.sml_msg);
		// 5 messages per page; pulling up loads the other 3.
		Shots.waitFor(() -> list.getCount() == 5);
		drag(messages, -400);
		Shots.waitFor(() -> list.getCount() == 8);

		// tap: marked read, detail shown, its back button closes it
		View row = row(messages, list, 0);
		// The dot on a row marks the message as unread. Opening the message must hide the dot once
		// the detail screen closes.
		assertTrue(row.findViewById(R.id.imageViewdian).isShown());
		list.performItemClick(row, 0, 0);
		// The detail screen is started after a background call, so the test waits for the start
		// request before following it.
		Shots.waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
		Activity detail = follow(messages);
		assertTrue(detail instanceof MessageDetailAc);
		assertTrue(Shots.texts(detail).contains(HomeApi.MESSAGES.get(demo).get(0).Title));
		detail.findViewById(R.id.ibtn_left).performClick();
		assertTrue(detail.isFinishing());
		assertFalse(row(messages, list, 0).findViewById(R.id.imageViewdian).isShown());

		// Deleting through the swipe menu also removes the message on the server, leaving 7 of 8.
		deleteRow(messages, list, 1);
		Shots.waitFor(() -> list.getCount() == 7);
		assertEquals(7, HomeApi.MESSAGES.get(demo).size());

		// the notices tab opens the notices, whose clear-all empties the notices only
		messages.findViewById(R.id.buttonnote).performClick();
		assertTrue(messages.isFinishing());
		Activity notices = follow(messages);
		assertTrue(notices instanceof SystemNoteAc);
		ListView nlist = (ListView) notices.findViewById(R.id.sml_msg);
		Shots.waitFor(() -> nlist.getCount() == 5);
		notices.findViewById(R.id.ibtn_right).performClick();
		confirm("是否清空所有信息", "确定");
		// Clearing notices leaves the 7 messages on the server untouched.
		Shots.waitFor(() -> nlist.getCount() == 0);
		assertTrue(notices.findViewById(R.id.jz).isShown());
		assertEquals(0, HomeApi.NOTICES.get(demo).size());
		assertEquals(7, HomeApi.MESSAGES.get(demo).size());

		// On resume the badge is fetched again: 8 unread, less the one read and the one deleted,
		// leaves 6.
		home.pause().resume();
		Shots.waitFor(() -> "6".equals(badge.getText().toString()));
	}

	@Test
	public void personDataCropsUploadsAndSaves() throws Exception {
		// Mounted external storage gives the screen a place to write the avatar picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = logIn().get();
		Activity first = open(home, R.id.ll_person);
		// The exam-area text turns to 北京 only after the profile has loaded, so the checks below
		// see filled fields.
		Shots.waitFor(() -> "北京".equals(text(first, R.id.tzbkd)));
		assertTrue(Shots.texts(first).contains("演示用户"));
		assertTrue(Shots.texts(first).contains("demo@quizbank.example"));

		// no avatar, no picture picked: 确定 saves the nick
		AccountApi.User u = AccountApi.user(demo);
		((EditText) first.findViewById(R.id.nicheng)).setText("备考小王");
		first.findViewById(R.id.btn_confirm).performClick();
		Shots.waitFor(() -> "修改成功".equals(dialogText()));
		assertEquals("备考小王", u.nick);
		// 确定 also uploads the placeholder picture it shows as the avatar
		Shots.waitFor(() -> u.head != null && u.head.equals(UserSPF.getInstance().getUserTx()));
		// Kept to prove that the later upload replaced this picture.
		String head = u.head;
		confirm("修改成功", "确定");
		assertTrue(first.isFinishing());

		Activity ac = open(home, R.id.ll_person);
		Shots.waitFor(() -> "北京".equals(text(ac, R.id.tzbkd)));
		assertTrue(Shots.texts(ac).contains("备考小王"));
		ShadowActivity sa = shadowOf(ac);

		// 从相册选择 opens the album, 拍照 the camera
		ac.findViewById(R.id.imageView1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.xc).performClick();
		assertEquals(Intent.ACTION_PICK, sa.getNextStartedActivityForResult().intent.getAction());
		ac.findViewById(R.id.imageView1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pz).performClick();
		Intent camera = sa.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// the camera writes its picture where it was asked to, then the crop screen hands back 320x320
		File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(shot);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		sa.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Plays the crop screen: the file it was given is read back and scaled to 320x320, then
		// returned as the "data" extra.
		FileInputStream in = new FileInputStream(crop.getData().getPath());
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), 320, 320, true);
		in.close();
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// A width of 320 shows that the avatar view took the cropped bitmap, not the 640-wide
		// shot.
		Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) ac.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		assertEquals(320, shown.getWidth());

		((EditText) ac.findViewById(R.id.nicheng)).setText("新昵称");
		ac.findViewById(R.id.btn_confirm).performClick();
		Shots.waitFor(() -> "修改成功".equals(dialogText()));
		assertEquals("新昵称", u.nick);
		// The province stays the one the form showed, on the server as well as in UserSPF.
		assertEquals(1, u.provinceId);
		assertEquals("新昵称", UserSPF.getInstance().getUserName());
		assertEquals("1", UserSPF.getInstance().getUserBkdid());
		// The new head must differ from the first one. Fetched by its URL, it must be 320 wide and
		// red at its centre, (160, 160).
		Shots.waitFor(() -> !head.equals(u.head) && u.head.equals(UserSPF.getInstance().getUserTx()));
		Bitmap served = BitmapFactory.decodeStream(new URL(u.head).openStream());
		assertEquals(320, served.getWidth());
		assertEquals(Color.RED, served.getPixel(160, 160));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(ac.isFinishing());

		// no storage to keep the picture in: 确定 still saves the nick, and the upload that fails crashes nothing
		ShadowEnvironment.setExternalStorageDirectory(new File("target/no-sdcard").toPath());
		Activity nostorage = open(home, R.id.ll_person);
		Shots.waitFor(() -> "北京".equals(text(nostorage, R.id.tzbkd)));
		((EditText) nostorage.findViewById(R.id.nicheng)).setText("备考老王");
		// A default handler collects any exception thrown on another thread. The finally block
		// puts the old handler back so later tests are not affected.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			nostorage.findViewById(R.id.btn_confirm).performClick();
			Shots.waitFor(() -> "备考老王".equals(UserSPF.getInstance().getUserName()));
			// Joins every running upload thread, so any failure on it has happened before crash[0]
			// is read.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof cn.garteno.wendu.erjian.net.RequestFileUpdate) {
					t.join();
				}
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		assertEquals("备考老王", u.nick);
		assertEquals(null, crash[0]);
	}

	@Test
	public void personDataChecksBeforeSaving() {
		// an account without an exam area, which no screen makes
		synchronized (ApiServer.LOCK) {
			AccountApi.user(demo).provinceId = 0;
		}
		Activity ac = open(logIn().get(), R.id.ll_person);
		// The wait lasts until the exam areas are kept, so the form has finished loading before
		// its checks run.
		Shots.waitFor(() -> FileUtil.getInstance().getObject("EXAM_AREAS") != null);
		// Each row holds a nick, an email and the expected toast, in the order the checks fire.
		// First an empty nick, then one too short, an empty email and a malformed email. Last,
		// with both fields valid, the toast for the missing exam area.
		String[][] cases = { { "", "demo@quizbank.example", "请输入昵称" },
				{ "a", "demo@quizbank.example", "昵称为2~16位数字、字母、汉字、或组合" },
				{ "演示用户", "", ac.getString(R.string.register_user_emill_null) },
				{ "演示用户", "demo@", ac.getString(R.string.register_user_emill_zq) },
				{ "演示用户", "demo@quizbank.example", ac.getString(R.string.register_user_city_null) } };
		for (String[] c : cases) {
			((EditText) ac.findViewById(R.id.nicheng)).setText(c[0]);
			((EditText) ac.findViewById(R.id.youxxiang)).setText(c[1]);
			ac.findViewById(R.id.btn_confirm).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void settingsFeedback() {
		Activity settings = open(logIn().get(), R.id.ll_setting);
		// The settings screen shows the version text.
		assertTrue(Shots.texts(settings).contains("V1.0"));
		Activity ac = open(settings, R.id.yijian);
		assertTrue(ac instanceof FeedbackActivity);
		TextView button = (TextView) ac.findViewById(R.id.button1);
		button.performClick();
		// An empty feedback is refused with a toast before any email check.
		assertEquals(ac.getString(R.string.my_feedback_null), ShadowToast.getTextOfLatestToast());
		((EditText) ac.findViewById(R.id.editText1)).setText("题目解析能否更详细");
		((EditText) ac.findViewById(R.id.editText2)).setText("demo@");
		button.performClick();
		assertEquals(ac.getString(R.string.register_user_emill_zq), ShadowToast.getTextOfLatestToast());
		((EditText) ac.findViewById(R.id.editText2)).setText("demo@quizbank.example");
		// With content and a valid email the feedback reaches the server's FEEDBACKS list with
		// both fields.
		button.performClick();
		Shots.waitFor(() -> "提交成功".equals(dialogText()));
		assertEquals(1, HomeApi.FEEDBACKS.size());
		assertEquals("题目解析能否更详细", HomeApi.FEEDBACKS.get(0).get("Content"));
		assertEquals("demo@quizbank.example", HomeApi.FEEDBACKS.get(0).get("Email"));
		// 59 is accepted too, since the countdown may already have ticked once. The button stays
		// unclickable while it runs.
		assertTrue(button.getText().toString().matches("(60|59)s后再次提交"));
		assertFalse(button.isClickable());
		// A freshly opened feedback screen also shows the countdown, so the lock is not held by
		// the first screen alone.
		Activity again = open(settings, R.id.yijian);
		assertTrue(((TextView) again.findViewById(R.id.button1)).getText().toString().endsWith("s后再次提交"));
		// Sixty-one seconds of main-looper time run the countdown out and restore 提交.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("提交", button.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(ac.isFinishing());
	}

	@Test
	public void aboutUsAndSoftwareShowAndKeepServerTexts() {
		Activity settings = open(logIn().get(), R.id.ll_setting);
		Activity about = open(settings, R.id.about);
		assertTrue(about instanceof AboutUsActivity);
		// The server text replaces whatever textView2 held at first, so the test waits for the
		// support email line.
		Shots.waitFor(() -> String.valueOf(text(about, R.id.textView2)).contains("客服邮箱"));
		assertEquals("泉题库V1.0", text(about, R.id.textView1));
		Activity soft = open(settings, R.id.ruanjian);
		assertTrue(soft instanceof SoftwareActivity);
		ListView list = (ListView) soft.findViewById(R.id.listView1);
		// Three apps are listed. A tap opens the row's download link with ACTION_VIEW.
		Shots.waitFor(() -> list.getCount() == 3);
		View row = row(soft, list, 0);
		assertEquals("一建题库", text(row, R.id.Software_name));
		list.performItemClick(row, 0, 0);
		Intent view = started(soft);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.quizbank.example/app/yijian.apk", view.getDataString());

		// offline, both show what they kept
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network both screens show the no-network toast. They fall back to what
		// the first visit kept: the about text and all three apps.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity about2 = open(settings, R.id.about);
		assertEquals("无网络连接，请检查网络", ShadowToast.getTextOfLatestToast());
		assertTrue(String.valueOf(text(about2, R.id.textView2)).contains("客服邮箱"));
		Activity soft2 = open(settings, R.id.ruanjian);
		assertEquals(3, ((ListView) soft2.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void examNewsPagesAndOpensDetail() {
		Activity ac = open(logIn().get(), R.id.ll_zixun);
		assertTrue(ac instanceof TestInfoActivity);
		ListView list = (ListView) ac.findViewById(R.id.lv_info);
		// 5 news items per page: pulling up shows 10, and pulling down reloads the first 5.
		Shots.waitFor(() -> list.getCount() == 5);
		drag(ac, -400);
		Shots.waitFor(() -> list.getCount() == 10);
		drag(ac, 400);
		Shots.waitFor(() -> list.getCount() == 5);
		// The first item as the server holds it, which the list row and the detail screen must
		// match.
		JsonObject first = HomeApi.NEWS.get(0);
		View row = row(ac, list, 0);
		assertEquals(first.get("Title").getAsString(), text(row, R.id.textView1));
		list.performItemClick(row, 0, 0);
		Activity detail = follow(ac);
		Shots.waitFor(() -> first.get("Title").getAsString().equals(text(detail, R.id.textView1)));
		assertEquals("来源:" + first.get("Author").getAsString(), text(detail, R.id.textView3));
		// The article body reaches the WebView through loadDataWithBaseURL, so the data of the
		// last such call is compared.
		assertEquals(first.get("Context").getAsString(),
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void examNewsEmpty() {
		synchronized (ApiServer.LOCK) {
			// With no news at all, the screen must show its empty hint as a disabled view.
			HomeApi.NEWS.clear();
		}
		Activity ac = open(logIn().get(), R.id.ll_zixun);
		Shots.waitFor(() -> ac.findViewById(R.id.djjz).isShown());
		assertEquals("暂无资讯", text(ac, R.id.djjz));
		assertFalse(ac.findViewById(R.id.djjz).isEnabled());
	}

	@Test
	public void correctionIsStoredAndLocksThirtySeconds() {
		// Chapter 0 of subject 0 opens on question 1001. Its subject id, 11, must travel with the
		// correction.
		QuestionBankDetailAc detail = chapter(logIn().get(), 0, 0);
		Activity ac = menu(detail, "我要纠错");
		assertTrue(ac instanceof CorrectionActivity);
		TextView button = (TextView) ac.findViewById(R.id.button1);
		button.performClick();
		assertEquals(ac.getString(R.string.my_correct_null), ShadowToast.getTextOfLatestToast());
		((EditText) ac.findViewById(R.id.editText1)).setText("答案应为B");
		button.performClick();
		// Any dialog text means the submission has returned.
		Shots.waitFor(() -> dialogText() != null);
		assertEquals(1, HomeApi.CORRECTIONS.size());
		assertEquals("1001", HomeApi.CORRECTIONS.get(0).get("QuestionID"));
		assertEquals("11", HomeApi.CORRECTIONS.get(0).get("SubjectID"));
		assertEquals("答案应为B", HomeApi.CORRECTIONS.get(0).get("Content"));
		// A stored correction clears the input field and starts a 30-second lock, read as 30 or
		// 29.
		assertEquals("", ((EditText) ac.findViewById(R.id.editText1)).getText().toString());
		assertTrue(button.getText().toString().matches("(30|29)s后再次提交"));
		assertFalse(button.isClickable());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// reopened at once, it is still locked
		ac.findViewById(R.id.ibtn_left).performClick();
		assertTrue(ac.isFinishing());
		TextView again = (TextView) menu(detail, "我要纠错").findViewById(R.id.button1);
		assertTrue(again.getText().toString().endsWith("s后再次提交"));
		assertFalse(again.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("提交", again.getText().toString());
		assertTrue(again.isClickable());
	}

	// ---- helpers ----

	private static long addUser(long id, String nick) {
		// Adds a server user under the stub's lock with a registration time in seconds. The id is
		// returned so the call can feed answer() directly.
		synchronized (ApiServer.LOCK) {
			AccountApi.User u = new AccountApi.User();
			u.id = id;
			u.nick = nick;
			u.registerDate = System.currentTimeMillis() / 1000;
			AccountApi.USERS.put(id, u);
		}
		return id;
	}

	/** The user answers that many questions (the first ones of the seed). */
	private static void answer(long user, int count) throws Exception {
		// n++ == count stops after count answers: for count 2, questions 0 and 1 are answered and
		// the loop breaks at the third. A count of 0 answers none.
		int n = 0;
		for (JsonElement q : ApiServer.data().getAsJsonArray("Questions")) {
			if (n++ == count) {
				break;
			}
			Shots.answer(user, q.getAsJsonObject().get("QuestionID").getAsInt(), true);
		}
	}

	/**
	 * The demo user's study records as the server reports them; Total counts every record, not
	 * only one page.
	 */
	private JsonObject records() {
		return data("GET", "User/StudyRecords", demo, null);
	}

	private String firstRecordMemo() {
		// Memo of the newest record, which names its set.
		return records().getAsJsonArray("Records").get(0).getAsJsonObject().get("Memo").getAsString();
	}

	/** The row the list shows at that position, scrolled into view. */
	private static View row(Activity ac, ListView list, int position) {
		// setSelection scrolls the row into view and layout() lays the list out. The child index
		// is then taken relative to the first visible position, since ListView only holds children
		// for visible rows.
		list.setSelection(position);
		layout(ac);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Swipes a row open and taps its delete item. */
	private static void deleteRow(Activity ac, ListView list, int position) {
		swipeDelete(list, row(ac, list, position));
	}
}
