/*
 * Search screen: it fetches hot keywords once and shows them as tappable chips, and it runs paged
 * keyword searches whose results fill a pull-to-refresh list backed by SearchAdapter. Every fresh
 * search (search key, right button while labelled 搜索, hot-word tap, header pull, resume with text)
 * sets isClearDate and resets mPageIndex to 1, so the response replaces the list. A footer pull
 * raises the page and appends instead. isClearDate and mPageIndex are shared between the triggers
 * and the response handler, so they must be set before getSearch is called. Tapping a result opens
 * SearchDetailAc with that ItemQuestion.
 */
package cn.garteno.wendu.erjian.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.SearchAdapter;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.Questions;
import cn.garteno.wendu.erjian.entity.SearchBean;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.view.PullToRefreshView;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索界面
 */
@SetContentView(R.layout.fragment_search)
public class SearchActivity extends ZYActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {
	int a;
	int b;
	@FindView
	private Button djjz;
	@FindView
	private ListView lv_result;
	@FindView
	private ImageButton ibtn_delete;
	@FindView
	private EditText ed_search;
	@FindView
	private Button btn_right;
	@FindView
	private RelativeLayout jz;
	@FindView
    private LinearLayout ll_key_word;
	private SearchAdapter searAdapter;
	/**
	 * Results accumulated across pages; the same list is handed to the adapter, so a list position
	 * indexes straight into it in onItemClick.
	 */
	private ArrayList<ItemQuestion> mItemQuestions = new ArrayList<>();
	@FindView
	private PullToRefreshView prv;
	/**
	 * 1-based page number sent as PageIndex; reset to 1 by every fresh search and incremented only
	 * by footer pulls.
	 */
	private int mPageIndex = 1;
	/**
	 * True when the next successful response should replace the list rather than append to it; it
	 * also picks which refresh indicator the response closes.
	 */
	private boolean isClearDate = false;
	private ArrayList<String> mStrings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        isFirstLoad=true;
		initView();
		getSearchHotwords();
	}

	/**
	 * Puts every hot word into a single horizontal row and appends that row to ll_key_word, so
	 * each call adds another row; an empty list adds an empty row.
	 */
	private void create(ArrayList<String> aList) {
		LinearLayout mLayout = null;
		mLayout = new LinearLayout(this);
		for (int i = 0; i < aList.size(); i++) {
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView tView = getTextView();
			tView.setText(aList.get(i));
			mLayout.addView(tView);
		}
		ll_key_word.addView(mLayout);
	}

	/**
	 * Builds one keyword chip; the activity is its click listener, so a tap lands in onClick and
	 * searches for the chip's text.
	 */
	private TextView getTextView() {
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin = 20;// 设置tv/btn的左边距
		TextView tView = new TextView(this);
		tView.setLayoutParams(linearParams);
		tView.setTextSize(14);
		tView.setPadding(10, 10, 10, 10);
		tView.setBackgroundResource(R.drawable.bg_white_fram_grey_deep_corner);
		tView.setOnClickListener(this);
		return tView;
	}
    /**
     * Set in onCreate and cleared only after hot words load successfully; until then onResume does
     * not re-run the search.
     */
    boolean isFirstLoad=false;
    @Override
    protected void onResume() {
        // When the screen is shown again with text in the box, the current query is re-run from
        // page 1, so the list is replaced rather than extended.
        if(!isFirstLoad && ed_search.length() > 0){
            isClearDate = true;
            mPageIndex = 1;
            getSearch(ed_search.getText().toString());
        }
        super.onResume();
    }

    private void getSearchHotwords() {
		RequestString stringRequest = new RequestString(Request.Method.GET,
				"http://tiku.example/api/SearchHotwords", new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				BaseBean<SearchBean> bean = gson.fromJson(arg0,
						new TypeToken<BaseBean<SearchBean>>() {
						}.getType());
				// Status 0 is treated as success; any other status only shows the server's error
				// message.
				if (bean.getStatus() == 0) {
					SearchBean searchBean = bean.getData();
					mStrings=searchBean.getHotWords();
					create(mStrings);
                    isFirstLoad=false;
				} else {
					showToast(bean.getErrorMsg());
				}
			}
		}, mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return SearchActivity.this.getDefaultHeaders();
			}
		};
		network(stringRequest);
	}

	/**
	 * Set when a page comes back with no questions; onFooterRefresh reports it once and clears it.
	 */
	boolean isover=false;
	private void getSearch(final String keywords) {
		// An empty query sends no request, so both refresh indicators are closed here to keep the
		// pull view from spinning.
		if (TextUtils.isEmpty(keywords)) {
			showToast(getString(R.string.my_sea_null));
			prv.onHeaderRefreshComplete();
			prv.onFooterRefreshComplete();
		} else {
			RequestString stringRequest = new RequestString(Request.Method.GET,
					"http://tiku.example/api/Questions", new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					Gson gson = new Gson();
					BaseBean<Questions> bean = gson.fromJson(arg0,
							new TypeToken<BaseBean<Questions>>() {
							}.getType());
					if (bean.getStatus() == 0) {
						if (isClearDate) {
							prv.onHeaderRefreshComplete();
						} else {
							prv.onFooterRefreshComplete();
						}

						// The old list is dropped only when there is something to drop, and the
						// flag is cleared only in that case.
						if (isClearDate && !mItemQuestions.isEmpty()) {
							mItemQuestions.clear();
							isClearDate = false;
						}
						mItemQuestions.addAll(bean.getData().getQuestions());
						searAdapter.setList(mItemQuestions);
                        // Nothing to show after this response: the list is swapped for the jz
                        // panel, whose button becomes a disabled "no results" label.
                        if (lv_result.getCount()==0){
                            jz.setVisibility(View.VISIBLE);
                            prv.setVisibility(View.GONE);
                            djjz.setText("暂无搜索结果");
                            djjz.setEnabled(false);
                        }else{
                            jz.setVisibility(View.GONE);
                            prv.setVisibility(View.VISIBLE);
                        }
                        if(bean.getData().getQuestions().size()==0){
                            isover=true;
                        }
					} else {
						prv.onHeaderRefreshComplete();
						prv.onFooterRefreshComplete();
						showToast(bean.getErrorMsg());
					}
				}
			}, mErrorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					// Page and keywords go as request params; the keywords are URL-encoded as
					// UTF-8, which Java always supports, so the catch does not fire in practice.
					map.put("PageIndex", String.valueOf(mPageIndex));
					try {
						map.put("Keywords", URLEncoder.encode(keywords, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return map;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return SearchActivity.this.getDefaultHeaders();
				}
			};
			network(stringRequest);
		}
	}

	public void initView() {
		setRightButton("取消", null);
		ed_search.setVisibility(View.VISIBLE);
		prv.setOnHeaderRefreshListener(this);
		prv.setOnFooterRefreshListener(this);
		searAdapter = new SearchAdapter(this);
		lv_result.setAdapter(searAdapter);
		lv_result.setOnItemClickListener(this);
		ed_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of the search key triggers, so one press starts one search;
				// returning false leaves the event to the default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) {
					hideSoftKeyboard();
					isClearDate = true;
					mPageIndex = 1;
					getSearch(ed_search.getText().toString());
				}
				return false;
			}
		});
		// 输入框文本数据改变监听
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The right button's label doubles as its mode: onBtnClick reads "搜索" to search
				// and any other label to close the screen.
				if (s.length() > 0) {
					setRightButton("搜索", null);
					ibtn_delete.setVisibility(View.VISIBLE);
				} else {
					setRightButton("取消", null);
					ibtn_delete.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_right:
			if (btn_right.getText().toString().equals("搜索")) {
				isClearDate = true;
				mPageIndex = 1;
				getSearch(ed_search.getText().toString());
			} else {
				finishAc();
			}
			break;

		case R.id.ibtn_delete:
			hideSoftKeyboard();
			// Clearing the text fires afterTextChanged, which turns the button back to 取消 and
			// hides this delete button.
			ed_search.setText(null);
			break;
		default:
			super.onBtnClick(view);
			break;
		}
	}

	@Override
	public void onClick(View v) {// 点击热词搜索
		// Setting the box text also triggers the watcher, so the right button switches to 搜索 as if
		// the word had been typed.
		isClearDate = true;
		mPageIndex = 1;
		String tv = ((TextView) v).getText().toString();
		ed_search.setText(tv);
		getSearch(tv);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped position, which lines up with mItemQuestions because the adapter
		// holds that same list.
		Intent intent = new Intent(this, SearchDetailAc.class);
		intent.putExtra("data", mItemQuestions.get(arg2));
		startAc(intent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isClearDate = false;
		mPageIndex++;
		getSearch(ed_search.getText().toString());
        // isover is read right after the request is issued, so it reflects an earlier response;
        // e.g. the page that came back empty is reported on the next pull, and then the flag is
        // cleared.
        if (isover){
            showToast("己全部加载");
            isover=false;
        }
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isClearDate = true;
		mPageIndex = 1;
		getSearch(ed_search.getText().toString());
	}

	/**
	 * Needs a focused view, because the window token comes from getCurrentFocus().
	 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
