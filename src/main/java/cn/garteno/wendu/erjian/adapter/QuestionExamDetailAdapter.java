/*
 * Builds one pager page per question for reviewing and answering an exam: an optional reference
 * block in wv_name, then one view per stem with numbered stem HTML and an option list. Each stem
 * is linked to an ItemSheet answer entry, found by question id and stem position. That entry's
 * selection, done flag, correctness and score are updated as options are tapped, and results are
 * reported through AnswerCallBack. The night or day setting is read from UserSPF as each page is
 * built and decides how options are highlighted. Pages are rebuilt on every notifyDataSetChanged,
 * and setTextSize resizes stem text on the attached pages.
 */
package cn.garteno.wendu.erjian.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.ItemQuestionStem;
import cn.garteno.wendu.erjian.entity.ItemQuestionStemOption;
import cn.garteno.wendu.erjian.entity.ItemSheet;
import cn.garteno.wendu.erjian.fragment.base.AnswerOptionType;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.garteno.wendu.erjian.view.ExtraListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

//试卷分析
public class QuestionExamDetailAdapter extends PagerAdapter{
	/**
	 * Copied from the night-mode setting each time a page is built and read later by the option
	 * highlight methods, so it follows the mode at the last page built.
	 */
	boolean isnight ;
	private Activity mActivity;
	private ArrayList<ItemQuestion> mItemQuestions;
	private ArrayList<ItemSheet> mItemSheets;
	private AnswerCallBack mCallBack;
	private WebView wv_name;
	public WebView wv_tigan;
	private ViewGroup mContainer;
	public QuestionExamDetailAdapter(Activity mActivity,	AnswerCallBack mCallBack,ArrayList<ItemQuestion> mItemQuestions,ArrayList<ItemSheet> mItemSheets) {
		this.mActivity = mActivity;
		this.mCallBack = mCallBack;
		this.mItemQuestions = mItemQuestions;
		this.mItemSheets = mItemSheets;
	
	}

	@Override
	public int getCount() {
		// Reports zero pages unless both lists exist and there are at least as many sheet entries
		// as questions. For example, 10 questions with 9 sheet entries show no pages at all.
		return mItemQuestions != null && mItemSheets != null && mItemQuestions.size() <= mItemSheets.size() ? mItemQuestions.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	//使数据能被刷新
	@Override
	public int getItemPosition(Object object) {
		// The pager destroys and rebuilds every page on notifyDataSetChanged, so each page is
		// built again from the current lists by instantiateItem.
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Numbering state shared across stems. awaitingSheetNo is reset per question, so only that
	 * question's first stem with text looks up a starting number from the sheets, and stemNumber
	 * then counts up through its remaining stems.
	 */
	boolean awaitingSheetNo = false;
	int stemNumber =0;
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final int textSize = UserSPF.getInstance().getsize();
		// Kept for setTextSize, which walks every page currently attached to this container.
		mContainer = container;
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_question_detail, null);
		wv_name = (WebView) view.findViewById(R.id.wv_name);
		final LinearLayout ll_stems = (LinearLayout) view.findViewById(R.id.ll_stems);
		final Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		view.findViewById(R.id.tv_jiexi).setVisibility(View.GONE);
		//从存放在试卷的questions取得当前页的试题
		ItemQuestion mQuestion = mItemQuestions.get(position);
		if(mQuestion != null){
			if (!TextUtils.isEmpty(mQuestion.getReferences())) {
				wv_name.setVisibility(View.VISIBLE);
				wv_name.loadDataWithBaseURL(null,mQuestion.getReferences(), null, "UTF-8", null);
			} else {
				wv_name.setVisibility(View.GONE);
			}
			ArrayList<ItemQuestionStemOption> options = null;
			// Example: a question whose first matching sheet entry has No 5, with three stems that
			// have text, labels them "5. ", "6. " and "7. ".
			awaitingSheetNo=true;
			for (int i = 0,count = mQuestion.getStems().size(); i < count; i++) {
				final ItemQuestionStem tem = mQuestion.getStems().get(i);
				View tem_view = LayoutInflater.from(mActivity).inflate(R.layout.item_question_detail_stem, null);
				// The field ends up holding the last stem's WebView of the most recently built
				// page; setTextSize changes the stems of every page shown instead.
				wv_tigan = (WebView) tem_view.findViewById(R.id.wv_tigan);
				wv_tigan.getSettings().setDefaultFontSize(textSize);
				wv_tigan.setBackgroundColor(mActivity.getResources().getColor(R.color.dbule));
				final ExtraListView lv_list = (ExtraListView) tem_view.findViewById(R.id.lv_list);
				tem_view.findViewById(R.id.ll_answer).setVisibility(View.GONE);
				final boolean isMulti = AnswerOptionType.Multi.getValue() == mQuestion.getTemplete();//是否为多选题
				
				if (!TextUtils.isEmpty(tem.getContent())) {
					wv_tigan.setVisibility(View.VISIBLE);
					for(int j= 0 , size=mItemSheets.size();j<size;j++){
						if(mItemSheets.get(j).getQID()==mQuestion.getQuestionID() && awaitingSheetNo==true){
							stemNumber=mItemSheets.get(j).getNo();
							awaitingSheetNo=false;
							break;
						}
					}
					wv_tigan.loadDataWithBaseURL(null,stemNumber+". "+tem.getContent(), null, "UTF-8", null);
					stemNumber++;
				} else {
					wv_tigan.setVisibility(View.GONE);
				}
				// A stem without options keeps the list from an earlier stem of the same question,
				// or null if none came before.
				if (tem.getOptions() != null && tem.getOptions().size() > 0) {
					options = tem.getOptions();
				}
				lv_list.setAdapter(new QuestionOptionAdapter(mActivity, options));
				//查找该小题对应的答题卡位置
				int index = 0;
				for(int j = 0 , size = mItemSheets.size(); j < size ; j++){
						boolean isQID = mItemSheets.get(j).getQID() == mQuestion.getQuestionID();
						boolean isQInx = mItemSheets.get(j).getQInx() == i;
						if(isQID && isQInx){
							index = j;
							break;
						}
				}
				// QA template stems are passed as answer type, which skips option judging.
				setQuestionsTemOptions(mQuestion.getTemplete()==AnswerOptionType.QA.getValue(),isMulti, lv_list, btn_submit, tem, index);
				ll_stems.addView(tem_view);
					
			}
		}
		// Runs after all stems are added, because the day/night styling loops over ll_stems'
		// children; it also sets isnight for later highlighting.
		setViewByIsNight(wv_name,btn_submit,ll_stems);
	
		container.addView(view);
		return view;
	}

