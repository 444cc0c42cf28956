/*
 * Robolectric tests that drive the app as a user would, starting from a logged-in Home, through
 * collections, search, notes on questions, the user's own notes, and questions with their answers.
 * Before each test the replacement server is reset and the demo user logs in, so nothing one test
 * creates reaches the next. Each test checks what the screens show and also asks the server
 * directly with the demo user's id through Shots.data. The private helpers at the end tap by
 * touch, read titles and WebView content, and read a question's collected flag from the server.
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
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.garteno.wendu.erjian.activity.note.NoteAddAc;
import cn.garteno.wendu.erjian.activity.note.NoteEditAc;
import cn.garteno.wendu.erjian.activity.note.NoteLearnAc;
import cn.garteno.wendu.erjian.activity.problem.ProblemQuestionAc;
import cn.garteno.wendu.erjian.activity.problem.ProblemQuestionDetailAc;
import cn.garteno.wendu.erjian.activity.question.QuestionBankDetailAc;
import cn.garteno.wendu.erjian.activity.search.SearchDetailAc;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.garteno.wendu.erjian.view.PullToRefreshView;

/** Collections, search, notes and questions-and-answers, driven as a user would from Home. */
@RunWith(RobolectricTestRunner.class)
public class StudyAidsTest {

	/**
	 * The Home that logIn built; each test starts its flows here by tapping its tiles, and it
	 * stays alive while the screens opened from it are checked.
	 */
	private Activity home;
	/**
	 * The demo user's id, sent as the UserID header when a test asks the server directly rather
	 * than reading a screen.
	 */
	private long user;

	@Before
	public void login() {
		// The reset has to come before logIn, because signing in already calls the server.
		Shots.server();
		home = logIn().get();
		user = demo().id;
	}

