/*
 * Loads one information item by the id passed in the intent and shows its title, creation time,
 * author and HTML body. onCreate reads the id and calls getTestInfoDetail. That method's response
 * listener parses the JSON into an ItemTestInfo and fills the injected views only when Status is
 * 0; otherwise it shows the server's error message.
 */
package cn.garteno.wendu.erjian.activity.info;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.entity.ItemTestInfo;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.ZYDateFormat;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SetContentView(R.layout.fragment_formation)
public class TestInfoDetailActivity extends ZYActivity {

	@FindView
	private TextView textView1, textView2, textView3, textView4;
	@FindView
	private WebView webView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.kszx);
		// Defaults to 0 when the launching intent carries no "id" extra.
		int id = getIntent().getIntExtra("id", 0);
		getTestInfoDetail(id);
	}

	private void getTestInfoDetail(final int id) {
		network(new RequestString(Request.Method.GET,
				"http://tiku.example/api/Information/" + id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject obj = new JSONObject(arg0);
							JSONObject data = obj.getJSONObject("Data");
							JSONObject itemSubject = data
									.getJSONObject("Information");

							int ID = itemSubject.getInt("ID");
							String Context = itemSubject.getString("Context");
							String Author = itemSubject.getString("Author");
							String Title = itemSubject.getString("Title");
							String CreateDate = itemSubject
									.getString("CreateDate");
							// Unlike the list screen, getLong throws if CreateDateUnix is missing,
							// so nothing is shown for that item.
							long CreateDateUnix = itemSubject
									.getLong("CreateDateUnix");

							ItemTestInfo tem = new ItemTestInfo();
							tem.setID(ID);
							tem.setContext(Context);
							tem.setAuthor(Author);
							tem.setTitle(Title);
							tem.setCreateDate(CreateDate);
							tem.setCreateDateUnix(CreateDateUnix);

							if (obj.getInt("Status") == 0) {
								textView1.setText(tem.getTitle());
								// The date comes from the Unix value, not the CreateDate string,
								// and is formatted as year, month, day and time to the second.
								textView2
										.setText(ZYDateFormat
												.getInstance()
												.getDate(tem
														.getCreateDateUnix(),
														"yyyy年MM月dd日 HH:mm:ss"));
								textView3.setText("来源:" + tem.getAuthor());
								// The body is HTML rendered as UTF-8 with no base URL.
								webView1.loadDataWithBaseURL(null,
										tem.getContext(), "text/html",
										"utf-8", null);
							} else {
								showToast(obj.getString("ErrorMsg"));
							}

						} catch (JSONException e) {
							// A parse failure only prints the stack trace, and the views keep
							// their inflated content.
							e.printStackTrace();
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ID", id + "");
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}

		});
	}
}
