/*
 * Lets the user pick one of four VIP service packages and pay for it through Alipay, or open the
 * activation-code screen. getVip loads the package list, fills the four tiles and preselects the
 * first package. Each tile click restyles the tiles and copies that package's price into qian's
 * text, its service ID into qian's tag and its name into btn_pay's tag. Pay reads those values
 * back, requests an order code from the server and hands it to AlipayUtil, whose results arrive in
 * mHandler; a payment reported as successful restarts the home screen with a vip flag.
 */
package cn.garteno.wendu.erjian.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.VIPServiceOrder;
import cn.garteno.wendu.erjian.entity.VIPservice;
import cn.garteno.wendu.erjian.entity.VIPserviceBean;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.aliay.AlipayUtil;
import cn.garteno.wendu.erjian.util.aliay.PayResult;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * VIP升级
 */
@SetContentView(R.layout.fragment_vipupgrade)
public class VIPActivity extends ZYActivity {

    @FindView
    private Button btn_pay;
    @FindView
    private RelativeLayout vip1;
    @FindView
    private RelativeLayout vip2;
    @FindView
    private RelativeLayout vip3;
    @FindView
    private RelativeLayout vip4;
    /**
     * Shows the selected package's price; its tag holds that package's service ID, and both are
     * read back when paying.
     */
    @FindView
    private TextView qian;
    @FindView
    private TextView viptextv1;
    @FindView
    private TextView viptextv2;
    @FindView
    private TextView viptextv3;
    @FindView
    private TextView viptextv4;
    /**
     * Filled from items 0 to 3 of the service list by getVip; they stay null until that call
     * succeeds with at least four items, and the tile cases below read them.
     */
    private VIPserviceBean viPserviceBean;
    private VIPserviceBean viPserviceBean1;
    private VIPserviceBean viPserviceBean2;
    private VIPserviceBean viPserviceBean3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getVip();
    }

    /**
     * 初始化
     */
    public void init() {
        setTitleByString("VIP升级");
        // The right button is handled in onBtnClick under btn_right, which opens the
        // activation-code screen.
        setRightButton("激活码", null);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            // Each tile case gives the chosen tile a green frame and deep green text, gives the
            // other three grey, then copies that package's price, ID and name into the views that
            // pay reads.
            case R.id.vip1:
                vip1.setBackgroundResource(R.drawable.bg_white_fram_green);
                viptextv1.setTextColor(getResources().getColor(R.color.green_deep));
                vip2.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv2.setTextColor(getResources().getColor(R.color.grey_middle));
                vip3.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv3.setTextColor(getResources().getColor(R.color.grey_middle));
                vip4.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv4.setTextColor(getResources().getColor(R.color.grey_middle));
                // The price becomes text by appending an empty string; that same text is later
                // passed as the payment amount.
                qian.setText(viPserviceBean.getRealPrice() + "");
                qian.setTag(viPserviceBean.getVIPServicesID());
                btn_pay.setTag(viPserviceBean.getName());
                break;
            case R.id.vip2:
                vip2.setBackgroundResource(R.drawable.bg_white_fram_green);
                viptextv2.setTextColor(getResources().getColor(R.color.green_deep));
                vip1.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv1.setTextColor(getResources().getColor(R.color.grey_middle));
                vip3.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv3.setTextColor(getResources().getColor(R.color.grey_middle));
                vip4.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv4.setTextColor(getResources().getColor(R.color.grey_middle));
                qian.setText(viPserviceBean1.getRealPrice() + "");
                qian.setTag(viPserviceBean1.getVIPServicesID());
                btn_pay.setTag(viPserviceBean1.getName());
                break;
            case R.id.vip3:
                vip3.setBackgroundResource(R.drawable.bg_white_fram_green);
                viptextv3.setTextColor(getResources().getColor(R.color.green_deep));
                vip1.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv1.setTextColor(getResources().getColor(R.color.grey_middle));
                vip2.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv2.setTextColor(getResources().getColor(R.color.grey_middle));
                vip4.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv4.setTextColor(getResources().getColor(R.color.grey_middle));
                qian.setText(viPserviceBean2.getRealPrice() + "");
                qian.setTag(viPserviceBean2.getVIPServicesID());
                btn_pay.setTag(viPserviceBean2.getName());
                break;
            case R.id.vip4:
                vip4.setBackgroundResource(R.drawable.bg_white_fram_green);
                viptextv4.setTextColor(getResources().getColor(R.color.green_deep));
                vip1.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv1.setTextColor(getResources().getColor(R.color.grey_middle));
                vip2.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv2.setTextColor(getResources().getColor(R.color.grey_middle));
                vip3.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
                viptextv3.setTextColor(getResources().getColor(R.color.grey_middle));
                qian.setText(viPserviceBean3.getRealPrice() + "");
                qian.setTag(viPserviceBean3.getVIPServicesID());
                btn_pay.setTag(viPserviceBean3.getName());
                break;
            case R.id.btn_pay:
                // Reads back the ID and name stored by getVip or the last tile click; if either is
                // empty, no order is requested.
                String id = qian.getTag().toString();
                String body = btn_pay.getTag().toString();
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(body)) {
                    getVIPServiceOrder(id, body);
                }
                break;
            case R.id.btn_right:
                // Opens the activation-code screen, the alternative to paying.
                startAc(VIPCodeActivity.class);
                break;
            default:
                // Any other view id goes to the base activity's handler.
                super.onBtnClick(v);
                break;
        }
    }

    /**
     * VIP服务支付订单
     *
     * @param body 服务包(商品)描述
     */
    private void getVIPServiceOrder(final String id, final String body) {
        // Passes 1 as the first argument, unlike the URL-only constructor used by getVip, and
        // sends the service ID with Paymode 1.
        RequestString requestString = new RequestString(1, "http://exam-api.example/api/VIPService/Order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<VIPServiceOrder> baseBean = gson.fromJson(response, new TypeToken<BaseBean<VIPServiceOrder>>() {
                }.getType());
                // On status 0 the order code from the response is paid; any other status only
                // shows the server's error message.
                if (baseBean.getStatus() == 0) {
                    // The payment helper is created once, on the first successful order, with
                    // mHandler attached, and is reused for later orders.
                    if (mAlipayUtil == null) {
                        mAlipayUtil = new AlipayUtil(VIPActivity.this);
                        mAlipayUtil.setHandler(mHandler);
                    }
                    // Arguments in order: server order code, fixed subject text, the package name
                    // as body, and the price text shown in qian as the amount.
                    mAlipayUtil.pay(baseBean.getData().getOrderCode(), "示例题库VIP服务二建", body, qian.getText().toString());
                } else {
                    showToast(baseBean.getErrorMsg());
                }
            }
        }, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ServiceID", id);
                map.put("Paymode", "1");// 支付宝支付模式
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        };
        network(requestString);
    }

    /**
     * Receives payment results on the main thread: what 1 carries a raw pay result string, and
     * what 2 carries a check result that is only shown as a toast.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {// 支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // Finishes the existing home screen and this one, then starts a new home
                        // screen with vip set to 1; statuses other than the two checked here show
                        // nothing.
                        HomeAc.INSTANCE.finish();
                        finishAc();
                        Intent intent = new Intent(VIPActivity.this, HomeAc.class);
                        intent.putExtra("vip", 1);
                        startAc(intent);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        }
                    }
                    break;
                }
                case 2: {// 检查结果
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });

    /**
     * Created lazily in getVIPServiceOrder and reused for later payments.
     */
    private AlipayUtil mAlipayUtil;

    /**
     * Loads the service packages with the default headers and no params; on success it names the
     * four tiles and preselects the first package.
     */
    private void getVip() {
        network(new RequestString("http://exam-api.example/api/VIPServices/", new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {

                // Logs the raw response body before parsing.
                Log.e("debug", "vip" + arg0.toString());
                Gson gson = new Gson();
                BaseBean<VIPservice> baseBean = gson.fromJson(arg0,
                        new TypeToken<BaseBean<VIPservice>>() {
                        }.getType());
                if (baseBean.getStatus() == 0) {
                    ArrayList<VIPserviceBean> list = baseBean.getData().getServicesInfos();

                    // 四个服务包，需要至少4条数据
                    if (list != null && list.size() >= 4) {
                        // Items 0 to 3 map to tiles vip1 to vip4 in order; any items after the
                        // fourth are ignored, and a shorter list leaves the tiles and tags unset.
                        viPserviceBean = list.get(0);
                        viptextv1.setText(viPserviceBean.getName());
                        viPserviceBean1 = list.get(1);
                        viptextv2.setText(viPserviceBean1.getName());
                        viPserviceBean2 = list.get(2);
                        viptextv3.setText(viPserviceBean2.getName());
                        viPserviceBean3 = list.get(3);
                        viptextv4.setText(viPserviceBean3.getName());

                        // Preselects the first package so that pay works without a tile click;
                        // this matches what the vip1 case stores.
                        qian.setText(viPserviceBean.getRealPrice() + "");
                        qian.setTag(viPserviceBean.getVIPServicesID());
                        btn_pay.setTag(viPserviceBean.getName());
                    }
                } else {
                    showToast(baseBean.getErrorMsg());
                }
            }
        }, mErrorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        });
    }



}
