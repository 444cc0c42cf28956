/*
 * Displays one question in a fragment. setItemQuestion stores the question, its location name and
 * mode, then addStem inflates a view for each stem with its text, option list and answer area.
 * setStemOptions either restores a saved answer or wires taps on the options. Answers are stored
 * in QuestionSPF under the key locationName_questionID_stemIndex, where "-1" is read as
 * unanswered; EXERCISE mode also keeps a copy in ExerciseQuestionSPF. setSignOption and
 * setMultiOption colour the rows and hint texts and report results through AnswerCallBack.
 * NightEvent posts from EventBus restyle everything, and setItemQuestion needs the views that
 * onCreateView finds.
 */
package cn.garteno.wendu.erjian.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.WenDuApplication;
import cn.garteno.wendu.erjian.activity.base.ZYFragment;
import cn.garteno.wendu.erjian.activity.test.TestReportAnalysisAc;
import cn.garteno.wendu.erjian.adapter.QuestionOptionAdapter;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.ItemQuestionStem;
import cn.garteno.wendu.erjian.entity.ItemQuestionStemOption;
import cn.garteno.wendu.erjian.entity.ItemSheet;
import cn.garteno.wendu.erjian.entity.NightEvent;
import cn.garteno.wendu.erjian.util.ExerciseQuestionSPF;
import cn.garteno.wendu.erjian.util.QuestionSPF;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.garteno.wendu.erjian.view.ExtraListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

public class QuestionBaseFG2 extends ZYFragment {
	protected int position;
	// 试题备注
	private WebView wv_name;
	// 题选项
	private LinearLayout ll_stems;
	// 题解析
	private WebView tv_jiexi;

	// 获取数据
	private ItemQuestion mItemQuestion;
	/**
	 * First part of every answer storage key; with location "A", question 12 and stem 0 the key is
	 * "A_12_0".
	 */
	private String mLocationName;
	/**
	 * Mode of the page; EXERCISE, EXAM and CORRECT are tested by name, and any other value takes
	 * the else branches.
	 */
	private QuestionType mQuestionType;
	private Button btn_submit;
	/**
	 * Running number printed before each stem text. It starts from the matching sheet's No and
	 * goes up by one per stem with content, so sheet No 5 and three such stems show 5., 6. and 7.
	 */
	int no = 0;

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Receives answer results; it stays null with the no-argument constructor, and every call site
	 * checks for null first.
	 */
	private AnswerCallBack mCallBack;

	public QuestionBaseFG2() {
	}

