/*
 * Shows the top-level subjects, those stored with parent_id 0. They are read from the local
 * ActiveAndroid table on create, so the list appears at once, and refreshed from the server on
 * every resume. A successful, non-empty server list replaces the whole table inside a transaction.
 * The rows with parent_id 0 are then queried again and handed to the adapter together with any
 * summaries. Tapping a row opens QuestionBankSecondAc for that subject, and the search button
 * opens SearchActivity.
 */
package cn.garteno.wendu.erjian.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题库
 */
@SetContentView(R.layout.ac_question_bank)
public class QuestionBankAc extends ZYActivity implements AdapterView.OnItemClickListener {
    @FindView
    private ListView elv_list;

    private QuestionBankAdapter mSubjectAdapter;
    /**
     * Holds only the top-level subjects on screen; onItemClick uses the tapped position to index
     * into this list.
     */
    private ArrayList<ItemSubject> mItemSubjects = new ArrayList<ItemSubject>();
    /**
     * Filled by getSubjectSummaries and passed to the adapter alongside the subjects.
     */
    private ArrayList<ItemSummarie> mItemSummaries = new ArrayList<ItemSummarie>();
    /**
     * Holds every subject from the latest response whatever its parent, and serves as the input
     * that saveAllSubjects2Local writes.
     */
    private ArrayList<ItemSubject> ListSubjects = new ArrayList<ItemSubject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // On a first launch the table is empty, so the adapter is left untouched until the network
        // response arrives.
        List<ItemSubject> listsu = getAllSubjectsFromLocal("0");
        if (listsu.size() > 0) {
            mItemSubjects.addAll(listsu);
            mSubjectAdapter.setList(mItemSubjects, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSubjects();
        MobclickAgent.onResume(this);
    }

    private void initView() {
        setTitleByString(getIntent().getStringExtra("title"));
        setRightImageButton(R.drawable.iv_search_white, null);
        mSubjectAdapter = new QuestionBankAdapter(this);
        elv_list.setAdapter(mSubjectAdapter);
        elv_list.setOnItemClickListener(this);
    }

    /**
     * 获取科目汇总信息
     */
    private void getSubjectSummaries() {
        network(new RequestString(
                "http://api.example/api/Subject/Summaries",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseBean<Summaries> entity = gson.fromJson(
                                response,
                                new TypeToken<BaseBean<Summaries>>() {
                                }.getType());
                        if (entity.getStatus() == 0) {
                            // Each successful response replaces the summaries rather than adding
                            // to them.
                            if (!mItemSummaries.isEmpty()) mItemSummaries.clear();
                            mItemSummaries.addAll(entity.getData().getSummaries());
                            mSubjectAdapter.setList(mItemSubjects,
                                    mItemSummaries, false);
                        } else {
                            showToast(entity.getErrorMsg());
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
     * 获取科目
     */
    private void getSubjects() {
        network(new RequestString(
                "http://api.example/api/Subjects",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("gson", response.toString());
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A failure may come with no Data, so the items are read only on success.
                            JSONArray dataArray = obj.getInt("Status") == 0
                                    ? obj.getJSONObject("Data").getJSONArray("Subjects") : new JSONArray();
                            List<ItemSubject> list = new ArrayList<ItemSubject>();
                            // Items are parsed before the Status branch below. A missing key throws
                            // JSONException, which is caught, so the list and the cache stay
                            // unchanged.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemSubject = dataArray.getJSONObject(i);
                                int ID = itemSubject.getInt("ID");
                                int ParentID = itemSubject.getInt("ParentID");
                                String Name = itemSubject.getString("Name");
                                int OrderNo = itemSubject.getInt("OrderNo");
                                boolean IsLeaf = itemSubject.getBoolean("IsLeaf");
                                ItemSubject tem = new ItemSubject();
                                tem.setID(ID);
                                tem.setParentID(ParentID);
                                tem.setName(Name);
                                tem.setOrderNo(OrderNo);
                                tem.setIsLeaf(IsLeaf);
                                list.add(tem);
                            }

                            int Status = obj.getInt("Status");
                            if (Status == 0) {
                                // A successful but empty list keeps the old cache, so an empty
                                // reply never wipes the table.
                                if (!list.isEmpty()) {
                                    // The order matters: empty the table and both lists, save the
                                    // new rows, then query again so mItemSubjects matches exactly
                                    // what the table now holds. For a response with ID 1 (ParentID
                                    // 0) and ID 2 (ParentID 1), only ID 1 is shown.
                                    deleteAllSubjectsFromLocal();
                                    if (!mItemSubjects.isEmpty()) mItemSubjects.clear();
                                    if (!ListSubjects.isEmpty()) ListSubjects.clear();
                                    ListSubjects.addAll(list);
                                    saveAllSubjects2Local();
                                    mItemSubjects.addAll(getAllSubjectsFromLocal("0"));
                                    mSubjectAdapter.setList(mItemSubjects, mItemSummaries, false);
                                }
                            } else {
                                showToast(obj.getString("ErrorMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The value is the current time in whole seconds; 12,345,678 ms becomes "12345".
                params.put("LastModifyDate", String.valueOf(System.currentTimeMillis() / 1000));
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                // This request uses getDefaultHeadersSubject, unlike the summaries request, which
                // uses getDefaultHeaders.
                return getDefaultHeadersSubject();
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        Intent intent = new Intent(mCurActivity, QuestionBankSecondAc.class);
        intent.putExtra("title", getTitleString());
        // The numeric ID is passed as a String extra, and the current title is passed along with
        // it.
        intent.putExtra("subject_id", String.valueOf(mItemSubjects.get(position).getID()));
        intent.putExtra("subject_name", mItemSubjects.get(position).getName());
        startAc(intent);
    }

    /**
     * 保存所有的科目到本地
     */
    private void saveAllSubjects2Local() {
        // If any save throws, setTransactionSuccessful is skipped, and endTransaction in finally
        // closes the transaction without committing the rows.
        ActiveAndroid.beginTransaction();
        try {
            for (ItemSubject itemSubject : ListSubjects) {
                itemSubject.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 删除所有的科目数据
     */
    private void deleteAllSubjectsFromLocal() {
        // Removes every ItemSubject row, at all levels, not just the top-level ones.
        new Delete().from(ItemSubject.class).execute();
    }

    /**
     * 获得指定父科目下的所有科目
     */
    private List<ItemSubject> getAllSubjectsFromLocal(String SubjectId) {
        // The id is joined straight into the where text, so "0" gives parent_id=0; the result is
        // an empty list when no rows match.
        return new Select().from(ItemSubject.class).where("parent_id="+SubjectId).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics session that onResume started.
        MobclickAgent.onPause(this);

    }
}