	@Test
	public void collections() throws Exception {
		// 1001..1012 collected on their practice pages
		QuestionBankDetailAc practice = chapter(home, 0, 0);
		// Pages 0 to 11 are the chapter's first twelve questions; each tap on the collect box must
		// toast success before the loop turns to the next page.
		for (int i = 0; i < 12; i++) {
			turn(practice, i);
			assertEquals(practice.getString(R.string.collect_success), toast(practice, R.id.cb_collect));
		}
		// The practice screen is closed so the next screen is the collection list started from
		// Home, not from practice.
		practice.onBackPressed();
		Activity list = open(home, R.id.ll_collect);
		ListView rows = (ListView) list.findViewById(R.id.collection);
		// onCreate and onResume each load the first page: the second answer replaces the first's rows
		answered(list);
		// The title counts all 12 collected questions, but only 10 rows arrive before the footer
		// loads more, so the first page holds 10.
		assertEquals("我的收藏(12)", title(list));
		assertEquals(10, rows.getCount());
		((PullToRefreshView.OnFooterRefreshListener) list).onFooterRefresh((PullToRefreshView) list.findViewById(R.id.prv));
		Shots.waitFor(() -> rows.getCount() == 12);

		// Rows get child views only once the list is laid out; without this, getChildAt(0) would
		// find nothing.
		layout(list);
		View first = rows.getChildAt(0);
		// The asserts below show the list runs from the last collected: deleting row 0 unsets
		// 1012, and the new row 0 opens 1011.
		assertTrue(text(first, R.id.textView_wt).startsWith("项目目标动态控制的纠偏措施"));
		assertEquals("答案：ABDE", text(first, R.id.textView_da));
		// Draws a finger 300 px from right to left across the row, then taps near the right edge,
		// where the opened menu's delete item sits.
		swipeDelete(rows, first);
		Shots.waitFor(() -> rows.getCount() == 11);
		assertEquals(list.getString(R.string.uncollect_success), ShadowToast.getTextOfLatestToast());
		assertEquals("我的收藏(11)", title(list));
		assertFalse(favorited(1012));

		layout(list);
		click(rows, 0);
		Activity detail = follow(list);
		assertEquals("我的收藏", title(detail));
		// A row opens one question on its own, so the page counter reads 1/1.
		assertEquals("1/1", text(detail, R.id.tv_page));
		Shots.waitFor(() -> web(detail, R.id.wv_tigan).contains("项目目标动态控制的第一步"));
		assertTrue(web(detail, R.id.tv_jiexi).contains("正确答案为B"));
		// A collected question opens with its box checked; the two taps below toggle it off and
		// on, and the server is asked after each.
		CheckBox collect = (CheckBox) detail.findViewById(R.id.cb_collect);
		assertTrue(collect.isChecked());
		assertEquals(detail.getString(R.string.uncollect_success), toast(detail, R.id.cb_collect));
		assertFalse(favorited(1011));
		assertEquals(detail.getString(R.string.collect_success), toast(detail, R.id.cb_collect));
		assertTrue(favorited(1011));
		// The settings bar chooses night or day mode, and the choice is stored in UserSPF.
		detail.findViewById(R.id.btn_setting).performClick();
		popup("夜间");
		assertTrue(UserSPF.getInstance().isNight());
		detail.findViewById(R.id.btn_setting).performClick();
		popup("白天");
		assertFalse(UserSPF.getInstance().isNight());
		detail.findViewById(R.id.ibtn_right).performClick();
		popup("学习笔记");
		// Only the intent is checked here; getNextStartedActivity consumes it, so the notes screen
		// is never built.
		Intent notes = shadowOf(detail).getNextStartedActivity();
		assertEquals(NoteLearnAc.class.getName(), notes.getComponent().getClassName());
		assertEquals("1011", notes.getStringExtra("question_id"));

		// The title bar's right button clears every collection after a confirm dialog; jz becomes
		// visible once the list is empty.
		list.findViewById(R.id.ibtn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Shots.waitFor(() -> list.findViewById(R.id.jz).getVisibility() == View.VISIBLE);
		assertEquals(list.getString(R.string.clear_collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals("暂无收藏", text(list, R.id.textView1));
		assertEquals("我的收藏(0)", title(list));
		// The server agrees that nothing is left collected.
		assertEquals(0, data("GET", "User/Collections", user, null).get("TotalCount").getAsInt());
	}

	@Test
	public void search() throws Exception {
		home.findViewById(R.id.ll_search).performClick();
		// The controller is kept so the screen can be paused and resumed later, which makes it
		// load again.
		ActivityController<Activity> controller = build(started(home));
		Activity search = controller.get();
		EditText field = (EditText) search.findViewById(R.id.ed_search);
		Button button = (Button) search.findViewById(R.id.btn_right);
		ListView results = (ListView) search.findViewById(R.id.lv_result);
		PullToRefreshView prv = (PullToRefreshView) search.findViewById(R.id.prv);
		LinearLayout words = (LinearLayout) search.findViewById(R.id.ll_key_word);
		// One child row of keyword buttons shows once the keywords have arrived.
		Shots.waitFor(() -> words.getChildCount() == 1);
		// With the field empty the button reads 取消; typing turns it into 搜索 and shows the delete
		// icon.
		assertEquals("取消", button.getText().toString());
		((PullToRefreshView.OnHeaderRefreshListener) search).onHeaderRefresh(prv);
		assertEquals(search.getString(R.string.my_sea_null), ShadowToast.getTextOfLatestToast());

		field.setText("没有这样的题目");
		assertEquals("搜索", button.getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.ibtn_delete).getVisibility());
		button.performClick();
		Shots.waitFor(() -> search.findViewById(R.id.jz).getVisibility() == View.VISIBLE);
		assertEquals("暂无搜索结果", text(search, R.id.djjz));
		// With no results the pull-to-refresh view is hidden and the empty panel jz is shown
		// instead.
		assertEquals(View.GONE, prv.getVisibility());

		field.setText("施工");
		button.performClick();
		// 施工 matches 26 questions in pages of 10: the first answer gives 10, then each footer load
		// appends, 20 and then 26.
		Shots.waitFor(() -> results.getCount() == 10);
		assertEquals(View.VISIBLE, prv.getVisibility());
		((PullToRefreshView.OnFooterRefreshListener) search).onFooterRefresh(prv);
		Shots.waitFor(() -> results.getCount() == 20);
		((PullToRefreshView.OnFooterRefreshListener) search).onFooterRefresh(prv);
		Shots.waitFor(() -> results.getCount() == 26);

		// Tapping the 风险 keyword fills the field and searches it, replacing the 26 rows with 3.
		ViewGroup row = (ViewGroup) words.getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (((TextView) row.getChildAt(i)).getText().toString().equals("风险")) {
				row.getChildAt(i).performClick();
			}
		}
		assertEquals("风险", field.getText().toString());
		Shots.waitFor(() -> results.getCount() == 3);

		layout(search);
		// Each result row holds its own list, so the tap goes through touch dispatch at the inner
		// list's centre rather than through performItemClick on the outer list.
		tap(search, results.getChildAt(0).findViewById(R.id.lv_list));
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchDetailAc.class.getName(), open.getComponent().getClassName());
		assertEquals(1015, ((ItemQuestion) open.getSerializableExtra("data")).getQuestionID());
		// Built directly, because the intent was already taken above; follow would wait for
		// another started activity and time out.
		Activity detail = Robolectric.buildActivity(SearchDetailAc.class, open).setup().get();
		assertEquals("题目详情", title(detail));
		assertTrue(web(detail, R.id.wv_tigan).contains("承包商管理人员和一般技工"));
		assertTrue(web(detail, R.id.tv_jiexi).contains("正确答案为B"));
		assertEquals(detail.getString(R.string.collect_success), toast(detail, R.id.cb_collect));
		assertTrue(favorited(1015));
		detail.findViewById(R.id.ibtn_right).performClick();
		popup("热门答疑");
		Intent qa = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProblemQuestionAc.class.getName(), qa.getComponent().getClassName());
		assertEquals("1015", qa.getStringExtra("question_id"));
		// The Q&A screen is opened with both the question's id and its subject's id.
		assertEquals("11", qa.getStringExtra("subject_id"));

