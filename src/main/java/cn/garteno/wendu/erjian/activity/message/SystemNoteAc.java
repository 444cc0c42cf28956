/*
 * Shows the user's system notices in a pull-to-refresh list whose rows can be swiped to delete,
 * loading them page by page from the server and copying the loaded list into the local database.
 * getMessage is the only fetch path. onCreate, the reload button, header refresh and footer
 * refresh set isClearDate and lasid before calling it, and its response handler reads those two
 * fields to decide whether to replace mItemMessages or append to it. Clearing all, deleting one
 * notice and marking one read each send their own request. On a status of 0, the first two change
 * mItemMessages and hand it back to the adapter with setlist, and marking read flags the row and
 * refreshes the adapter. Local rows are wiped on back press and on clicks that onBtnClick does not
 * handle itself.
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
import cn.garteno.wendu.erjian.entity.Messages;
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
import java.util.Map;

@SetContentView(R.layout.ac_message)
public class SystemNoteAc extends ZYActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * initView uses these injected views straight after super.onCreate, so they must already be
     * bound when it returns.
     */
    @FindView
    private PullToRefreshView prv;
    @FindView
    private SwipeMenuListView sml_msg;
    /**
     * jz is the placeholder panel shown in place of prv when the list is empty. djjz is its
     * button: it reloads when clicked, and it is disabled with a no-messages label when a fetch
     * comes back empty.
     */
    @FindView
    private RelativeLayout jz;
    @FindView
    private Button djjz;
    @FindView
    private Button buttonmessage, buttonnote;
    private final String TITLE_NAME = "系统的消息(%1$s)";
    private MyMessageAdapter myMessageAdapter;
    /**
     * Backs the adapter, and list callbacks use their position as an index into it, so it must
     * keep the same order as the adapter's rows.
     */
    private ArrayList<ItemMessage> mItemMessages = new ArrayList<ItemMessage>();
    private int mPageIndex = 1;
    /**
     * Only a header refresh sets this to true; it tells getMessage's handler to end the header
     * animation and to replace the list instead of appending to it.
     */
    private boolean isClearDate = false;
    private TwoBtnDialog twoBtnDialog;
    /**
     * Sent as LastID. It is 0 for the first page; otherwise onFooterRefresh sets it to the
     * MessageID of the last loaded row.
     */
    private int lasid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleByString("我的消息");
        // initView creates the adapter that getMessage's response writes into, so it has to run
        // before the request goes out.
        initView();
        getMessage();
        twoBtnDialog = new TwoBtnDialog(this, twoBtnDialoglister);
    }

    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can time the visit
        // to this page.
        MobclickAgent.onResume(this);
    }

    public void initView() {
        // Draws the notes tab filled (selected) and the messages tab outlined; the later
        // setTextColor on buttonmessage overrides the white one, leaving its text green.
        buttonnote.setTextColor(getResources().getColor(R.color.white));
        buttonnote.setBackgroundResource(R.drawable.bg_green_deep_corner);
        buttonmessage.setTextColor(getResources().getColor(R.color.white));
        buttonmessage.setBackgroundResource(R.drawable.bg_white_fram_green_deep_corner);
        buttonmessage.setTextColor(getResources().getColor(R.color.green_deep));
        setRightImageButton(R.drawable.icon_clear, null);
        prv.setOnHeaderRefreshListener(this);
        prv.setOnFooterRefreshListener(this);
        // Each row gets exactly one swipe item, a delete button, so index 0 in the click listener
        // below always means delete.
        sml_msg.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteMenu = new SwipeMenuItem(SystemNoteAc.this);
                // set bg
                deleteMenu.setBackground(getResources().getDrawable(R.drawable.iv_delete_right));
                // set item width
                deleteMenu.setWidth(getResources().getDimensionPixelOffset(R.dimen.dim130));
                // add to menu
                menu.addMenuItem(deleteMenu);
            }
        });
        sml_msg.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position indexes mItemMessages directly, which relies on the adapter holding the
                // same list in the same order.
                final ItemMessage messagebean = mItemMessages.get(position);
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

    public void onBtnClick(View view) {
        switch (view.getId()) {
        case R.id.ibtn_right:
            twoBtnDialog.show("是否清空所有信息", "确定", "取消");
            break;
        // Hides the placeholder and restarts from the first page in append mode (isClearDate
        // false, lasid 0).
        case R.id.djjz:
            jz.setVisibility(View.GONE);
            prv.setVisibility(View.VISIBLE);
            isClearDate = false;
            lasid = 0;
            getMessage();
            break;
        // Both tabs start the target list screen and finish this one so the screens don't pile up;
        // buttonnote restarts this same screen and so reloads from scratch.
        case R.id.buttonmessage:
            startAc(MessageAc.class);
            finish();
            break;
        case R.id.buttonnote:
            startAc(SystemNoteAc.class);
            finish();
            break;
        default:
            // Wipes the local copy before the base class handles the click.
            deleteAllLocalMessage();
            super.onBtnClick(view);
            break;
        }
    }

    public void onBackPressed() {
        // Leaving by back also clears the rows that savaMessages wrote during this visit.
        deleteAllLocalMessage();
        super.onBackPressed();
    }

    /**
     * 把本地所有消息全部删除
     */
    private void deleteAllLocalMessage() {
        // Deletes every ItemMessage row, whatever its typeid, not only the rows this screen saved
        // with typeid "1".
        new Delete().from(ItemMessage.class).execute();
    }

    private View.OnClickListener twoBtnDialoglister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog closes on either button; only the confirm button goes on to call
            // clearMessage.
            twoBtnDialog.dismiss();
            switch (v.getId()) {
            case R.id.btn_confirm:
                clearMessage();
                break;
            default:
                twoBtnDialog.dismiss();
                break;
            }
        }
    };

    /**
     * Sends a DELETE for all notices. On status 0 it empties the list and shows the placeholder
     * with djjz still enabled, so the user can reload. It leaves the local database and
     * totalMessages as they were.
     */
    private void clearMessage() {
        network(new RequestString(Request.Method.DELETE, "http://service.example/api/User/Notices", new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                BaseBean<?> bean = gson.fromJson(arg0, new TypeToken<BaseBean<?>>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    mItemMessages.clear();
                    myMessageAdapter.setlist(mItemMessages);
                    if (sml_msg.getCount() == 0) {
                        jz.setVisibility(View.VISIBLE);
                        prv.setVisibility(View.GONE);
                    }
                } else
                   showToast(bean.getErrorMsg());
            }
        }, mErrorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    int maxSeenIndex = 0;

    /**
     * Keeps maxSeenIndex as the largest index passed in; an equal index just writes the same value
     * again.
     */
    public void setname(int index) {
        if (index >= maxSeenIndex) {
            maxSeenIndex = index;

        }
    }

    private void getMessage() {
        network(new RequestString(Request.Method.GET, "http://service.example/api/User/Notices", new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                BaseBean<Messages> bean = gson.fromJson(arg0, new TypeToken<BaseBean<Messages>>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    // A header refresh ends the header animation; every other fetch, including the
                    // first load and a reload, ends the footer animation.
                    if (isClearDate) {
                        prv.onHeaderRefreshComplete();
                    } else {
                        prv.onFooterRefreshComplete();
                    }
                    // Replaces the list only when something was loaded: with 20 rows, a header
                    // refresh toasts "20", clears them and adds the new page. When the list is
                    // already empty, isClearDate stays true, which does no harm because appending
                    // to an empty list is the same as replacing it.
                    if (isClearDate && !mItemMessages.isEmpty()) {
                        showMessageCount(mItemMessages.size());
                        mItemMessages.clear();
                        isClearDate = false;
                    }
                    mItemMessages.addAll(bean.getData().getMessages());
                    myMessageAdapter.setlist(mItemMessages);

                    // The server's total, used by onFooterRefresh to tell whether more pages exist
                    // and counted down by deleteMessage.
                    totalMessages = bean.getData().getTotal();
                    // Saves the whole current list again after every page, not just the new rows.
                    savaMessages();
                    // Still empty after a successful fetch means there are no notices, so the
                    // placeholder button is disabled instead of offered as a reload.
                    if (sml_msg.getCount() == 0) {
                        jz.setVisibility(View.VISIBLE);
                        prv.setVisibility(View.GONE);
                        djjz.setText("暂无消息");
                        djjz.setEnabled(false);
                    }
                } else {
                    // A failed status may come from either kind of refresh, so both animations are
                    // ended.
                    prv.onHeaderRefreshComplete();
                    prv.onFooterRefreshComplete();
                    showToast(bean.getErrorMsg());
                }
            }
        }, mErrorListener) {
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("LastID", String.valueOf(lasid));
                return map;
            };

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    private void showMessageCount(int count) {
        showToast(count + "");
    }

    private void savaMessages() {
        // All saves share one transaction. It is marked successful only after the loop, so an
        // exception in any save reaches endTransaction without that mark.
        ActiveAndroid.beginTransaction();
        try {
            for (ItemMessage itemMessage : mItemMessages) {
                // Tags each saved row with typeid "1".
                itemMessage.settypeid("1");
                itemMessage.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    /**
     * Drops by one on each successful single delete; reaching 0 means the server has no notices
     * left.
     */
    int totalMessages = 0;

    private void deleteMessage(final int position, final ItemMessage messagebean) {
        // The URL takes its ID from the row at position when the request is built, but the
        // response removes messagebean by object. The right row is therefore removed even if
        // positions have shifted before the response arrives. A non-zero status leaves the list
        // unchanged.
        network(new RequestString(Request.Method.DELETE, "http://service.example/api/User/Notice/" + mItemMessages.get(position).getMessageID(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        Gson gson = new Gson();
                        BaseBean<?> bean = gson.fromJson(arg0, new TypeToken<BaseBean<?>>() {
                        }.getType());
                        if (bean.getStatus() == 0) {

                            mItemMessages.remove(messagebean);
                            myMessageAdapter.setlist(mItemMessages);
                            // An empty list with totalMessages still above 0 means more pages
                            // remain on the server, so djjz stays enabled as a reload button.
                            if (sml_msg.getCount() == 0) {
                                jz.setVisibility(View.VISIBLE);
                                prv.setVisibility(View.GONE);

                            }
                            // With a total of 3, the third successful delete brings this to 0 and
                            // shows the disabled no-messages placeholder.
                            totalMessages--;
                            if (totalMessages == 0) {
                                jz.setVisibility(View.VISIBLE);
                                prv.setVisibility(View.GONE);
                                djjz.setText("暂无消息");
                                djjz.setEnabled(false);
                            }
                        }
                    }
                }, mErrorListener) {
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ID", messagebean.getMessageID() + "");
                return map;
            };

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Opening the detail screen waits for the server to confirm the mark-read request.
        final ItemMessage messagebean = mItemMessages.get(position);
        signReaded(messagebean);

    }

    private void signReaded(final ItemMessage messagebean) {
        // File.separator is "/" on Android, so it acts as a path separator before MarkRead.
        network(new RequestString(Request.Method.PUT, "http://service.example/api/User/Notice/" + messagebean.getMessageID() + File.separator + "MarkRead",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        Gson gson = new Gson();
                        BaseBean<?> bean = gson.fromJson(arg0, new TypeToken<BaseBean<?>>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            boolean wasRead = messagebean.IsRead;
                            Intent intent = new Intent(mCurActivity, SystemNoteDetailAc.class);

                            // The extra keys nr, bt and sj must match the keys SystemNoteDetailAc
                            // reads.
                            intent.putExtra("nr", messagebean.getContext());
                            intent.putExtra("bt", messagebean.getTitle());
                            intent.putExtra("sj",
                                    ZYDateFormat.getInstance().getDate(messagebean.getCreateDate(), "yyyy年MM月dd日 HH:mm:ss"));
                           startAc(intent);
                            // The row is flagged read only after the server accepts, and
                            // notifyDataSetChanged lets the adapter redraw it with its new IsRead.
                            messagebean.setIsRead(true);
                            myMessageAdapter.notifyDataSetChanged();
                        } else
                            showToast(bean.getErrorMsg());
                    }
                }, mErrorListener) {
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ID", String.valueOf(messagebean.getMessageID()));
                return map;
            };

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        isClearDate = false;
        // With 20 rows, lasid becomes the MessageID of mItemMessages.get(19); with none, it is 0,
        // the first page.
        lasid = sml_msg.getCount() == 0 ? 0 : mItemMessages.get(sml_msg.getCount() - 1).getMessageID();
        getMessage();
        // This check runs right after the request is sent, so it compares the row count from
        // before this page arrives: with 20 rows and a total of 20, the toast shows and the
        // request is still sent.
        if (sml_msg.getCount() >= totalMessages) {
           showToast("已无更多消息");
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Starts again from the first page and switches the handler to replace mode.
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
