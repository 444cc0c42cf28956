/*
 * Drives the exam screens under Robolectric against the stub ApiServer, and each test starts from
 * the Home activity that logIn returns. Tests reach an exam through Home's 历年真题 tile with
 * examList, expandAll and row, and act on QuestionExamDetailAc pages through tap and nextGroup.
 * Follow-up activities are built from the intents the screens start, and results are checked both
 * on screen and through data() reads of the server. ApiServer.LOCK is held to change the server's
 * data, or while tapping, so that taps land while questions are on their way. The helpers find
 * views by walking the laid-out children, so layout must run after any expand, collapse or page
 * change before a row or option is looked up.
 */
package cn.garteno.wendu.erjian;

import static cn.garteno.wendu.erjian.Shots.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.garteno.wendu.erjian.activity.question.QuestionExamAc;
import cn.garteno.wendu.erjian.activity.question.QuestionExamDetailAc;
import cn.garteno.wendu.erjian.activity.sheet.AnswerSheetExamAc;
import cn.garteno.wendu.erjian.activity.sheet.AnswerSheetTestReportAc;
import cn.garteno.wendu.erjian.activity.test.TestReportAnalysisAc;
import cn.garteno.wendu.erjian.activity.test.TestReportExamAc;
import cn.garteno.wendu.erjian.activity.test.TestReportMyAc;
import cn.garteno.wendu.erjian.adapter.QuestionOptionAdapter;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import stubserver.ApiServer;

