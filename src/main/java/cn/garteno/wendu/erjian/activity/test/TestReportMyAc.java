/*
 * Shows the test reports returned for the exam id passed in the intent, as a paged pull-to-refresh
 * list. onCreate reads the id, wires the list and loads page 1. Pulling down resets to page 1 and
 * marks the next response to replace the list; pulling up asks for the next page and appends it.
 * Both paths share mPageIndex, isClearDate and mItemReports, which the response callback reads and
 * updates. Tapping a row opens the analysis screen for that report.
 */
package cn.garteno.wendu.erjian.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.TestReportAdapter;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemReport;
import cn.garteno.wendu.erjian.entity.Reports;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.view.PullToRefreshView;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 测试报告 - 我的报告
 */
@SetContentView(R.layout.ac_test_report_my)
public class TestReportMyAc extends ZYActivity implements
        AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Holds every page loaded so far in server order; the adapter is given this same list, and row
     * positions index into it.
     */
    private ArrayList<ItemReport> mItemReports = new ArrayList<ItemReport>();

    @FindView
    private ListView lv_list;
    @FindView
    private PullToRefreshView prv;

    private TestReportAdapter mTestReportAdapter;
    /**
     * Page number sent as PageIndex; starts at 1 and only the pull gestures change it.
     */
    private int mPageIndex = 1;
    /**
     * Set by a header refresh so the next successful response clears the list before appending;
     * cleared by a footer refresh.
     */
    private boolean isClearDate = false;
    /**
     * Exam id from the intent, defaulting to 0 when the extra is absent; every request for this
     * screen uses it.
     */
    int id;
    @FindView
    private RelativeLayout jz;
    @FindView
    private Button textView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id",0);
        initView();
        // The first load runs with mPageIndex 1 and isClearDate false, so it appends to the empty
        // list and completes the footer state.
        getExamReports(id);
    }


    public void initView() {
        setTitleByString("测试报告");
        prv.setOnHeaderRefreshListener(this);
        prv.setOnFooterRefreshListener(this);
        mTestReportAdapter = new TestReportAdapter(this);
        lv_list.setAdapter(mTestReportAdapter);
        lv_list.setOnItemClickListener(this);
    }

    /**
     * 分页获取我的测试报告
     */
    private void getExamReports(int id) {

        // The id goes into the URL path while the page number goes in the request params.
        network(new RequestString("http://exam-api.example/api/Exam/Reports/" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                BaseBean<Reports> baseBean = gson.fromJson(arg0, new TypeToken<BaseBean<Reports>>() {
                }.getType());
                if (baseBean.getStatus() == 0) {

                    // The flag chooses which spinner to stop: header for a pull-down, footer for a
                    // pull-up or the first load.
                    if (isClearDate) prv.onHeaderRefreshComplete();
                    else prv.onFooterRefreshComplete();

                    // The flag is reset only when there was something to clear; with an empty list
                    // it stays true until the next footer refresh.
                    if (isClearDate && !mItemReports.isEmpty()) {
                        mItemReports.clear();
                        isClearDate = false;
                    }

                    // Appends the new page: after pages 1 and 2 of 10 items each, the list holds
                    // 20 items in that order.
                    mItemReports.addAll(baseBean.getData().getReports());
                    mTestReportAdapter.setList(mItemReports);

                    //判断有无数据
                    if (lv_list.getCount() == 0) {
                        // With no rows at all, the list area is hidden and a disabled button shows
                        // the empty-state text instead.
                        jz.setVisibility(View.VISIBLE);
                        prv.setVisibility(View.GONE);
                        textView1.setText("暂无测试报告");
                        textView1.setEnabled(false);

                    }

                } else {
                    showToast(baseBean.getErrorMsg());
                }

            }
        }, mErrorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // mPageIndex is read here when the request builds its params, so it reflects the
                // value set by the gesture that started the request.
                map.put("PageIndex", String.valueOf(mPageIndex));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, TestReportAnalysisAc.class);
        intent.putExtra("jiexi", 1);
        // Passes the tapped report's ID, exam ID and exam name, plus a fixed jiexi flag of 1, to
        // the analysis screen.
        intent.putExtra("sheet_id", mItemReports.get(position).getID());
        intent.putExtra("exam_id", mItemReports.get(position).getExamID());
        intent.putExtra("exam_name", mItemReports.get(position).getExamName());
        startAc(intent);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        isClearDate = false;
        // Asks for the page after the last one requested; for example, from page 2 the request is
        // for page 3, and its items are appended.
        mPageIndex = mPageIndex + 1;
        getExamReports(id);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        isClearDate = true;
        // Back to page 1; with isClearDate set, the response replaces the current rows instead of
        // adding to them.
        mPageIndex = 1;
        getExamReports(id);
    }

}
