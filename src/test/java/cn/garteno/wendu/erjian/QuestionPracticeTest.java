/*
 * Robolectric tests that drive the question screens from Home the way a user would: chapter
 * practice, typical examples and the mistake book. Every test starts the stub server and logs in
 * first. Each then picks options, turns pages and opens the answer sheet through the Shots
 * helpers. Shots.waitFor waits until the server's QuestionApi counters or mistake book reflect the
 * answers posted in the background. The answer sheet is built apart from its caller; sheet()
 * records the intent it was started with, so a test can hand the sheet's result back by hand. The
 * comments on the questions give their right answers, which the grading checks trace.
 */
package cn.garteno.wendu.erjian;

import static cn.garteno.wendu.erjian.Shots.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.garteno.wendu.erjian.activity.home.CorrectionActivity;
import cn.garteno.wendu.erjian.activity.note.NoteLearnAc;
import cn.garteno.wendu.erjian.activity.problem.ProblemQuestionAc;
import cn.garteno.wendu.erjian.activity.question.QuestionBankDetailAc;
import cn.garteno.wendu.erjian.activity.question.QuestionExpertAc;
import cn.garteno.wendu.erjian.activity.question.ReformMistakeDetailAc;
import cn.garteno.wendu.erjian.activity.sheet.AnswerSheetBankAc;
import cn.garteno.wendu.erjian.util.UserSPF;
import de.greenrobot.event.EventBus;
import stubserver.ApiServer;
import stubserver.QuestionApi;