	private void setQuestionsTemOptions(final boolean isAnswer, final boolean isMulti,final ExtraListView lv_list, final Button btn_submit, final ItemQuestionStem tem, final int sheet_index) {
		// A non-empty selection means the stem was already answered. Its stored choices are only
		// redrawn and re-scored without a callback, and no click listener is attached, so the
		// answer cannot be changed on a rebuilt page.
		final ArrayList<Integer> user_option = mItemSheets.get(sheet_index).getUIs();
		if(user_option.size() > 0){
			// Option rows exist only after the list has laid out, so highlighting waits for a
			// layout change whose previous bounds had a positive top and bottom. The listener
			// stays attached and repeats on each such change.
			lv_list.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					if (oldTop > 0 && oldBottom > 0){
						if(isMulti && !isAnswer){
							for(int i : user_option){
								setCorrectOption(lv_list.getChildAt(i));
							}
							judgeMultiOptions(tem, user_option, false, sheet_index);
						}else if(!isMulti && !isAnswer){
							judgeSignOption(tem, lv_list, user_option.get(0), false, sheet_index);
						}
					}
				}
			});
		}else{
			// An unanswered QA stem is recorded at once as done and correct, with selection [0]
			// and the fixed score.
			if(isAnswer){
				try{
					user_option.clear();
					user_option.add(0); 
					System.out.println("sheet_index="+sheet_index);
					mItemSheets.get(sheet_index).setIsD(true);
					mItemSheets.get(sheet_index).setIsC(true);
					//答案页面，问答类型题正确值返回一个默认值20，如果后台需改值，则修改此处
					mItemSheets.get(sheet_index).setScore(20);
				}catch(Exception e){
				
				}
			}
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The callback first gets the tapped position with false; the judge methods
					// below report the correctness in a second call.
					mCallBack.answerCallBack(position,false);
					if(!isMulti){//单选
						// Single choice keeps exactly one index, replacing any earlier tap.
						user_option.clear();
						user_option.add(position);
						System.out.println("sheet_index="+sheet_index);
						mItemSheets.get(sheet_index).setUIs(user_option);
						mItemSheets.get(sheet_index).setIsD(true);
						judgeSignOption(tem, lv_list, position, true, sheet_index);
					}else if(isMulti){//多选
						// Tapping a selected option removes every copy of that index and
						// un-highlights it; tapping a new option appends and highlights it. Either
						// way the whole selection is scored again.
						if(user_option != null 
								&& user_option.size() > 0 
								&& user_option.contains(position)){
							Iterator<Integer> iter = user_option.iterator();
							while(iter.hasNext()){
								int b = iter.next();
								if(b==position){
									iter.remove();
								}
							}
							setMistakeOptionBack(parent.getChildAt(position));
							judgeMultiOptions(tem, user_option, true,sheet_index);
						}else{
							user_option.add(position);
							mItemSheets.get(sheet_index).setUIs(user_option);
							mItemSheets.get(sheet_index).setIsD(true);
							setCorrectOption(view);
							judgeMultiOptions(tem, user_option, true,sheet_index);
						}
					}
				}
			});
		}	
	}
	
	/**
	 * Returns a deselected multi-choice row to a grey frame with grey tv_code text.
	 */
	private void setMistakeOptionBack(final View mistake_view) {
		mistake_view.setBackgroundResource(R.drawable.bg_transparent_fram_grey_corner);
		TextView tv_code = (TextView) mistake_view.findViewById(R.id.tv_code);
		TextView tv_content = (TextView) mistake_view.findViewById(R.id.tv_content);
		WebView tv_content1 = (WebView) mistake_view.findViewById(R.id.tv_content1);
		tv_code.setTextColor(mActivity.getResources().getColor(R.color.grey_deep));
	}
	/**
	 * Clears every visible option row, then highlights the chosen one. The choice is correct only
	 * when the index equals the first answer index, and the recorded score is 1 in either case.
	 */
	private void judgeSignOption(final ItemQuestionStem tem, final AdapterView<?> parent, final int position,final boolean is_reply, final int sheet_index) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			initOption(parent.getChildAt(i));
		}
		setCorrectOption(parent.getChildAt(position));
		boolean isCorrect = position == tem.getAnswerOptionsIndexs().get(0) ? true : false;
		mItemSheets.get(sheet_index).setIsC(isCorrect);
		mItemSheets.get(sheet_index).setScore(1);
		if (mCallBack != null && is_reply) {
			mCallBack.answerCallBack(position, isCorrect);
		}
	}
	
	/**
	 * Sorts the passed selection in place, so the caller's list is left in ascending order. The
	 * callback gets position 0 because a multi-choice result has no single position.
	 */
	private void judgeMultiOptions(final ItemQuestionStem stem, final ArrayList<Integer> user_options, boolean is_reply, final int sheet_index) {
		boolean is_correct = true;
		float score = 0;
		// The counts must match, and the options are compared in ascending order, whatever order the
		// user tapped them in: with answer [0,2], tapping 2 then 0 keeps [0,2], which is right. Each
		// leading match adds 0.5, so [0,2] scores 1.0.
		Collections.sort(user_options);
		// Example: answer [0,2] with selection [0,3] adds 0.5 for 0, then stops at 3, storing
		// score 0.5 and incorrect. A selection of a different length scores 0.
		if (stem.getAnswerOptionsIndexs().size() >= user_options.size() && stem.getAnswerOptionsIndexs().size() <= user_options.size()) {
			for (int i = 0; i < user_options.size(); i++) {
				if (user_options.get(i) == stem.getAnswerOptionsIndexs().get(i)) {
					score+=0.5;
				} else {
					is_correct = false;
					break;
				}
			}
		} else {
			is_correct = false;
		}
		mItemSheets.get(sheet_index).setIsC(is_correct);
		mItemSheets.get(sheet_index).setScore(score);
		if (mCallBack != null && is_reply) {
			mCallBack.answerCallBack(0, is_correct);
		}
	}
	/**
	 * Reaches only the stems of pages currently in the container, and mContainer is null until the
	 * first page is built. Pages built later read the size from UserSPF instead.
	 */
	public void setTextSize(int size){
		for (int i = 0; mContainer != null && i < mContainer.getChildCount(); i++) {
			ViewGroup ll_stems = (ViewGroup) mContainer.getChildAt(i).findViewById(R.id.ll_stems);
			for (int j = 0; j < ll_stems.getChildCount(); j++) {
				((WebView) ll_stems.getChildAt(j).findViewById(R.id.wv_tigan)).getSettings().setDefaultFontSize(size);
			}
		}
		Log.e("bb", size+"questionExanAdapter");
	}
	
	/**
	 * Marks an option row as chosen; the background depends on isnight, and the tv_code text turns
	 * green.
	 */
	private void setCorrectOption(final View correct_view) {
		if(isnight){
			correct_view.setBackgroundResource(R.drawable.bg_green_deep_corner2);
		}else{
			correct_view.setBackgroundResource(R.drawable.bg_green_deep_corner);
		}
		
		TextView tv_code = (TextView) correct_view.findViewById(R.id.tv_code);
		TextView tv_content = (TextView) correct_view.findViewById(R.id.tv_content);
		tv_code.setTextColor(mActivity.getResources().getColor(R.color.green_deep));
	}
	
	/**
	 * Restores an option row's unselected look for the current mode. judgeSignOption applies this
	 * to every visible row before highlighting one.
	 */
	private void initOption(final View correct_view) {
		if(!isnight){
			correct_view.setBackgroundResource(R.color.white_water);
			TextView correct_tv_code = (TextView) correct_view.findViewById(R.id.tv_code);
			TextView correct_tv_content = (TextView) correct_view.findViewById(R.id.tv_content);
			correct_tv_code.setTextColor(mActivity.getResources().getColor(R.color.white));
			correct_tv_content.setTextColor(mActivity.getResources().getColor(R.color.grey_deep));
		}else{
			correct_view.setBackgroundResource(R.color.green_deep);
			TextView correct_tv_code = (TextView) correct_view.findViewById(R.id.tv_code);
			TextView correct_tv_content = (TextView) correct_view.findViewById(R.id.tv_content);
			correct_tv_code.setTextColor(mActivity.getResources().getColor(R.color.green_deep));
			correct_tv_content.setTextColor(mActivity.getResources().getColor(R.color.white));
		}
	}


	private void setViewByIsNight(WebView wv_name2,	final Button btn_submit, final LinearLayout ll_stems) {
		if(UserSPF.getInstance().isNight()){
			setView2Night(wv_name2, btn_submit, ll_stems);
			isnight = true;
		}else{
			setView2Day(wv_name2, btn_submit, ll_stems);
			isnight = false;
		}
		
	}


	/**
	 * Each stem view must hold lv_list with a QuestionOptionAdapter, plus ll_answer, tv_tishi and
	 * tv_correct_option. Each option adapter is notified so its rows are redrawn.
	 */
	private void setView2Night(WebView wv_name2,final Button btn_submit,	final LinearLayout ll_stems) {
		wv_name2.setBackgroundResource(R.drawable.bg_green_deep_corner);
		btn_submit.setTextColor(mActivity.getResources().getColor(R.color.green_black));
		btn_submit.setBackgroundResource(R.color.green_deep);
		for(int j =0 , size2=ll_stems.getChildCount();j<size2;j++){
			View vv = ll_stems.getChildAt(j);
			ExtraListView lv_list=(ExtraListView) vv.findViewById(R.id.lv_list);
			lv_list.setBackgroundResource(R.drawable.bg_green_deep_corner);
			QuestionOptionAdapter adapter=(QuestionOptionAdapter)lv_list.getAdapter();
			adapter.notifyDataSetChanged();
			LinearLayout ll_answer=(LinearLayout) vv.findViewById(R.id.ll_answer);
			ll_answer.setBackgroundResource(R.drawable.bg_green_deep_corner);
			TextView tv_tishi = (TextView) vv.findViewById(R.id.tv_tishi);
			tv_tishi.setTextColor(mActivity.getResources().getColor(R.color.white_milk));
			TextView tv_correct_option = (TextView) vv.findViewById(R.id.tv_correct_option);
			tv_correct_option.setTextColor(mActivity.getResources().getColor(R.color.white_milk));
		}
	}


	/**
	 * Day counterpart of setView2Night over the same views, using white backgrounds and green
	 * text.
	 */
	private void setView2Day(WebView wv_name2,	 Button btn_submit,	 LinearLayout ll_stems) {
		wv_name2.setBackgroundResource(R.drawable.bg_white_water_corner);
		btn_submit.setTextColor(mActivity.getResources().getColor(R.color.white));
		btn_submit.setBackgroundResource(R.drawable.bg_green_deep_corner);
		for(int j =0 , size2=ll_stems.getChildCount();j<size2;j++){
			View vv = ll_stems.getChildAt(j);
			ExtraListView lv_list=(ExtraListView) vv.findViewById(R.id.lv_list);
			lv_list.setBackgroundResource(R.drawable.bg_white_water_corner);
			QuestionOptionAdapter adapter=(QuestionOptionAdapter)lv_list.getAdapter();
			adapter.notifyDataSetChanged();
			LinearLayout ll_answer=(LinearLayout) vv.findViewById(R.id.ll_answer);
			ll_answer.setBackgroundResource(R.drawable.bg_white_water_corner);
			TextView tv_tishi = (TextView) vv.findViewById(R.id.tv_tishi);
			tv_tishi.setTextColor(mActivity.getResources().getColor(R.color.green_deep));
			TextView tv_correct_option = (TextView) vv.findViewById(R.id.tv_correct_option);
			tv_correct_option.setTextColor(mActivity.getResources().getColor(R.color.green_deep));
		}
		
	}
	

}
