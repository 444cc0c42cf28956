// Stand-in for the Alipay SDK's PayTask: there is no payment here, so every payment ends unpaid
// (resultStatus 6001, cancelled by the user) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String sResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only; nothing in the app calls it.
	 */
	public static void setResultStatusForTest(String status) {
		sResultStatus = status;
	}

	public String pay(String orderInfo) {
		String memo = "6001".equals(sResultStatus) ? "用户取消" : "";
		return "resultStatus={" + sResultStatus + "};memo={" + memo + "};result={}";
	}
}
