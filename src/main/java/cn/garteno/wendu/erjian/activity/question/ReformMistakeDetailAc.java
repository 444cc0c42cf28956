/*
 * Shows the user's wrongly answered questions again, one per page in a ViewPager, and lets them
 * redo them in recite or exercise mode, chosen by the intent's "type" extra. getQuestionsError
 * loads a group of questions from the server into mItemQuestions, and the pager adapter reads from
 * that list. The page label, the remove button and the collect box are then kept in step with the
 * per-question favorite and delete flags, which the collect and remove requests set. When a drag
 * ends on a page past the first without settling, a dialog offers either a further group, which
 * raises mGroupIndex and reloads, or leaving, which reports the next group index to the server and
 * closes the screen.
 */
package cn.garteno.wendu.erjian.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYFragmentActivity;
import cn.garteno.wendu.erjian.activity.home.CorrectionActivity;
import cn.garteno.wendu.erjian.activity.note.NoteLearnAc;
import cn.garteno.wendu.erjian.activity.problem.ProblemQuestionAc;
import cn.garteno.wendu.erjian.activity.sheet.AnswerSheetBankAc;
import cn.garteno.wendu.erjian.adapter.ReformMistakeExerciseAdapter;
import cn.garteno.wendu.erjian.adapter.ReformMistakeReciteAdapter;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.callback.PopCallBack;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
import cn.garteno.wendu.erjian.dialog.TwoBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.NightEvent;
import cn.garteno.wendu.erjian.entity.Questions;
import cn.garteno.wendu.erjian.fragment.base.QuestionType;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.popwindow.SimpleHorizontalListPop;
import cn.garteno.wendu.erjian.popwindow.SimpleListPop;
import cn.garteno.wendu.erjian.util.QuestionSPF;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request.Method;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SetContentView(R.layout.ac_question_bank_detail)
public class ReformMistakeDetailAc extends ZYFragmentActivity implements
        PopCallBack, ViewPager.OnPageChangeListener, AnswerCallBack {
    @FindView
    private ViewPager vp_content;

    @FindView
    private TextView tv_page;

    @FindView
    private TextView tv_type;

    @FindView
    private Button btn_datika;

    @FindView
    private Button btn_delete;

    @FindView
    private Button btn_setting;

    @FindView
    private View bg_view;

    @FindView
    private LinearLayout ll_bottom;

    @FindView
    private LinearLayout ll_main;

    @FindView
    private RelativeLayout rl_first;

    @FindView
    private CheckBox cb_collect;

    private String mModelType;// 模式 recite背题，否则练习

    private TwoBtnDialog mTwoBtnDialog;

    /**
     * Filled from the server on each successful load and always read by the pager's current item
     * index. A removed question is flagged rather than taken out, so indices and the page count
     * stay stable.
     */
    private ArrayList<ItemQuestion> mItemQuestions = new ArrayList<ItemQuestion>();

    private SimpleListPop pop;
    private SimpleHorizontalListPop horizontalListPop;

    /**
     * True until the first successful load, so the first request sends no GroupIndex and every
     * later reload does.
     */
    boolean isFirstLoad;

    /**
     * Order matters: popCallBack maps the tapped position to these entries by index, menu 0 for
     * this array and menu 1 for the next.
     */
    private String[] name = new String[]{"热门答疑", "学习笔记", "我要纠错"};
    private String[] type = new String[]{"夜间", "白天", "字大", "字小"};

    /**
     * Set when a drag starts and cleared when the pager settles; it is still true at idle only if
     * the drag never settled.
     */
    private boolean isGetMore = false;// 是否继续添加题目

    /**
     * Taken from each load's response. For example, a response with 2 makes a further group
     * request send GroupIndex 3, and leaving sends 3 to SetGroupIndex.
     */
    private int mGroupIndex = 0;// 组Index

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the load so that getParams leaves out GroupIndex on the first
        // request.
        isFirstLoad = true;
        // Runs before the load because the response handler reads mModelType and the views that
        // initView prepares.
        initView();
        getQuestionsError();// 获取错题
        vp_content.setOnPageChangeListener(this);
    }

    /**
     * Called only when the user picks leaving in the further-group dialog. It reports mGroupIndex
     * + 1 as the last path segment, after the fixed segments 5 and 0, joined with File.separator,
     * which is "/" on Android.
     */
    private void getQuestionSetGroupIndex() {
        network(new RequestString(
                Method.PUT,
                "https://quiz.example/api/Question/SetGroupIndex" + File.separator + "5"
                        + File.separator + "0" + File.separator
                        + (mGroupIndex + 1), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<?> base = gson.fromJson(response,
                        new TypeToken<BaseBean<?>>() {
                        }.getType());
                // A status of 0 is success throughout this class; any other status shows the
                // server's error message.
                if (base.getStatus() == 0) {
                    finishAc();
                } else {
                    showToast(base.getErrorMsg());
                }
            }
        }, mErrorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    public void initView() {
        // The intent must carry a "type" extra; any value other than "recite" selects exercise
        // mode.
        mModelType = getIntent().getStringExtra("type");
        setRightImageButton(R.drawable.iv_i, null);
        setTitleByString("错题重做");
        btn_delete.setVisibility(View.VISIBLE);
        if (mModelType.equals("recite")) {
            tv_type.setText("背题模式");
        } else {
            tv_type.setText("练习模式");
        }
        pop = new SimpleListPop(this, name, this, 0);
        horizontalListPop = new SimpleHorizontalListPop(this, type, this, 1);
        mModelType.equals("recite");
        vp_content.setOnPageChangeListener(this);
        // Restores the stored night setting; day styling is left to the layout's defaults.
        if (UserSPF.getInstance().isNight()) {
            initEveningUI();
        }
    }

    // 点击事件统一处理
    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.cb_collect:// 收藏
                if (tv_page.getText().toString().equals("0/0")) {
                } else {
                    // An existing favorite flag on the current question chooses removal, and its
                    // absence chooses adding; the response then updates the flag and the box.
                    if (mItemQuestions != null
                            && mItemQuestions.size() > vp_content.getCurrentItem()
                            && mItemQuestions.get(vp_content.getCurrentItem())
                            .isIsFavorited() == false) {
                        getCollection(mItemQuestions.get(vp_content.getCurrentItem()).getSubjectID(),
                                mItemQuestions.get(vp_content.getCurrentItem()).getQuestionID());
                    } else {
                        deleteCollection(mItemQuestions.get(vp_content.getCurrentItem()).getQuestionID());
                    }
                }
                break;
            case R.id.btn_datika:// 答题卡
                Intent intent = new Intent(this, AnswerSheetBankAc.class);
                intent.putExtra("title", getTitleString());
                intent.putExtra("group_id", "mistake_reform");
                // The whole list goes to the answer sheet, which returns the chosen index through
                // onActivityResult under REQUEST_CODE_SHEET.
                intent.putExtra("questions", mItemQuestions);
                startAc(intent, QuestionExamDetailAc.REQUEST_CODE_SHEET);
                break;
            case R.id.btn_setting:// 下方设置
                if (!horizontalListPop.isShowing()) {
                    horizontalListPop.show(v);
                    // bg_view dims the screen while a popup is open; popDismiss hides it again.
                    bg_view.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_delete:// 移除
                if (mItemQuestions.size() > 0) {
                    // Removes the current question from the user's error list on the server; the
                    // response only flags it locally.
                    deleteUserError(mItemQuestions.get(vp_content
                            .getCurrentItem()).getQuestionID());
                }
                break;
            case R.id.ibtn_right:// 右上角菜单
                if (!pop.isShowing()) {
                    pop.show(v);
                    bg_view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // Any other clickable id clears the stored question state before the base class
                // handles the click.
                QuestionSPF.getInstance().clear();
                super.onBtnClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (QuestionExamDetailAc.REQUEST_CODE_SHEET == requestCode && QuestionExamDetailAc.RESULT_CODE_SHEET == resultCode) {
            // Falls back to the current page when the sheet returns no index, so the pager stays
            // where it was.
            int position = data.getIntExtra("index", vp_content.getCurrentItem());
            vp_content.setCurrentItem(position);
        }
    }

    // 处理返回
    @Override
    public void onBackPressed() {
        // Clears the stored question state so it does not carry over to the next question screen.
        QuestionSPF.getInstance().clear();
        super.onBackPressed();
    }

    /**
     * 添加收藏
     */
    private void getCollection(final int SubjectID, final int QuestionID) {
        network(new RequestString(Method.POST,
                "https://quiz.example/api/User/Collection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<?> base = gson.fromJson(response,
                        new TypeToken<BaseBean<?>>() {
                        }.getType());
                if (base.getStatus() == 0) {
                    showToast(getString(R.string.collect_success));
                    // Updates the question that was collected, found by its id; the box shows the
                    // question that is current when the response arrives.
                    for (ItemQuestion itemQuestion : mItemQuestions) {
                        if (itemQuestion.getQuestionID() == QuestionID) {
                            itemQuestion.setIsFavorited(true);
                        }
                    }
                    cb_collect.setChecked(mItemQuestions.get(vp_content.getCurrentItem()).isIsFavorited());
                } else {
                    showToast(base.getErrorMsg());
                }
            }
        }, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Both ids are sent as form parameters in string form.
                map.put("SubjectID",String.valueOf(SubjectID));
                map.put("QuestionID",String.valueOf(QuestionID));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    /**
     * 删除收藏
     */
    private void deleteCollection(int ID) {
        network(new RequestString(Method.DELETE,
                ("https://quiz.example/api/User/Collection/" + String.valueOf(ID)), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<?> base = gson.fromJson(response,
                        new TypeToken<BaseBean<?>>() {
                        }.getType());
                if (base.getStatus() == 0) {
                    showToast(getString(R.string.uncollect_success));
                    // Every loaded entry with this id is updated, and the box then shows the flag
                    // of whichever question is current when the response arrives.
                    for (ItemQuestion itemQuestion : mItemQuestions) {
                        if (itemQuestion.getQuestionID() == ID) {
                            itemQuestion.setIsFavorited(false);
                        }
                    }
                    cb_collect.setChecked(mItemQuestions.get(vp_content.getCurrentItem()).isIsFavorited());
                } else {
                    showToast(base.getErrorMsg());
                }
            }
        }, mErrorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    /**
     * 获取用户错误题目列表
     **/
    private void getQuestionsError() {
        network(new RequestString("https://quiz.example/api/Questions/Error", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<Questions> base = gson.fromJson(response,
                        new TypeToken<BaseBean<Questions>>() {
                        }.getType());

                if (base.getStatus() == 0) {
                    isFirstLoad = false;
                    if (!mItemQuestions.isEmpty()) {
                        mItemQuestions.clear();
                    }
                    // Replaces the previous group in place, so a reload for a further group shows
                    // only the new questions.
                    mItemQuestions.addAll(base.getData().getQuestions());
                    // A new adapter is set on every load, so the pager rebuilds its pages from the
                    // refilled list.
                    if (mModelType.equals("recite")) {
                        vp_content.setAdapter(new ReformMistakeReciteAdapter(
                                getSupportFragmentManager(), QuestionType.CORRECT,
                                mItemQuestions));
                    } else {
                        vp_content.setAdapter(new ReformMistakeExerciseAdapter(
                                getSupportFragmentManager(), QuestionType.EXERCISE, mItemQuestions,"mistake_reform"));
                    }
                    vp_content.setCurrentItem(0);
                    // The page label, remove button and collect box are only refreshed for a
                    // non-empty list (page 0 of the new adapter fires no page selection). An
                    // empty list leaves them unchanged and shows the "暂无错题" dialog, whose confirm
                    // closes the screen.
                    if (mItemQuestions.size() != 0) {
                        tv_page.setText("1" + "/" + mItemQuestions.size());
                        btn_delete.setText("移除");
                        btn_delete.setEnabled(true);
                        if (mItemQuestions.get(0).isIsFavorited()) {
                            cb_collect.setChecked(true);
                        } else {
                            cb_collect.setChecked(false);
                        }
                    }
                    // Stored even for an empty group, so a later request builds on the server's
                    // value.
                    mGroupIndex = base.getData().getGroupIndex();
                    if (mItemQuestions.size() == 0) {
                        showno();
                    }
                } else {
                    showToast(base.getErrorMsg());
                }
            }
        }, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns null on the first load, so no body parameters are sent; afterwards it
                // sends the current group index.
                Map<String, String> map = null;
                if (!isFirstLoad) {
                    map = new HashMap<String, String>();
                    map.put("GroupIndex", String.valueOf(mGroupIndex));
                }

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }


    /**
     * 移除用户错误题目
     */
    private void deleteUserError(final int question_id) {
        network(new RequestString(Method.DELETE,
                ("https://quiz.example/api/User/Error/" + question_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseBean<Questions> base = gson.fromJson(response,
                                new TypeToken<BaseBean<Questions>>() {
                                }.getType());
                        if (base.getStatus() == 0) {
                            // The question is flagged rather than removed, so page positions do
                            // not shift under the pager.
                            for (ItemQuestion itemQuestion : mItemQuestions) {
                                if (itemQuestion.getQuestionID() == question_id) {
                                    itemQuestion.setDelete(true);
                                }
                            }
                            // The button changes only if the flagged question is still on screen;
                            // otherwise onPageSelected shows the state when the user returns to
                            // it.
                            if (mItemQuestions.get(vp_content.getCurrentItem()).isDelete()) {
                                btn_delete.setText("已移除");
                                btn_delete.setEnabled(false);
                            }
                        } else {
                            showToast(base.getErrorMsg());
                        }
                    }
                }, mErrorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    /**
     * 初始化夜间UI
     */
    private void initEveningUI() {
        // Restyles the containers and the four bottom controls; initDayUI sets the same views back
        // to day colors.
        ll_main.setBackgroundResource(R.color.green_black);
        ll_bottom.setBackgroundResource(R.color.green_deep);
        rl_first.setBackgroundResource(R.color.green_black_light);
        cb_collect.setTextColor(getResources().getColor(R.color.green_black));
        btn_datika.setTextColor(getResources().getColor(R.color.green_black));
        btn_delete.setTextColor(getResources().getColor(R.color.green_black));
        btn_setting.setTextColor(getResources().getColor(R.color.green_black));
    }

    /**
     * 初始化白天UI
     */
    private void initDayUI() {
        ll_main.setBackgroundResource(R.color.grey_shallow);
        ll_bottom.setBackgroundResource(R.color.white);
        rl_first.setBackgroundResource(R.color.white);
        cb_collect.setTextColor(getResources().getColor(
                R.color.txt_white_green));
        btn_datika.setTextColor(getResources().getColor(
                R.color.txt_white_green_press));
        btn_delete.setTextColor(getResources().getColor(
                R.color.txt_white_green_press));
        btn_setting.setTextColor(getResources().getColor(
                R.color.txt_white_green_press));
    }

    @Override
    public void popCallBack(int position, String value, Object tag) {
        // The tag is the last constructor argument of each popup: 0 for the top-right menu, 1 for
        // the bottom settings bar.
        switch ((Integer) tag) {
            case 0:// 一级界面
                switch (position) {
                    case 0:// 热门答疑
                        go2NextAc(ProblemQuestionAc.class);
                        break;
                    case 1:// 学习笔记
                        go2NextAc(NoteLearnAc.class);
                        break;
                    case 2:// 我要纠错
                        go2NextAc(CorrectionActivity.class);
                        break;
                }
                break;
            case 1:// 二级界面
                switch (position) {
                    case 0:// 夜间
                        // The choice is saved in UserSPF, this screen is restyled, and a
                        // NightEvent is posted so that subscribers such as the question pages can
                        // restyle too.
                        UserSPF.getInstance().setNight(true);
                        initEveningUI();
                        EventBus.getDefault().post(new NightEvent(true, true, 1));
                        break;
                    case 1:// 白天
                        UserSPF.getInstance().setNight(false);
                        initDayUI();
                        EventBus.getDefault().post(new NightEvent(false, true, 1));
                        break;
                    case 2:// 字大
                        break;
                    case 3:// 字小
                        break;
                }
                break;
        }
    }

    @Override
    public void popDismiss() {
        bg_view.setVisibility(View.GONE);
    }

    private void go2NextAc(Class<?> clazz) {
        // Does nothing when there is no question at the current index, such as an empty list.
        if (mItemQuestions == null || mItemQuestions.size() <= vp_content.getCurrentItem()) {
            return;
        }
        Intent intent = new Intent();
        // Both ids are passed as strings under "question_id" and "subject_id" so the target screen
        // knows which question it concerns.
        intent.putExtra("question_id",String.valueOf(mItemQuestions.get(vp_content.getCurrentItem()).getQuestionID()));
        intent.putExtra("subject_id",String.valueOf(mItemQuestions.get(vp_content.getCurrentItem()).getSubjectID()));
        intent.setClass(mCurActivity, clazz);
        startAc(intent);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        switch (arg0) {
            case ViewPager.SCROLL_STATE_IDLE:
                // A drag that reaches idle with no settling phase, while the current page is past
                // the first, opens the further-group dialog; on the first page it never does.
                if (isGetMore && vp_content.getCurrentItem() > 0) {
                    showLeaveHintDialog();
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isGetMore = true;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isGetMore = false;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The label is one-based; for example, position 2 in a list of 10 shows "3/10".
        tv_page.setText("" + (position + 1) + "/" + mItemQuestions.size());
        // The remove button and the collect box show the flags stored on the newly selected
        // question, so each page restores its own state.
        if (mItemQuestions.get(vp_content.getCurrentItem()).isDelete()) {
            btn_delete.setText("已移除");
            btn_delete.setEnabled(false);
        } else {
            btn_delete.setText("移除");
            btn_delete.setEnabled(true);
        }
        cb_collect.setChecked(mItemQuestions.get(vp_content.getCurrentItem()).isIsFavorited());
    }

    @Override
    public void answerCallBack(int position, boolean isCorrect) {
    }

    private View.OnClickListener oneBtnDialoglister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Either button closes the dialog; only confirm also closes the screen.
            oneBtnDialog.dismiss();
            if (v.getId() == R.id.btn_confirm) {
                finishAc();
            }
        }
    };
    private OneBtnDialog oneBtnDialog;

    // 再来一组 确定按钮
    private View.OnClickListener mTwoBtnDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirm reloads in place with the next group index; the other button reports the
            // index to the server, clears stored question state and closes the screen.
            mTwoBtnDialog.dismiss();
            if (v.getId() == R.id.btn_confirm) {
                // "zlyz" 11 makes the first page of the new group clear the old answers.
                UserSPF.getInstance().setid("zlyz", 11);
                // Raised before the reload so that getParams sends the new index.
                mGroupIndex++;
                getQuestionsError();
            } else {
                getQuestionSetGroupIndex();// 退出接口
                QuestionSPF.getInstance().clear();
                finishAc();
            }
        }
    };

    private void showLeaveHintDialog() {
        // Built once on first use and reused for every later prompt.
        if (mTwoBtnDialog == null) {

            mTwoBtnDialog = new TwoBtnDialog(mCurActivity,
                    mTwoBtnDialogListener);
        }
        mTwoBtnDialog.show("再来一组练习？", "再来一组", "离开");
    }

    private void showno() {
        // Built lazily once; shown when a load returns an empty list.
        if (oneBtnDialog == null) {
            oneBtnDialog = new OneBtnDialog(mCurActivity, oneBtnDialoglister);
        }
        oneBtnDialog.show("暂无错题", "确定");
    }

    @Override
    public void finish() {
        // Resets "zlyz" to 0 on every way this screen closes, including the dialogs and back
        // navigation.
        UserSPF.getInstance().setid("zlyz", 0);
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs matching onResume and onPause calls to track the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
