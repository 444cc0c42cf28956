/*
 * Shows the child categories under the parent category id passed in the intent. It shows them
 * first from the local database and then refreshes them from the server. Each onResume fires two
 * independent requests: one fetches the full category list, replaces the whole local table with it
 * and rereads the rows whose parent_id matches subjectId; the other fetches per-category question
 * counts into mItemSummaries. Both callbacks pass the current categories and the current summaries
 * to the adapter, so whichever reply arrives second leaves the list showing both. Tapping a row
 * opens the detail page for that category, and the right title button opens search.
 */
package cn.garteno.wendu.erjian.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.search.SearchActivity;
import cn.garteno.wendu.erjian.adapter.QuestionBankAdapter;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemSubject;
import cn.garteno.wendu.erjian.entity.ItemSummarie;
import cn.garteno.wendu.erjian.entity.Subjects;
import cn.garteno.wendu.erjian.entity.Summaries;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.zy.db.ActiveAndroid;
import cn.zy.db.query.Delete;
import cn.zy.db.query.Select;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题库分类Ac
 */
@SetContentView(R.layout.ac_question_bank)
public class QuestionBankSecondAc extends ZYActivity implements AdapterView.OnItemClickListener {

    /**
     * Used in initView, which runs right after super.onCreate, to attach the adapter and the row
     * click listener.
     */
    @FindView
    private ListView elv_list;

    // 适配器对象
    private QuestionBankAdapter mSubjectAdapter;

    // 题目分类集合
    private ArrayList<ItemSubject> mItemSubjects = new ArrayList<ItemSubject>();
    // 分类情况
    private ArrayList<ItemSummarie> mItemSummaries = new ArrayList<ItemSummarie>();
    /**
     * Replaced in onCreate by the "subject_id" extra; it is the parent_id filter for every local
     * read.
     */
    private String subjectId = "0";

