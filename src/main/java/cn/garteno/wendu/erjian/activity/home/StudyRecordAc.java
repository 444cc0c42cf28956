/*
 * Shows the user's study records in a swipeable, pull-to-refresh list, and lets the user delete
 * one record, clear them all, or open the question screen a record points to. getStudyRecords
 * fetches a page keyed by the ID of the last record shown, and header and footer refreshes decide
 * whether that page replaces the list or is added to it. The list field is the adapter's backing
 * data, so every response edits it and then calls notifyDataSetChanged. When the list ends up
 * empty, the panel jz replaces the list and its button djjz is disabled.
 */
package cn.garteno.wendu.erjian.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.question.QuestionBankDetailAc;
import cn.garteno.wendu.erjian.activity.question.QuestionExamDetailAc;
import cn.garteno.wendu.erjian.adapter.StudyRecordAdapter;
import cn.garteno.wendu.erjian.dialog.TwoBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemStudyRecord;
import cn.garteno.wendu.erjian.entity.StudyRecords;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述 学习记录
 */
@SetContentView(R.layout.ac_study_record)
public class StudyRecordAc extends ZYActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

    @FindView
    private SwipeMenuListView lv_list;
    @FindView
    private RelativeLayout jz;
    @FindView
    private Button djjz;
    /**
     * Created in the constructor and handed to the adapter in initView, so adding to or removing
     * from it changes what the list shows.
     */
    private ArrayList<ItemStudyRecord> mItemStudyRecords;
    private StudyRecordAdapter mStudyRecordAdapter;
    private int mPageIndex = 1;
    private int mClickedIndex;
    @FindView
    private PullToRefreshView prv;
	private TwoBtnDialog twoBtnDialog;
	/**
	 * Set by a header refresh so the next successful response replaces the list instead of
	 * appending to it.
	 */
	private boolean isClearDate = false;
	/**
	 * Sent as LastID. Zero asks for the first page; otherwise it holds the ID of the last record
	 * currently shown.
	 */
	private int lasid=0;
	/**
	 * List count captured just before the latest page is appended; onFooterRefresh compares
	 * against it.
	 */
	int xxjl;
	/**
	 * Lets only the first successful response set the running total in number.
	 */
	private boolean isFirstLoad=true;
	/**
	 * Server-reported total record count, reduced by one after each successful single delete.
	 */
	private int number;
	/**
	 * The list must exist before onCreate, because initView passes this instance to the adapter.
	 */
	public StudyRecordAc() {
        mItemStudyRecords = new ArrayList<ItemStudyRecord>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getStudyRecords();
        twoBtnDialog = new TwoBtnDialog(this, twoBtnDialoglister);
    }

    /**
     * Sets up the title bar, the refresh callbacks, and the adapter. It also gives each row a
     * single swipe button that deletes that row.
     */
    public void initView() {
    	setRightImageButton(R.drawable.iv_delete, null);
    	ImageButton right=(ImageButton) findViewById(R.id.ibtn_right);
        setTitleByString("学习记录");
        if(prv !=null){
			prv.setOnHeaderRefreshListener(this);
			prv.setOnFooterRefreshListener(this);
		}
        mStudyRecordAdapter = new StudyRecordAdapter(this, mItemStudyRecords);
        lv_list.setAdapter(mStudyRecordAdapter);
        lv_list.setOnItemClickListener(this);
        
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        StudyRecordAc.this);
                // set item background
                deleteItem.setBackground(getResources()
                        .getDrawable(R.drawable.iv_delete_right));
                // set item width
                deleteItem.setWidth(getResources().getDimensionPixelOffset(R.dimen.dim120));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_list.setMenuCreator(creator);
        lv_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Menu index 0 is the only item added by the creator above, so it is the delete
				// action.
				final ItemStudyRecord studyrecordBean = mItemStudyRecords.get(position);
                switch (index) {
                case 0:
                	deleteRecord(studyrecordBean.getID(), position);
                    break;
                }
		}
        });
    }
    private void deleteRecord(int id, final int position){
    	// The record is captured now and later removed by object, so a change in positions before
    	// the response arrives does not remove the wrong row.
    	final ItemStudyRecord record = mItemStudyRecords.get(position);
    	String url="http://api.example/api/User/StudyRecord/"+id;
    	RequestString request=new RequestString(Request.Method.DELETE,url,new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Gson gson=new Gson();
				BaseBean<StudyRecords> baseBean=gson.fromJson(arg0, new TypeToken<BaseBean<StudyRecords>>(){}.getType());
				// A status of 0 means success, the same check used by the other two requests.
				if(baseBean.getStatus()==0){
					mItemStudyRecords.remove(record);
					mStudyRecordAdapter.notifyDataSetChanged();
					number=number-1;
					// Once the tracked total reaches zero, the empty panel is shown with its retry
					// button disabled and labelled as having no records.
					if(number==0){
						jz.setVisibility(View.VISIBLE);
						prv.setVisibility(View.GONE);
						djjz.setText("暂无记录");
						djjz.setEnabled(false);
					}
					if(lv_list.getCount()==0){
                		jz.setVisibility(View.VISIBLE);
                		prv.setVisibility(View.GONE);
                	}
				}else{
					showToast(baseBean.getErrorMsg());
				}
			}
		}, mErrorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		};
		network(request);
    }
	/**
	 * Sends a request with lasid as the LastID parameter and the default headers. The response
	 * ends the pending header or footer refresh, then replaces or extends the list depending on
	 * isClearDate.
	 */
	private void getStudyRecords(){
		String url="http://api.example/api/User/StudyRecords";
		Response.Listener<String> listener=new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Gson gson=new Gson();
				BaseBean<StudyRecords> baseBean=gson.fromJson(arg0, new TypeToken<BaseBean<StudyRecords>>(){}.getType());	
				if(baseBean.getStatus()==0){
		        	// isClearDate still holds the value set before the request, so it tells which
		        	// refresh indicator to stop.
		        	if(isClearDate){
		        		prv.onHeaderRefreshComplete();
		        	}else{
			        	prv.onFooterRefreshComplete();
		        	}
				if(baseBean.getData()!=null){
					xxjl=lv_list.getCount();
				}
				// Clears only on a header refresh with existing rows. If the list was already
				// empty, the flag stays true until another action resets it.
				if (isClearDate && !mItemStudyRecords.isEmpty()) {
					mItemStudyRecords.clear();
					isClearDate = false;
				} 
				mItemStudyRecords.addAll(baseBean.getData().getRecords());
				mStudyRecordAdapter.notifyDataSetChanged();
	            // For example, a first load returning no records leaves the count at 0, so the
	            // empty panel replaces the list.
	            if(lv_list.getCount()==0){
            		jz.setVisibility(View.VISIBLE);
            		prv.setVisibility(View.GONE);
            		djjz.setText("暂无记录");
            		djjz.setEnabled(false);
            	}
	            // On later pages, getTotal is ignored, so number changes only through deletions.
	            if(isFirstLoad){
	            number=baseBean.getData().getTotal();
	            isFirstLoad=false;
	            }
	        } else{
	            prv.onHeaderRefreshComplete();
	            prv.onFooterRefreshComplete();
	            showToast(baseBean.getErrorMsg());
	        }
			}
		};
		RequestString rs=new RequestString(url, listener, mErrorListener){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("LastID", String.valueOf(lasid));
				return map;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		};
		network(rs);
	}
    /**
     * The right title button asks before clearing everything. The empty panel's button reloads
     * from the first page.
     */
    @Override
    public void onBtnClick(View v) {
      switch (v.getId()) {
      case R.id.ibtn_right: 
           twoBtnDialog.show("是否清空所有信息","确定", "取消");
    	  break;
      case R.id.djjz:
    	  jz.setVisibility(View.GONE);
    	  prv.setVisibility(View.VISIBLE);
        isClearDate = false;
        lasid=0;
        getStudyRecords();
      	break;
          default:
              super.onBtnClick(v);
              break;
      }
  }
	/**
	 * Both buttons close the dialog; only the confirm button goes on to clear the records on the
	 * server.
	 */
	private android.view.View.OnClickListener twoBtnDialoglister = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			twoBtnDialog.dismiss();
			if (v.getId() == R.id.btn_confirm) {// 确定
				deleteAll();
			} else {
				twoBtnDialog.dismiss();
			}
		}
	};
	/**
	 * Sends a DELETE for the whole collection. On success it empties the local list and switches
	 * to the empty panel without reloading.
	 */
	private void deleteAll(){
		String url="http://api.example/api/User/StudyRecords";
		RequestString request=new RequestString(Request.Method.DELETE,url,new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Gson gson=new Gson();
				BaseBean<StudyRecords> baseBean=gson.fromJson(arg0, new TypeToken<BaseBean<StudyRecords>>(){}.getType());
				if(baseBean.getStatus()==0){
					showToast("学习记录列表清空成功!");
					mItemStudyRecords.clear();
                    mStudyRecordAdapter.notifyDataSetChanged();
    		        jz.setVisibility(View.VISIBLE);
    		        prv.setVisibility(View.GONE);
    		        djjz.setText("暂无记录");
    		        djjz.setEnabled(false);
				}else{
					showToast(baseBean.getErrorMsg());
				}
			}
		}, mErrorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		};
		network(request);
	}
    /**
     * The list position is used directly as an index into the backing list, which has no header
     * rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mClickedIndex = position;
        ItemStudyRecord itemStudyRecord = mItemStudyRecords.get(mClickedIndex);
        if (itemStudyRecord != null) {
            go2NextAc(itemStudyRecord);
        }
    }

    /**
     * Record type picks the destination. Type 1 opens a chapter practice by request ID, type 2
     * opens an exam by request ID, and types 3 and 4 open fixed question sets that ignore the
     * record's own ID.
     */
    private void go2NextAc(ItemStudyRecord itemStudyRecord) {
        Intent intent = new Intent();
        if (1 == itemStudyRecord.getType()) {
            intent.putExtra("title", "章节练习");
            intent.putExtra("subject_id", String.valueOf(itemStudyRecord.getRequestID()));
            intent.putExtra("subject_name", itemStudyRecord.getMemo());

            intent.setClass(this, QuestionBankDetailAc.class);
        } else if (2 == itemStudyRecord.getType()) {
            intent.setClass(this, QuestionExamDetailAc.class);
            intent.putExtra("title", "考试");
            intent.putExtra("exam_id", String.valueOf(itemStudyRecord.getRequestID()));
            intent.putExtra("exam_name", itemStudyRecord.getMemo());
        } else if (3 == itemStudyRecord.getType()) {
            intent.putExtra("title", "典型例题");
            intent.putExtra("subject_id", "Fallibility");
            intent.putExtra("subject_name", "易错题专练");
            intent.setClass(this, QuestionBankDetailAc.class);
        } else if (4 == itemStudyRecord.getType()) {
            intent.putExtra("title", "典型例题");
            intent.putExtra("subject_id", "Frequent");
            intent.putExtra("subject_name", "高频题专练");
            intent.setClass(this, QuestionBankDetailAc.class);
        }
        startAc(intent);
    }

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
    isClearDate = false;
    // For example, with 20 rows shown, lasid becomes the ID of row 19 so the server returns
    // records after it.
    lasid=lv_list.getCount()==0 ? 0 : mItemStudyRecords.get(lv_list.getCount()-1).getID();
	getStudyRecords();
    // This compares the count now with the count captured before the last page was appended; if
    // they are equal, that load added no rows.
    if(lv_list.getCount()==xxjl){
	showToast("已无更多学习记录");
	}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
    // Restarts from the first page and flags the response to replace the list rather than append
    // to it.
    isClearDate = true;
    lasid=0;
    getStudyRecords();
	}
}
