package cn.garteno.wendu.erjian.util.aliay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through Alipay off the main thread and posts the raw result to the handler as
 * Message what=1, obj=result.
 */
public class AlipayUtil {
	private Activity mActivity;
	private Handler mHandler;

	public AlipayUtil(Activity activity) {
		mActivity = activity;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void pay(String orderCode, String subject, String body, String price) {
		final String orderInfo = "out_trade_no=\"" + orderCode + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(mActivity).pay(orderInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}
