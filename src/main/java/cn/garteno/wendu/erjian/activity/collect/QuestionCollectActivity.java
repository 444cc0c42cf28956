/*
 * Shows the user's collected questions in a swipeable, pull-to-refresh list loaded from the
 * collections endpoint, one batch at a time. Each batch is requested with a LastID cursor. Header
 * refresh, onResume and a tap on the empty view reset the cursor to 0 and set isClearDate, so the
 * next successful response replaces the list. Footer refresh keeps the list and appends the next
 * batch after the last loaded collection. Swiping a row exposes a delete button that removes one
 * collection on the server and then locally, and the title-bar button asks for confirmation before
 * clearing all collections. Tapping a row opens QuestionCollectDetailAc with the whole list and
 * the tapped index.
 */
package cn.garteno.wendu.erjian.activity.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.MyCollectionAdapter;
import cn.garteno.wendu.erjian.dialog.TwoBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.Collects;
import cn.garteno.wendu.erjian.entity.ItemCollect;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.view.PullToRefreshView;
import cn.garteno.wendu.erjian.view.swipemenelistview.SwipeMenu;
import cn.garteno.wendu.erjian.view.swipemenelistview.SwipeMenuCreator;
import cn.garteno.wendu.erjian.view.swipemenelistview.SwipeMenuItem;
import cn.garteno.wendu.erjian.view.swipemenelistview.SwipeMenuListView;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类名称：QuestionCollectActivity
 * 类描述：问题收藏
 */