/** Chapter practice, typical examples and the mistake book, driven as a user would from Home; the grading of answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPracticeTest {

	/**
	 * Home after login; every test starts from it.
	 */
	private Activity home;
	private long user;
	/**
	 * Intent of the last answer-sheet request, set by sheet() and used to hand the sheet's result
	 * back to the practice screen.
	 */
	private Intent sheetRequest;

	@Before
	public void login() {
		// The server must run before logIn() and demo() reach it.
		Shots.server();
		home = logIn().get();
		user = demo().id;
	}

	@Test
	public void chapterPractice() throws Exception {
		Activity bank = open(home, R.id.ll_tiku);
		ListView subjects = (ListView) bank.findViewById(R.id.elv_list);
		Shots.waitFor(() -> Shots.texts(bank).contains("建设工程法规及相关知识"));
		// The first subject opens a chapter list, where "0/32" shows no answered questions yet in
		// a chapter of 32.
		click(subjects, 0);
		ActivityController<Activity> secondCtl = build(started(bank));
		Activity second = secondCtl.get();
		ListView chapters = (ListView) second.findViewById(R.id.elv_list);
		Shots.waitFor(() -> Shots.texts(second).contains("0/32"));
		assertTrue(Shots.texts(second).contains("第3章 施工进度控制"));
		click(chapters, 0);

		QuestionBankDetailAc detail = (QuestionBankDetailAc) follow(second);
		// The first entry into practice shows a guide dialog. Tapping it dismisses it and clears
		// the first-launch flag in UserSPF.
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.zhiying).performClick();
		assertFalse(guide.isShowing());
		assertFalse(UserSPF.getInstance().IsFirstLauncher2());
		// Groups hold 15 questions, and the first group starts on page 1.
		Shots.waitFor(() -> text(detail, R.id.tv_page).equals("1/15"));
		assertEquals("第1章 施工方的项目管理", text(detail, R.id.tv_type));

		// a wrong pick on 1001 (answer D): shown and posted
		layout(detail);
		View stem = stem(detail, 0);
		// Option 0 is A against the answer D, so the verdict is wrong, the right answer is shown,
		// and the answer is posted.
		pick(stem, 0);
		assertEquals("回答错误", text(stem, R.id.tv_tishi));
		assertEquals("　　正确答案是: D", text(stem, R.id.tv_correct_option));
		Shots.waitFor(() -> QuestionApi.answeredCount(user) == 1);
		assertEquals(0, QuestionApi.correctCount(user));

		// The collect box toggles a favourite on the server, which the next fetch of the group
		// reports as IsFavorited.
		detail.findViewById(R.id.cb_collect).performClick();
		Shots.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(data("GET", "Questions/Subject11?GroupIndex=1", user, null).getAsJsonArray("Questions").get(0).getAsJsonObject()
				.get("IsFavorited").getAsBoolean());
		detail.findViewById(R.id.cb_collect).performClick();
		Shots.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		// Settings entry 0 turns night mode on, entry 2 sets font size 16, and entry 1 turns night
		// mode off and hides the dim overlay.
		setting(detail, 0);
		assertTrue(UserSPF.getInstance().isNight());
		setting(detail, 2);
		assertEquals(16, UserSPF.getInstance().getsize());
		setting(detail, 1);
		assertFalse(UserSPF.getInstance().isNight());
		assertEquals(View.GONE, detail.findViewById(R.id.bg_view).getVisibility());

		// the answer sheet shows the group and jumps to a question
		Activity sheet = sheet(detail);
		// 15 in all, 1 wrong (1001) and 14 unanswered. The wrong tab lists that one question.
		assertEquals("全部(15)", text(sheet, R.id.tv_all));
		assertEquals("答错(1)", text(sheet, R.id.tv_answered));
		assertEquals("未答(14)", text(sheet, R.id.tv_unanswer));
		sheet.findViewById(R.id.rb_wrong).performClick();
		assertEquals(1, ((AdapterView<?>) sheet.findViewById(R.id.gv_list)).getAdapter().getCount());
		sheet.findViewById(R.id.rb_all).performClick();
		click((AdapterView<?>) sheet.findViewById(R.id.gv_list), 4);
		// The sheet was built by the test rather than started by the practice screen, so its
		// result is passed back by hand. Cell 4 leads to page 5.
		shadowOf(detail).receiveResult(sheetRequest, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		assertEquals("5/15", text(detail, R.id.tv_page));

		// pulling past the last page offers the next group (1016..1030, 1022 with three stems)
		pager(detail).setCurrentItem(14, false);
		detail.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		detail.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		confirm("再来一组练习？", "再来一组");
		Shots.waitFor(() -> text(detail, R.id.tv_page).equals("1/15"));
		layout(detail);
		pick(stem(detail, 0), 0);
		assertEquals("回答正确", text(stem(detail, 0), R.id.tv_tishi));
		Shots.waitFor(() -> QuestionApi.answeredCount(user) == 2);
		// several stems (1022: B, A, A): each verdict under its own stem, each stem posted
		turn(detail, 6);
		pick(stem(detail, 0), 1);
		pick(stem(detail, 1), 2);
		pick(stem(detail, 2), 0);
		assertEquals("回答正确", text(stem(detail, 0), R.id.tv_tishi));
		assertEquals("回答错误", text(stem(detail, 1), R.id.tv_tishi));
		assertEquals("　　正确答案是: A", text(stem(detail, 1), R.id.tv_correct_option));
		assertEquals("回答正确", text(stem(detail, 2), R.id.tv_tishi));
		Shots.waitFor(() -> errors().contains(1022));
		turn(detail, 2);
		detail.findViewById(R.id.ibtn_left).performClick();
		confirm("是否离开本练习组？", "返回");
		sheet = sheet(detail);
		// 1022's three stems count separately: 14 + 3 makes 17 in all. Taking away 1016 and the
		// three stems leaves 13 unanswered.
		assertEquals("全部(17)", text(sheet, R.id.tv_all));
		assertEquals("未答(13)", text(sheet, R.id.tv_unanswer));

		// back keeps the next group for the next visit
		detail.onBackPressed();
		Shots.waitFor(detail::isFinishing);
		secondCtl.pause().resume();
		// Answered questions 1001, 1016 and 1022 give 3/32. As 32 = 15 + 15 + 2, the next visit
		// opens the third group, of 2.
		Shots.waitFor(() -> Shots.texts(second).contains("3/32"));
		click(chapters, 0);
		Activity again = follow(second);
		Shots.waitFor(() -> text(again, R.id.tv_page).equals("1/2"));

		// the mistake book (1001, 1022): with 1001 redone, 未答 numbers 1022's stems 2-1, 2-2, 2-3 as 全部 did
		Activity book = open(home, R.id.ll_reform);
		book.findViewById(R.id.btn_start).performClick();
		Activity redo = follow(book);
		Shots.waitFor(() -> text(redo, R.id.tv_page).equals("1/2"));
		layout(redo);
		pick(stem(redo, 0), 3);
		sheet = sheet(redo);
		layout(sheet);
		sheet.findViewById(R.id.rb_unanswer).performClick();
		layout(sheet);
		ViewGroup cells = (ViewGroup) sheet.findViewById(R.id.gv_list);
		// With 1001 answered, the unanswered cells are 1022's stems, numbered 2-1, 2-2 and 2-3.
		// Cell 1 is therefore 2-2.
		assertEquals("2-2", text(cells.getChildAt(1), R.id.tv_number));
	}

	@Test
	public void answeredMultipleChoice() throws Exception {
		// Chapter 1 of subject 0; its page 1 is 1202, a multiple-choice question.
		QuestionBankDetailAc detail = chapter(home, 0, 1);
		// 1202 (ABDE) submitted: a later tap changes nothing and brings no 提交 back
		turn(detail, 1);
		ListView options = (ListView) stem(detail, 0).findViewById(R.id.lv_list);
		View submit = page(detail).findViewById(R.id.btn_submit);
		for (int o : new int[] { 0, 1, 3, 4 }) {
			pick(stem(detail, 0), o);
		}
		submit.performClick();
		// After submission, picking C again neither changes the verdict nor brings the submit
		// button back.
		pick(stem(detail, 0), 2);
		assertEquals(View.GONE, submit.getVisibility());
		assertEquals("回答正确", text(stem(detail, 0), R.id.tv_tishi));
		// its options stop taking display events once the page is gone
		turn(detail, 4);
		// Leaving the page unregisters its options adapter from EventBus, so it takes no further
		// display events.
		assertFalse(EventBus.getDefault().isRegistered(options.getAdapter()));
		// back on it, the answer shows with its analysis
		turn(detail, 1);
		assertEquals(View.VISIBLE, page(detail).findViewById(R.id.tv_jiexi).getVisibility());
	}

	@Test
	public void grading() throws Exception {
		QuestionBankDetailAc detail = chapter(home, 0, 1);
		assertEquals("第2章 施工成本控制", text(detail, R.id.tv_type));
		// radio 1201 (D): the first tap counts, later taps change nothing
		pick(stem(detail, 0), 3);
		pick(stem(detail, 0), 0);
		assertEquals("回答正确", text(stem(detail, 0), R.id.tv_tishi));
		assertEquals(View.GONE, stem(detail, 0).findViewById(R.id.tv_correct_option).getVisibility());
		// multiple choice 1202 (ABDE): one pick is refused, then any order of the right ones is right
		turn(detail, 1);
		View submit = page(detail).findViewById(R.id.btn_submit);
		// A single pick is refused with a toast. Adding D, B and A makes A, B, D, E, which is
		// right in any order.
		pick(stem(detail, 0), 4);
		submit.performClick();
		assertEquals("必须选择一项以上答案", ShadowToast.getTextOfLatestToast());
		for (int o : new int[] { 3, 1, 0 }) {
			pick(stem(detail, 0), o);
		}
		submit.performClick();
		assertEquals(View.GONE, submit.getVisibility());
		assertEquals("回答正确", text(stem(detail, 0), R.id.tv_tishi));
		// 1206 (ABCE) with one missing
		turn(detail, 5);
		// C, A and B leave out E of A, B, C, E, so the answer is wrong and the full answer is
		// shown.
		for (int o : new int[] { 2, 0, 1 }) {
			pick(stem(detail, 0), o);
		}
		page(detail).findViewById(R.id.btn_submit).performClick();
		assertEquals("回答错误", text(stem(detail, 0), R.id.tv_tishi));
		assertEquals("　　正确答案是: A,B,C,E", text(stem(detail, 0), R.id.tv_correct_option));
		// question and answer 1208: 查看解析, not graded
		turn(detail, 7);
		// A question-and-answer item has no options; its button reads 查看解析 and hides once tapped.
		TextView look = (TextView) page(detail).findViewById(R.id.btn_submit);
		assertEquals("查看解析", look.getText().toString());
		assertEquals(View.GONE, stem(detail, 0).findViewById(R.id.lv_list).getVisibility());
		look.performClick();
		assertEquals(View.GONE, look.getVisibility());
		// The graded answers are 1201, 1202 and 1206, 2 of them right, with only 1206 in the
		// mistake book.
		Shots.waitFor(() -> QuestionApi.answeredCount(user) == 3);
		assertEquals(2, QuestionApi.correctCount(user));
		assertEquals("[1206]", errors().toString());

	}

	@Test
	public void questionMenu() throws Exception {
		QuestionBankDetailAc detail = chapter(home, 0, 0);
		turn(detail, 1);
		// The three menu entries open these screens in order. Each gets question 1002, from page
		// 1, and subject 11.
		Class<?>[] screens = { ProblemQuestionAc.class, NoteLearnAc.class, CorrectionActivity.class };
		for (int i = 0; i < screens.length; i++) {
			detail.findViewById(R.id.ibtn_right).performClick();
			assertEquals(View.VISIBLE, detail.findViewById(R.id.bg_view).getVisibility());
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView items = (ListView) ((ViewGroup) pop.getContentView()).getChildAt(0);
			assertEquals("热门答疑", items.getAdapter().getItem(0));
			// No row view is passed; the listener acts on the position alone.
			items.performItemClick(null, i, 0);
			assertEquals(View.GONE, detail.findViewById(R.id.bg_view).getVisibility());
			Intent next = shadowOf(detail).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("1002", next.getStringExtra("question_id"));
			assertEquals("11", next.getStringExtra("subject_id"));
		}
	}

	@Test
	public void typicalExamples() throws Exception {
		// Home opens 专项 to VIP members only: the regular member gets the hint; the try begins
		// behind the gate, with the intent Home gives a member
		home.findViewById(R.id.ll_zhuangxiang).performClick();
		// A regular member gets the VIP prompt and no screen is started. The test then builds the
		// typical-examples screen with the intent Home would give a member.
		assertEquals("该功能仅对VIP会员开放，是否升级为VIP会员？", dialogText());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		Activity expert = build(new Intent(home, QuestionExpertAc.class)).get();
		assertTrue(Shots.texts(expert).containsAll(Arrays.asList("典型例题", "易错题专练", "高频题专练")));
		expert.findViewById(R.id.btn_start).performClick();
		QuestionBankDetailAc fallible = (QuestionBankDetailAc) follow(expert);
		Shots.waitFor(() -> text(fallible, R.id.tv_page).equals("1/15"));
		assertEquals("典型例题", text(fallible, R.id.tv_title));
		assertEquals("易错题专练", text(fallible, R.id.tv_type));
		layout(fallible);
		// Picks A, B, C and D on the first fallible question and submits; this counts as the
		// user's one right answer.
		for (int o : new int[] { 0, 1, 2, 3 }) {
			pick(stem(fallible, 0), o);
		}
		page(fallible).findViewById(R.id.btn_submit).performClick();
		Shots.waitFor(() -> QuestionApi.correctCount(user) == 1);
		fallible.onBackPressed();
		Shots.waitFor(fallible::isFinishing);

		expert.findViewById(R.id.btn_begin).performClick();
		QuestionBankDetailAc frequent = (QuestionBankDetailAc) follow(expert);
		Shots.waitFor(() -> text(frequent, R.id.tv_page).equals("1/15"));
		assertEquals("高频题专练", text(frequent, R.id.tv_type));
		// the fallible set goes on with its second group (5 of 20)
		expert.findViewById(R.id.btn_start).performClick();
		QuestionBankDetailAc next = (QuestionBankDetailAc) follow(expert);
		Shots.waitFor(() -> text(next, R.id.tv_page).equals("1/5"));
	}

	@Test
	public void mistakeBook() throws Exception {
		// 1001 and 1004 answered wrong, 1002 right
		QuestionBankDetailAc practice = chapter(home, 0, 0);
		// 1001 is answered A (wrong), 1002 C (right), and 1004 A and B, submitted (wrong): three
		// answers in all.
		pick(stem(practice, 0), 0);
		turn(practice, 1);
		pick(stem(practice, 0), 2);
		turn(practice, 3);
		pick(stem(practice, 0), 0);
		pick(stem(practice, 0), 1);
		page(practice).findViewById(R.id.btn_submit).performClick();
		Shots.waitFor(() -> QuestionApi.answeredCount(user) == 3);
		practice.onBackPressed();
		Activity book = open(home, R.id.ll_reform);
		assertEquals("错题重做", text(book, R.id.tv_title));

		book.findViewById(R.id.btn_start).performClick();
		Activity redo = follow(book);
		Shots.waitFor(() -> text(redo, R.id.tv_page).equals("1/2"));
		assertEquals("练习模式", text(redo, R.id.tv_type));
		layout(redo);
		// Redo mode grades at once: B on 1001 is wrong.
		pick(stem(redo, 0), 1);
		assertEquals("回答错误", text(stem(redo, 0), R.id.tv_tishi));
		TextView remove = (TextView) redo.findViewById(R.id.btn_delete);
		assertEquals("移除", remove.getText().toString());
		remove.performClick();
		Shots.waitFor(() -> "已移除".equals(remove.getText().toString()));
		assertFalse(remove.isEnabled());
		// Removing drops 1001 from the mistake book. The server's answered count stays 3, so the
		// redo answer is not counted there.
		assertEquals("[1004]", errors().toString());
		assertEquals(3, QuestionApi.answeredCount(user));
		redo.onBackPressed();

		book.findViewById(R.id.btn_begin).performClick();
		Activity recite = follow(book);
		// After the removal, recite mode holds 1004 only. Its options are all marked, 0 to 3.
		Shots.waitFor(() -> text(recite, R.id.tv_page).equals("1/1"));
		assertEquals("背题模式", text(recite, R.id.tv_type));
		layout(recite);
		layout(recite);
		assertEquals(Arrays.asList(0, 1, 2, 3), marked((ListView) stem(recite, 0).findViewById(R.id.lv_list)));

		book.findViewById(R.id.ibtn_right).performClick();
		confirm("是否清空所有信息", "确定");
		Shots.waitFor(() -> "错题已清空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(errors().isEmpty());
		// With the book cleared, starting the redo shows 暂无错题. Confirming it closes the screen.
		book.findViewById(R.id.btn_start).performClick();
		Activity empty = follow(book);
		confirm("暂无错题", "确定");
		assertTrue(empty.isFinishing());
	}

	@Test
	public void chapterAddedSinceTheSubjectsWereKept() throws Exception {
		// 章节练习 keeps the subjects on the device; a chapter the server has added since shows under its subject
		Activity bank = open(home, R.id.ll_tiku);
		Shots.waitFor(() -> Shots.texts(bank).contains("建设工程施工管理"));
		// A leaf chapter under subject 1 is added on the server after the subject list was kept.
		// The second level must still list it as a fourth chapter.
		JsonObject chapter = new JsonObject();
		chapter.addProperty("ID", 14);
		chapter.addProperty("ParentID", 1);
		chapter.addProperty("Name", "第4章 施工质量控制");
		chapter.addProperty("OrderNo", 4);
		chapter.addProperty("IsLeaf", true);
		synchronized (ApiServer.LOCK) {
			ApiServer.data().getAsJsonArray("Subjects").add(chapter);
		}
		click((ListView) bank.findViewById(R.id.elv_list), 0);
		Activity second = follow(bank);
		Shots.waitFor(() -> Shots.texts(second).contains("第4章 施工质量控制"));
		assertEquals(4, ((ListView) second.findViewById(R.id.elv_list)).getCount());
	}

	@Test
	public void mistakeBookNextGroupAfterARemoval() throws Exception {
		// 1001 and 1002 answered wrong
		QuestionBankDetailAc practice = chapter(home, 0, 0);
		// A on both 1001 and 1002 puts both in the mistake book.
		pick(stem(practice, 0), 0);
		turn(practice, 1);
		pick(stem(practice, 0), 0);
		Shots.waitFor(() -> errors().size() == 2);
		practice.onBackPressed();
		Activity book = open(home, R.id.ll_reform);
		book.findViewById(R.id.btn_start).performClick();
		ReformMistakeDetailAc redo = (ReformMistakeDetailAc) follow(book);
		Shots.waitFor(() -> text(redo, R.id.tv_page).equals("1/2"));
		// the last question of the group removed, the next group (1001 again) can be removed
		turn(redo, 1);
		TextView remove = (TextView) redo.findViewById(R.id.btn_delete);
		remove.performClick();
		Shots.waitFor(() -> "已移除".equals(remove.getText().toString()));
		// After 1002, the last of the group, is removed, dragging on it offers the next group.
		// There the removal button is active again for 1001.
		redo.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		redo.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		confirm("再来一组练习？", "再来一组");
		Shots.waitFor(() -> text(redo, R.id.tv_page).equals("1/1"));
		assertEquals("移除", remove.getText().toString());
		assertTrue(remove.isEnabled());
	}

	// ---- helpers ----

	/** Picks an entry of the 设置 bar. */
	private static void setting(Activity ac, int entry) {
		ac.findViewById(R.id.btn_setting).performClick();
		assertEquals(View.VISIBLE, ac.findViewById(R.id.bg_view).getVisibility());
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) pop.getContentView()).getChildAt(2 * entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity sheet(Activity detail) throws Exception {
		detail.findViewById(R.id.btn_datika).performClick();
		// The intent is recorded for the result that the test hands back later.
		sheetRequest = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity sheet = Robolectric.buildActivity(AnswerSheetBankAc.class, sheetRequest).setup().get();
		// The unanswered count is filled in once the sheet has loaded, so the wait ends on its
		// prefix.
		Shots.waitFor(() -> text(sheet, R.id.tv_unanswer).startsWith("未答("));
		return sheet;
	}

	/** The user's mistake book, as the server keeps it. */
	private List<Integer> errors() {
		// Only the first group of the book is read, which holds every question these tests put
		// there.
		return ids(data("GET", "Questions/Error?GroupIndex=1", user, null));
	}

	private static List<Integer> ids(JsonObject group) {
		List<Integer> out = new ArrayList<Integer>();
		for (JsonElement e : group.getAsJsonArray("Questions")) {
			out.add(e.getAsJsonObject().get("QuestionID").getAsInt());
		}
		return out;
	}
}
