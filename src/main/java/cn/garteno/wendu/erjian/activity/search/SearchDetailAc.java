/*
 * Shows one question, received as the serializable extra "data", in the QuestionBaseFG fragment,
 * and lets the user favourite or unfavourite it through POST and DELETE calls to the collection
 * endpoint. itemQuestion's favourited flag decides which call a checkbox tap sends, and it changes
 * only when the server reports success. Two popups feed popCallBack: the vertical list (tag 0)
 * opens a related screen with the question and subject IDs, and the horizontal list (tag 1)
 * switches night or day mode, stored in UserSPF, or posts text-size changes as NightEvent on
 * EventBus.
 */
package cn.garteno.wendu.erjian.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYFragmentActivity;
import cn.garteno.wendu.erjian.activity.home.CorrectionActivity;
import cn.garteno.wendu.erjian.activity.note.NoteLearnAc;
import cn.garteno.wendu.erjian.activity.problem.ProblemQuestionAc;
import cn.garteno.wendu.erjian.callback.PopCallBack;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.NightEvent;
import cn.garteno.wendu.erjian.fragment.base.QuestionBaseFG;
import cn.garteno.wendu.erjian.fragment.base.QuestionType;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.popwindow.SimpleHorizontalListPop;
import cn.garteno.wendu.erjian.popwindow.SimpleListPop;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索界面具体题目
 */
