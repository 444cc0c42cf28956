/*
 * Shows one question in a fragment: an optional reference passage, one inflated block per stem
 * holding its options list and answer panel, and a shared analysis WebView. setItemQuestion must
 * run after onCreateView, since it fills the views found there; it branches on QuestionType,
 * builds stems through addStem and then applies the day or night theme. Answers go to QuestionSPF,
 * and in exercise mode also to ExerciseQuestionSPF, under keys "location_questionID_stemIndex",
 * with "-1" read as unanswered. Taps and stored answers are painted by setSignOption or
 * setMultiOption, which color option rows and report to the AnswerCallBack. NightEvent posts on
 * EventBus switch the theme or step the font size.
 */
package cn.garteno.wendu.erjian.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.WenDuApplication;
import cn.garteno.wendu.erjian.activity.base.ZYFragment;
import cn.garteno.wendu.erjian.activity.test.TestReportAnalysisAc;
import cn.garteno.wendu.erjian.adapter.QuestionBankDetailImgAdpater;
import cn.garteno.wendu.erjian.adapter.QuestionOptionAdapter;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.entity.ImageEntry;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.ItemQuestionStem;
import cn.garteno.wendu.erjian.entity.ItemQuestionStemOption;
import cn.garteno.wendu.erjian.entity.ItemSheet;
import cn.garteno.wendu.erjian.entity.NightEvent;
import cn.garteno.wendu.erjian.util.ExerciseQuestionSPF;
import cn.garteno.wendu.erjian.util.QuestionSPF;
import cn.garteno.wendu.erjian.util.Tools;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.garteno.wendu.erjian.view.ExtraListView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 描述:本Fragment用于显示考试、练习及错题回顾中的问题。
 */
public class QuestionBaseFG extends ZYFragment {

	/**
	 * Holds the question's reference HTML; setItemQuestion hides it when getReferences() is empty.
	 */
	public WebView wv_name;
	/**
	 * wv_tigan is reassigned for every stem in addStem, so it ends up pointing at the last stem's
	 * WebView. tv_jiexi shows the analysis; each question type and answer state decides when it is
	 * loaded and shown.
	 */
	private WebView wv_tigan, tv_jiexi;
	/**
	 * ll_stems gets one child per stem, added in stem order; setView2Night and setView2Day match
	 * child i to getStems().get(i).
	 */
	private LinearLayout layout_wv_name,ll_stems;
	/**
	 * Image list; it is only filled for exercise-mode QA questions that have images.
	 */
	private ListView listview;
	/**
	 * One button is shared by all stems: it reads "查看解析" on QA questions and submits the selection
	 * on multi-choice stems.
	 */
	private Button btn_submit;
	private ItemQuestion mItemQuestion;
	/**
	 * Prefix of every answer key built in this class.
	 */
	private String mLocationName;
	private QuestionType mQuestionType;// 题的类型
	private AnswerCallBack mCallBack;// 答题回调
	protected int position;
	/**
	 * Reassigned by setStemOptions, setSignOption and setMultiOption to the hint view of the stem
	 * handled last; the font-size handler resizes only that view.
	 */
	TextView tv_tishi;
	/**
	 * Read once from UserSPF when the fragment object is built; the NightEvent handler then steps
	 * it by one and writes it back.
	 */
	int size = UserSPF.getInstance().getsize();

	/**
	 * Leaves mCallBack null, so setSignOption and setMultiOption skip the answer callback.
	 */
	public QuestionBaseFG() {

	}

