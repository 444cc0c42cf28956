/*
 * Lists the exam groups of one kind in an expandable list, with the kind chosen by the "leixing"
 * extra. initView reads the extras and builds the adapter. Each onResume maps the kind code to one
 * of three endpoints and requests page mPageIndex. A successful reply replaces the adapter's
 * groups and shows or hides the empty-state layout. A missing or unknown code sends no request at
 * all.
 */
package cn.garteno.wendu.erjian.activity.question;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.search.SearchActivity;
import cn.garteno.wendu.erjian.adapter.QuestionExamAdapter;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ExamGroups;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SetContentView(R.layout.ac_question_exam)
public class QuestionExamAc extends ZYActivity {

    @FindView
    private ExpandableListView elv_list;
    @FindView
    private RelativeLayout jz;
    /**
     * Its text and enabled state are changed only in the empty-list case.
     */
    @FindView
    private Button djjz;
    // 页数
    private int mPageIndex = 1;
    /**
     * Created once in initView with the type extra and refilled on every successful reply.
     */
    private QuestionExamAdapter mExamAdapter;
    // 类型
    private int type;
    // 类型
    private String mLX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Comparing from the literal side means a null mLX falls through all three branches
        // without an exception.
        if ("ztcs".equals(mLX)) {
            getExamsByType("http://api.example/api/Exams/ZhenTi");
        } else if ("zyyt".equals(mLX)) {
            getExamsByType("http://api.example/api/Exams/YaTi");
        } else if ("mlks".equals(mLX)) {
            getExamsByType("http://api.example/api/Exams/MoNi");
        }
        MobclickAgent.onResume(this);
    }

    /**
     * 功能描述 初始化视图
     */
    private void initView() {
        // 获取传递过来的参数
        type = getIntent().getIntExtra("type", -1);
        // 获取传递过来的参数
        mLX = getIntent().getStringExtra("leixing");
        setTitleByString(getIntent().getStringExtra("title"));
        // A transparent color used as the group indicator hides the default expand arrow.
        elv_list.setGroupIndicator(getResources().getDrawable(
                R.color.transparent));
        // type is -1 when the "type" extra is absent, and it is passed to the adapter unchanged.
        mExamAdapter = new QuestionExamAdapter(this, type);
        // 设置适配器显示的标题
        mExamAdapter.setTitle(getTitleString());
        elv_list.setAdapter(mExamAdapter);
    }

    /**
     * 获取考试列表
     */
    private void getExamsByType(String url) {
        network(new RequestString(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // 解析返回数据
                BaseBean<ExamGroups> bean = gson.fromJson(response,
                        new TypeToken<BaseBean<ExamGroups>>() {
                        }.getType());
                if (bean.getStatus() == 0) {
                    // The count is read after setList, so it reflects the groups just set.
                    mExamAdapter.setList(bean.getData()
                            .getExamGroups());
                    // When no rows result, the empty-state view is shown and its button is
                    // disabled, so it can only act as a label; once rows arrive it is hidden.
                    if (elv_list.getCount() == 0) {
                        jz.setVisibility(View.VISIBLE);
                        djjz.setText("暂无题目");
                        djjz.setEnabled(false);
                    } else {
                        jz.setVisibility(View.GONE);
                    }
                } else {
                    // 处理错误
                    showToast(bean.getErrorMsg());
                }
            }
        }, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                // mPageIndex is not changed anywhere in this class, so each request asks for page
                // 1.
                map.put("PageIndex", String.valueOf(mPageIndex));// 分页
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_right:
                startAc(SearchActivity.class);
                break;
            default:
                super.onBtnClick(v);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
