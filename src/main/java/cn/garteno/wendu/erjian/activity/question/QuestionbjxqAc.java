/*
 * Shows the detail of one question fetched by id: its reference text, each stem with its option
 * list, and the analysis. onCreate sends the request, and a successful response stores the
 * question and calls setQuestion2View, which leads to addStem. addStem inflates one view per stem
 * and passes it to setStemOptions. Except for the short-answer template, setStemOptions waits for
 * the option list's layout before marking the correct rows green through setSignOption or
 * setMultiOption, because rows are only reachable after layout.
 */
package cn.garteno.wendu.erjian.activity.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.WenDuApplication;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.QuestionOptionAdapter;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.ItemQuestionStem;
import cn.garteno.wendu.erjian.entity.ItemQuestionStemOption;
import cn.garteno.wendu.erjian.entity.MyNoteBean;
import cn.garteno.wendu.erjian.entity.SignQuestionDetail;
import cn.garteno.wendu.erjian.fragment.base.AnswerOptionType;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.view.ExtraListView;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 问题详情
 */
@SetContentView(R.layout.fragment_questionxq)
public class QuestionbjxqAc extends ZYActivity {


    @FindView
    private WebView tv_jiexi;
    @FindView
    private WebView wv_name;
    private ItemQuestion mItemQuestion;
    private MyNoteBean mItemProblem;
    @FindView
    private LinearLayout ll_stems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleByString("问题详情");
        // If the intent carries no "id" extra, id is 0 and the request is still sent for question
        // 0.
        int id = getIntent().getIntExtra("id", 0);
        getQuestionDetail(id);
    }

    private void getQuestionDetail(int id) {

        // Status 0 means success. A null data or null question then leaves the screen empty
        // without any message, while any other status shows the server's error text as a toast.
        RequestString request = new RequestString("http://tiku.wendu.com/api/Question/" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                BaseBean<SignQuestionDetail> bean = gson.fromJson(arg0, new TypeToken<BaseBean<SignQuestionDetail>>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    if (bean.getData() != null) {
                        mItemQuestion = bean.getData().getQuestion();
                        if (mItemQuestion != null) {
                            setQuestion2View();
                        }
                    }
                } else {
                    showToast(bean.getErrorMsg());
                }
            }
        }, mErrorListener) {
            // Headers come from the base activity's defaults, so this request carries the same
            // headers as other calls sent through network().
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }

        };
        network(request);
    }

    private void setQuestion2View() {
        // The references HTML is loaded only when non-empty; otherwise the web view is set to GONE
        // so it takes no space.
        if (!TextUtils.isEmpty(mItemQuestion.getReferences())) {
            wv_name.setVisibility(View.VISIBLE);
            wv_name.loadDataWithBaseURL(null, mItemQuestion.getReferences(), null, "UTF-8", null);
        } else {
            wv_name.setVisibility(View.GONE);
        }
        // The analysis view is made visible here, but its HTML is loaded later inside
        // setStemOptions.
        tv_jiexi.setVisibility(View.VISIBLE);
        addStem();
    }

    private void addStem() {
        // Declared outside the loop, so a stem with null or empty options reuses the previous
        // stem's list. A first stem without options hands null to the adapter.
        ArrayList<ItemQuestionStemOption> stem_options = null;
        for (ItemQuestionStem stem : mItemQuestion.getStems()) {
            View stem_view = getLayoutInflater().inflate(R.layout.item_question_detail_stem, null);
            WebView wv_tigan = (WebView) stem_view.findViewById(R.id.wv_tigan);
            ExtraListView lv_list = (ExtraListView) stem_view.findViewById(R.id.lv_list);
            LinearLayout ll_answer = (LinearLayout) stem_view.findViewById(R.id.ll_answer);
            TextView tv_tishi = (TextView) stem_view.findViewById(R.id.tv_tishi);
            TextView tv_correct_option = (TextView) stem_view.findViewById(R.id.tv_correct_option);
            ll_answer.setVisibility(View.GONE);
            // is_multi is true whenever the answer index count is not exactly one, which includes
            // an empty list.
            boolean is_multi = false;
            if (1 == stem.getAnswerOptionsIndexs().size()) {
                is_multi = false;
            } else {
                is_multi = true;
            }
            if (!TextUtils.isEmpty(stem.getContent())) {
                wv_tigan.setVisibility(View.VISIBLE);
                wv_tigan.loadDataWithBaseURL(null, stem.getContent(), null, "UTF-8", null);
            } else {
                wv_tigan.setVisibility(View.GONE);
            }

            if (stem.getOptions() != null && stem.getOptions().size() > 0) {
                stem_options = stem.getOptions();
            }
            lv_list.setAdapter(new QuestionOptionAdapter(this, stem_options));
            // A QA template takes the short-answer branch, which only loads the analysis and
            // highlights no options.
            setStemOptions(mItemQuestion.getTemplete() == AnswerOptionType.QA.getValue(), is_multi, lv_list, tv_tishi, tv_correct_option, stem);
            ll_stems.addView(stem_view);
        }
    }


    /**
     * 设置选项数据
     *
     * @param isAnswer 是否是简答
     */
    private void setStemOptions(boolean isAnswer, boolean isMulti, ExtraListView lv_list, TextView tv_tishi, TextView tv_correct_option, ItemQuestionStem stem) {
        if (isAnswer) {
            tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:" + mItemQuestion.getAnalysis() + "</span>", null, "UTF-8", null);
        } else {
            // The analysis HTML is reloaded with the same text on each pass of this loop, and one
            // layout listener is added per correct index.
            final ArrayList<Integer> selector_options = new ArrayList<Integer>();
            StringBuilder sb_correct_option = new StringBuilder();
            for (Integer correct_option : stem.getAnswerOptionsIndexs()) {
                sb_correct_option.append(correct_option);
                sb_correct_option.append(",");
                tv_jiexi.loadDataWithBaseURL(null, "<span style=color:#646663;>解析:" + mItemQuestion.getAnalysis() + "</span>", null, "UTF-8", null);
                // Marking waits for a layout change because getChildAt only returns rows the list
                // has already laid out. oldTop and oldBottom above zero mean a previous layout had
                // already placed the list.
                lv_list.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (oldTop > 0 && oldBottom > 0) {
                            if (isMulti) {
                                // The trailing comma is dropped before splitting: indexes [0, 2]
                                // build "0,2,", which trims to "0,2" and parses back to [0, 2].
                                String[] user_options = sb_correct_option.substring(0, sb_correct_option.length() - 1).split(",");
                                selector_options.clear();
                                for (String string : user_options) {
                                    selector_options.add(Integer.parseInt(string));
                                }
                                setMultiOption(tv_tishi, tv_correct_option, stem, lv_list, false, selector_options);
                            } else {// 单选
                                // For a single index [1], "1," trims to "1" and position 1 is
                                // passed; setSignOption itself reads the index again from the
                                // stem.
                                setSignOption(tv_tishi, tv_correct_option, stem, lv_list, Integer.parseInt(sb_correct_option.substring(0, sb_correct_option.length() - 1)), false);

                            }
                        }
                    }
                });
            }
        }
    }


    // 单选
    private void setSignOption(TextView tv_tishi, TextView tv_correct_option, ItemQuestionStem tem, AdapterView<?> parent, int position, boolean is_reply) {
        // Only the first answer index is used. It must fall within the rows currently laid out,
        // otherwise getChildAt returns null and setCorrectOption fails on it.
        int correct_index = tem.getAnswerOptionsIndexs().get(0);
        setCorrectOption(parent.getChildAt(correct_index));

        tv_tishi.setVisibility(View.VISIBLE);
        tv_tishi.setText("正确答案是: " + WenDuApplication.CODES[correct_index]);
        tv_tishi.setVisibility(View.GONE);
    }

    /**
     * 多选
     *
     * @param parent 选项item父类
     */
    private void setMultiOption(TextView tv_tishi, TextView tv_correct_option, ItemQuestionStem stem, AdapterView<?> parent, boolean is_reply, ArrayList<Integer> selectorOptions) {
        for (Integer integer : stem.getAnswerOptionsIndexs()) {
            setCorrectOption(parent.getChildAt(integer));
        }

        tv_tishi.setVisibility(View.VISIBLE);
        // The hint text is built from all answer indexes even though the view is hidden again
        // right after.
        tv_tishi.setText("正确答案是: " + getMultiOptionAnswer(stem.getAnswerOptionsIndexs()));
        tv_tishi.setVisibility(View.GONE);
    }

    /**
     * Joins the CODES entry for each index with commas, for example [0, 2] gives CODES[0] + "," +
     * CODES[2]. An empty list makes substring(0, -1) throw.
     */
    private String getMultiOptionAnswer(ArrayList<Integer> answers) {
        StringBuilder sb_correct = new StringBuilder();
        for (Integer integer : answers) {
            sb_correct.append(WenDuApplication.CODES[integer]);
            sb_correct.append(",");
        }
        return sb_correct.substring(0, sb_correct.length() - 1);
    }

    /**
     * Expects an option row inflated by the adapter that contains tv_code and tv_content; it
     * repaints the row background and both text colours.
     */
    private void setCorrectOption(View correct_view) {
        correct_view.setBackgroundResource(R.drawable.bg_green_deep_corner);
        TextView correct_tv_code = (TextView) correct_view.findViewById(R.id.tv_code);
        TextView correct_tv_content = (TextView) correct_view.findViewById(R.id.tv_content);
        correct_tv_code.setTextColor(getResources().getColor(R.color.green_deep));
        correct_tv_content.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