	/**
	 * @param callBack
	 *            答题回调
	 */
	public QuestionBaseFG(AnswerCallBack callBack) {
		this.mCallBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; while registered, EventBus delivers NightEvent
		// posts to onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent; the fragment attaches the returned view itself.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_question_detail, null);
		wv_name = (WebView) view.findViewById(R.id.wv_name);
		ll_stems = (LinearLayout) view.findViewById(R.id.ll_stems);
		tv_jiexi = (WebView) view.findViewById(R.id.tv_jiexi);
		// A color of 0 is fully transparent, so the drawables set later by setView2Night and
		// setView2Day show through the WebView.
		tv_jiexi.setBackgroundColor(0);
		tv_jiexi.setEnabled(false);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		// 题目图片列表
		listview = (ListView) view.findViewById(R.id.list_question_detail_img);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * getLeix() == 1 switches the theme; any other value steps the font size. A true isTextsize()
	 * lowers the size, and a false one raises it. A step below 14 or above 19 is undone: 14
	 * lowered becomes 13 and is reset to 14, and 19 raised becomes 20 and is reset to 19. So a
	 * size starting in 14..19 stays in that range.
	 */
	public void onEventMainThread(NightEvent event) {
		if (event.getLeix() == 1) {
			if (event.isNight()) {
				// 夜间模式
				setView2Night();

			} else {
				// 日间模式
				setView2Day();
			}
		} else {
			if (event.isTextsize()) {
				size -= 1;
				if (size == 13) {
					size = 14;
				}
				UserSPF.getInstance().setsize(size);
			} else {
				size += 1;
				if (size == 20) {
					size = 19;
				}
				UserSPF.getInstance().setsize(size);
			}
			// The value is read back from UserSPF, so the size applied below is exactly the stored
			// one.
			size = UserSPF.getInstance().getsize();
			// This needs setItemQuestion to have run first, because wv_tigan, tv_correct_option,
			// tv_tishi and tv_tishi2 are assigned while stems are built. Each of those fields
			// refers to the last stem built.
			wv_name.getSettings().setDefaultFontSize(size);
			wv_tigan.getSettings().setDefaultFontSize(size);
			tv_jiexi.getSettings().setDefaultFontSize(size);
			tv_correct_option.setTextSize(size);
			tv_tishi.setTextSize(size);
			tv_tishi2.setTextSize(size);
			Log.e("wenda", size + "");
		}
	}

	/**
	 * Applies the current size field to each view given. TextView sizes are in scaled pixels by
	 * default.
	 */
	public void setTextSize(TextView... tv) {
		for (int i = 0; i < tv.length; i++) {
			tv[i].setTextSize(size);
		}
	}

	/**
	 * WebViews take the size through their settings' default font size instead of setTextSize.
	 */
	public void setTextSize(WebView... wv) {
		for (int i = 0; i < wv.length; i++) {
			wv[i].getSettings().setDefaultFontSize(size);
		}
	}

	/**
	 * 展示问题
	 * 
	 * @param locationName
	 *            位置名称，用作答案存储键的前缀
	 * 
	 * @param questionType
	 *            题的类型
	 * 
	 * @param itemQuestion
	 *            每个问题实体
	 */
	public void setItemQuestion(String locationName,
			QuestionType questionType, ItemQuestion itemQuestion) {
		// These three fields are kept for the click listeners and painters, which read them later,
		// when the user acts.
		this.mLocationName = locationName;
		this.mItemQuestion = itemQuestion;
		this.mQuestionType = questionType;
		if (mItemQuestion != null) {
			if (!TextUtils.isEmpty(mItemQuestion.getReferences())) {
				wv_name.setVisibility(View.VISIBLE);
				// With a null MIME type the WebView treats the data as text/html. With a null base
				// URL, relative links in the HTML do not resolve against any host.
				wv_name.loadDataWithBaseURL(null, mItemQuestion.getReferences(),
						null, "UTF-8", null);
			} else {
				wv_name.setVisibility(View.GONE);
			}
			// Exercise mode hides the analysis until the stem is answered and, for QA questions
			// with images, fills the image list. Exam mode hides the analysis. Any other type
			// shows the analysis at once.
			if (mQuestionType == QuestionType.EXERCISE) {
				tv_jiexi.setVisibility(View.GONE);
				tv_jiexi.setVisibility(View.GONE);
				if (mItemQuestion.getImages() != null
						&& mItemQuestion.getTemplete() == AnswerOptionType.QA
								.getValue()) {
					listview.setVisibility(View.VISIBLE);
					// The adapter gets only the image URLs that decode to non-empty strings; see
					// getQuestDetailImgUrl.
					QuestionBankDetailImgAdpater adapter = new QuestionBankDetailImgAdpater(
							getActivity(),
							getQuestDetailImgUrl(mItemQuestion.getImages()),
							listview);
					listview.setAdapter(adapter);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
						}
					});

				}
			} else if (mQuestionType == QuestionType.EXAM) {
				tv_jiexi.setVisibility(View.GONE);
			} else {
				tv_jiexi.setVisibility(View.VISIBLE);
				// The same grey span with a "解析:" prefix wraps the analysis everywhere in this
				// class; getAnalysis() is inserted as raw HTML.
				tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:"+ mItemQuestion.getAnalysis() + "</span>", null, "UTF-8", null);
			}
			// ll_stems is not cleared first, so every call appends another full set of stem
			// blocks.
			addStem();
		}
		// The theme is applied after addStem because setView2Night and setView2Day walk the stem
		// blocks in ll_stems.
		if (UserSPF.getInstance().isNight())
			setView2Night();
		else
			setView2Day();
	}

	/**
	 * 解码图片题的图片路径
	 * 
	 * @param Strs
	 * @return
	 */
	private List<ImageEntry> getQuestDetailImgUrl(String[] Strs) {
		// Percent-decodes each path as UTF-8. Any '%' not followed by two hex digits is first
		// escaped to "%25", so URLDecoder sees a valid sequence. For example, "a%zz%41" becomes
		// "a%25zz%41" and decodes to "a%zzA". A path whose result is empty is skipped, including
		// one where the encoding exception left urlStr at "".
		String urlStr;
		List<ImageEntry> lst = new ArrayList<ImageEntry>();
		for (String s : Strs) {
			urlStr = "";
			try {
				urlStr = URLDecoder.decode(
						s.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			if (!urlStr.isEmpty()) {
				ImageEntry ety = new ImageEntry();
				ety.url = urlStr;
				lst.add(ety);
			}
		}
		return lst;
	}

	/**
	 * Like wv_tigan, these are reassigned for each stem in addStem and end up holding the last
	 * stem's views.
	 */
	TextView tv_correct_option;
	private TextView  tv_tishi2;

	/**
	 * 加载问题干
	 */
	private void addStem() {
		// For each stem this inflates a block and fills its WebView and option adapter. The answer
		// panel is hidden in exam mode. The six-argument setStemOptions wires answering, and the
		// block is appended to ll_stems.
		View stem_view;
		// Declared outside the loop, so a stem with null or empty options keeps the previous
		// stem's list. For the first stem that list is null.
		ArrayList<ItemQuestionStemOption> stem_options = null;
		for (ItemQuestionStem stem : mItemQuestion.getStems()) {
			stem_view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_question_detail_stem, null);
			wv_tigan = (WebView) stem_view.findViewById(R.id.wv_tigan);
			wv_tigan.setBackgroundColor(getActivity().getResources().getColor(
					R.color.dbule));
			ExtraListView lv_list = (ExtraListView) stem_view
					.findViewById(R.id.lv_list);
			LinearLayout ll_answer = (LinearLayout) stem_view
					.findViewById(R.id.ll_answer);
			tv_tishi2 = (TextView) stem_view.findViewById(R.id.tv_tishi);
			tv_tishi2.setText("");
			tv_correct_option = (TextView) stem_view
					.findViewById(R.id.tv_correct_option);
			if (mQuestionType == QuestionType.EXAM) {
				ll_answer.setVisibility(View.GONE);
			} else {
				ll_answer.setVisibility(View.VISIBLE);
			}
			// Multi-choice is decided by the question template, so every stem of one question uses
			// the same mode.
			boolean is_multi = false;
			if (mItemQuestion.getTemplete() == AnswerOptionType.Multi
					.getValue()) {
				is_multi = true;
			}
			if (!TextUtils.isEmpty(stem.getContent())) {
				wv_tigan.setVisibility(View.VISIBLE);
				wv_tigan.loadDataWithBaseURL(null, stem.getContent(), null,
						"UTF-8", null);
			} else {
				wv_tigan.setVisibility(View.GONE);
			}
			if (stem.getOptions() != null && stem.getOptions().size() > 0) {
				stem_options = stem.getOptions();
			}
			
				lv_list.setAdapter(new QuestionOptionAdapter(getActivity(),
						stem_options));
			
			// QA stems get the "查看解析" button instead of option taps.
			boolean isAnswer = false;
			if (mItemQuestion.getTemplete() == AnswerOptionType.QA.getValue()) {
				// 问答题 显示答案和参考解析
				isAnswer = true;

			}
			setStemOptions(is_multi, lv_list, tv_tishi2, tv_correct_option,
					stem, isAnswer);
			// The options list of a QA stem is hidden only after setStemOptions has wired it.
			if (mItemQuestion.getTemplete() == AnswerOptionType.QA.getValue())
				lv_list.setVisibility(View.GONE);
			ll_stems.addView(stem_view);
		}
	}

	/**
	 * 显示问题干的可选项
	 * 
	 * @param isMulti
	 *            是否是多选
	 * @param lv_list
	 *            选项视图
	 * @param tv_tishi
	 *            回答是否正确
	 * @param ltv_correct_option
	 *            正确答案
	 * @param stem
	 *            问题干对象
	 */
	private void setStemOptions(final boolean isMulti,
			final ExtraListView lv_list, TextView tv_tishi,
			TextView ltv_correct_option, final ItemQuestionStem stem) {
		// Five-argument form of the wiring. Review stems are painted from their correct indices.
		// Other stems restore a saved answer or wait for taps. Unlike the six-argument form, it
		// has no QA button and no deselect on a second tap, and multi answers are stored through
		// the one-argument getMultiOptionAnswer.
		final ArrayList<Integer> selector_options = new ArrayList<Integer>();
		if (mQuestionType == QuestionType.CORRECT) {// 错题回顾
			StringBuilder sb_correct_option = new StringBuilder();
			// The correct indices are joined with commas, so [0, 2] becomes "0,2";
			// setStemOptionsUser then parses this as if the user had answered it.
			for (Integer correct_option : stem.getAnswerOptionsIndexs()) {
				sb_correct_option.append(correct_option);
				sb_correct_option.append(",");
			}
			setStemOptionsUser(isMulti, lv_list, tv_tishi, ltv_correct_option,
					stem, selector_options, sb_correct_option.substring(0,
							sb_correct_option.length() - 1));
		} else {
			if (UserSPF.getInstance().getid("zlyz") == 11) {
				QuestionSPF.getInstance().clear();
			}
			String user_option = QuestionSPF.getInstance().getQuestionOption(
					mLocationName + "_" + mItemQuestion.getQuestionID() + "_"
							+ stem.getIndex());
		
			if (!"-1".equals(user_option)) {
				// 已答题
				setStemOptionsUser(isMulti, lv_list, tv_tishi, ltv_correct_option,
						stem, selector_options, user_option);
			} else {
				// Only stems without a saved answer get this listener.
				lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						System.out.println("点击事件-----" + stem.getIndex() + "----"
								+ mItemQuestion.getStems().size());
						String user_option = QuestionSPF
								.getInstance()
								.getQuestionOption(
										mLocationName + "_"
												+ mItemQuestion.getQuestionID()
												+ "_" + stem.getIndex());
						// A single-choice stem accepts only its first tap. After the answer is
						// stored, the key no longer reads "-1".
						if (!isMulti && "-1".equals(user_option)) {// 单选并且未答题
							QuestionSPF.getInstance()
									.setQuestionOption(
											mLocationName
													+ "_"
													+ mItemQuestion
															.getQuestionID()
													+ "_" + stem.getIndex(),
											position + "");
							if (QuestionType.EXERCISE == mQuestionType) {
								ExerciseQuestionSPF
								.getInstance()
								.setQuestionOption(
										mLocationName
										+ "_"
										+ mItemQuestion
										.getQuestionID()
										+ "_" + stem.getIndex(),
										position + "");
							}
							setSignOption(tv_tishi,  ltv_correct_option,  stem, lv_list, position, true);
							boolean  isjiexi=true;
							// The analysis appears only when ExerciseQuestionSPF has a value for
							// every index from 0 up to the stem count.
							for (int i = 0; i < mItemQuestion.getStems().size(); i++) {
								String user_option1 = ExerciseQuestionSPF
										.getInstance()
										.getQuestionOption(
												mLocationName + "_"
														+ mItemQuestion.getQuestionID()
														+ "_" + i);
								if(user_option1.equals("-1")){
									isjiexi=false;
								}
							}
							if (mQuestionType != QuestionType.EXAM&& isjiexi) {
								tv_jiexi.setVisibility(View.VISIBLE);
								tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:"
												+ mItemQuestion.getAnalysis()
												+ "</span>", null, "UTF-8", null);
							}
							btn_submit.setVisibility(View.GONE);
						} else if (isMulti) {
							setCorrectOption(view);// 设置正确背景
							// isShown() is false while the button is hidden, which is the case
							// before the first tap of a selection.
							if (!btn_submit.isShown()) {
								selector_options.clear();
								btn_submit.setVisibility(View.VISIBLE);
								btn_submit.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										btn_submit.setVisibility(View.GONE);
										QuestionSPF
												.getInstance()
												.setQuestionOption(
														mLocationName
																+ "_"
																+ mItemQuestion
																		.getQuestionID()
																+ "_"
																+ stem.getIndex(),
														getMultiOptionAnswer(selector_options));
										if(mQuestionType == QuestionType.EXERCISE){
											setMultiOption(tv_tishi,
													ltv_correct_option, stem, parent,
													true, selector_options);
											tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:"
															+ mItemQuestion.getAnalysis()
															+ "</span>", null, "UTF-8", null);
										}
									}
								});
							}
							selector_options.add(position);
						}
					}
				});

			}

		}
	}

	/**
	 * 显示问题干的可选项，问答题时显示“查看解析”按钮
	 * 
	 * @param isMulti
	 *            是否是多选
	 * @param lv_list
	 *            选项视图
	 * @param tv_tishi1
	 *            回答是否正确
	 * @param tv_correct_option1
	 *            正确答案
	 * @param stem
	 *            问题干对象
	 * @param isAnswer
	 *            是否是问答题
	 */
	private void setStemOptions(final boolean isMulti,
			final ExtraListView lv_list, TextView tv_tishi1,
			TextView tv_correct_option1, final ItemQuestionStem stem,
			boolean isAnswer) {
		// The shared hint and correct-answer fields now point at this stem's views; the font-size
		// handler and the painters use them.
		tv_tishi = tv_tishi1;
		tv_correct_option = tv_correct_option1;
		final ArrayList<Integer> selector_options = new ArrayList<Integer>();
		// A QA tap on "查看解析" stores "0" as the answer, so on a later build the stem counts as
		// answered and goes through setStemOptionsUser. The analysis is loaded only in exercise
		// mode; in review mode setItemQuestion has already loaded it.
		if (isAnswer) {// 问答题
			Log.e("wenda", size + "");
			btn_submit.setText("查看解析");
			btn_submit.setVisibility(View.VISIBLE);
			tv_jiexi.setVisibility(View.VISIBLE);
			btn_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_submit.setVisibility(View.GONE);
					QuestionSPF.getInstance().setQuestionOption(
							mLocationName + "_"
									+ mItemQuestion.getQuestionID() + "_"
									+ stem.getIndex(), "0");
					if (mQuestionType == QuestionType.EXERCISE) {
						tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:"
								+ mItemQuestion.getAnalysis()
								+ "</span>", null, "UTF-8", null);
					}
				}
			});
		}
		// In review mode there is nothing to submit. Non-QA stems are painted as if the correct
		// indices were the stored answer, for example [1] gives "1".
		if (mQuestionType == QuestionType.CORRECT) {// 错题回顾
			btn_submit.setVisibility(View.GONE);
			if (!isAnswer) {
				StringBuilder sb_correct_option = new StringBuilder();
				for (Integer correct_option : stem.getAnswerOptionsIndexs()) {
					sb_correct_option.append(correct_option);
					sb_correct_option.append(",");
				}
				setStemOptionsUser(isMulti, lv_list, tv_tishi, tv_correct_option,
						stem, selector_options, sb_correct_option.substring(0,
								sb_correct_option.length() - 1));
			}
		} else {
			// "zlyz" 11 marks a new group: the first stem built then wipes the saved answers of the
			// old group once and clears the mark.
			if (UserSPF.getInstance().getid("zlyz") == 11) {
				QuestionSPF.getInstance().clear();
				UserSPF.getInstance().setid("zlyz", 0);
			}
			// For example, location "L", question 7 and stem index 0 give the key "L_7_0". The
			// value is "-1" until the stem is answered.
			String user_option = QuestionSPF.getInstance().getQuestionOption(
					mLocationName + "_" + mItemQuestion.getQuestionID() + "_"
							+ stem.getIndex());

			// A saved answer is only repainted and no tap listener is set here, so an answered
			// stem cannot be changed.
			if (!"-1".equals(user_option)) {
				// 已答题
				setStemOptionsUser(isMulti, lv_list, tv_tishi, tv_correct_option,
						stem, selector_options, user_option);
			} else {
				lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent, View view,
							int position, long id) {
						System.out.println("点击事件-----" + stem.getIndex() + "----"
								+ mItemQuestion.getStems().size());
						String user_option = QuestionSPF
								.getInstance()
								.getQuestionOption(
										mLocationName + "_"
												+ mItemQuestion.getQuestionID()
												+ "_" + stem.getIndex());
						// The first tap on an unanswered single-choice stem is final. Its position
						// is stored as text, copied to ExerciseQuestionSPF in exercise mode, and
						// painted with is_reply true, so the callback fires.
						if (!isMulti && "-1".equals(user_option)) {// 单选并且未答题
							QuestionSPF.getInstance()
									.setQuestionOption(
											mLocationName
													+ "_"
													+ mItemQuestion
															.getQuestionID()
													+ "_" + stem.getIndex(),
											position + "");
							if (QuestionType.EXERCISE == mQuestionType) {
								ExerciseQuestionSPF
								.getInstance()
								.setQuestionOption(
										mLocationName
										+ "_"
										+ mItemQuestion
										.getQuestionID()
										+ "_" + stem.getIndex(),
										position + "");
							}
							setSignOption(tv_tishi1, tv_correct_option1, stem, lv_list, position, true);
							boolean  isjiexi=true;
							// The loop reads ExerciseQuestionSPF, which is written only in
							// exercise mode, using stem positions 0..n-1 as key suffixes.
							for (int i = 0; i < mItemQuestion.getStems().size(); i++) {
								String user_option1 = ExerciseQuestionSPF
										.getInstance()
										.getQuestionOption(
												mLocationName + "_"
														+ mItemQuestion.getQuestionID()
														+ "_" + i);
								if(user_option1.equals("-1")){
									isjiexi=false;
								}
							}
							if (mQuestionType != QuestionType.EXAM&& isjiexi) {
								tv_jiexi.setVisibility(View.VISIBLE);
								tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:"
												+ mItemQuestion.getAnalysis()
												+ "</span>", null, "UTF-8", null);
							}
							btn_submit.setVisibility(View.GONE);
						} else if (isMulti && "-1".equals(user_option)) {
							// Tapping a selected option again removes it and restores the grey
							// frame. The early return keeps it out of the list and leaves the
							// button unchanged.
							if (selector_options != null && selector_options.size() > 0
									&& selector_options.contains(position)) {
								// 再次点击已选选项时取消选中
								Iterator<Integer> iter = selector_options.iterator();
								// The loop removes every entry equal to the tapped position, not
								// just the first.
								while (iter.hasNext()) {
									int option = iter.next();
									if (option == position) {
										iter.remove();
									}
								}
								setMistakeOptionBack(parent.getChildAt(position));
								return;
							}
							setCorrectOption(view);// 设置正确背景
							// Only the first tap of a selection shows the button and installs the
							// submit listener. Later taps fall through to the add below.
							if (!btn_submit.isShown()) {
								selector_options.clear();
								if (selector_options.size() == 0) {
									btn_submit.setVisibility(View.VISIBLE);
								}
								btn_submit.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Fewer than two selected options shows a toast and leaves
										// the button visible, so the user can keep choosing.
										if (selector_options.size() <= 1) {
											Tools.showToast(getActivity(), "必须选择一项以上答案");
										} else {
											btn_submit.setVisibility(View.GONE);
											// Sorting makes the stored text canonical and lets
											// setMultiOption compare position by position against
											// the answer list. Taps on 2 then 0 give [2, 0], which
											// sorts to [0, 2] and is stored as "0,2".
											Collections.sort(selector_options);
											QuestionSPF
													.getInstance()
													.setQuestionOption(
															mLocationName
																	+ "_"
																	+ mItemQuestion
																			.getQuestionID()
																	+ "_"
																	+ stem.getIndex(),
															getMultiOptionAnswer(selector_options, true));
											// Outside exercise mode the answer is only stored;
											// setMultiOption, and with it the callback, is not
											// reached.
											if(mQuestionType == QuestionType.EXERCISE){
												setMultiOption(tv_tishi1,
														tv_correct_option1, stem, parent,
														true, selector_options);
												tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:"
																+ mItemQuestion.getAnalysis()
																+ "</span>", null, "UTF-8", null);
												tv_jiexi.setVisibility(View.VISIBLE);
											}
										}
									}
								});
							}
							// The add runs after the clear above, so the tap that opened the
							// selection is kept.
							selector_options.add(position);
						}
					}
				});

			}
		}
	}

	/**
	 * 错误回顾和已经回答的试题显示他们所选的选项,设置对应答案的背景
	 * 
	 * @param isMulti
	 *            是否是多选题
	 * @param lv_list
	 *            选项
	 * @param tv_tishi1
	 *            回答是否正确
	 * @param ltv_correct_option
	 *            正确答案
	 * @param stem
	 *            问题干对象
	 * @param selector_options
	 *            历史选项合集
	 * @param user_option
	 *            当前选项
	 */
	private void setStemOptionsUser(boolean isMulti, final ExtraListView lv_list,
			TextView tv_tishi1, TextView ltv_correct_option,
			final ItemQuestionStem stem,
			final ArrayList<Integer> selector_options, final String user_option) {
		// Used for review stems and already-answered stems. It loads the analysis, decides whether
		// to show it, and defers row painting until the options list has laid out.
		btn_submit.setVisibility(View.GONE);
		// 解析
		tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:" + mItemQuestion.getAnalysis() + "</span>", null, "UTF-8", null);
		// A reopened exercise shows the analysis once every stem has a saved answer, as answering did.
		boolean isjiexi = mQuestionType == QuestionType.EXERCISE;
		// QuestionSPF keys use each stem's getIndex(). One "-1" keeps the analysis hidden.
		for (ItemQuestionStem item : mItemQuestion.getStems()) {
			if ("-1".equals(QuestionSPF.getInstance().getQuestionOption(mLocationName + "_" + mItemQuestion.getQuestionID() + "_" + item.getIndex()))) {
				isjiexi = false;
			}
		}
		if (isjiexi) {
			tv_jiexi.setVisibility(View.VISIBLE);
		}
		// Row backgrounds need child views, so painting waits for a layout change. A change is
		// used only when its previous top and bottom are both above 0. The listener is never
		// removed, so every later qualifying layout repaints the rows.
		lv_list.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// 列表已经布局过后再设置选项背景
				if (oldTop > 0 && oldBottom > 0) {
					if (isMulti) {// 显示多选项
						// The stored text "0,2" becomes [0, 2] in the shared selection list.
						// Painting passes is_reply false, so a repaint never fires the callback.
						String[] user_options = user_option.split(",");
						selector_options.clear();
						for (String string : user_options) {
							selector_options.add(Integer.parseInt(string));
						}
						setMultiOption(tv_tishi1, ltv_correct_option, stem,
								lv_list, false, selector_options);// 显示多选题选项背景
					} else {// 显示单选项
						// Single answers are stored as one position, for example "3";
						// Integer.parseInt throws on anything that is not a number.
						setSignOption(tv_tishi1, ltv_correct_option, stem, lv_list,
								Integer.parseInt(user_option), false);// 显示单选题选项背景
					}
				}

			}
		});
	}

	/**
	 * 获取当前题目在答题卡列表中的位置
	 */
	private int getSheetIndex(ArrayList<ItemSheet> list) {
		// Linear search for the sheet whose getQID() equals this question's ID. A null list or no
		// match returns 0, so the first sheet is used.
		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getQID() == mItemQuestion.getQuestionID()) {
					return i;
				}
			}
		return 0;
	}

	/**
	 * 显示单选题选项背景
	 * 
	 * @param tv_tishi1
	 *            正确／错误
	 * @param tv_correct_option1
	 *            正确答案
	 * @param tem
	 *            题干对象
	 * @param parent
	 *            选项列表
	 * @param postion
	 *            选中的选项ID
	 * @param is_reply
	 *            是否回调
	 */
	private void setSignOption(TextView tv_tishi1, TextView tv_correct_option1,
			ItemQuestionStem tem, AdapterView<?> parent, int postion,
			boolean is_reply) {
		tv_tishi = tv_tishi1;
		tv_correct_option = tv_correct_option1;
		boolean is_user_correct = false;
		// Single-choice stems use only the first correct index; the list must not be empty.
		int correct_index = tem.getAnswerOptionsIndexs().get(0);
		if (mQuestionType == QuestionType.CORRECT) {// 错题回顾
			// Review data comes from the static mItemSheets field of TestReportAnalysisAc, not
			// from this fragment.
			ArrayList<ItemSheet> mItemSheets = TestReportAnalysisAc.mItemSheets;
			int  mSheetIndex=getSheetIndex(mItemSheets);
			if (mItemSheets != null && mItemSheets.size() > 0) {
				ItemSheet itemSheet = mItemSheets.get(mSheetIndex);
				System.out.println("index=" + mSheetIndex);
				// When isIsD() is true, the first entry of getUIs() is compared with correct_index
				// to choose the "correct" or "mistake" texts. Every getUIs() position is then
				// marked red. Otherwise only the correct answer is written into the hint view.
				if (itemSheet.isIsD()) {// 是错题
					if (correct_index == itemSheet.getUIs()
							.get(0)) {// 用户回答正确
						tv_correct_option.setVisibility(View.VISIBLE);
						tv_correct_option.setTextColor(getActivity()
								.getResources().getColor(R.color.green_deep));
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.green_deep));
						// CODES is indexed by option position, so correct_index 1 shows CODES[1].
						tv_correct_option
								.setText("　　正确答案是: "
										+ WenDuApplication.CODES[correct_index]);
						tv_tishi.setText(getActivity().getString(
								R.string.option_correct));
					} else {// 用户回答错误
						tv_correct_option.setVisibility(View.VISIBLE);
						tv_correct_option
								.setText("　　正确答案是: "
										+ WenDuApplication.CODES[correct_index]);
						tv_correct_option.setTextColor(getActivity()
								.getResources().getColor(R.color.green_deep));
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.red));
						tv_tishi.setText(getActivity().getString(R.string.option_mistake));
					}
					for (int i = 0; i < itemSheet.getUIs().size(); i++) {
						setMistakeOption(parent.getChildAt(itemSheet.getUIs()
								.get(i)));
					}
				} else {
					tv_correct_option.setVisibility(View.GONE);
					tv_tishi.setText("　　正确答案是: "
							+ WenDuApplication.CODES[correct_index]);
				}
			}
		} else {
			// Outside review, the tap is correct when it equals the first correct index. Exam mode
			// sets no texts and only reports through the callback.
			if (postion == correct_index) {// 回答正确
				is_user_correct = true;
			}
			if (mQuestionType == QuestionType.EXERCISE) {// 练习
				if (is_user_correct) {// 作答正确
					tv_correct_option.setVisibility(View.GONE);
					// In night mode the "correct" hint uses white_milk; in day mode it uses
					// green_deep.
					if(isnight){
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.white_milk));
					}else{
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.green_deep));
					}
					
					tv_tishi.setText(getActivity().getString(
							R.string.option_correct));
				} else {// 作答错误
					// Only the tapped wrong row turns red; the correct row turns green at the end
					// of the method.
					setMistakeOption(parent.getChildAt(postion));
					tv_correct_option.setVisibility(View.VISIBLE);
					tv_correct_option
							.setText("　　正确答案是: "
									+ WenDuApplication.CODES[correct_index]);
					tv_tishi.setTextColor(getActivity().getResources().getColor(R.color.red));
					tv_tishi.setText(getActivity().getString(
							R.string.option_mistake));
				
				}
			}
			// is_reply separates a fresh tap (true) from a repaint of a stored answer (false);
			// only a fresh tap reaches the callback.
			if (mCallBack != null && is_reply) {// 回调
				mCallBack.answerCallBack(postion, is_user_correct);
			}
		}
		// This runs last, so a row that is both picked and correct ends green, not red.
		setCorrectOption(parent.getChildAt(correct_index));
	}

	/**
	 * 显示多选题选项背景
	 * 
	 * @param tv_tishi1
	 *            正确／错误
	 * @param ltv_correct_option
	 *            正确答案
	 * @param stem
	 *            题干对象
	 * @param parent
	 *            选项列表
	 * @param is_reply
	 *            是否回调
	 * @param selectorOptions
	 *            历史选项集合
	 */
	private void setMultiOption(TextView tv_tishi1, TextView  ltv_correct_option,
			ItemQuestionStem stem, AdapterView<?> parent,
			boolean is_reply, ArrayList<Integer> selectorOptions) {
		// Review mode reads the sheet's isIsC() for the text and marks the getUIs() rows. Other
		// modes compare the selection with the answer list, paint rows in exercise mode, and
		// report when is_reply is set.
		tv_tishi = tv_tishi1;
		tv_correct_option = ltv_correct_option;
		boolean is_user_correct = true;
		if (mQuestionType == QuestionType.CORRECT) {// 错题回顾
			ArrayList<ItemSheet> mItemSheets = TestReportAnalysisAc.mItemSheets;
			int  mSheetIndex=getSheetIndex(mItemSheets);
			if (mItemSheets != null && mItemSheets.size() > 0) {
				ItemSheet itemSheet = mItemSheets.get(mSheetIndex);
				if (itemSheet.isIsD()) {// 是错题
					if (itemSheet.isIsC()) {// 用户回答正确
						tv_correct_option.setVisibility(View.VISIBLE);
						tv_correct_option.setTextColor(getActivity()
								.getResources().getColor(R.color.green_deep));
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.green_deep));
						tv_correct_option
								.setText("　　正确答案是: "
										+ getMultiOptionAnswer(stem
												.getAnswerOptionsIndexs()));
						tv_tishi.setText(getActivity().getString(
								R.string.option_correct));
					} else {// 用户回答错误
						tv_correct_option.setVisibility(View.VISIBLE);
						tv_correct_option
								.setText("　　正确答案是: "
										+ getMultiOptionAnswer(stem
												.getAnswerOptionsIndexs()));
						tv_correct_option.setTextColor(getActivity()
								.getResources().getColor(R.color.green_deep));
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.red));
						tv_tishi.setText(getActivity().getString(
								R.string.option_mistake));
					}
					for (int i = 0; i < itemSheet.getUIs().size(); i++) {
						setMistakeOption(parent.getChildAt(itemSheet.getUIs()
								.get(i)));
					}
				}
				else{
					tv_correct_option.setVisibility(View.GONE);
					tv_tishi.setText("　　正确答案是: "
							+ getMultiOptionAnswer(stem
									.getAnswerOptionsIndexs()));
				}
			}
			// Green is applied after the red marks, so correct rows that were also picked show as
			// correct.
			for (Integer integer : stem.getAnswerOptionsIndexs()) {
				setCorrectOption(parent.getChildAt(integer));// 将对的答案置绿色背景
			}
			// Review mode returns here, so it never reaches the callback.
			return;
		}
		// The selection must have exactly as many entries as the answer list. [0, 1, 2] against
		// [0, 2] fails on size, and [0, 1] against [0, 2] fails at the second entry.
		if (stem.getAnswerOptionsIndexs().size() < selectorOptions.size()
				|| stem.getAnswerOptionsIndexs().size() > selectorOptions
						.size()) {
			is_user_correct = false;
		} else {
			for (int i = 0; i < selectorOptions.size(); i++) {
				if (selectorOptions.get(i) != stem.getAnswerOptionsIndexs().get(
						i)) {
					is_user_correct = false;
					break;
				}
			}
		}
		// In exercise mode every picked row is marked red and then every correct row green; only
		// picked rows that are wrong stay red.
		if (mQuestionType == QuestionType.EXERCISE) {
			// 用户所选的选项置为红色
			for (Integer integer : selectorOptions) {
				setMistakeOption(parent.getChildAt(integer));
			}
			for (Integer integer : stem.getAnswerOptionsIndexs()) {
				setCorrectOption(parent.getChildAt(integer));// 将对的答案置绿色背景
			}
			if (is_user_correct) {// 用户回答正确
				tv_correct_option.setVisibility(View.GONE);
				tv_tishi.setTextColor(getActivity().getResources().getColor(R.color.green_deep));
				tv_tishi.setText(getActivity().getString(R.string.option_correct));
			} else {// 用户回答错误
				tv_correct_option.setVisibility(View.VISIBLE);
				tv_correct_option.setText("　　正确答案是: "+ getMultiOptionAnswer(stem.getAnswerOptionsIndexs()));
				tv_tishi.setTextColor(getActivity().getResources().getColor(R.color.red));
				tv_tishi.setText(getActivity().getString(R.string.option_mistake));
			}
		}
		// A multi answer has no single position, so the callback always gets 0 with the result.
		if (mCallBack != null && is_reply) {
			mCallBack.answerCallBack(0, is_user_correct);
		}
	}

	/**
	 * 多选问题将选项ID集合转成选项答案名字集合
	 * 
	 * @param answers
	 *            选项ID集合
	 * @return
	 */
	private String getMultiOptionAnswer(ArrayList<Integer> answers) {
		// Turns option indices into CODES entries joined with commas. For example, [0, 2] gives
		// CODES[0] + "," + CODES[2]. This form is only displayed.
		StringBuilder sb_correct = new StringBuilder();
		for (Integer integer : answers) {
			sb_correct.append(WenDuApplication.CODES[integer]);
			sb_correct.append(",");
		}
		return sb_correct.substring(0, sb_correct.length() - 1);
	}
	
	/**
	 * Writes the raw indices, so [0, 2] gives "0,2", the form setStemOptionsUser parses back. The
	 * boolean only selects this overload.
	 */
	private String getMultiOptionAnswer(ArrayList<Integer> answers, boolean IsTrans) {
		StringBuilder sb_correct = new StringBuilder();
		for (Integer integer : answers) {
			sb_correct.append("" + integer);
			sb_correct.append(",");
		}
		return sb_correct.substring(0, sb_correct.length() - 1);
	}

	/**
	 * 设置选中错误时的错误背景颜色和数据颜色
	 * 
	 * @param mistake_view
	 *            指定选项视图
	 */
	private void setMistakeOption(View mistake_view) {
		// The row gets the red drawable and its code text turns red.
		mistake_view.setBackgroundResource(R.drawable.bg_red_corner);
		TextView tv_code = (TextView) mistake_view
				.findViewById(R.id.tv_code);
		TextView tv_content = (TextView) mistake_view
				.findViewById(R.id.tv_content);
		WebView tv_content1 = (WebView) mistake_view
				.findViewById(R.id.tv_content1);
		tv_code.setTextColor(getActivity().getResources().getColor(
				R.color.red));
	}

	private void setMistakeOptionBack(View mistake_view) {
		// Undoes setMistakeOption for a deselected multi option: grey frame and grey_deep code
		// text.
		mistake_view.setBackgroundResource(R.drawable.bg_transparent_fram_grey_corner);
		TextView tv_code = (TextView) mistake_view
				.findViewById(R.id.tv_code);
		TextView tv_content = (TextView) mistake_view
				.findViewById(R.id.tv_content);
		WebView tv_content1 = (WebView) mistake_view
				.findViewById(R.id.tv_content1);
		tv_code.setTextColor(getActivity().getResources().getColor(
				R.color.grey_deep));
	}

	/**
	 * 设置选项正确答案的背景和颜色
	 * 
	 * @param correct_view
	 */
	private void setCorrectOption(View correct_view) {
		// The green drawable has a separate night variant; the code text is green_deep in both
		// themes.
		if(isnight){
			correct_view.setBackgroundResource(R.drawable.bg_green_deep_corner2);
		}else{
			correct_view.setBackgroundResource(R.drawable.bg_green_deep_corner);
		}
		TextView correct_tv_code = (TextView) correct_view
				.findViewById(R.id.tv_code);
		TextView correct_tv_content = (TextView) correct_view
				.findViewById(R.id.tv_content);
		correct_tv_code.setTextColor(getActivity().getResources().getColor(
				R.color.green_deep));
	}
	/**
	 * Set only by setView2Night and setView2Day; setSignOption and setCorrectOption read it, so
	 * rows painted later match the current theme.
	 */
	boolean isnight;
	/**
	 * 设置夜晚模式UI
	 */
	private void setView2Night() {
		// Restyles the shared views, then walks the stem blocks in ll_stems. Each options list
		// gets the night frame and its adapter is refreshed. In exercise mode the correct row of
		// each answered stem is re-marked.
		isnight=true;
		wv_name.setBackgroundResource(R.drawable.bg_green_deep_corner);

		tv_jiexi.setBackgroundResource(R.drawable.bg_green_deep_corner);
		btn_submit.setTextColor(getActivity().getResources().getColor(R.color.green_black));
		btn_submit.setBackgroundResource(R.color.green_deep);
		int size = ll_stems.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = ll_stems.getChildAt(i);
			ExtraListView lv_list = (ExtraListView) view
					.findViewById(R.id.lv_list);
			lv_list.setBackgroundResource(R.drawable.bg_green_deep_corner);
			QuestionOptionAdapter adapter = (QuestionOptionAdapter) lv_list
					.getAdapter();
			// notifyDataSetChanged makes the list rebind its rows after the background change.
			adapter.notifyDataSetChanged();
			if (QuestionType.EXERCISE == mQuestionType) {
				String user_option = ExerciseQuestionSPF.getInstance()
						.getQuestionOption(
								mLocationName + "_"
										+ mItemQuestion.getQuestionID() + "_"
										+ mItemQuestion.getStems().get(i).getIndex());

				// QA stems may have no answer indices; their correct index stays 0, as in the day
				// painter.
				List<Integer> answers = mItemQuestion.getStems().get(i).getAnswerOptionsIndexs();
				int correct_index = answers == null || answers.isEmpty() ? 0 : answers.get(0);
				// ExerciseQuestionSPF holds a single tapped position as text; "-1" parses to -1,
				// so the stem counts as unanswered and gets no mark.
				int  position=Integer.parseInt(user_option);
				System.out.println("position==" + position + "--i=" + (i + 1));

				// 已作答时标出正确答案
				if (position >= 0 && lv_list.getChildCount() > 0) {
					lv_list.getChildAt(correct_index).setBackgroundResource(
							R.drawable.bg_green_deep_corner);
				}
			}
			LinearLayout ll_answer = (LinearLayout) view
					.findViewById(R.id.ll_answer);
			ll_answer.setBackgroundResource(R.drawable.bg_green_deep_corner);
			TextView tv_tishi = (TextView) view
					.findViewById(R.id.tv_tishi);
			tv_tishi.setTextColor(getActivity().getResources().getColor(R.color.white_milk));
			TextView tv_correct_option = (TextView) view
					.findViewById(R.id.tv_correct_option);
			tv_correct_option.setTextColor(getActivity().getResources().getColor(R.color.white_milk));
		}
	}

	/**
	 * 设置日间模式UI
	 */
	private void setView2Day() {
		isnight=false;
		// QA stems have no option answer, so their correct index stays 0.
		boolean isAnswer = false;
		
		if (mItemQuestion.getTemplete() == AnswerOptionType.QA.getValue()) {
			// 问答题没有选项答案
			isAnswer = true;

		}
		// Same walk as setView2Night with the day drawables and green_deep hint text.
		wv_name.setBackgroundResource(R.drawable.bg_white_water_corner);

		tv_jiexi.setBackgroundResource(R.drawable.bg_white_water_corner);
		btn_submit.setTextColor(getActivity().getResources().getColor(R.color.white));
		btn_submit.setBackgroundResource(R.drawable.bg_green_deep_corner);
		int size = ll_stems.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = ll_stems.getChildAt(i);
			ExtraListView lv_list = (ExtraListView) view
					.findViewById(R.id.lv_list);
			lv_list.setBackgroundResource(R.drawable.bg_white_water_corner);
			QuestionOptionAdapter adapter = (QuestionOptionAdapter) lv_list
					.getAdapter();
			adapter.notifyDataSetChanged();
			if (QuestionType.EXERCISE == mQuestionType) {
				String user_option = ExerciseQuestionSPF.getInstance()
						.getQuestionOption(
								mLocationName + "_"
										+ mItemQuestion.getQuestionID() + "_"
										+ mItemQuestion.getStems().get(i).getIndex());

				// A null answer list and QA stems both keep index 0; otherwise the first correct
				// index is used.
				int correct_index=0;

				if (mItemQuestion.getStems().get(i)
						.getAnswerOptionsIndexs()!=null) {
					if (!isAnswer) {
						correct_index = mItemQuestion.getStems().get(i)
								.getAnswerOptionsIndexs().get(0);

					}}
				int  position=Integer.parseInt(user_option);
				System.out.println("position==" + position + "--i=" + (i + 1));

				// 已作答时标出正确答案
				if (position >= 0 && lv_list.getChildCount() > 0) {
					lv_list.getChildAt(correct_index).setBackgroundResource(
							R.drawable.bg_green_deep_corner);
				}
			}
			LinearLayout ll_answer = (LinearLayout) view
					.findViewById(R.id.ll_answer);
			ll_answer.setBackgroundResource(R.drawable.bg_white_water_corner);
			TextView tv_tishi = (TextView) view
					.findViewById(R.id.tv_tishi);
			tv_tishi.setTextColor(getActivity().getResources().getColor(R.color.green_deep));
			TextView tv_correct_option = (TextView) view
					.findViewById(R.id.tv_correct_option);
			tv_correct_option.setTextColor(getActivity().getResources().getColor(R.color.green_deep));
		}
	}

}