		// An array holds the count so the anonymous observer can change it; each onChanged adds
		// one.
		int[] changes = { 0 };
		results.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Resuming searches the current word again: the adapter changes, but the rows stay at 3
		// instead of being appended.
		controller.pause().resume();
		Shots.waitFor(() -> changes[0] > 0);
		assertEquals(3, results.getCount());

		// the search key searches the new word once, from its first page
		field.requestFocus();
		shadowOf(search).setCurrentFocus(field); // what the host's getCurrentFocus reports
		field.setText("施工");
		// Both key down and key up are dispatched, as a real key press sends them.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
		// answered waits for every request in flight; 10 rows means one search from page 1,
		// neither doubled nor appended to the 3 rows.
		answered(search);
		assertEquals(10, results.getCount());

		// emptied, the field asks nothing on a return, and a pull down without a word lets its spinner go
		search.findViewById(R.id.ibtn_delete).performClick();
		// Cleared so the null check below proves the resume with an empty field toasts nothing.
		ShadowToast.reset();
		controller.pause().resume();
		assertNull(ShadowToast.getTextOfLatestToast());
		// A 400 px drag down at the list's top triggers the header refresh, which with no word
		// toasts my_sea_null and hides the spinner.
		drag(search, 400);
		assertEquals(search.getString(R.string.my_sea_null), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, prv.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		// so does the server's refusal of a word of blanks
		field.setText("  ");
		drag(search, 400);
		// Two blanks get past the app and go to the server, whose refusal arrives asynchronously
		// as this toast; the spinner must stop for it too.
		Shots.waitFor(() -> "请输入搜索关键字".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, prv.findViewById(R.id.pull_to_refresh_progress).getVisibility());
	}