	/**
	 * Only this constructor sets a callback, so pages built with the other one report no results.
	 */
	public QuestionBaseFG2(AnswerCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; while registered, onEventMainThread receives
		// NightEvent posts on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_question_detail, null);
		wv_name = (WebView) view.findViewById(R.id.wv_name);
		ll_stems = (LinearLayout) view.findViewById(R.id.ll_stems);
		tv_jiexi = (WebView) view.findViewById(R.id.tv_jiexi);
		// Colour 0 is fully transparent, so the analysis WebView shows the background drawable set
		// by the theme methods.
		tv_jiexi.setBackgroundColor(0);
		tv_jiexi.setEnabled(false);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * @说明 切换日夜间模式
	 **/
	public void onEventMainThread(NightEvent event) {
		// Only events with getLeix() equal to 1 switch the theme here.
		if (event.getLeix() == 1) {
			if (event.isNight()) {
				setView2Night();
			} else {
				setView2Day();
			}

		} else {
			event.isTextsize();
		}

	}

	/** 设置需要显示的数据 */
	public void setItemQuestion(String locationName, QuestionType questionType,
			ItemQuestion itemQuestion) {
		// These fields are read later by click listeners and theme methods, so they must be set
		// before addStem runs. wv_name, tv_jiexi and ll_stems come from onCreateView, which must
		// already have run.
		mLocationName = locationName;
		mItemQuestion = itemQuestion;
		mQuestionType = questionType;
		// With a null question no stem views are built, but the theme below is still applied.
		if (mItemQuestion != null) {
			// 设置题头标签和试题备注
			if (!TextUtils.isEmpty(mItemQuestion.getReferences())) {
				wv_name.setVisibility(View.VISIBLE); // 试题备注
				wv_name.loadDataWithBaseURL(null,
						mItemQuestion.getReferences(), null, "UTF-8", null);
			} else {
				wv_name.setVisibility(View.GONE); // 试题备注
			}

			// EXERCISE and EXAM hide the analysis until an answer is given; every other mode, such
			// as CORRECT, shows it at once.
			if (mQuestionType == QuestionType.EXERCISE) { // 练习
				tv_jiexi.setVisibility(View.GONE);
			} else if (mQuestionType == QuestionType.EXAM) {
				tv_jiexi.setVisibility(View.GONE);
			} else {
				tv_jiexi.setVisibility(View.VISIBLE);
			}
			// 设置题干选项
			addStem();
		}

		// The theme is applied after addStem so that the loops over ll_stems in setView2Night and
		// setView2Day also style the newly added stem views.
		if (UserSPF.getInstance().isNight()) {
			setView2Night();
		} else {
			setView2Day();
		}
	}
	boolean findFirstNo= false;
	/** 设置试题选项 */
	private void addStem() {
		// Set so that the sheet lookup for the number runs once per call, for the first stem that
		// has content.
		findFirstNo=true;
		// 没有选项的题干沿用上一个题干的选项
		ArrayList<ItemQuestionStemOption> stem_options = null;
		
		// stem_options carries over between iterations: a stem whose options are null or empty
		// reuses the last non-empty list, and if the first stem has none the adapter gets null.
		for (ItemQuestionStem stem : mItemQuestion.getStems()) {
			View stem_view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_question_detail_stem, null);
			WebView wv_tigan = (WebView) stem_view.findViewById(R.id.wv_tigan);
			wv_tigan.setBackgroundColor(getActivity().getResources().getColor(
					R.color.dbule));
			ExtraListView lv_list = (ExtraListView) stem_view
					.findViewById(R.id.lv_list);
			LinearLayout ll_answer = (LinearLayout) stem_view
					.findViewById(R.id.ll_answer);
			TextView tv_tishi = (TextView) stem_view
					.findViewById(R.id.tv_tishi);
			tv_tishi.setText("");
			TextView tv_correct_option = (TextView) stem_view
					.findViewById(R.id.tv_correct_option);

			if (mQuestionType == QuestionType.EXAM) {
				ll_answer.setVisibility(View.GONE);
			} else {
				ll_answer.setVisibility(View.VISIBLE);
			}
			// 是否多选
			boolean is_multi = !(1 == stem.getAnswerOptionsIndexs().size());
			// 设置题干

			 itemlist = TestReportAnalysisAc.mItemSheets;
			// 设置试题备注
			if (!TextUtils.isEmpty(stem.getContent())) {
				wv_tigan.setVisibility(View.VISIBLE); // 试题备注
				// Scans the static sheet list for the first entry whose QID equals this question's
				// ID and takes its No. If none matches, no keeps its earlier value, which is 0 on
				// a new fragment.
				if (findFirstNo) {
					int size_j = itemlist.size();
					for (int j = 0; j < size_j; j++) {
						if (itemlist.get(j).getQID() == mItemQuestion
								.getQuestionID()) {
							if (findFirstNo) {
								no = itemlist.get(j).getNo();
								findFirstNo = false;
								break;
							}
						}
					}
				}
				wv_tigan.loadDataWithBaseURL(null, no + ". "
						+ stem.getContent(), null, "UTF-8", null);
				// Raised after each stem with content, so the next stem is numbered one higher
				// without another lookup.
				no++;
			} else {
				wv_tigan.setVisibility(View.GONE); // 试题备注
			}

			if (stem.getOptions() != null && stem.getOptions().size() > 0) {
				stem_options = stem.getOptions();
			}
			lv_list.setAdapter(new QuestionOptionAdapter(getActivity(),
					stem_options));

			// isAnswer is true when the question template equals the QA value. Such stems get no
			// restored answer and no click listener from setStemOptions.
			setStemOptions(
					AnswerOptionType.QA.getValue() == mItemQuestion
							.getTemplete(), is_multi, lv_list, tv_tishi,
					tv_correct_option, stem);

			// Stems are appended in list order, so child i of ll_stems matches getStems().get(i),
			// which the theme methods rely on.
			ll_stems.addView(stem_view);
		}

	}
	/**
	 * Reassigned for every stem from the static sheet list held by TestReportAnalysisAc.
	 */
	ArrayList<ItemSheet> itemlist;
	/**
	 * Kept in step by setView2Night and setView2Day. It decides the correct-option background and
	 * the EXERCISE correct-hint colour.
	 */
	boolean isnight=false;
	/** 设置选项 */
	private void setStemOptions(final boolean isAnswer, final boolean isMulti,
			final ExtraListView lv_list, final TextView tv_tishi,
			final TextView tv_correct_option, final ItemQuestionStem stem) {
		// One list per stem, shared by the tap listener, the submit listener and the restore path,
		// which all refill it.
		final ArrayList<Integer> selector_options = new ArrayList<>();
		// 正确答案
		if (mQuestionType == QuestionType.CORRECT && !isAnswer) {
			// In CORRECT mode the stored user answer is ignored. The answer indices are joined as
			// if they were the user's choice: answers [0,2] give "0,2" once the trailing comma is
			// cut.
			StringBuilder sb_correct_option = new StringBuilder();
			for (Integer correct_option : stem.getAnswerOptionsIndexs()) {
				sb_correct_option.append(correct_option);
				sb_correct_option.append(",");
			}
			setStemOptionsUser(isMulti, lv_list, tv_tishi, tv_correct_option,
					stem, selector_options, sb_correct_option.substring(0,
							sb_correct_option.length() - 1));
		} else {
			// Reads the stored answer for this stem with the same key that the tap listeners
			// write.
			final String user_option = QuestionSPF.getInstance()
					.getQuestionOption(
							mLocationName + "_" + mItemQuestion.getQuestionID()
									+ "_" + stem.getIndex());

			if (!isAnswer) {
				// A stored answer means the stem was already answered, so it is redrawn instead of
				// made clickable.
				if (!"-1".equals(user_option)) {
					setStemOptionsUser(isMulti, lv_list, tv_tishi,
							tv_correct_option, stem, selector_options,
							user_option);
				} else {
					// ListView中Item的点击事件
					lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(final AdapterView<?> parent,
								final View view, final int position, long id) {
							System.out.println("点击事件");
							// 获取选中的内容
							final String user_option = QuestionSPF.getInstance()
									.getQuestionOption(
											mLocationName
													+ "_"
													+ mItemQuestion
															.getQuestionID()
													+ "_" + stem.getIndex());

							// A single-choice stem accepts only its first tap. After the position
							// is stored, later taps read a value other than "-1" and match neither
							// branch.
							if (!isMulti && "-1".equals(user_option)) { // 单选

								// 记录用户答案
								QuestionSPF.getInstance().setQuestionOption(
										mLocationName
												+ "_"
												+ mItemQuestion
														.getQuestionID() + "_"
												+ stem.getIndex(),
										position + "");

								// 日夜间模式记录学习中的已做答案
								if (QuestionType.EXERCISE == mQuestionType) {
									// This second copy is what the theme methods read to re-mark
									// the correct row after a theme switch.
									ExerciseQuestionSPF.getInstance()
											.setQuestionOption(
													mLocationName
															+ "_"
															+ mItemQuestion
																	.getQuestionID()
															+ "_"
															+ stem.getIndex(),
													position + "");
								}

								// is_reply is true here, so a live tap is reported through the
								// callback; restored answers pass false.
								setSignOption(tv_tishi, tv_correct_option, stem,
										parent, position, true);

								if (mQuestionType != QuestionType.EXAM) {
									tv_jiexi.setVisibility(View.VISIBLE);
									tv_jiexi.loadDataWithBaseURL(null,
											"<span style=color:#646663;>解析:"
													+ mItemQuestion
															.getAnalysis()
													+ "</span>", null,
											"UTF-8", null);
								}
								// Hidden in case it was shown, since a single choice needs no
								// submit.
								btn_submit.setVisibility(View.GONE);
							} else if (isMulti && "-1".equals(user_option)) { // 多选

								// 设置选中样式
								setCorrectOption(view);

								// 显示提交按钮
								if (!btn_submit.isShown()) {
									// The first tap of a round finds the button hidden. It clears
									// old picks and installs the submit listener once, and later
									// taps in that round only add positions.
									selector_options.clear();

									btn_submit.setVisibility(View.VISIBLE);
									btn_submit
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// Hiding the button ends the round, so the next tap
													// would start a fresh selection.
													btn_submit
															.setVisibility(View.GONE);

													// Multi answers are saved as the sorted positions
													// joined by commas ("0,2"), the form that
													// setStemOptionsUser parses back.
													Collections.sort(selector_options);
													QuestionSPF.getInstance()
															.setQuestionOption(
																	mLocationName
																			+ "_"
																			+ mItemQuestion
																					.getQuestionID()
																			+ "_"
																			+ stem.getIndex(),
																	TextUtils.join(",", selector_options));
													// Marks the rows and reports the multi result once,
													// with is_reply true.
													setMultiOption(
															tv_tishi,
															tv_correct_option,
															stem,
															parent,
															true,
															selector_options);
													// After a multi submit the analysis appears only in
													// EXERCISE, while a single tap shows it in every
													// mode except EXAM.
													if (mQuestionType == QuestionType.EXERCISE) {
														tv_jiexi.setVisibility(View.VISIBLE);
														tv_jiexi.loadDataWithBaseURL(
																null,
																"<span style=color:#646663;>解析:"
																		+ mItemQuestion
																				.getAnalysis()
																		+ "</span>",
																null,
																"UTF-8",
																null);
													}

												}
											});
								}
								// Each tap adds its position once; the list is sorted when it is
								// submitted.
								if (!selector_options.contains(position)) {
									selector_options.add(position);
								}
							}
						}
					});
				}
			}
		}
	}

	/** 填充已回答信息 */
	private void setStemOptionsUser(final boolean isMulti,
			final ExtraListView lv_list, final TextView tv_tishi,
			final TextView tv_correct_option, final ItemQuestionStem stem,
			final ArrayList<Integer> selector_options,
			final String user_option) {
		// Restores an answered stem: no submit button, and the analysis is loaded in every mode
		// but made visible only outside EXAM.
		btn_submit.setVisibility(View.GONE);

		if (mQuestionType != QuestionType.EXAM) {
			tv_jiexi.setVisibility(View.VISIBLE);
		}
		tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:"
				+ mItemQuestion.getAnalysis() + "</span>", null, "UTF-8", null);
		// 设置选中样式
		lv_list.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Rows exist only after the list is laid out, so marking waits for a layout
				// change. It acts only when the old top and bottom were both positive, which skips
				// the first layout where they are 0. The listener stays attached and runs again on
				// every such change.
				if (oldTop > 0 && oldBottom > 0) {
					if (isMulti) {
						// A multi answer "0,2" becomes [0,2] and is checked as a whole; a single
						// answer "1" becomes row 1.
						String[] user_options = user_option.split(",");
						selector_options.clear();
						for (String string : user_options) {
							selector_options.add(Integer.parseInt(string));
						}
						setMultiOption(tv_tishi, tv_correct_option, stem,
								lv_list, false, selector_options);
					} else {
						setSignOption(tv_tishi, tv_correct_option, stem,
								lv_list, Integer.parseInt(user_option), false);
					}
				}
			}
		});

	}

	/***
	 * 得到题号索引
	 **/
	private int getSheetIndex(ArrayList<ItemSheet> list, int pos) {
		// Finds the first sheet entry with this question's ID and the given stem index. A null
		// list or no match returns 0, so callers fall back to the first entry.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getQID() == mItemQuestion.getQuestionID()
						&& list.get(i).getQInx() == pos) {
					return i;
				}
			}
		}
		return 0;
	}

	/** 设置单选已选答案 */
	private void setSignOption(TextView tv_tishi, TextView tv_correct_option,
			ItemQuestionStem tem, AdapterView<?> parent, int position,
			boolean is_reply) {
		// Single-choice stems are judged against the first answer index only.
		int correct_index = tem.getAnswerOptionsIndexs().get(0);

		if (mQuestionType == QuestionType.CORRECT) {
			// 错题本
			ArrayList<ItemSheet> mItemSheets = TestReportAnalysisAc.mItemSheets;
			// Review mode judges the user's recorded picks (getUIs) from the sheet, not the
			// position that was passed in.
			int mSheetIndex = getSheetIndex(mItemSheets, tem.getIndex());

			if (mItemSheets != null && mItemSheets.size() > 0) {
				ItemSheet itemSheet = mItemSheets.get(mSheetIndex);
				// Each recorded pick is painted red below. The correct row is painted green last,
				// so a correct pick ends up green.
				if (itemSheet.isIsD()) {// 有答案
					if (correct_index == itemSheet.getUIs().get(0)) {
						// 答案回答正确
						tv_correct_option.setVisibility(View.VISIBLE);
						tv_correct_option
								.setTextColor(getActivity().getResources()
										.getColor(R.color.green_deep));
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.green_deep));
						tv_correct_option.setText("　　正确答案是: "
								+ WenDuApplication.CODES[correct_index]);
						tv_tishi.setText(getActivity().getString(
								R.string.option_correct));

					} else {
						// 设置正确答案
						tv_correct_option.setVisibility(View.VISIBLE);
						tv_correct_option.setText("　　正确答案是: "
								+ WenDuApplication.CODES[correct_index]);
						tv_correct_option
								.setTextColor(getActivity().getResources()
										.getColor(R.color.green_deep));
						// 答案回答错误
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.red));
						tv_tishi.setText(getActivity().getString(
								R.string.option_mistake));
					}
					// 设置错题选项
					for (int i = 0; i < itemSheet.getUIs().size(); i++) {
						setMistakeOption(parent.getChildAt(itemSheet
								.getUIs().get(i)));
					}
				} else {// 无答案
					tv_correct_option.setVisibility(View.VISIBLE);
					tv_correct_option.setText("　　正确答案是: "
							+ WenDuApplication.CODES[correct_index]);
					tv_correct_option.setTextColor(getActivity().getResources()
							.getColor(R.color.green_deep));
					tv_tishi.setTextColor(getActivity().getResources()
							.getColor(R.color.red));
					tv_tishi.setText(getActivity().getString(
							R.string.option_mistake));
				}
			}

		} else {
			// Outside review mode the tapped or restored position is compared with the answer.
			// Only EXERCISE updates the hint texts, but other modes still report the result.
			boolean isCorrect = (position == correct_index);

			if (mQuestionType == QuestionType.EXERCISE) {
				if (isCorrect) {
					tv_correct_option.setVisibility(View.GONE);
					// In night mode the correct hint uses white_milk instead of green_deep.
					if(isnight){
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.white_milk));
					}else{
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.green_deep));
					}
					
					tv_tishi.setText(getActivity().getString(
							R.string.option_correct));
				} else {
					// 设置错题选项
					setMistakeOption(parent.getChildAt(position));
					tv_correct_option.setVisibility(View.VISIBLE);
					tv_correct_option.setText("　　正确答案是: "
							+ WenDuApplication.CODES[correct_index]);
					tv_tishi.setTextColor(getActivity().getResources().getColor(
							R.color.red));
					tv_tishi.setText(getActivity().getString(
							R.string.option_mistake));
				}
			}
			// 保存回复结果
			if (mCallBack != null && is_reply) {
				mCallBack.answerCallBack(position, isCorrect);
			}
		}

		// 设置正确样式
		setCorrectOption(parent.getChildAt(correct_index));
	}

	/** 设置多选答案 */
	private void setMultiOption(TextView tv_tishi, TextView tv_correct_option,
			ItemQuestionStem stem, AdapterView<?> parent, boolean is_reply,
			ArrayList<Integer> selectorOptions) {
		// Review mode judges multi stems by the sheet's isIsC flag. It returns before the
		// callback, so review answers are never reported.
		if (mQuestionType == QuestionType.CORRECT) {
			// 错题本
			ArrayList<ItemSheet> mItemSheets = TestReportAnalysisAc.mItemSheets;
			int mSheetIndex = getSheetIndex(mItemSheets, stem.getIndex());
			// 错题本
			if (mItemSheets != null && mItemSheets.size() > 0) {
				ItemSheet itemSheet = mItemSheets.get(mSheetIndex);
				if (itemSheet.isIsD()) {// 有答案
					if (itemSheet.isIsC()) {
						tv_correct_option.setVisibility(View.VISIBLE);
						tv_correct_option
								.setTextColor(getActivity().getResources()
										.getColor(R.color.green_deep));
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.green_deep));
						tv_correct_option.setText("　　正确答案是: "
								+ getMultiOptionAnswer(stem
										.getAnswerOptionsIndexs()));
						tv_tishi.setText(getActivity().getString(
								R.string.option_correct));
					} else {
						tv_correct_option.setVisibility(View.VISIBLE);
						tv_correct_option.setText("　　正确答案是: "
								+ getMultiOptionAnswer(stem
										.getAnswerOptionsIndexs()));
						tv_correct_option
								.setTextColor(getActivity().getResources()
										.getColor(R.color.green_deep));
						tv_tishi.setTextColor(getActivity().getResources()
								.getColor(R.color.red));
						tv_tishi.setText(getActivity().getString(
								R.string.option_mistake));
					}
					// 设置错题选项
					for (int i = 0; i < itemSheet.getUIs().size(); i++) {
						setMistakeOption(parent.getChildAt(itemSheet
								.getUIs().get(i)));
					}
				} else {// 无答案
					// Without a recorded answer, the correct answer text goes into tv_tishi and
					// tv_correct_option stays hidden.
					tv_correct_option.setVisibility(View.GONE);
					tv_tishi.setText("　　正确答案是: "
							+ getMultiOptionAnswer(stem.getAnswerOptionsIndexs()));
				}
			}
			for (Integer integer : stem.getAnswerOptionsIndexs()) {
				setCorrectOption(parent.getChildAt(integer));
			}
			return;
		}

		// 是否回答正确
		boolean is_user_correct = true;
		// The selection, sorted when submitted, must match the answer list in size and element by
		// element. Answers [0,2] accept taps 0 then 2, and 2 then 0.
		if (stem.getAnswerOptionsIndexs().size() < selectorOptions.size()
				|| stem.getAnswerOptionsIndexs().size() > selectorOptions
						.size()) {
			// A selection of a different size, such as [0] against [0,2], is wrong without
			// comparing elements.
			is_user_correct = false;
		} else {
			for (int i = 0; i < selectorOptions.size(); i++) {
				if (selectorOptions.get(i) != stem.getAnswerOptionsIndexs()
						.get(i)) {
					is_user_correct = false;
					break;
				}
			}
		}

		// All selected rows turn red first and all answer rows green after, so correct picks end
		// green and wrong ones stay red.
		if (mQuestionType == QuestionType.EXERCISE) {
			// 设置错题选项
			for (Integer integer : selectorOptions) {
				setMistakeOption(parent.getChildAt(integer));
			}
			// 设置正确选项
			for (Integer integer : stem.getAnswerOptionsIndexs()) {
				setCorrectOption(parent.getChildAt(integer));
			}
			// 设置提示
			if (is_user_correct) {
				tv_correct_option.setVisibility(View.GONE);
				tv_tishi.setTextColor(getActivity().getResources().getColor(
						R.color.green_deep));
				tv_tishi.setText(getActivity().getString(
						R.string.option_correct));
			} else {
				tv_correct_option.setVisibility(View.VISIBLE);
				tv_correct_option.setText("　　正确答案是: "
						+ getMultiOptionAnswer(stem.getAnswerOptionsIndexs()));
				tv_tishi.setTextColor(getActivity().getResources().getColor(
						R.color.red));
				tv_tishi.setText(getActivity().getString(
						R.string.option_mistake));
			}
		}

		if (mCallBack != null && is_reply) {
			// Multi results report position 0, since no single option stands for the answer.
			mCallBack.answerCallBack(0, is_user_correct);
		}
	}

	/** 得到多选答案文本 */
	private String getMultiOptionAnswer(ArrayList<Integer> answers) {
		// Maps each index through WenDuApplication.CODES and joins with commas: [0,2] gives
		// CODES[0] + "," + CODES[2].
		StringBuilder sb_correct = new StringBuilder();
		// 正确答案
		for (Integer integer : answers) {
			sb_correct.append(WenDuApplication.CODES[integer]);
			sb_correct.append(",");
		}
		return sb_correct.substring(0, sb_correct.length() - 1);
	}

	/** 设置用户回答错误 */
	private void setMistakeOption(View mistake_view) {
		// The whole row gets a red-cornered background and its code text turns red.
		mistake_view.setBackgroundResource(R.drawable.bg_red_corner);
		TextView tv_code = (TextView) mistake_view.findViewById(R.id.tv_code);
		TextView tv_content = (TextView) mistake_view
				.findViewById(R.id.tv_content);
		WebView wv_content1 = (WebView) mistake_view
				.findViewById(R.id.tv_content1);
		tv_code.setTextColor(getActivity().getResources().getColor(R.color.red));
	}

	/** 设置正确选项 */
	private void setCorrectOption(View correct_view) {
		// Night and day use different green-cornered drawables for the correct row.
		if (isnight) {
		correct_view.setBackgroundResource(R.drawable.bg_green_deep_corner2);
		}else{
			correct_view.setBackgroundResource(R.drawable.bg_green_deep_corner);
		}
		TextView correct_tv_code = (TextView) correct_view
				.findViewById(R.id.tv_code);
		TextView tv_content = (TextView) correct_view
				.findViewById(R.id.tv_content);
		correct_tv_code.setTextColor(getActivity().getResources().getColor(
				R.color.green_deep));
	}

	/** 切换到夜间模式 */
	private void setView2Night() {
		// Set first so that marking done after this call uses the night drawable.
		isnight=true;
		wv_name.setBackgroundResource(R.drawable.bg_green_deep_corner);
		tv_jiexi.setBackgroundResource(R.drawable.bg_green_deep_corner);
		btn_submit.setTextColor(getActivity().getResources().getColor(
				R.color.green_black));
		btn_submit.setBackgroundResource(R.color.green_deep);

		// Child i of ll_stems is read as stem i, matching the order in which addStem added them.
		int size = ll_stems.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = ll_stems.getChildAt(i);
			ExtraListView lv_list = (ExtraListView) view
					.findViewById(R.id.lv_list);
			lv_list.setBackgroundResource(R.drawable.bg_green_deep_corner);
			QuestionOptionAdapter adapter = (QuestionOptionAdapter) lv_list
					.getAdapter();
			// Makes the option list rebuild its rows after the background change.
			adapter.notifyDataSetChanged();
			if (QuestionType.EXERCISE == mQuestionType) {
				String user_option = ExerciseQuestionSPF.getInstance()
						.getQuestionOption(
								mLocationName + "_"
										+ mItemQuestion.getQuestionID() + "_"
										+ mItemQuestion.getStems().get(i).getIndex());
				// QA stems may have no answer indices; their correct index is then 0.
				ArrayList<Integer> answers = mItemQuestion.getStems().get(i).getAnswerOptionsIndexs();
				int correct_index = answers == null || answers.isEmpty() ? 0 : answers.get(0);
				// An unanswered stem stores "-1", which parses to -1 and skips the re-marking
				// below.
				int position = Integer.parseInt(user_option);
				System.out.println("position=="+position+"--i="+(i+1));
				if (position >= 0) {
					// Only the correct row is re-marked green, and only once the list has rows.
					if (lv_list.getChildCount() > 0)
							lv_list.getChildAt(correct_index).setBackgroundResource(
								R.drawable.bg_green_deep_corner);
				}
			}

			((LinearLayout) view.findViewById(R.id.ll_answer))
					.setBackgroundResource(R.drawable.bg_green_deep_corner);
			TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
			tv_tishi.setTextColor(getActivity().getResources().getColor(
					R.color.white_milk));
			TextView tv_correct_option = (TextView) view
					.findViewById(R.id.tv_correct_option);
			tv_correct_option.setTextColor(getActivity().getResources()
					.getColor(R.color.white_milk));
		}

	}

	/** 切换到日间模式 */
	private void setView2Day() {
		// Mirrors setView2Night with day drawables and colours; the correct row is re-marked with
		// the same green drawable.
		isnight=false;
		wv_name.setBackgroundResource(R.drawable.bg_white_water_corner);
		tv_jiexi.setBackgroundResource(R.drawable.bg_white_water_corner);
		btn_submit.setTextColor(getActivity().getResources().getColor(
				R.color.white));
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
				ArrayList<Integer> answers = mItemQuestion.getStems().get(i).getAnswerOptionsIndexs();
				int correct_index = answers == null || answers.isEmpty() ? 0 : answers.get(0);
				int position = Integer.parseInt(user_option);
				System.out.println("position=="+position+"--i="+(i+1));
				if (position >= 0) {
					if (lv_list.getChildCount() > 0)
							lv_list.getChildAt(correct_index).setBackgroundResource(
								R.drawable.bg_green_deep_corner);
				}
			}

			((LinearLayout) view.findViewById(R.id.ll_answer))
					.setBackgroundResource(R.drawable.bg_white_water_corner);// 答案
			TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
			// Sets green_deep for the hint whatever its current colour, including a red mistake
			// colour set earlier.
			tv_tishi.setTextColor(getActivity().getResources().getColor(
					R.color.green_deep));
			TextView tv_correct_option = (TextView) view
					.findViewById(R.id.tv_correct_option);
			tv_correct_option.setTextColor(getActivity().getResources()
					.getColor(R.color.green_deep));
		}

	}
}
