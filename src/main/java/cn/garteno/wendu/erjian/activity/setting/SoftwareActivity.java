/*
 * Lists recommended apps. onCreate attaches an adapter and a click listener, shows the list last
 * cached under "SOFTWARE", then getSoftrecommends requests the current list. A non-empty result
 * replaces the shown list through setData2View, which also caches it again. Tapping an item with a
 * non-empty URL opens that URL with an ACTION_VIEW intent, letting the system choose the app that
 * handles it.
 */
package cn.garteno.wendu.erjian.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.SoftwareAdapter;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemSoftware;
import cn.garteno.wendu.erjian.entity.Softwares;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.FileUtil;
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
 * 软件推荐
 * 
 */
@SetContentView(R.layout.fragment_software)
public class SoftwareActivity extends ZYActivity {
	/**
	 * This is built in the instance initializer below, which runs during construction, so it is
	 * already set when onCreate passes it to the ListView.
	 */
	private AdapterView.OnItemClickListener listener;
	@FindView
	private ListView listView1;
	private SoftwareAdapter sAdapter;
	private ArrayList<ItemSoftware> mItemSoftwares;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.rjtj);
		sAdapter = new SoftwareAdapter(this);
		listView1.setAdapter(sAdapter);
		listView1.setOnItemClickListener(listener);

		// The cast assumes the cached object is the ArrayList saved by setData2View.
		setData2View((ArrayList<ItemSoftware>) FileUtil.getInstance()
				.getObject("SOFTWARE"));
		getSoftrecommends();
	}

	{
		listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Positions index mItemSoftwares, the same list given to the adapter, so each
				// click maps to the row the user sees.
				if (!TextUtils.isEmpty(mItemSoftwares.get(position).getUrl())) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(mItemSoftwares.get(position).getUrl()));
					startActivity(intent);
				}

			}
		};
	}

	private void getSoftrecommends() {
		String url = "http://quiz.example/api/softrecommends";

		network(new RequestString(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<Softwares> bean = gson.fromJson(response,
								new TypeToken<BaseBean<Softwares>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							ArrayList<ItemSoftware> softs = bean.getData()
									.getSofts();
							// An empty list from the server leaves the cached list both on screen
							// and in the cache.
							if (!softs.isEmpty()) {
								setData2View(softs);
							}
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				String value = String.valueOf(System.currentTimeMillis() / 1000);
				params.put("LastModifyDate", value);
				// "Type" is sent as a fixed "1", alongside the current time in Unix seconds.
				params.put("Type", "1");
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		});
	}

	/**
	 * Keeps the field, the adapter and the disk cache pointing at the same list, so item clicks
	 * and the next launch see what is displayed.
	 */
	private void setData2View(ArrayList<ItemSoftware> softs) {
		mItemSoftwares = softs;
		sAdapter.setList(mItemSoftwares);
		FileUtil.getInstance().saveObject(softs, "SOFTWARE");
	}
}
