/*
 * Shows a paged list of information items fetched from the server. Pulling down reloads from page
 * 1, and pulling up appends the next page. Each response is parsed into ItemTestInfo objects,
 * which replace or extend mItemTestInfos depending on isClearDate. The list then goes to the
 * adapter, and every item is written to the local database in one transaction. mPageIndex and
 * isClearDate are shared state that the refresh callbacks set before each request. Leaving through
 * back or onBtnClick deletes all stored ItemTestInfo rows.
 */
package cn.garteno.wendu.erjian.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.TestinformAdapter;
import cn.garteno.wendu.erjian.entity.ItemTestInfo;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.view.PullToRefreshView;
import cn.zy.db.ActiveAndroid;
import cn.zy.db.query.Delete;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SetContentView(R.layout.fragment_testinformation)
public class TestInfoActivity extends ZYActivity implements
		AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	@FindView
	private ListView lv_info;

	@FindView
	private RelativeLayout jz;

	@FindView
	private Button djjz;

	@FindView
	private PullToRefreshView prv;

	/**
	 * Items gathered across all loaded pages. The adapter is given this same list, and item clicks
	 * index into it.
	 */
	private ArrayList<ItemTestInfo> mItemTestInfos;
	private TestinformAdapter testinformAdapter;
	/**
	 * Page sent with the next request. It starts at 1, a header refresh resets it to 1, and a
	 * footer refresh increments it before fetching.
	 */
	private int mPageIndex = 1;
	/**
	 * True when the next response should replace the list (header refresh) rather than be appended
	 * (footer refresh). It also decides which refresh indicator is stopped.
	 */
	private  boolean isClearDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleByID(R.string.kszx);
		prv.setOnHeaderRefreshListener(this);
		prv.setOnFooterRefreshListener(this);
		mItemTestInfos = new ArrayList<ItemTestInfo>();
		testinformAdapter = new TestinformAdapter(this);
		lv_info.setAdapter(testinformAdapter);
		lv_info.setOnItemClickListener(this);
		// First load runs with page 1 and isClearDate false, so the result is appended to the
		// empty list and the footer indicator is completed.
		getInformations();
	}

	@Override
	public void onBtnClick(View view) {
		// Every stored ItemTestInfo row is cleared before the base class handles the click.
		deleteAllLocalMessage();
		super.onBtnClick(view);
	}

	@Override
	public void onBackPressed() {
		// Stored rows are cleared on back as well, before the activity closes.
		deleteAllLocalMessage();
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mItemTestInfos directly, because that is the list handed to the
		// adapter.
		ItemTestInfo testinformBean = mItemTestInfos.get(position);
		Intent intent = new Intent(this, TestInfoDetailActivity.class);
		intent.putExtra("id", testinformBean.getID());
		startAc(intent, 0);
	}

	private void getInformations() {
		network(new RequestString(Request.Method.GET,
				"http://tiku.example/api/Informations",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.e("111", arg0);
						try {
							JSONObject obj = new JSONObject(arg0);
							JSONObject data = obj.getJSONObject("Data");
							JSONArray subjectList = data
									.getJSONArray("Informations");
							// Items are parsed before Status is checked. Any missing string or ID
							// field throws JSONException, and the whole page is dropped in the
							// catch below.
							List<ItemTestInfo> itemSubjects = new ArrayList<ItemTestInfo>();
							for (int i = 0; i < subjectList.length(); i++) {
								JSONObject itemSubject = subjectList
										.getJSONObject(i);
								int ID = itemSubject.getInt("ID");
								String Context = itemSubject
										.getString("Context");
								String Author = itemSubject.getString("Author");
								String Summary = itemSubject
										.getString("Summary");
								String Title = itemSubject.getString("Title");
								String CreateDate = itemSubject
										.getString("CreateDate");
								// optLong gives 0 when CreateDateUnix is absent, unlike the
								// getString calls above, which throw.
								long CreateDateUnix = itemSubject
										.optLong("CreateDateUnix");

								ItemTestInfo tem = new ItemTestInfo();
								tem.setID(ID);
								tem.setContext(Context);
								tem.setAuthor(Author);
								tem.setSummary(Summary);
								tem.setTitle(Title);
								tem.setCreateDate(CreateDate);
								tem.setCreateDateUnix(CreateDateUnix);
								itemSubjects.add(tem);
							}

							// Status 0 means success. Any other value stops both indicators and
							// shows the server's ErrorMsg.
							if (obj.getInt("Status") == 0) {
								
								// A header refresh finishes the pull-down indicator; otherwise the
								// pull-up indicator is finished.
								if(isClearDate){
									prv.onHeaderRefreshComplete();
								}else{
									prv.onFooterRefreshComplete();
								}
								
								
								// Items are replaced only on reload. For example, a header refresh
								// with 20 items shown clears them, and page 1's items become the
								// whole list.
								if (isClearDate && !mItemTestInfos.isEmpty()) {
									mItemTestInfos.clear();
									isClearDate = false;
								}

								mItemTestInfos.addAll(itemSubjects);
								testinformAdapter.setlist(mItemTestInfos);
								// Writes every accumulated item to local storage, not just the
								// items from this page.
								savaAllTestInfos2Local();

								// Empty state: if no rows exist after loading, the refresh
								// container is hidden and the button shows a disabled
								// no-information message.
								if (lv_info.getCount()==0) {
									jz.setVisibility(View.VISIBLE);
									prv.setVisibility(View.GONE);
									djjz.setText("暂无资讯");
									djjz.setEnabled(false);
								}
							}else {
								prv.onHeaderRefreshComplete();
								prv.onFooterRefreshComplete();
								showToast(obj.getString("ErrorMsg"));
							}

						} catch (JSONException e1) {
							// On malformed JSON, both indicators are stopped so the view does not
							// remain in a refreshing state.
							prv.onHeaderRefreshComplete();
							prv.onFooterRefreshComplete();
							e1.printStackTrace();
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				// The current page number is the only request parameter.
				map.put("PageIndex", String.valueOf(mPageIndex));
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}

		});
	}

	private void deleteAllLocalMessage() {
		new Delete().from(ItemTestInfo.class).execute();
	}

	private void savaAllTestInfos2Local() {
		// All saves share one transaction. endTransaction in finally ends it whether or not
		// setTransactionSuccessful was reached.
		ActiveAndroid.beginTransaction();
		try {			
			for (ItemTestInfo itemTestInfo : mItemTestInfos) {
				itemTestInfo.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Switches to append mode and moves to the following page.
		isClearDate = false;
		++mPageIndex;
		getInformations();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Switches to replace mode and restarts from the first page.
		isClearDate = true;
		mPageIndex = 1;
		getInformations();
	}
}
