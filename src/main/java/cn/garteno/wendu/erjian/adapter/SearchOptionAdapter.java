/*
 * Binds answer options to rows with a letter code and either plain text or raw HTML in a WebView.
 * It uses the same row layout as QuestionOptionAdapter but has no night colouring and no event
 * handling. The font size is read from UserSPF for every row as it is bound, so a newly stored
 * size shows only once rows are rebound.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.WenDuApplication;
import cn.garteno.wendu.erjian.entity.ItemQuestionStemOption;
import cn.garteno.wendu.erjian.util.UserSPF;

import java.util.ArrayList;

public class SearchOptionAdapter extends BaseAdapter {

	Context context;
	private WebSettings settings;
	ArrayList<ItemQuestionStemOption> list;

	public SearchOptionAdapter(Context context, ArrayList<ItemQuestionStemOption> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_answer, null);
			holder = new Holder();
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_content1 = (WebView) convertView.findViewById(R.id.tv_content1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemQuestionStemOption bean = list.get(position);
		if (bean != null) {
			// Both content views are hidden first, since a recycled row may still show the other
			// one.
			holder.tv_content1.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.GONE);
			// CODES is indexed by position % 26, so rows past the 26th repeat codes from the
			// start.
			holder.tv_code.setText(WenDuApplication.CODES[position % 26]);
			if (!bean.isIsHtml()) {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(bean.getContent());
				holder.tv_content.setTextSize(UserSPF.getInstance().getsize());
			} else {
				holder.tv_content1.setVisibility(View.VISIBLE);
				// The content goes to the WebView unchanged, with no colour wrapper, so its colour
				// comes only from its own markup.
				holder.tv_content1.loadDataWithBaseURL(null, bean.getContent(), null, "UTF-8", null);
				// Colour 0 is transparent, so the row background stays visible behind the HTML.
				holder.tv_content1.setBackgroundColor(0);

				holder.tv_content1.setEnabled(false);
				settings = holder.tv_content1.getSettings();
				settings.setDefaultFontSize(UserSPF.getInstance().getsize());
			}
		}

		return convertView;
	}

	private class Holder {
		TextView tv_content;
		TextView tv_code;
		WebView tv_content1;
	}
}