@SetContentView(R.layout.ac_search_detail)
public class SearchDetailAc extends ZYFragmentActivity implements PopCallBack {
	@FindView
	private LinearLayout ll_main, ll_bottom;
	@FindView
	private CheckBox cb_collect;
	@FindView
	private Button btn_setting;
	private SimpleListPop pop;
	private SimpleHorizontalListPop horizontalListPop;
	/**
	 * Indices 0 to 3 of this array are the positions handled by the second switch in popCallBack.
	 */
	private String[] type = { "夜间", "白天", "字大", "字小", };
	/**
	 * Indices 0 to 2 map to the three screens opened for tag 0 in popCallBack.
	 */
	private String[] name = { "热门答疑", "学习笔记", "我要纠错" };
	ItemQuestion itemQuestion;
	private ArrayList<ItemQuestion> mItemQuestions = new ArrayList<ItemQuestion>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByString("题目详情");
		setRightImageButton(R.drawable.iv_i, null);
		// The last argument, 0 or 1, matches the tag values popCallBack tells apart.
		pop = new SimpleListPop(this, name, this, 0);
		horizontalListPop = new SimpleHorizontalListPop(this, type, this, 1);
		itemQuestion = (ItemQuestion) getIntent().getSerializableExtra("data");
		QuestionBaseFG fm_detail = (QuestionBaseFG) getSupportFragmentManager()
				.findFragmentById(R.id.fm_detail);
		// The fragment is given the question only when both the extra and the fragment exist.
		if (itemQuestion != null && fm_detail != null) {
			fm_detail.setItemQuestion(null, QuestionType.CORRECT, itemQuestion);
		}
        cb_collect.setChecked(itemQuestion.isIsFavorited());
		// The stored night setting is applied at start; day colours are set here only when the
		// user switches back.
		if (UserSPF.getInstance().isNight()) {
			initEveningUI();
		}
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.cb_collect:
			// The branch follows the model's flag rather than the checkbox, which has already
			// toggled by the time of the click; the response handlers then set the box explicitly,
			// so a failed call restores it.
			if (!itemQuestion.isIsFavorited()) {
				getCollection(String.valueOf(itemQuestion.getSubjectID()), itemQuestion.getQuestionID());
			}else{
				deleteCollection(itemQuestion.getQuestionID());
			}
			break;
		case R.id.btn_setting:
			if (!horizontalListPop.isShowing()) {
				horizontalListPop.show(btn_setting);
			}
			break;
		case R.id.ibtn_right:
			if (!pop.isShowing()) {
				pop.show(view);
			}
			break;
		default:
			super.onBtnClick(view);
			break;
		}
	}

	@Override
	public void popCallBack(int position, String value, Object tag) {
		// Tag 0 navigates and returns; tag 1 falls through to the display switch below; any other
		// tag is ignored.
		switch ((Integer) tag) {
		case 0:
			switch (position) {
            case 0:
                go2NextAc(ProblemQuestionAc.class);
                break;
            case 1:
            go2NextAc(NoteLearnAc.class);
                break;
			case 2:
                go2NextAc(CorrectionActivity.class);
				break;
			}
			return;
		case 1:
			break;
		default:
			return;
		}
		switch (position) {
		case 0:
			// Positions 0 and 1 store night or day mode and recolour this screen, while 2 and 3
			// only post an event and leave the stored mode as it is.
			UserSPF.getInstance().setNight(true);
			initEveningUI();
			EventBus.getDefault().post(new NightEvent(true, true, 1));
			break;
		case 1:
			UserSPF.getInstance().setNight(false);
			initDayUI();
			EventBus.getDefault().post(new NightEvent(false, true, 1));
			break;
		case 2:
			EventBus.getDefault().post(new NightEvent(false, false, 0));
			break;
		case 3:
			EventBus.getDefault().post(new NightEvent(false, true, 0));
			break;
		}
	}

	private void initDayUI() {
		ll_main.setBackgroundResource(R.color.grey_shallow);
		ll_bottom.setBackgroundResource(R.color.white);
		cb_collect.setTextColor(getResources()
				.getColor(R.color.txt_white_green));
		btn_setting.setTextColor(getResources().getColor(
				R.color.txt_white_green_press));
	}

	private void initEveningUI() {
		ll_main.setBackgroundResource(R.color.green_black);
		ll_bottom.setBackgroundResource(R.color.green_deep);
		cb_collect.setTextColor(getResources().getColor(R.color.green_black));
		btn_setting.setTextColor(getResources().getColor(R.color.green_black));
	}

	//收藏
	private void getCollection(final String SubjectID, final int QuestionID) {
		RequestString stringRequest = new RequestString(Request.Method.POST,
				"http://tiku.example/api/User/Collection", new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				// Only the status and error message are read, so the data type is left open.
				BaseBean<?> bean = gson.fromJson(arg0,
						new TypeToken<BaseBean<?>>() {
						}.getType());
				if (bean.getStatus() == 0) {
					showToast(getString(R.string.collect_success));
                    itemQuestion.setIsFavorited(true);
					cb_collect.setChecked(true);
				} else {
					cb_collect.setChecked(false);
					showToast(bean.getErrorMsg());
				}
			}
		}, mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("SubjectID", SubjectID);
				map.put("QuestionID", String.valueOf(QuestionID));
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return SearchDetailAc.this.getDefaultHeaders();
			}
		};
		network(stringRequest);
	}

	/**
	 * 删除收藏
	 */
	private void deleteCollection(int ID) {
		// The question ID goes in the URL path; this request sends no params.
		RequestString stringRequest = new RequestString(Request.Method.DELETE,
				"http://tiku.example/api/User/Collection/"+String.valueOf(ID),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						BaseBean<?> bean = gson.fromJson(arg0,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							showToast(getString(R.string.uncollect_success));
                            itemQuestion.setIsFavorited(false);
							cb_collect.setChecked(false);
						} else {
							cb_collect.setChecked(true);
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return SearchDetailAc.this.getDefaultHeaders();
			}
		};
		network(stringRequest);
	}

    private void go2NextAc(Class<?> clazz){
        // The target screens receive both IDs as strings under "question_id" and "subject_id".
        Intent intent = new Intent();
        intent.putExtra("question_id", String.valueOf(itemQuestion.getQuestionID()));
        intent.putExtra("subject_id", String.valueOf(itemQuestion.getSubjectID()));
        intent.setClass(mCurActivity,clazz);
        startAc(intent);
    }
    @Override
	public void popDismiss() {

	}
}
