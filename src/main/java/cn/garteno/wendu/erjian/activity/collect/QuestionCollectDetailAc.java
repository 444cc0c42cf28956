/*
 * Shows one collected question in a ViewPager, chosen by the list and index that the collection
 * list screen passes in. Only the selected item goes into mShownCollects, so the pager holds a
 * single page, while mItemCollects and pos still locate that item for the collect toggle. The
 * bottom checkbox deletes or re-posts the collection on the server. The settings popup switches
 * between night and day colors, saves the choice and broadcasts a NightEvent. The top-right popup
 * opens the Q&A, notes or correction screen for the current question, and both popups show bg_view
 * while they are open.
 */
package cn.garteno.wendu.erjian.activity.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYFragmentActivity;
import cn.garteno.wendu.erjian.activity.home.CorrectionActivity;
import cn.garteno.wendu.erjian.activity.note.NoteLearnAc;
import cn.garteno.wendu.erjian.activity.problem.ProblemQuestionAc;
import cn.garteno.wendu.erjian.activity.question.QuestionExamDetailAc;
import cn.garteno.wendu.erjian.adapter.CollectDetailAdapter;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.callback.PopCallBack;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemCollect;
import cn.garteno.wendu.erjian.entity.NightEvent;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.popwindow.SimpleHorizontalListPop;
import cn.garteno.wendu.erjian.popwindow.SimpleListPop;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类名称：QuestionCollectDetailAc
 * 类描述：问题收藏详情
 */
@SetContentView(R.layout.ac_collect_detail)
public class QuestionCollectDetailAc extends ZYFragmentActivity implements AnswerCallBack, ViewPager.OnPageChangeListener, PopCallBack {
    @FindView
    private TextView tv_type;//标题
    @FindView
    private ViewPager vp_content;//题目内容详情的ViewPager
    @FindView
    private CheckBox cb_collect;//底部功能
    @FindView
    private Button btn_datika;//底部功能
    @FindView
    private Button btn_delete;//底部功能
    @FindView
    private Button btn_setting;//底部功能
    @FindView
    private TextView tv_page;//题目的当前页数
    private CollectDetailAdapter mCollectDetailAdapter;
    @FindView
    private View bg_view;
    @FindView
    private EditText ed_search;//搜索框
    @FindView
    private LinearLayout ll_main;//最外层布局
    @FindView
    private LinearLayout ll_bottom;//底部布局
    @FindView
    private RelativeLayout rl_first;//有搜索框的布局
    /**
     * Order matches the pos cases 0 to 2 in popCallBack: Q&A, learning notes, correction.
     */
    String[] name = new String[]{"问题答疑", "学习笔记", "我要纠错"};
    /**
     * Only positions 0 (night) and 1 (day) are handled in popCallBack; the font-size entries fall
     * through with no action.
     */
    String[] type = new String[]{"夜间", "白天", "字大", "字小"};
    /**
     * Built with tag 0; the settings popup below uses tag 1, and popCallBack tells them apart by
     * that tag.
     */
    SimpleListPop pop;
    SimpleHorizontalListPop horizontalListPop;
    private ArrayList<ItemCollect> mItemCollects = new ArrayList<>();//收藏数据源
    private ArrayList<ItemCollect> mShownCollects = new ArrayList<>();//当前显示的收藏
    /**
     * Index of the shown item within mItemCollects, taken from the "index" extra and defaulting to
     * 0.
     */
    int pos;
    /**
     * 方法描述：生命周期方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 方法描述：初始化View
     */
    public void initView() {
    	//step 1. 获得数据源
    	mItemCollects = (ArrayList<ItemCollect>) getIntent().getSerializableExtra("datas");
        // mItemCollects has just been filled from the "datas" extra; pos must be a valid index
        // into it or get() throws.
        pos = getIntent().getIntExtra("index", 0);
        // Only the tapped item is shown, so the adapter count and the page total are 1.
        mShownCollects.add(mItemCollects.get(pos));
        setTitleByString(getIntent().getStringExtra("title"));
        tv_type.setText(getIntent().getStringExtra("title"));
        //title 右边功能
        setRightImageButton(R.drawable.iv_i, null);
        //Adapter
        mCollectDetailAdapter = new CollectDetailAdapter(getSupportFragmentManager(), mShownCollects);
        vp_content.setAdapter(mCollectDetailAdapter);
        vp_content.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive.
        vp_content.setOffscreenPageLimit(1);//预加载前后两个页面
      //列表页面pop
        pop = new SimpleListPop(this, name, this, 0);
        horizontalListPop = new SimpleHorizontalListPop(this, type, this, 1);
        //初始化数据和ui
        tv_page.setText("1/" + mCollectDetailAdapter.getCount());
        // Night colors come from the saved preference; day colors are not applied here, so day
        // mode relies on the layout's defaults.
        if (UserSPF.getInstance().isNight()) {
            initEveningUI();
        }
    }

