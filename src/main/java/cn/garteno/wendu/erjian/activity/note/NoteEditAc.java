/*
 * Edits one existing note. The note id and its current text come in as intent extras, and the text
 * is placed in the editor. Submitting sends the id and the new text in a PUT; on success the
 * screen toasts and closes. NoteLearnAc reloads its list when it resumes, so the change appears
 * there.
 */
package cn.garteno.wendu.erjian.activity.note;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.net.RequestString;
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
 * 编辑笔记
 * 
 */
@SetContentView(R.layout.ac_edit_note)
public class NoteEditAc extends ZYActivity {
	@FindView
	private EditText et_content;
	private int note_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByString("编辑笔记");
		// A missing extra leaves the id at 0, which is then sent as the ID parameter.
		note_id = getIntent().getIntExtra("note_id", 0);
		String content = getIntent().getStringExtra("note_content");
		et_content.setText(content);
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Unlike NoteAddAc, the text is not trimmed, so it is sent exactly as typed.
			updateNote(et_content.getText().toString());
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}

	/**
	 * 更新笔记
	 * 
	 * @param content
	 */
	private void updateNote(final String content) {
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.my_note_null));
		} else {
			network(new RequestString(Request.Method.PUT, "https://exam.example/api/User/Note",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							BaseBean<?> baseBean = gson.fromJson(response,
									new TypeToken<BaseBean<?>>() {
									}.getType());
							// Only status 0 closes the screen; otherwise the editor stays open
							// with the text intact so the user can retry.
							if (baseBean.getStatus() == 0) {
								showToast(getString(R.string.my_note_update_succ));
								finishAc();
							} else {
								showToast(baseBean.getErrorMsg());
							}
						}
					}, mErrorListener) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// The int id is sent as a string, so 42 becomes "42".
					params.put("ID", String.valueOf(note_id));
					params.put("Content", content);
					return params;
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					return NoteEditAc.this.getDefaultHeaders();
				}
			});
		}
	}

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

}
