package cn.garteno.wendu.erjian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;

/**
 * A message with one button. A click dismisses the dialog and then reaches the listener with the
 * button (id btn_confirm); with a null listener the button only dismisses.
 */
public class OneBtnDialog extends Dialog implements View.OnClickListener {
	private View.OnClickListener mListener;
	private TextView tv_content;
	private Button btn_confirm;
	private CharSequence mDefaultContent, mDefaultConfirm;

	public OneBtnDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.dialog_base);
		mListener = listener;
		setContentView(R.layout.dg_one_btn);
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		mDefaultContent = tv_content.getText();
		mDefaultConfirm = btn_confirm.getText();
	}

	public void show(String msg) {
		show(msg, null);
	}

	/**
	 * A null text keeps the layout's text.
	 */
	public void show(String msg, String confirm) {
		tv_content.setText(msg == null ? mDefaultContent : msg);
		btn_confirm.setText(confirm == null ? mDefaultConfirm : confirm);
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener != null) {
			mListener.onClick(v);
		}
	}
}
