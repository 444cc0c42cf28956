/*
 * Shows the user's server-side messages in a swipe-to-delete list with pull-to-refresh paging.
 * Paging is keyed by the ID of the last message held. getMessage either appends a page or, after a
 * header refresh, replaces the list, depending on the shared flags isClearDate and lasid. Every
 * successful load copies the whole in-memory list into the local ItemMessage table. That table is
 * emptied when the user leaves through Back or any button that falls to the default branch.
 * Deleting, clearing and marking as read each call the server first, and the list changes only
 * when the response status is 0. The empty-state panel jz takes the place of the list whenever it
 * has no rows.
 */
package cn.garteno.wendu.erjian.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.MyMessageAdapter;
import cn.garteno.wendu.erjian.dialog.TwoBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemMessage;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.ZYDateFormat;
import cn.garteno.wendu.erjian.view.PullToRefreshView;
import cn.garteno.wendu.erjian.view.swipemenelistview.SwipeMenu;
import cn.garteno.wendu.erjian.view.swipemenelistview.SwipeMenuCreator;
import cn.garteno.wendu.erjian.view.swipemenelistview.SwipeMenuItem;
import cn.garteno.wendu.erjian.view.swipemenelistview.SwipeMenuListView;
import cn.zy.db.ActiveAndroid;
import cn.zy.db.query.Delete;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 消息
 */
