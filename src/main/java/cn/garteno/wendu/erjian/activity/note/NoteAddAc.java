/*
 * Lets the user post a note on one question, then makes them wait 30 seconds before posting again.
 * The question and subject ids arrive as intent extras and are sent with the note text in a POST.
 * On success the screen clears the text, stores the submit time through UserSPF and starts the
 * MyTime countdown, which greys out and disables the submit button until it finishes. Because that
 * time is saved, onCreate can resume an unfinished wait when the screen is reopened.
 */
package cn.garteno.wendu.erjian.activity.note;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.Notes;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加笔记
 * 
 */
@SetContentView(R.layout.fragment_my_ask)
public class NoteAddAc extends ZYActivity {

	@FindView
	private EditText editText1;
	@FindView
	private Button button1;

	private String question_id;
	private String subject_id;
	/**
	 * Created on the first successful submit and reused for later ones.
	 */
	private OneBtnDialog oneBtnDialog;
	/** 编辑笔记的时间差 */
	private MyTime myTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		question_id = getIntent().getStringExtra("question_id");
		subject_id = getIntent().getStringExtra("subject_id");
		setTitleByID(R.string.tjbj);
		editText1.setHint("好记性不如烂笔头哦!");
		// 检测30秒
		String lastTime = UserSPF.getInstance().getbjsj();
		// The stored value is a millisecond timestamp, as written by the success handler below.
		long lastSubmitMillis = Long.parseLong(lastTime);
		long nowMillis = System.currentTimeMillis();
		int lastSubmitSeconds = (int) (lastSubmitMillis / 1000);
		int nowSeconds = (int) (nowMillis / 1000);
		// Both times are cut to whole seconds first. For a submit 12 seconds ago this gives 30 -
		// 12 = 18, so an 18000 ms countdown starts; a gap of 30 seconds or more gives zero or less
		// and leaves the button active.
		int remainingSeconds = 30 - (nowSeconds - lastSubmitSeconds);// 获取现在和上次的时间差
		if (remainingSeconds > 0) {
			myTime = new MyTime(remainingSeconds * 1000, 1000);
			myTime.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from touching button1 after the screen is gone.
		if (myTime != null) {
			myTime.cancel();
			myTime = null;
		}
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Trimmed so that whitespace-only text counts as empty and addUserNote refuses it.
			addUserNote(editText1.getText().toString().trim());
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}

	/**
	 * 提交笔记
	 * 
	 * @param content
	 *            笔记内容
	 */
	private void addUserNote(final String content) {
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.my_note_null));
		} else {
			network(new RequestString(Request.Method.POST, "https://exam.example/api/User/Note",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							BaseBean<Notes> baseBean = gson.fromJson(response,
									new TypeToken<BaseBean<Notes>>() {
									}.getType());
							// Status 0 marks success; any other status shows the server's error
							// message and leaves the text and the button as they were.
							if (baseBean.getStatus() == 0) {
								editText1.setText(null);
								myTime = new MyTime(30000, 1000);
								myTime.start();
								// Saving the time here lets onCreate work out the remaining wait
								// if the user leaves and reopens this screen.
								UserSPF.getInstance().setbjsj(
										String.valueOf(System
												.currentTimeMillis()));
								showHintDialog();
							} else {
								showToast(baseBean.getErrorMsg());
							}
						}
					}, mErrorListener) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("QuestionID", question_id);
					params.put("SubjectID", subject_id);
					params.put("Content", content);
					return params;
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					return NoteAddAc.this.getDefaultHeaders();
				}
			});
		}
	}

	private void showHintDialog() {
		if (oneBtnDialog == null) {
			oneBtnDialog = new OneBtnDialog(this, oneBtnDialoglister);
		}
		oneBtnDialog.show(null, null);
	}

	private View.OnClickListener oneBtnDialoglister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			oneBtnDialog.dismiss();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class MyTime extends CountDownTimer {

		public MyTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 第一个参数是总时间，第二个是回调时间
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick shows the whole seconds left, so 17999 ms gives 17, and keeps the button
			// unclickable.
			button1.setText((millisUntilFinished / 1000) + "s后再次提交");
			button1.setBackgroundResource(R.drawable.bg_grey_deep_corner);
			button1.setClickable(false);

		}

		@Override
		public void onFinish() {
			// Restores the label, the green background and the clickability that onTick took away.
			button1.setText("提交");
			button1.setBackgroundResource(R.drawable.bg_green_deep_corner);
			button1.setClickable(true);

		}
	}
}
