package cn.garteno.wendu.erjian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;

/**
 * A message with a confirm and a cancel button. A click dismisses the dialog and then reaches the
 * listener with the button (id btn_confirm or btn_cancel).
 */
public class TwoBtnDialog extends Dialog implements View.OnClickListener {
	private View.OnClickListener mListener;
	private TextView tv_content;
	private Button btn_confirm, btn_cancel;

	public TwoBtnDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.dialog_base);
		mListener = listener;
		setContentView(R.layout.dg_two_btn);
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * An empty cancel text hides the cancel button.
	 */
	public void show(String msg, String confirm, String cancel) {
		tv_content.setText(msg);
		btn_confirm.setText(confirm);
		btn_cancel.setText(cancel);
		btn_cancel.setVisibility(cancel.length() == 0 ? View.GONE : View.VISIBLE);
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		mListener.onClick(v);
	}
}