@SetContentView(R.layout.ac_message)
public class MessageAc extends ZYActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    @FindView
    private RelativeLayout jz;
    @FindView
    private Button djjz;
    @FindView
    private PullToRefreshView prv;
    @FindView
    private SwipeMenuListView sml_msg;
    private TwoBtnDialog twoBtnDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleByString("我的消息");
        initView();
        getMessage();
        twoBtnDialog = new TwoBtnDialog(this, twoBtnDialoglister);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Holds the largest value ever passed to setname. Calls with 3, 1, 5 leave it at 5, and
     * smaller values never lower it.
     */
    int maxSeenIndex = 0;

    public void setname(int value) {
        if (value >= maxSeenIndex)
            maxSeenIndex = value;
    }

    private final String TITLE_NAME = "我的消息(%1$s)";
    /**
     * Must run before getMessage in onCreate, because the response callback writes into
     * myMessageAdapter, which is created here.
     */
    public void initView() {
        setRightImageButton(R.drawable.icon_clear, null);
        prv.setOnHeaderRefreshListener(this);
        prv.setOnFooterRefreshListener(this);
        // Each row gets exactly one swipe item, the delete button. That is why the click listener
        // below handles index 0 only.
        sml_msg.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteMenu = new SwipeMenuItem(MessageAc.this);
                deleteMenu.setBackground(getResources().getDrawable(
                        R.drawable.iv_delete_right));
                deleteMenu.setWidth(getResources().getDimensionPixelOffset(
                        R.dimen.dim130));
                menu.addMenuItem(deleteMenu);
            }
        });
        sml_msg.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                ItemMessage messagebean = mItemMessages.get(position);
                switch (index) {
                    case 0:
                        deleteMessage(position, messagebean);
                        break;
                }
            }
        });
        myMessageAdapter = new MyMessageAdapter(this);
        sml_msg.setAdapter(myMessageAdapter);
        sml_msg.setOnItemClickListener(this);
    }
    /**
     * Always closes the dialog. Only the confirm button goes on to clear the messages, and any
     * other button just leaves it closed.
     */
    private View.OnClickListener twoBtnDialoglister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            twoBtnDialog.dismiss();
            if (v.getId() == R.id.btn_confirm)
                clearMessage();
            else
                twoBtnDialog.dismiss();
        }
    };
    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_right:
                twoBtnDialog.show("是否清空所有信息", "确定", "取消");
                break;
            // The retry button resets paging to the first page in append mode. Messages already in
            // the list are kept, and the new page is added after them.
            case R.id.djjz:
                jz.setVisibility(View.GONE);
                prv.setVisibility(View.VISIBLE);
                isClearDate = false;
                lasid = 0;
                getMessage();
                break;
            case R.id.buttonmessage:
                startAc(MessageAc.class);
                finish();
                break;
            case R.id.buttonnote:
                startAc(SystemNoteAc.class);
                finish();
                break;
            // Any other button, such as the title bar's back button handled by the base class,
            // first wipes the local message table.
            default:
                deleteAllLocalMessage();
                super.onBtnClick(view);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        deleteAllLocalMessage();
        super.onBackPressed();
    }

    /**
     * Deletes every ItemMessage row in the local database. The in-memory list and the adapter are
     * left as they are.
     */
    private void deleteAllLocalMessage() {
        new Delete().from(ItemMessage.class).execute();
    }
    /**
     * 清空消息
     */
    private void clearMessage() {
        // Sends DELETE to the messages collection. The list is emptied only after the server
        // reports status 0.
        network(new RequestString(Request.Method.DELETE, "http://quiz-api.example/api/User/Messages", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<?> bean = gson.fromJson(response, new TypeToken<BaseBean<?>>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    mItemMessages.clear();
                    myMessageAdapter.setlist(mItemMessages);
                    // Swaps in the empty panel, but unlike the load path it keeps the retry button
                    // enabled and its text unchanged.
                    if (sml_msg.getCount() == 0) {
                        jz.setVisibility(View.VISIBLE);
                        prv.setVisibility(View.GONE);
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
    private MyMessageAdapter myMessageAdapter;
    /**
     * The adapter's data source. Its order matches the list rows, so positions from clicks and
     * swipes index straight into it.
     */
    private ArrayList<ItemMessage> mItemMessages = new ArrayList();
    private int mPageIndex = 1;
    /**
     * True only between a header refresh and the next successful response, and it tells that
     * response to replace the list instead of appending to it.
     */
    private boolean isClearDate=false;
    /**
     * ID of the last message held, sent as LastID. A value of 0 asks for the first page.
     */
    private int lasid = 0;

    /**
     * 获取信息
     */
    private void getMessage() {
        network(new RequestString(Request.Method.GET, "http://quiz-api.example/api/User/Messages", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Message parsing runs before Status is checked. A missing "Data" object, or
                    // any message missing one of its eight fields, throws a JSONException, and the
                    // whole page is then dropped.
                    JSONObject obj = new JSONObject(response);
                    JSONObject data = obj.getJSONObject("Data");
                    JSONArray subjectList = data.getJSONArray("Messages");
                    List<ItemMessage> itemSubjects = new ArrayList<>();
                    for (int i = 0; i < subjectList.length(); i++) {
                        JSONObject itemSubject = subjectList.getJSONObject(i);
                        int MessageID = itemSubject.getInt("MessageID");
                        String MessageType = itemSubject.getString("MessageType");
                        String Title = itemSubject.getString("Title");
                        String Context = itemSubject.getString("Context");
                        boolean IsRead = itemSubject.getBoolean("IsRead");
                        long CreateDate = itemSubject.getLong("CreateDate");
                        String Status = itemSubject.getString("Status");
                        String typeid = itemSubject.getString("typeid");
                        ItemMessage tem = new ItemMessage();
                        tem.setMessageID(MessageID);
                        tem.setMessageType(MessageType);
                        tem.setTitle(Title);
                        tem.setContext(Context);
                        tem.setIsRead(IsRead);
                        tem.setCreateDate(CreateDate);
                        tem.setStatus(Status);
                        tem.settypeid(typeid);
                        itemSubjects.add(tem);
                    }
                    if (obj.getInt("Status")==0) {
                        // Only the indicator that matches the kind of request is stopped. A header
                        // refresh stops the header, and an append stops the footer.
                        if (isClearDate){
                            prv.onHeaderRefreshComplete();
                        }else {
                            prv.onFooterRefreshComplete();
                        }
                        // The list is cleared, and the flag reset, only when the list is not
                        // already empty. After a header refresh on an empty list, isClearDate
                        // stays true until the next footer refresh or retry sets it to false.
                        if(isClearDate && !mItemMessages.isEmpty()){
                            mItemMessages.clear();
                            isClearDate = false;
                        }
                        mItemMessages.addAll(itemSubjects);
                        myMessageAdapter.setlist(mItemMessages);
                        // The server's total count drives the "no more" check in onFooterRefresh
                        // and the countdown in deleteMessage.
                        xxsl = data.getInt("Total");
                        savaMessages();
                        if (sml_msg.getCount() == 0) {
                            jz.setVisibility(View.VISIBLE);
                            prv.setVisibility(View.GONE);
                            // When the very first load returns nothing, the retry button is
                            // disabled and relabelled, so the user cannot retry.
                            djjz.setText("暂无消息");
                            djjz.setEnabled(false);
                        }
                    } else {
                        // On a non-zero status both indicators are stopped, because this branch
                        // cannot tell which kind of refresh started the request.
                        prv.onHeaderRefreshComplete();
                        prv.onFooterRefreshComplete();
                        showToast(obj.getString("ErrorMsg"));
                    }


                } catch (JSONException e) {
                    prv.onHeaderRefreshComplete();
                    prv.onFooterRefreshComplete();
                    e.printStackTrace();
                }
            }
        }, mErrorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("LastID", String.valueOf(lasid));
                return map;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    /**
     * Total number of messages reported by the last successful load. It starts at 0 and goes down
     * by one with each successful delete.
     */
    int xxsl;
    /**
     * 保存在本地
     */
    private void savaMessages() {
        // Saves every loaded message in a single transaction. endTransaction sits in finally, so
        // the transaction is always closed, and it is committed only if each save returned and
        // setTransactionSuccessful was reached.
        ActiveAndroid.beginTransaction();
        try {
            for (ItemMessage itemMessage : mItemMessages) {
                // Every saved message has its typeid set to "0" first, which replaces the value
                // parsed from the server in the in-memory objects too.
                itemMessage.settypeid("0");
                itemMessage.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }



    /**
     * 删除某条信息
     *
     * @param position
     * @param messagebean
     */
    private void deleteMessage(final int position, final ItemMessage messagebean) {
        // The message ID goes both in the URL path and in the ID form field. position has to be
        // valid in mItemMessages when the request is built.
        network(new RequestString(Request.Method.DELETE, "http://quiz-api.example/api/User/Message/"+mItemMessages.get(position).getMessageID() , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<?> bean = gson.fromJson(response, new TypeToken<BaseBean<?>>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    // The message is removed by object rather than by position, so a list that
                    // changed while the request was in flight still loses the right entry. A
                    // non-zero status leaves the list as it is and shows nothing.
                    mItemMessages.remove(messagebean);
                    myMessageAdapter.setlist(mItemMessages);
                    if (sml_msg.getCount() == 0) {
                        jz.setVisibility(View.VISIBLE);
                        prv.setVisibility(View.GONE);
                    }
                    xxsl--;
                    // If the server reported a total of 1, one successful delete brings xxsl to 0,
                    // and the panel then shows the disabled "no messages" button.
                    if (xxsl == 0) {
                        jz.setVisibility(View.VISIBLE);
                        prv.setVisibility(View.GONE);
                        djjz.setText("暂无消息");
                        djjz.setEnabled(false);
                    }
                }
            }
        }, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ID", messagebean.getMessageID() + "");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemMessage messagebean = mItemMessages.get(position);
        signReaded(messagebean);
    }
    /**
     * 设置已读
     */
    private void signReaded(final ItemMessage messagebean) {
        // PUT to the message's MarkRead path. File.separator is "/" on Android, which keeps the
        // URL in path form.
        network(new RequestString(Request.Method.PUT, "http://quiz-api.example/api/User/Message/" + messagebean.getMessageID() + File.separator + "MarkRead", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<?> bean = gson.fromJson(response, new TypeToken<BaseBean<?>>() {
                }.getType());
                // The detail screen opens only after the server confirms the read. The local read
                // flag is set afterwards, and notifyDataSetChanged redraws the row.
                if (bean.getStatus() == 0) {
                    boolean wasRead = messagebean.IsRead;
                    Intent intent = new Intent(mCurActivity,MessageDetailAc.class);
                    intent.putExtra("nr",messagebean.getContext());
                    intent.putExtra("bt",messagebean.getTitle());
                    // The creation time, a long, is formatted into a Chinese date string before it
                    // is passed as the "sj" extra.
                    intent.putExtra("sj", ZYDateFormat.getInstance().getDate(messagebean.getCreateDate(), "yyyy年MM月dd日 HH:mm:ss"));
                    startAc(intent);
                        messagebean.setIsRead(true);

                    myMessageAdapter.notifyDataSetChanged();
                } else {
                    showToast(bean.getErrorMsg());

                }

            }
        }, mErrorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("ID", String.valueOf(messagebean.getMessageID()));
                return map;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        isClearDate = false;
        // The next page starts after the last message held. With 20 rows whose last ID is 587,
        // LastID=587 is sent, and an empty list sends 0.
        lasid = sml_msg.getCount() == 0 ? 0 : mItemMessages.get(sml_msg.getCount()-1).getMessageID();
        getMessage();
        // Runs right after the request is queued, using the old row count. With 20 rows and a
        // total of 20 it shows the toast but still sends the request, and while xxsl is 0 any
        // count will show it.
        if (sml_msg.getCount() >= xxsl) {
            showToast("已无更多消息");
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads from the first page and marks the response to replace the current list.
        isClearDate = true;
        lasid = 0;
        getMessage();
    }

    @Override
      public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