    /**
     * 方法描述：点击事件回调函数
     * param  v
     */
    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.cb_collect://收藏
            	// A CheckBox has already toggled when its click arrives, so unchecked means the
            	// user removed the collection and checked means they added it back.
            	if(!cb_collect.isChecked()){
            		deleteCollection(mItemCollects.get(pos).getQuestionID());
            	}else{
            		// The subject ID is sent as a string form parameter alongside the question ID.
            		getCollection(mItemCollects.get(pos).getSubjectID()+"", mItemCollects.get(pos).getQuestionID());
                }
                break;
            case R.id.btn_datika://答题卡
                // The answer-sheet button has no action here.
                break;
            case R.id.btn_setting://设置：夜间/白天、字体大小
                if (!horizontalListPop.isShowing()) {
                    horizontalListPop.show(v);
                    bg_view.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ibtn_right://右上角更多功能
                if (!pop.isShowing()) {
                    pop.show(v);
                    bg_view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                super.onBtnClick(v);
                break;
        }
    }

    /**
     * 方法描述：当前Ac目的Intent回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only the answer-sheet result and moves the pager to the returned index, keeping
        // the current page if the extra is missing.
        if (QuestionExamDetailAc.REQUEST_CODE_SHEET == requestCode && QuestionExamDetailAc.RESULT_CODE_SHEET == resultCode) {
            vp_content.setCurrentItem(data.getIntExtra("index", vp_content.getCurrentItem()));

        }
    }


    /**
     * 方法描述：初始化夜间ui
     */
    private void initEveningUI() {
        ll_main.setBackgroundResource(R.color.green_black);
        ll_bottom.setBackgroundResource(R.color.green_deep);
        rl_first.setBackgroundResource(R.color.green_black_light);
        cb_collect.setTextColor(getResources().getColor(R.color.green_black));
        btn_datika.setTextColor(getResources().getColor(R.color.green_black));
        btn_delete.setTextColor(getResources().getColor(R.color.green_black));
        btn_setting.setTextColor(getResources().getColor(R.color.green_black));
    }

    /**
     * 方法描述：初始化白天ui
     */
    private void initDayUI() {
        ll_main.setBackgroundResource(R.color.grey_shallow);
        ll_bottom.setBackgroundResource(R.color.white);
        rl_first.setBackgroundResource(R.color.white);
        cb_collect.setTextColor(getResources().getColor(R.color.txt_white_green));
        btn_datika.setTextColor(getResources().getColor(R.color.txt_white_green_press));
        btn_delete.setTextColor(getResources().getColor(R.color.txt_white_green_press));
        btn_setting.setTextColor(getResources().getColor(R.color.txt_white_green_press));
    }

