/*
 * Shows a ranking list fetched from the server. onCreate sets the title, creates an empty list and
 * the adapter, then calls getrank, which queues a GET request through the base class's network
 * method. The response is parsed with Gson into a BaseBean wrapping a Rank. On status 0 the rank
 * list goes to the adapter and the adapter is attached to the ListView; any other status shows the
 * server's error message as a toast. Because the adapter is only attached when data arrives, the
 * list stays empty until the first successful response.
 */
package cn.garteno.wendu.erjian.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.ChartsAddpter;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.Rank;
import cn.garteno.wendu.erjian.entity.RankBean;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 排行榜
 */
@SetContentView(R.layout.fragment_charts)
public class ChartsActivity extends ZYActivity {

	@FindView
	private ListView charts;
	@FindView
	private ImageButton ibtn_left;
	private ChartsAddpter cAddpter;
	private ArrayList<RankBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.phb);
		
		list = new ArrayList<RankBean>();
		cAddpter = new ChartsAddpter(this);
		getrank();
	}
	
	private void getrank() {
		network(new RequestString(Request.Method.GET, "http://tiku.example/api/rank",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String info) {
						Gson gson = new Gson();
						BaseBean<Rank> bean = gson.fromJson(info,
								new TypeToken<BaseBean<Rank>>() {
								}.getType());
						// Status 0 is the only success case; on any other status the old list and
						// adapter are left untouched.
						if (bean.getStatus() == 0) {
							Rank rank = bean.getData();
							// The list field is replaced by the parsed list, not appended to, so
							// each response fully defines what the adapter shows.
							list = rank.getRank();
							cAddpter.setlist(list);
							charts.setAdapter(cAddpter);
						} else {
							showToast(bean.getErrorMsg());
						}

					}
				}, mErrorListener) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// The request's only parameter is LastModifyDate, the current time in whole
				// seconds; for example 1234567 ms becomes "1234".
				Map<String, String> map = new HashMap<String, String>();
				// 最后修改时间（秒级时间戳）
				map.put("LastModifyDate", String.valueOf(System.currentTimeMillis()/1000));
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The shared headers from the base activity are sent with every rank request.
				return ChartsActivity.this.getDefaultHeaders();
			}
		});
	}

	/** 点击事件回调方法 */
	@Override
	public void onBtnClick(View view) {
		// No extra buttons are handled here; every click goes to the base class.
		super.onBtnClick(view);
	};
}