	@Test
	public void notesOnAQuestion() throws Exception {
		// the notes on 1001, from its practice page's menu
		QuestionBankDetailAc practice = chapter(home, 0, 0);
		practice.findViewById(R.id.ibtn_right).performClick();
		popup("学习笔记");
		// The controller is kept so the notes list can be resumed after a note is added, edited
		// and deleted.
		ActivityController<Activity> controller = build(started(practice));
		Activity notes = controller.get();
		ListView rows = (ListView) notes.findViewById(R.id.listView1);
		// Question 1001 starts with two notes by other users, whose rows hide the edit button.
		Shots.waitFor(() -> rows.getCount() == 2);
		assertEquals("学习笔记(2)", title(notes));
		layout(notes);
		assertTrue(Shots.texts(notes).contains("建工小李"));
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btn_edit).getVisibility());

		notes.findViewById(R.id.btn_right).performClick();
		Intent add = shadowOf(notes).getNextStartedActivity();
		assertEquals(NoteAddAc.class.getName(), add.getComponent().getClassName());
		Activity adding = Robolectric.buildActivity(NoteAddAc.class, add).setup().get();
		Button submit = (Button) adding.findViewById(R.id.button1);
		// An empty submit only toasts my_note_null and sends nothing.
		submit.performClick();
		assertEquals(adding.getString(R.string.my_note_null), ShadowToast.getTextOfLatestToast());
		((EditText) adding.findViewById(R.id.editText1)).setText("  目标服从项目的整体利益  ");
		submit.performClick();
		// A successful submit turns the button into a countdown, makes it unclickable, clears the
		// field and shows a dialog.
		Shots.waitFor(() -> submit.getText().toString().endsWith("s后再次提交"));
		assertFalse(submit.isClickable());
		assertEquals("", text(adding, R.id.editText1));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A fresh NoteAddAc built from the same intent also shows the countdown, so the wait is
		// kept beyond the one activity.
		Activity again = Robolectric.buildActivity(NoteAddAc.class, add).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(again, R.id.button1).endsWith("s后再次提交"));

		// Resuming reloads the list; the new note is row 0, written by the demo user, and its row
		// shows an edit button.
		controller.pause().resume();
		Shots.waitFor(() -> rows.getCount() == 3);
		assertEquals("学习笔记(3)", title(notes));
		layout(notes);
		assertEquals("目标服从项目的整体利益", text(rows.getChildAt(0), R.id.tv_content));
		assertEquals("演示用户", text(rows.getChildAt(0), R.id.tv_name));
		rows.getChildAt(0).findViewById(R.id.btn_edit).performClick();
		Intent edit = shadowOf(notes).getNextStartedActivity();
		assertEquals(NoteEditAc.class.getName(), edit.getComponent().getClassName());
		// NoteEditAc opens with the note's text already in its field.
		Activity editing = Robolectric.buildActivity(NoteEditAc.class, edit).setup().get();
		EditText content = (EditText) editing.findViewById(R.id.et_content);
		assertEquals("目标服从项目的整体利益", content.getText().toString());
		content.setText("施工方也服务于自身利益");
		editing.findViewById(R.id.btn_submit).performClick();
		// A successful edit closes the editor and then toasts my_note_update_succ.
		Shots.waitFor(editing::isFinishing);
		assertEquals(editing.getString(R.string.my_note_update_succ), ShadowToast.getTextOfLatestToast());

		controller.pause().resume();
		Shots.waitFor(() -> rows.getCount() == 3 && text(rows.getChildAt(0), R.id.tv_content).equals("施工方也服务于自身利益"));
		layout(notes);
		// On this list, delete acts at once, with no confirm dialog, unlike 我的笔记.
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		Shots.waitFor(() -> rows.getCount() == 2);
		assertEquals(notes.getString(R.string.my_note_delete_succ), ShadowToast.getTextOfLatestToast());
		assertEquals("学习笔记(2)", title(notes));
		// Only the user's own note was removed; the two notes by others stay on the question,
		// while the user's total drops to 0.
		assertEquals(0, data("GET", "User/Notes", user, null).get("TotalCount").getAsInt());
	}

	@Test
	public void myNotes() throws Exception {
		// a note on 1004, written from its practice page's menu
		QuestionBankDetailAc practice = chapter(home, 0, 0);
		turn(practice, 3);
		// menu returns the notes screen for question 1004; its right button opens the screen that
		// adds a note.
		Activity adding = open(menu(practice, "学习笔记"), R.id.btn_right);
		((EditText) adding.findViewById(R.id.editText1)).setText("第一条");
		adding.findViewById(R.id.button1).performClick();
		// The countdown text shows the submit succeeded before 我的笔记 is opened.
		Shots.waitFor(() -> text(adding, R.id.button1).endsWith("s后再次提交"));

		Activity mine = open(home, R.id.ll_my_note);
		ListView rows = (ListView) mine.findViewById(R.id.lv_content);
		Shots.waitFor(() -> rows.getCount() == 1);
		assertEquals("我的笔记(1)", title(mine));
		layout(mine);
		assertEquals("第一条", text(rows.getChildAt(0), R.id.tv_content));
		// Each row shows the note and also the stem of the question it belongs to.
		assertTrue(text(rows.getChildAt(0), R.id.tv_question).startsWith("施工方项目管理的任务包括"));

		// the row opens its question, its right options marked
		click(rows, 0);
		Activity question = follow(mine);
		assertEquals("问题详情", title(question));
		ViewGroup stems = (ViewGroup) question.findViewById(R.id.ll_stems);
		Shots.waitFor(() -> stems.getChildCount() == 1);
		layout(question);
		layout(question);
		// marked counts the options whose letter is painted green; here all four options of the
		// single stem are right.
		assertEquals(Arrays.asList(0, 1, 2, 3), marked((ListView) stems.getChildAt(0).findViewById(R.id.lv_list)));
		assertEquals(View.VISIBLE, question.findViewById(R.id.tv_jiexi).getVisibility());

		// Deleting from 我的笔记 first asks 是否删除笔记, and only the confirm button removes the note.
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除笔记", text(confirm.getWindow().getDecorView(), R.id.tv_content));
		confirm.findViewById(R.id.btn_confirm).performClick();
		Shots.waitFor(() -> mine.findViewById(R.id.jz).getVisibility() == View.VISIBLE);
		assertEquals(mine.getString(R.string.my_note_delete_succ), ShadowToast.getTextOfLatestToast());
		assertEquals("暂无笔记", text(mine, R.id.djjz));
		assertEquals("我的笔记(0)", title(mine));
		// The server agrees that the user has no notes left.
		assertEquals(0, data("GET", "User/Notes", user, null).get("TotalCount").getAsInt());
	}

	@Test
	public void questionsAndAnswers() throws Exception {
		// 我的提问 is empty at first
		home.findViewById(R.id.ll_my_question).performClick();
		// The controller is kept so 我的提问 can be resumed after the user asks on 1002.
		ActivityController<Activity> mineController = build(started(home));
		Activity mine = mineController.get();
		Shots.waitFor(() -> mine.findViewById(R.id.jz).getVisibility() == View.VISIBLE);
		assertEquals("暂无提问", text(mine, R.id.djjz));
		assertEquals("我的提问(0)", title(mine));

		// 1001's questions from others: one not answered yet, one answered
		QuestionBankDetailAc practice = chapter(home, 0, 0);
		// Page 0 is question 1001, which is seeded with two questions from other users.
		Activity qa = menu(practice, "热门答疑");
		ListView rows = (ListView) qa.findViewById(R.id.lv_content);
		Shots.waitFor(() -> rows.getCount() == 2);
		assertEquals("热门答疑(2)", title(qa));
		layout(qa);
		assertEquals("这道题在真题里出现过几次？", text(rows.getChildAt(0), R.id.tv_content));
		// An unanswered question does not open a screen; it only shows a dialog saying nobody has
		// answered yet.
		click(rows, 0);
		assertEquals("该问题还无人回答", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
		ShadowDialog.getLatestDialog().dismiss();
		// An answered one opens ProblemQuestionDetailAc, which shows the question and the answer's
		// author.
		click(rows, 1);
		Activity detail = follow(qa);
		assertTrue(detail instanceof ProblemQuestionDetailAc);
		layout(detail);
		assertEquals("为什么不是业主的整体利益？", text(detail, R.id.textView2));
		assertTrue(Shots.texts(detail).toString(), Shots.texts(detail).contains("王老师"));

		// 1002 has none: 暂无答疑, until the user asks
		turn(practice, 1);
		practice.findViewById(R.id.ibtn_right).performClick();
		popup("热门答疑");
		ActivityController<Activity> controller = build(started(practice));
		Activity none = controller.get();
		// isShown is checked rather than visibility, since it is also false while a parent of the
		// panel is hidden.
		Shots.waitFor(() -> none.findViewById(R.id.jz).isShown());
		assertEquals("暂无答疑", text(none, R.id.textView1));
		Activity asking = open(none, R.id.btn_right);
		Button submit = (Button) asking.findViewById(R.id.button1);
		// An empty question only toasts my_question_null.
		submit.performClick();
		assertEquals(asking.getString(R.string.my_question_null), ShadowToast.getTextOfLatestToast());
		((EditText) asking.findViewById(R.id.editText1)).setText("供货方为什么不对？");
		submit.performClick();
		Shots.waitFor(() -> submit.getText().toString().endsWith("s后再次提交"));
		// A successful submit starts the countdown and shows my_question_submit_succ in a dialog.
		assertEquals(asking.getString(R.string.my_question_submit_succ), dialogText());

		// Resuming reloads the list: the panel goes away and the new question is the only row.
		controller.pause().resume();
		ListView asked = (ListView) none.findViewById(R.id.lv_content);
		Shots.waitFor(() -> asked.getCount() == 1);
		assertEquals("热门答疑(1)", title(none));
		layout(none);
		assertFalse(none.findViewById(R.id.jz).isShown());
		assertTrue(asked.getChildAt(0).isShown());
		assertEquals("供货方为什么不对？", text(asked.getChildAt(0), R.id.tv_content));

		// back on 我的提问, it lists the question, not answered yet
		mineController.pause().resume();
		ListView mineRows = (ListView) mine.findViewById(R.id.lv_content);
		Shots.waitFor(() -> mineRows.getCount() == 1);
		assertEquals("我的提问(1)", title(mine));
		// With one question listed, the pull-to-refresh view is visible again.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.prv).getVisibility());
		layout(mine);
		assertEquals("供货方为什么不对？", text(mineRows.getChildAt(0), R.id.tv_content));
		click(mineRows, 0);
		// On 我的提问 an unanswered row says the same thing in a toast, not in a dialog.
		assertEquals("该问题还无人回答", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** A finger put down and lifted on the middle of the view. */
	private static void tap(Activity ac, View v) {
		// Window coordinates are used because the touch is dispatched to the decor view, not to
		// the view itself.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View decor = ac.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Waits 50 ms between down and up so the touch counts as a tap, and 500 ms after it so the
		// posted click work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static String title(Activity ac) {
		// Every screen here shows its title, with counts such as 我的收藏(12), in tv_title.
		return text(ac, R.id.tv_title);
	}

	/** What the first WebView with this id (in the activity and its fragments) was given to show. */
	private static String web(Activity ac, int id) {
		// findViewById on the activity searches its whole window, fragment views included, and
		// returns the first match.
		WebView w = (WebView) ac.findViewById(id);
		if (w == null || shadowOf(w).getLastLoadDataWithBaseURL() == null) {
			// An empty string rather than null, so contains() in a waitFor stays false until the
			// content arrives.
			return "";
		}
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	private boolean favorited(int question) {
		// Reads IsFavorited from the server's copy of the question for the demo user, independent
		// of what any screen shows.
		return data("GET", "Question/" + question, user, null).getAsJsonObject("Question").get("IsFavorited").getAsBoolean();
	}
}