    /**
     * 方法描述：pop点击处理函数,进行相关Ac跳转
     */
    @Override
    public void popCallBack(int pos, String value, Object p) {
        // p is the tag given when the popup was built: 0 for the function list, 1 for the display
        // settings.
        switch ((Integer) p) {
            case 0:
                // Carries the current page's question ID as a string to whichever screen pos
                // selects.
                Intent in = new Intent();
                // the pager only holds the selected collection (mShownCollects)
                in.putExtra("question_id", String.valueOf(mShownCollects.get(vp_content.getCurrentItem()).getQuestionID()));
                switch (pos) {
                    case 0://问题答疑
                        in.setClass(mCurActivity, ProblemQuestionAc.class);
                        startAc(in);
                        break;
                    case 1://学习笔记
                        in.setClass(mCurActivity, NoteLearnAc.class);
                        startAc(in);
                        break;
                    case 2://我要纠错
                        in.setClass(mCurActivity, CorrectionActivity.class);
                        startAc(in);
                        break;
                }
                break;
            case 1:
                switch (pos) {
                    case 0:
                        // Saves the mode, recolors this screen and posts a NightEvent so that
                        // other EventBus subscribers can switch too; day mode below does the same
                        // with false.
                        UserSPF.getInstance().setNight(true);
                        initEveningUI();
                        EventBus.getDefault().post(new NightEvent(true, true, 1));
                        break;
                    case 1:
                        UserSPF.getInstance().setNight(false);
                        initDayUI();
                        EventBus.getDefault().post(new NightEvent(false, true, 1));
                        break;
                }
                break;
        }
    }


    /**
     * 方法描述：pop消失监听
     */
    @Override
    public void popDismiss() {
        // Hides the dimming overlay that was shown when either popup opened.
        bg_view.setVisibility(View.GONE);
    }

    /**
     * 下面是实现ViewPager的监听事件
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is zero-based, so the first page shows "1/1".
        tv_page.setText(arg0 +1+ "/" + mCollectDetailAdapter.getCount());
    }

    /**
     * 方法描述：判断是否做答以及上次是否做对
     */
    @Override
    public void answerCallBack(int p, boolean isCorrect) {
    }
    /**
     * 方法描述：删除收藏
     */
    private void deleteCollection(int ID) {
    	// The outcome is shown only as a toast; the checkbox keeps the state the user set whatever
    	// the server answers.
    	network(new RequestString(Request.Method.DELETE,"http://exam-service.example/api/User/Collection/"+String.valueOf(ID),new Response.Listener<String>() {
    		@Override
    		public void onResponse(String response) {
    			Gson gson = new Gson();
    			BaseBean<?> bean = gson.fromJson(response,new TypeToken<BaseBean<?>>() {
    			}.getType());
    			if (bean.getStatus() == 0) {
    				showToast(getString(R.string.uncollect_success));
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
     * 方法描述：收藏
     * param  SubjectID
     * param  QuestionID
     */
    private void getCollection(final String SubjectID, final int QuestionID) {
    	// POSTs SubjectID and QuestionID as form parameters, plus the default headers, to add the
    	// collection again.
    	network(
    			new RequestString(Request.Method.POST, "http://exam-service.example/api/User/Collection", new Response.Listener<String>() {
    				@Override
    				public void onResponse(String response) {
    					Gson gson = new Gson();
    					BaseBean<?> bean = gson.fromJson(response,new TypeToken<BaseBean<?>>() {
    					}.getType());
    					if (bean.getStatus() == 0) {
    						showToast(getString(R.string.collect_success));
    					} else {
    						showToast(bean.getErrorMsg());
    					}
    				}
    			}, mErrorListener) {
    					@Override
    					protected Map<String, String> getParams() throws AuthFailureError {
    						Map<String, String> params = new HashMap<>();
    						params.put("SubjectID", SubjectID);//学科ID
    						params.put("QuestionID", String.valueOf(QuestionID));//问题ID
    						return params;
    					}
    					@Override
    					public Map<String, String> getHeaders() throws AuthFailureError {
    						return getDefaultHeaders();
    					}
    				}
      	);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