/** Exams: the lists, taking an exam, its answer sheet, resuming, handing in, and the reports. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	/**
	 * Home activity from the login in setUp; examList taps its tiles, and the 考前点睛 check taps it
	 * directly.
	 */
	private Activity home;
	/**
	 * Id of the demo user, passed with each data() query so the server answers as that user.
	 */
	private long demo;

	/**
	 * Runs before each test: the server call comes first, then the login whose Home and the demo
	 * user's id every test here shares.
	 */
	@Before
	public void setUp() {
		Shots.server();
		home = logIn().get();
		demo = demo().id;
	}

	@Test
	public void examListsFromHome() throws Exception {
		Activity list = examList(R.id.ll_zhenti);
		List<String> t = expandAll(list);
		assertTrue(t.toString(), t.contains("历年真题") && t.contains("2019年真题") && t.contains("2018年真题"));
		// Exam rows show their names with four leading spaces, and row() matches the text exactly,
		// so names passed to it keep those spaces.
		assertTrue(t.toString(), t.contains("    施工管理") && t.contains("0/20") && t.contains("    法规及相关知识") && t.contains("0/16"));
		assertTrue(t.contains("查看试卷解析"));

		row(list, "    法规及相关知识").performClick();
		Intent exam = shadowOf(list).getNextStartedActivity();
		assertEquals(QuestionExamDetailAc.class.getName(), exam.getComponent().getClassName());
		assertEquals("52", exam.getStringExtra("exam_id"));
		assertEquals("2019年真题法规及相关知识", exam.getStringExtra("exam_name"));
		assertEquals("历年真题", exam.getStringExtra("title"));
		// With both groups open, the shown 查看试卷解析 buttons come in view order, so index 1 is the
		// 2018 group's, whose intent carries id 6.
		reportButtons(list).get(1).performClick();
		Intent reports = shadowOf(list).getNextStartedActivity();
		assertEquals(TestReportMyAc.class.getName(), reports.getComponent().getClassName());
		assertEquals(6, reports.getIntExtra("id", 0));
		// with 2019 closed, the rows move up: 2018's 查看试卷解析 still opens 2018's reports
		((ExpandableListView) list.findViewById(R.id.elv_list)).collapseGroup(0);
		// Collapsing changes which children the list holds; without a new layout, reportButtons
		// would walk the old rows.
		layout(list);
		reportButtons(list).get(0).performClick();
		assertEquals(6, shadowOf(list).getNextStartedActivity().getIntExtra("id", 0));

		// Home opens 考前点睛 to VIP members only: the regular member gets the hint; the try begins
		// behind the gate, with the intent Home gives a member
		home.findViewById(R.id.ll_yati).performClick();
		assertEquals("该功能仅对VIP会员开放，是否升级为VIP会员？", dialogText());
		// While the VIP hint is up, nothing has been started.
		assertNull(shadowOf(home).getNextStartedActivity());
		Intent member = new Intent(home, QuestionExamAc.class).putExtra("type", 1).putExtra("leixing", "zyyt")
				.putExtra("title", "考前点睛");
		t = expandAll(build(member).get());
		assertTrue(t.toString(), t.contains("考前点睛") && t.contains("    施工管理押题卷") && t.contains("0/16"));

		// Drops every YaTi group from the server's ExamGroups through the iterator, so removal
		// during the walk does not break it; the same member intent then finds nothing to show.
		synchronized (ApiServer.LOCK) {
			Iterator<JsonElement> it = ApiServer.data().getAsJsonArray("ExamGroups").iterator();
			while (it.hasNext()) {
				if ("YaTi".equals(it.next().getAsJsonObject().get("Type").getAsString())) {
					it.remove();
				}
			}
		}
		Activity empty = build(member).get();
		Shots.waitFor(() -> Shots.texts(empty).contains("暂无题目"));
		// With no questions, the djjz view is disabled as well as showing 暂无题目.
		assertFalse(empty.findViewById(R.id.djjz).isEnabled());
	}

	@Test
	public void takingAnExam() throws Exception {
		QuestionExamDetailAc ac = openExam("    施工管理");
		assertEquals("2019年真题施工管理", text(ac, R.id.tv_type));
		assertEquals("交卷", text(ac, R.id.btn_right));
		// Waiting for the countdown to leave 00:00:00 makes sure the timer is running before any
		// answer.
		Shots.waitFor(() -> !"00:00:00".equals(text(ac, R.id.tv_count_down)));

		tap(ac, 0, 3);
		((CheckBox) ac.findViewById(R.id.cb_biaoji)).performClick();
		// Group one holds 17 pages, so passing its end lands on question 18 of 22 in a group of 5:
		// 17 + 5 = 22.
		nextGroup(ac, "18/22", 5);
		assertEquals("18/22", text(ac, R.id.tv_page));

		ac.findViewById(R.id.btn_datika).performClick();
		Intent sheetIntent = shadowOf(ac).getNextStartedActivity();
		// The started intent is only recorded, so the answer sheet is built from it by hand.
		Activity sheet = Robolectric.buildActivity(AnswerSheetExamAc.class, sheetIntent).setup().get();
		Shots.waitFor(() -> true);
		// question 1 answered, the QA question 19 filled when its page was built
		List<String> t = Shots.texts(sheet);
		// Two answered (question 1 and QA 19) leaves 22 − 2 = 20 unanswered.
		assertTrue(t.toString(), t.contains("全部(22)") && t.contains("已答(2)") && t.contains("未答(20)"));
		GridView grid = (GridView) sheet.findViewById(R.id.gv_list);
		layout(sheet);
		grid.performItemClick(grid.getChildAt(6), 6, 0);
		assertTrue(sheet.isFinishing());
		// Results do not travel between separately built activities, so the sheet's result code
		// and intent are handed back to the exam by hand.
		shadowOf(ac).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		Shots.waitFor(() -> "7/22".equals(text(ac, R.id.tv_page)));
		assertEquals(5, ((ViewPager) ac.findViewById(R.id.vp_content)).getCurrentItem());
		// back on question 1, its mark is still set
		((ViewPager) ac.findViewById(R.id.vp_content)).setCurrentItem(0);
		assertTrue(((CheckBox) ac.findViewById(R.id.cb_biaoji)).isChecked());

		ac.findViewById(R.id.btn_right).performClick();
		confirm("题目未做完, 是否交卷？", "交卷");
		Intent report = started(ac);
		assertEquals(TestReportExamAc.class.getName(), report.getComponent().getClassName());
		Activity r = Robolectric.buildActivity(TestReportExamAc.class, report).setup().get();
		t = Shots.texts(r);
		// 21分 is question 1 right for 1 point plus the QA built with 20, the same values the
		// scoring test adds up.
		assertTrue(t.toString(), t.contains("21分") && t.contains("测试报告"));
		// Some time has passed since the exam opened, so the duration extras add up to more than
		// zero.
		assertTrue(report.getIntExtra("second", 0) + report.getIntExtra("minute", 0) > 0);
		// The report shows hour, minute and second from the extras as hh:mm:ss; for example 0, 0,
		// 5 gives 00:00:05.
		assertTrue(t.toString(), t.contains(String.format("%02d:%02d:%02d", report.getIntExtra("hour", 0),
				report.getIntExtra("minute", 0), report.getIntExtra("second", 0))));
		assertTrue(text(r, R.id.tv_create_time).startsWith("2019年真题施工管理\n交卷时间："));

		// every question of 法规及相关知识 answered (its last one is a QA): 交卷 says so, and 取消 stays
		QuestionExamDetailAc all = openExam("    法规及相关知识");
		// Pages 0 to 14 each get option 0; with the QA page of the second group that makes 15 + 1
		// = 16 of 16, so every question counts as done.
		for (int i = 0; i < 15; i++) {
			((ViewPager) all.findViewById(R.id.vp_content)).setCurrentItem(i);
			tap(all, 0, 0);
		}
		nextGroup(all, "16/16", 1);
		all.findViewById(R.id.btn_right).performClick();
		// 取消 leaves the exam open: nothing is started and the activity keeps running.
		confirm("题目已做完, 是否交卷？", "取消");
		assertNull(shadowOf(all).getNextStartedActivity());
		assertFalse(all.isFinishing());
	}

	@Test
	public void scoring() throws Exception {
		QuestionExamDetailAc ac = openExam("    施工管理");
		ViewPager vp = (ViewPager) ac.findViewById(R.id.vp_content);
		tap(ac, 0, 3); // 1001 radio, right: 1
		vp.setCurrentItem(1);
		tap(ac, 0, 0); // 1002 radio, wrong
		vp.setCurrentItem(3);
		tap(ac, 0, 1, 0, 2, 3); // 1004 multiple choice [0,1,2,3] tapped out of order: 2.0
		vp.setCurrentItem(8);
		tap(ac, 0, 2, 4); // 1008 [2,4] in order: 1.0
		vp.setCurrentItem(10);
		tap(ac, 0, 0, 1, 2, 3, 2, 4); // 1202 [0,1,3,4]: 2 tapped again is taken out, then 4: 2.0
		nextGroup(ac, "18/22", 5); // 1021 (QA) is built: 20
		ac.findViewById(R.id.btn_right).performClick();
		confirm("题目未做完, 是否交卷？", "交卷");
		Intent report = started(ac);
		// The points add up to 1 + 0 + 2 + 1 + 2 + 20 = 26, and the report intent carries that
		// sum.
		assertEquals(26f, report.getFloatExtra("score", 0), 0.001);
		// The server's stored report agrees with the score in the intent.
		JsonObject reports = data("GET", "Exam/Reports/5", demo, null);
		assertEquals(26f, reports.getAsJsonArray("Reports").get(0).getAsJsonObject().get("Score").getAsFloat(), 0.001);
		JsonArray items = data("GET", "User/ReportAnswerSheet/" + report.getStringExtra("sheet_id"), demo, null)
				.getAsJsonArray("SheetItems");
		// Options are stored in ascending order whatever order they were tapped in, and an option
		// tapped twice is left out.
		assertEquals("[0,1,2,3]", items.get(3).getAsJsonObject().get("UIs").toString());
		assertEquals("[0,1,3,4]", items.get(12).getAsJsonObject().get("UIs").toString());
	}

	@Test
	public void resume() throws Exception {
		QuestionExamDetailAc ac = openExam("    施工管理");
		ViewPager vp = (ViewPager) ac.findViewById(R.id.vp_content);
		tap(ac, 0, 3);
		vp.setCurrentItem(2);
		ac.findViewById(R.id.ibtn_left).performClick();
		// 确定 keeps the progress; the activity then finishes and the server's status for this exam
		// reads 0.
		confirm("系统将保留本次做题记录，再次返回可继续做题！", "确定");
		Shots.waitFor(() -> ac.isFinishing());
		assertEquals(0, data("GET", "User/ExamStatus/51", demo, null).get("Status").getAsInt());

		QuestionExamDetailAc again = openExam("    施工管理");
		// Reopening asks whether to go on; 继续 brings back the page shown before leaving (pager
		// item 2, label 3/22) and the one answer given.
		confirm("是否继续上次进度?", "继续");
		Shots.waitFor(() -> "3/22".equals(text(again, R.id.tv_page)));
		assertEquals(2, ((ViewPager) again.findViewById(R.id.vp_content)).getCurrentItem());
		again.findViewById(R.id.btn_datika).performClick();
		Activity sheet = Robolectric.buildActivity(AnswerSheetExamAc.class, shadowOf(again).getNextStartedActivity()).setup().get();
		Shots.waitFor(() -> Shots.texts(sheet).contains("已答(1)"));

		QuestionExamDetailAc redo = openExam("    施工管理");
		// 重做 starts again at 1/22 with nothing answered on the sheet.
		confirm("是否继续上次进度?", "重做");
		Shots.waitFor(() -> "1/22".equals(text(redo, R.id.tv_page)));
		redo.findViewById(R.id.btn_datika).performClick();
		Activity blank = Robolectric.buildActivity(AnswerSheetExamAc.class, shadowOf(redo).getNextStartedActivity()).setup().get();
		Shots.waitFor(() -> Shots.texts(blank).contains("已答(0)"));
	}

	@Test
	public void reports() throws Exception {
		QuestionExamDetailAc ac = openExam("    施工管理");
		tap(ac, 0, 3);
		((ViewPager) ac.findViewById(R.id.vp_content)).setCurrentItem(1);
		tap(ac, 0, 0);
		ac.findViewById(R.id.btn_right).performClick();
		confirm("题目未做完, 是否交卷？", "交卷");
		Activity r = Robolectric.buildActivity(TestReportExamAc.class, started(ac)).setup().get();
		r.findViewById(R.id.btn_all).performClick();
		TestReportAnalysisAc an = (TestReportAnalysisAc) follow(r);
		Shots.waitFor(() -> "1/22".equals(text(an, R.id.tv_page)));
		layout(an);
		List<String> t = Shots.texts(an);
		assertTrue(t.toString(), t.contains("全套解析") && t.contains("2019年真题施工管理") && t.contains("回答正确")
				&& t.contains("　　正确答案是: D"));
		ViewPager vp = (ViewPager) an.findViewById(R.id.vp_content);
		vp.setCurrentItem(1);
		layout(an);
		assertTrue(Shots.texts(an).toString(), Shots.texts(an).contains("回答错误"));

		// collect and uncollect the question shown
		CheckBox collect = (CheckBox) an.findViewById(R.id.cb_collect);
		assertTrue(collect.isShown());
		collect.performClick();
		Shots.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		collect.performClick();
		Shots.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		// past the end of group 1 comes group 2; past the end of group 2 nothing is asked for
		swipePastEnd(an, vp);
		Shots.waitFor(() -> "18/22".equals(text(an, R.id.tv_page)));
		// Toasts are cleared here so the null check after the second swipe sees only what that
		// swipe did.
		ShadowToast.reset();
		swipePastEnd(an, vp);
		Shots.waitFor(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		// A dialog from the earlier 交卷 confirm is still the latest one, so the check is that none
		// is showing, not that none exists.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("22/22", text(an, R.id.tv_page));

		an.findViewById(R.id.btn_datika).performClick();
		Intent sheetIntent = shadowOf(an).getNextStartedActivity();
		Activity sheet = Robolectric.buildActivity(AnswerSheetTestReportAc.class, sheetIntent).setup().get();
		Shots.waitFor(() -> true);
		t = Shots.texts(sheet);
		// Question 1 right and question 2 wrong leaves 22 − 2 = 20 unanswered and one wrong.
		assertTrue(t.toString(), t.contains("全部(22)") && t.contains("答错(1)") && t.contains("未答(20)"));
		GridView grid = (GridView) sheet.findViewById(R.id.gv_list);
		layout(sheet);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		shadowOf(an).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		Shots.waitFor(() -> "2/22".equals(text(an, R.id.tv_page)));
		assertEquals(1, vp.getCurrentItem());

		// 查看试卷解析 of the group lists the report
		Activity list = examList(R.id.ll_zhenti);
		expandAll(list);
		// The first shown 查看试卷解析 belongs to the 2019 group, which holds the exam handed in above.
		reportButtons(list).get(0).performClick();
		Activity my = follow(list);
		Shots.waitFor(() -> Shots.texts(my).contains("1分"));
		t = Shots.texts(my);
		assertTrue(t.toString(), t.contains("测试报告") && t.contains("00:00:00")
				&& t.stream().anyMatch(s -> s.startsWith("2019年真题施工管理\n交卷时间：")));
		ListView lv = (ListView) my.findViewById(R.id.lv_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent again = shadowOf(my).getNextStartedActivity();
		assertEquals(TestReportAnalysisAc.class.getName(), again.getComponent().getClassName());
		// The first report's intent carries sheet_id as a string, while the list's item click
		// passes it as an int; both must name the same sheet.
		assertEquals(Integer.parseInt(r.getIntent().getStringExtra("sheet_id")), again.getIntExtra("sheet_id", 0));
		assertEquals(51, again.getIntExtra("exam_id", 0));
	}

	@Test
	public void tapsBeforeTheQuestionsArrive() throws Exception {
		// 标记 tapped while the exam's questions are on their way
		Activity list = examList(R.id.ll_zhenti);
		expandAll(list);
		QuestionExamDetailAc ac;
		// Holding the lock while the exam opens puts the 标记 tap before the questions arrive; the
		// test then goes on to answer and hand in.
		synchronized (ApiServer.LOCK) {
			row(list, "    施工管理").performClick();
			ac = (QuestionExamDetailAc) follow(list);
			ac.findViewById(R.id.cb_biaoji).performClick();
		}
		Shots.waitFor(() -> "1/22".equals(text(ac, R.id.tv_page)));
		tap(ac, 0, 3);
		ac.findViewById(R.id.btn_right).performClick();
		confirm("题目未做完, 是否交卷？", "交卷");
		Activity r = Robolectric.buildActivity(TestReportExamAc.class, started(ac)).setup().get();
		// in the report's analysis, 收藏 and the menu's 学习笔记 tapped while its questions are on their way
		r.findViewById(R.id.btn_all).performClick();
		TestReportAnalysisAc an;
		// The same for the analysis: 收藏 and 学习笔记 are tapped before its questions arrive.
		synchronized (ApiServer.LOCK) {
			an = (TestReportAnalysisAc) follow(r);
			an.findViewById(R.id.cb_collect).performClick();
			an.findViewById(R.id.ibtn_right).performClick();
			popup("学习笔记");
		}
		// 学习笔记 tapped before the questions arrive starts nothing; once page 1 is shown it opens
		// notes for question 1001.
		assertNull(shadowOf(an).getNextStartedActivity());
		Shots.waitFor(() -> "1/22".equals(text(an, R.id.tv_page)));
		an.findViewById(R.id.ibtn_right).performClick();
		popup("学习笔记");
		assertEquals("1001", shadowOf(an).getNextStartedActivity().getStringExtra("question_id"));
		an.findViewById(R.id.ibtn_left).performClick();
		assertTrue(an.isFinishing());
	}

	// ---- helpers ----

	/** Taps the Home tile and builds the exam list it opens. */
	private Activity examList(int tile) throws Exception {
		// Opens the list through the Shots open helper from the Home activity.
		return open(home, tile);
	}

	/** Waits for the groups, opens every one, lays the list out and returns the texts shown. */
	private static List<String> expandAll(Activity list) {
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.elv_list);
		// Waits for groups to arrive, or for the jz view to show when there are none; an empty
		// list therefore returns without expanding anything.
		Shots.waitFor(() -> elv.getExpandableListAdapter().getGroupCount() > 0 || list.findViewById(R.id.jz).isShown());
		for (int i = 0; i < elv.getExpandableListAdapter().getGroupCount(); i++) {
			elv.expandGroup(i);
		}
		layout(list);
		return Shots.texts(list);
	}

	/** The exam row that shows this name. */
	private static View row(Activity list, String name) {
		// Only rows that are laid out and shown are searched, so the group holding the row must be
		// expanded and laid out first.
		ViewGroup elv = (ViewGroup) list.findViewById(R.id.elv_list);
		for (int i = 0; i < elv.getChildCount(); i++) {
			View main = elv.getChildAt(i).findViewById(R.id.ll_main);
			if (main != null && main.isShown() && name.equals(text(main, R.id.tv_name))) {
				return main;
			}
		}
		// Fails the test when no shown row has this name.
		throw new AssertionError("no row " + name);
	}

	/**
	 * Collects the shown 查看试卷解析 buttons in child order; an index into the result depends on which
	 * groups are expanded.
	 */
	private static List<View> reportButtons(Activity list) {
		List<View> out = new ArrayList<View>();
		ViewGroup elv = (ViewGroup) list.findViewById(R.id.elv_list);
		for (int i = 0; i < elv.getChildCount(); i++) {
			View b = elv.getChildAt(i).findViewById(R.id.btn_check);
			if (b != null && b.isShown()) {
				out.add(b);
			}
		}
		return out;
	}

	/** From Home's 历年真题 list, taps the exam row and waits for its first page. */
	private QuestionExamDetailAc openExam(String name) throws Exception {
		Activity list = examList(R.id.ll_zhenti);
		expandAll(list);
		row(list, name).performClick();
		QuestionExamDetailAc ac = (QuestionExamDetailAc) follow(list);
		// Returns once questions fill the page label, or once a dialog shows instead, as the
		// 是否继续上次进度? prompt does when progress was saved.
		Shots.waitFor(() -> !"0/0".equals(text(ac, R.id.tv_page)) || ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ac;
	}

	/** Taps options of a stem on the page shown, as a user would. */
	private static void tap(QuestionExamDetailAc ac, int stem, int... options) {
		// Layout first, so the pager has pages as children before they are searched.
		layout(ac);
		ViewPager vp = (ViewPager) ac.findViewById(R.id.vp_content);
		// The question list is read from the activity's private mItemQuestions field to learn
		// which question the pager shows.
		List<ItemQuestion> qs = ReflectionHelpers.getField(ac, "mItemQuestions");
		ItemQuestion q = qs.get(vp.getCurrentItem());
		for (int i = 0; i < vp.getChildCount(); i++) {
			ViewGroup stems = (ViewGroup) vp.getChildAt(i).findViewById(R.id.ll_stems);
			ListView first = (ListView) stems.getChildAt(0).findViewById(R.id.lv_list);
			// The pager holds more than the shown page as children, so the shown one is the child
			// whose first stem's adapter holds the very same options list as the current question.
			if (((QuestionOptionAdapter) first.getAdapter()).getList() == q.getStems().get(0).getOptions()) {
				ListView lv = (ListView) stems.getChildAt(stem).findViewById(R.id.lv_list);
				for (int o : options) {
					// Options are tapped in the order given, repeats included, so tapping one
					// twice acts as a user's second tap would.
					lv.performItemClick(lv.getChildAt(o), o, 0);
				}
				Shots.waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError("page not found");
	}

	/** Drags past the last page of the group (DRAGGING, then IDLE without settling). */
	private static void swipePastEnd(Activity ac, ViewPager vp) {
		// Jumps to the last page with no animation, so no scroll happens between the two state
		// calls.
		vp.setCurrentItem(vp.getAdapter().getCount() - 1, false);
		// The activity itself must be the pager's page change listener; any other activity fails
		// this cast.
		ViewPager.OnPageChangeListener l = (ViewPager.OnPageChangeListener) ac;
		l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
	}

	private static void nextGroup(QuestionExamDetailAc ac, String page, int count) {
		ViewPager vp = (ViewPager) ac.findViewById(R.id.vp_content);
		swipePastEnd(ac, vp);
		// Waiting on both the label and the adapter count means the new group's pages are in the
		// adapter before tap looks them up.
		Shots.waitFor(() -> page.equals(text(ac, R.id.tv_page)) && vp.getAdapter().getCount() == count);
		layout(ac);
	}
}