@SetContentView(R.layout.fragment_collection)
public class QuestionCollectActivity extends ZYActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    /**
     * Title template filled by String.format with a count, e.g. 3 gives 我的收藏(3).
     */
    private static final String TITLE_NAME = "我的收藏(%1$s)";//标题
    /**
     * Total reported by the server in the last successful list response; footer refresh compares
     * the number of rows shown against it.
     */
    private int mCountNum = 0;
    private MyCollectionAdapter mAdapter;//列表适配器
    private ArrayList<ItemCollect> mMyCollections = new ArrayList<>();//收藏数据源
    private int mPageIndex = 1;//页数
    @FindView
    private SwipeMenuListView collection;//收藏列表控件
    @FindView
    private PullToRefreshView prv;//刷新控件
    @FindView
    private RelativeLayout jz;//空视图
    @FindView
    private Button textView1;//空视图文本控件
    /**
     * When true, the next successful list response replaces the rows instead of appending to them;
     * it is set back to false once the old rows are cleared.
     */
    private boolean isClearDate = false;//是否清空数据重新加载
    /**
     * Sent as the LastID parameter: 0 asks for the first batch, otherwise it is the collection ID
     * of the last row already loaded.
     */
    private int lasid = 0;
    private TwoBtnDialog twoBtnDialog;
    //两按钮点击事件处理
    private View.OnClickListener twoBtnDialoglister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            twoBtnDialog.dismiss();
            switch (view.getId()) {
                case R.id.btn_confirm://确定
                	clearCollect();
                    break;
                default:
                    twoBtnDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 方法描述：生命周期方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        // Android calls onResume right after onCreate, so a second reload request follows this one
        // straight away.
        getCollections();
        // The dialog exists only from here on; onBtnClick and the confirm listener both use it.
        twoBtnDialog = new TwoBtnDialog(this, twoBtnDialoglister);
    }

    /**
     * 方法描述：初始化View
     */
    public void initview() {
        setTitleByString(String.format(TITLE_NAME, 0));;
        setRightImageButton(R.drawable.icon_clear, null);
        //刷新层
        prv.setOnHeaderRefreshListener(this);
        prv.setOnFooterRefreshListener(this);
        //详情列表Adapter
        mAdapter = new MyCollectionAdapter(this, mMyCollections);
        collection.setAdapter(mAdapter);
        //添加Item点击事件
        collection.setOnItemClickListener(this);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteMenu = new SwipeMenuItem(QuestionCollectActivity.this);
                // set background
                deleteMenu.setBackground(getResources().getDrawable(R.drawable.iv_delete_right));

                // set width
                deleteMenu.setWidth(getResources().getDimensionPixelOffset(R.dimen.dim130));
                menu.addMenuItem(deleteMenu);

            }
        };
        collection.setMenuCreator(creator);
        collection.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The question ID goes into the DELETE URL; the position lets the request
                        // capture the matching row object.
                        deleteCollection(mMyCollections.get(position).getQuestionID(),position);
                        break;
                }
            }
        });
    }

    /**
     * 方法描述：点击事件回调函数
     */
    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_right://清除收藏
                // Only shows the confirmation; clearing happens in twoBtnDialoglister when confirm
                // is pressed.
                twoBtnDialog.show("是否清空所有信息","确定", "取消");
                break;
            // Tapping the empty view hides it, shows the list again and requests the first batch
            // with the old rows to be replaced.
            case R.id.textView1://点击刷新
                jz.setVisibility(View.GONE);
                prv.setVisibility(View.VISIBLE);
                isClearDate = true;
                lasid = 0;
                getCollections();
                break;

            default:
                super.onBtnClick(v);

                break;
        }
    }
    /**
     * Highest count shown in the title since the last reset; onResume sets it to 0, and a single
     * delete decrements it.
     */
    int collectionCount=0;
    public void setname(int count){
    	// The title changes only when the new count is not below the stored one, e.g. stored 5 and
    	// count 3 leaves it showing 5 until onResume resets it to 0.
    	if(count >= collectionCount){
    		collectionCount = count;
        	setTitleByString(String.format(TITLE_NAME, collectionCount));
        }
    	
    }
    /**
     * 方法描述：收藏列表点击事件处理函数
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, QuestionCollectDetailAc.class);
        intent.putExtra("title", "我的收藏");
        intent.putExtra("index", position);
        // Passes the whole list plus the tapped index; the detail screen reads "datas" and "index"
        // to pick the item.
        intent.putExtra("datas",mMyCollections);
        startAc(intent);
    }
    
    /**
	 * 方法描述：获取收藏列表
	 */
	private void getCollections() {
		network(
		new RequestString("http://exam-service.example/api/User/Collections", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				BaseBean<Collects> bean = gson.fromJson(response,
						new TypeToken<BaseBean<Collects>>() {
						}.getType());
				// Status 0 means success; any other status stops both refresh indicators and shows
				// the server's error message.
				if (bean.getStatus() == 0) {
					if(bean.getData().getCollections() !=null){
						// Stops the indicator that started the request: header for a reload,
						// footer for an append.
						if(isClearDate){
		                	prv.onHeaderRefreshComplete();
		                }else{
	                	prv.onFooterRefreshComplete();
		                }
		                // The clear runs only when rows exist, so for an empty list isClearDate
		                // stays true until something else resets it.
		                if(isClearDate && !mMyCollections.isEmpty()){
		                	mMyCollections.clear();
		                	isClearDate = false;
		                }
		                mMyCollections.addAll(bean.getData().getCollections());
		                mAdapter.notifyDataSetChanged();
						// The server total drives both the title through setname and the
						// end-of-list check in onFooterRefresh.
						mCountNum = bean.getData().getTotalCount();
						setname(mCountNum);
						// When nothing is left to show, the empty view replaces the list and its
						// button is disabled with a no-collections message.
						if(collection.getCount()==0){
		                	jz.setVisibility(View.VISIBLE);
		                	prv.setVisibility(View.GONE);
		                	textView1.setText("暂无收藏");
		                	textView1.setEnabled(false);
		                }
					} else {
						// A success with no collections array leaves the rows unchanged and just
						// stops both indicators.
						prv.onHeaderRefreshComplete();
						prv.onFooterRefreshComplete();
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
				Map<String, String> params = new HashMap<>();
				// The cursor is read at send time, so callers must set lasid before calling
				// getCollections.
				params.put("LastID", String.valueOf(lasid));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		}
		);
	}
	/**
	 * 方法描述：删除单个收藏
	 */
	private void deleteCollection(int ID,final int position) {
		// The row object is captured now so that the response removes that object rather than
		// whatever sits at the position later.
		final ItemCollect item = mMyCollections.get(position);
		network(new RequestString(Request.Method.DELETE,"http://exam-service.example/api/User/Collection/"+String.valueOf(ID),new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				BaseBean<?> bean = gson.fromJson(response,new TypeToken<BaseBean<?>>() {}.getType());
				if (bean.getStatus() == 0) {
					showToast(getString(R.string.uncollect_success));
					mMyCollections.remove(item);
					mAdapter.notifyDataSetChanged();
	                // Pre-decrement before formatting, e.g. a title count of 4 becomes 3.
	                setTitleByString(String.format(TITLE_NAME, --collectionCount));
	                // Once the list is empty the empty view is shown; the no-collections text is
	                // set only when the count also reached 0, otherwise the count is forced to 0
	                // and the text is left as it was.
	                if(collection.getCount()==0){
	                	if(collectionCount == 0){
	                		jz.setVisibility(View.VISIBLE);
		                	prv.setVisibility(View.GONE);
		                	textView1.setText("暂无收藏");
		                	textView1.setEnabled(false);
	                	}else{
	                		collectionCount = 0;
	                		jz.setVisibility(View.VISIBLE);
		                	prv.setVisibility(View.GONE);
	                	}
	                	
		            }
				} else {
					showToast(bean.getErrorMsg());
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
	 * 方法描述：清空收藏
	 */
	private void clearCollect() {
		network(new RequestString(Request.Method.DELETE,"http://exam-service.example/api/User/Collections", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				BaseBean<Collects> bean = gson.fromJson(response,
						new TypeToken<BaseBean<Collects>>() {}.getType());
				if (bean.getStatus() == 0) {
					showToast(getString(R.string.clear_collect_success));
					// On success the rows and title are reset locally and the empty view is shown
					// without reloading.
					mMyCollections.clear();
					setTitleByString(String.format(TITLE_NAME, 0));
					mAdapter.notifyDataSetChanged();
					jz.setVisibility(View.VISIBLE);
                	prv.setVisibility(View.GONE);
                	textView1.setText("暂无收藏");
                	textView1.setEnabled(false);
				} else {
					showToast(bean.getErrorMsg());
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
     * 方法描述：刷新处理函数
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    	//追加数据操作
    	isClearDate = false;
    	// Uses the collection ID of the last visible row as the cursor, e.g. with 20 rows it reads
    	// row 19's getCollectionID().
    	lasid = collection.getCount() == 0 ? 0 : mMyCollections.get(collection.getCount()-1).getCollectionID();
        getCollections();
        // Runs right after the request is queued, so it compares the rows already shown with the
        // total from the previous response.
        if(collection.getCount() >= mCountNum){
        	showToast("已无更多收藏");
        }
    }

    

    /**
     * 方法描述：刷新处理函数
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    	//重载数据操作
        isClearDate = true;
        lasid = 0;
        getCollections();
    }

    /**
     * 方法描述：生命周期方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground, such as coming back from the detail screen, reloads the
        // first batch and resets the title count to 0. With the count at 0, setname will accept a
        // total lower than the one shown before.
        isClearDate = true;
        lasid = 0;
        collectionCount = 0;
        getCollections();
        // Umeng analytics pairs this with onPause to track the screen's session.
        MobclickAgent.onResume(this);
    }

    /**
     * 方法描述：生命周期方法
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