    /**
     * Holds the unfiltered category list from the last successful server reply; this whole list is
     * what gets written to the database, while only the rows for subjectId reach the adapter.
     */
    private ArrayList<ItemSubject> ListSubjects = new ArrayList<ItemSubject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView runs before this line, so the adapter exists before the local rows are handed
        // to it.
        subjectId = getIntent().getStringExtra("subject_id");
        // 从数据库中取出分类数据 显示
        List<ItemSubject> itemSubjects = getAllSubjectsFromLocal(subjectId);
        // When the table has no rows for this parent, the list stays empty until the getSubjects
        // reply arrives.
        if (itemSubjects.size() > 0) {
            mItemSubjects.addAll(itemSubjects);
            mSubjectAdapter.setList(mItemSubjects, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subjects and summaries are requested again on every resume, so the categories and counts
        // are refetched each time the page comes back to the front.
        getSubjects();
        getSubjectSummaries();
        MobclickAgent.onResume(this);
    }

    /**
     * 获取题库分类数据，回调方式获取到结果
     */
    private void getSubjects() {
        // The request sends the current Unix time in seconds as LastModifyDate and uses the
        // subject-specific default headers.
        network(new RequestString("http://api.example/api/Subjects", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Gson gson = new Gson();
                // 解析返回数据
                BaseBean<Subjects> bean = gson.fromJson(response,
                        new TypeToken<BaseBean<Subjects>>() {
                        }.getType());
                // Status 0 is success; any other status shows the server's error message and
                // leaves the lists and the table as they were.
                if (bean.getStatus() == 0) {
                    List<ItemSubject> itemSubjects = bean.getData()
                            .getSubjects();
                    // An empty server list is ignored, so the rows already shown and the cached
                    // table are kept.
                    if (!itemSubjects.isEmpty()) {
                        if (!mItemSubjects.isEmpty()) {
                            mItemSubjects.clear();
                        }
                        if (!ListSubjects.isEmpty()) {
                            ListSubjects.clear();
                        }
                        // ListSubjects keeps the raw server list, which replaces the local table;
                        // the adapter is fed from that table filtered by subjectId.
                        ListSubjects.addAll(itemSubjects);
                        // The delete runs before the save so the table holds only the new list,
                        // and the reread comes after the save so mItemSubjects matches what was
                        // stored. The delete is outside the save's transaction.
                        deleteAllSubjectsFromLocal();
                        saveAllSubjects2Local();
                        mItemSubjects
                                .addAll(getAllSubjectsFromLocal(subjectId));

                        // 设置数据，通知页面刷新
                        mSubjectAdapter.setList(mItemSubjects,
                                mItemSummaries, true);

                    }
                } else {
                    // 处理错误情况
                    showToast(bean.getErrorMsg());
                }
            }
        }, mErrorListener) {// 处理错误情况

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                /**
                 * 自1970-01-01 00:00:00 UTC 到现在的秒数
                 */
                map.put("LastModifyDate",
                        String.valueOf(System.currentTimeMillis() / 1000));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeadersSubject();
            }
        });
    }

    /**
     * 功能描述 初始化视图
     */
    private void initView() {
        setTitleByString(getIntent().getStringExtra("title"));
        // 设置页面右上角按钮
        setRightImageButton(R.drawable.iv_search_white, null);
        // 实例化Adapter对象
        mSubjectAdapter = new QuestionBankAdapter(this);
        // 给listView设置适配器
        elv_list.setAdapter(mSubjectAdapter);
        // 给listview添加item点击事件
        elv_list.setOnItemClickListener(this);
    }

    /**
     * 获取各分类下的题目数量
     */
    private void getSubjectSummaries() {
        // This request sends no parameters and uses the general default headers rather than the
        // subject ones.
        network(new RequestString("http://api.example/api/Subject/Summaries", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 解析返回的数据
                Gson gson = new Gson();
                BaseBean<Summaries> bean = gson.fromJson(response,
                        new TypeToken<BaseBean<Summaries>>() {
                        }.getType());
                if (bean.getStatus() == 0) {
                    // The summaries are replaced as a whole; if this reply comes first, they are
                    // paired with the locally loaded categories until getSubjects finishes.
                    if (!mItemSummaries.isEmpty()) {
                        mItemSummaries.clear();
                    }
                    mItemSummaries.addAll(bean.getData().getSummaries());
                    // 设置数据，通知页面刷新
                    mSubjectAdapter.setList(
                            mItemSubjects, mItemSummaries, true);

                } else {
                    // 处理错误情况
                    showToast(bean.getErrorMsg());
                }

            }
        }, mErrorListener) {// 处理错误情况
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    /**
     * 功能描述 点击回调 btn_right 点击后打开搜索
     */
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

    /**
     * 功能描述 点击 item 回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent;

        intent = new Intent(mCurActivity,
                QuestionBankDetailAc.class);
        // 设置题目列表页面标题
        intent.putExtra("title", getTitleString());
        // position indexes mItemSubjects, the same list given to the adapter, and the numeric id
        // is passed on as a String.
        intent.putExtra("subject_id",
                String.valueOf(mItemSubjects.get(position).getID()));
        intent.putExtra("subject_name",
                mItemSubjects.get(position).getName());

        startAc(intent);


    }

    /**
     * 将所有题目分类保存到本地数据库
     */
    private void saveAllSubjects2Local() {
        // setTransactionSuccessful is reached only when every save returns normally, and the
        // finally block ends the transaction on every path.
        ActiveAndroid.beginTransaction();
        try {
            for (ItemSubject subject : ListSubjects) {
                subject.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 删除所有题目分类在本地的缓存数据
     */
    private void deleteAllSubjectsFromLocal() {
        // Removes every ItemSubject row regardless of parent, so categories of other parents are
        // dropped too until the save that follows.
        new Delete().from(ItemSubject.class).execute();
    }

    /**
     * 从本地数据库取出指定父分类下的所有题目分类
     */
    private List<ItemSubject> getAllSubjectsFromLocal(String pid) {
        // pid is pasted into the where clause as-is, e.g. pid "12" gives parent_id=12.
        return new Select().from(ItemSubject.class)
                .where("parent_id=" + pid).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
