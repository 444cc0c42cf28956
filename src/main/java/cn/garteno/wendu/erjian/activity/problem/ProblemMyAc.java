/*
 * Shows the user's own questions in a pull-to-refresh list and pages through the server by the ID
 * of the last row held. Every load goes through getProblems, which sends the lasid field as
 * LastID. isClearDate tells the response handler whether to replace the list (header refresh and
 * every onResume) or append to it (footer refresh), and which refresh indicator to stop. The title
 * shows the server's total count, and an empty result swaps the list for a disabled placeholder.
 * Tapping a replied question opens its detail; an unreplied one only shows a toast.
 */
package cn.garteno.wendu.erjian.activity.problem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.ProblemQuestionAdapter;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemProblem;
import cn.garteno.wendu.erjian.entity.Problems;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.view.PullToRefreshView;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的提问
 */
@SetContentView(R.layout.ac_problem_my)
public class ProblemMyAc extends ZYActivity implements
		AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * %1$s takes the total count; onCreate shows 0 until the first response arrives.
	 */
	private static final String TITLE_NAME = "我的提问(%1$s)";
	@FindView
	private RelativeLayout jz;
	@FindView
	private Button djjz;
	@FindView
	private PullToRefreshView prv;
	@FindView
	private ListView lv_content;

	/**
	 * This list is shared by reference with mAdapter, so clearing or appending here and then
	 * calling notifyDataSetChanged updates the rows shown.
	 */
	private ArrayList<ItemProblem> mItemProblems = new ArrayList<ItemProblem>();
	private ProblemQuestionAdapter mAdapter;
	/* 是否是头部刷新 */
	private boolean isClearDate = false;
	/** LastID: 0 asks for the first page, else the ID of the last row held. */
	private int lasid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByString(String.format(TITLE_NAME, 0));
		prv.setOnHeaderRefreshListener(this);
		prv.setOnFooterRefreshListener(this);
		mAdapter = new ProblemQuestionAdapter(mCurActivity, mItemProblems);
		lv_content.setAdapter(mAdapter);
		lv_content.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload from the first page on every return, replacing the list.
		isClearDate = true;
		lasid = 0;
		getProblems();
		MobclickAgent.onResume(this);
	}

	/** 获取我的提问 */
	private void getProblems() {
		// getParams reads lasid when the request builds its body, so callers set lasid and
		// isClearDate before calling this method.
		network(new RequestString("http://api.example/api/User/Problems",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<Problems> baseBean = gson.fromJson(response,
								new TypeToken<BaseBean<Problems>>() {
								}.getType());
						if (baseBean.getStatus() == 0) {
							// The flag is reset after a replacing load, so later responses append
							// unless a refresh sets it again.
							if (isClearDate) {
								prv.onHeaderRefreshComplete();
								mItemProblems.clear();
								isClearDate = false;
							} else {
								prv.onFooterRefreshComplete();
							}
							// For example, a first load of 10 rows followed by a footer load with
							// the tenth row's ID as LastID and 10 more rows leaves 20 rows.
							mItemProblems.addAll(baseBean.getData().getProblems());
							mAdapter.notifyDataSetChanged();
							setTitleByString(String.format(TITLE_NAME,
									baseBean.getData().getTotalCount()));
							// Emptiness is tested after merging, so an empty follow-up page keeps
							// the rows already shown.
							if (mItemProblems.isEmpty()) {
								jz.setVisibility(View.VISIBLE);
								prv.setVisibility(View.GONE);
								djjz.setText("暂无提问");
								// The placeholder button only carries the message and is disabled.
								djjz.setEnabled(false);
							} else {
								jz.setVisibility(View.GONE);
								prv.setVisibility(View.VISIBLE);
							}
						} else {
							showToast(baseBean.getErrorMsg());
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> m = new HashMap<String, String>();
				m.put("LastID", lasid + "");
				return m;
			}

			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				return getDefaultHeaders();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ItemProblem problem = mItemProblems.get(position);
		// Only replied questions open the detail screen, which receives the whole ItemProblem
		// under the extra key "date".
		if (problem.isIsReplied()) {
			Intent intent = new Intent(mCurActivity,
					ProblemQuestionDetailAc.class);
			intent.putExtra("date", problem);
			startAc(intent);
		} else {
			showToast("该问题还无人回答");
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isClearDate = false;
		// The next page starts after the last row held; for example, a last row with ID 57 sends
		// LastID=57.
		lasid = mItemProblems.get(mItemProblems.size() - 1).getID();
		getProblems();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isClearDate = true;
		lasid = 0;
		getProblems();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
