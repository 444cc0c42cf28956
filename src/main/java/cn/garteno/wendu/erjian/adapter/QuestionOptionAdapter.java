/*
 * Binds answer options to rows that show a letter code and either plain text or HTML in a WebView,
 * coloured for night or day mode as stored in UserSPF. The font size lives in the size field.
 * NightEvent posts of type 0 step it down or up, save it to UserSPF and rebind the visible rows.
 * The adapter subscribes to EventBus in registerDataSetObserver and unsubscribes in
 * unregisterDataSetObserver, so the size changes only while a list is using it.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.WenDuApplication;
import cn.garteno.wendu.erjian.entity.ItemQuestionStemOption;
import cn.garteno.wendu.erjian.entity.NightEvent;
import cn.garteno.wendu.erjian.util.UserSPF;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class QuestionOptionAdapter extends BaseAdapter {

	Context context;
	private WebSettings settings;
	/**
	 * Rebuilt for each row in getView and read only within that same call.
	 */
	String html;
	ArrayList<ItemQuestionStemOption> list;
	/**
	 * Size is read here and again whenever a list takes the adapter. In between it changes only
	 * through onEventMainThread, which also writes it back to UserSPF.
	 */
	int size = UserSPF.getInstance().getsize();

	public QuestionOptionAdapter(Context context, ArrayList<ItemQuestionStemOption> list) {
		this.context = context;
		this.list = list;
	}

	// EventBus delivers NightEvent posts to onEventMainThread while a list shows this adapter: the
	// list registers its observer when the adapter is set or the list is attached, and drops it when
	// the list leaves the window.
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		size = UserSPF.getInstance().getsize();
		EventBus.getDefault().register(this);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		EventBus.getDefault().unregister(this);
	}

	public ArrayList<ItemQuestionStemOption> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * getItem and getItemId return placeholders, so callers reach the options through getList
	 * instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 字号调整，范围限定在14到19之间
	public void onEventMainThread(NightEvent nightEvent) {

		// Only type 0 events change the size: isTextsize true shrinks it and false grows it. The
		// clamp catches one step past either end, so 14 down gives 13 and then 14, and 19 up gives
		// 20 and then 19.
		if (nightEvent.getLeix() == 0) {
			if (nightEvent.isTextsize()) {
				size--;
				if (size == 13) {
					size = 14;
				}
				// Saved before notifyDataSetChanged, so the new value persists and getView reads
				// it from the field on rebind.
				UserSPF.getInstance().setsize(size);
				notifyDataSetChanged();
			} else {
				size++;
				if (size == 20) {
					size = 19;
				}
				UserSPF.getInstance().setsize(size);
				notifyDataSetChanged();
			}
		}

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
		// list must be non-null here, but getCount returns 0 for a null list, so no row is
		// requested then.
		ItemQuestionStemOption bean = list.get(position);
		if (UserSPF.getInstance().isNight()) {
			holder.tv_code.setBackgroundResource(R.drawable.yuan_green_shallow);
			holder.tv_code.setTextColor(context.getResources().getColor(R.color.green_deep));
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.white));
			// Wrapping the content in a span with the text colour makes WebView text match the
			// TextView colour of the same mode.
			html = "<span style=color:white;>" + bean.getContent() + "</span>";
		} else {
			holder.tv_code.setBackgroundResource(R.drawable.yuan_grey);
			holder.tv_code.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.grey_deep));
			html = "<span style=color:#646663;>" + bean.getContent() + "</span>";
		}

		if (bean != null) {
			// Both content views are hidden first because a recycled row may still show the other
			// one.
			holder.tv_content1.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.GONE);
			// The code comes from CODES at position % 26, so position 27 reuses index 1.
			holder.tv_code.setText(WenDuApplication.CODES[position % 26]);
			if (!bean.isIsHtml()) {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(bean.getContent());
				holder.tv_content.setTextSize(size);
			} else {
				holder.tv_content1.setVisibility(View.VISIBLE);
				holder.tv_content1.loadDataWithBaseURL(null, html, null, "UTF-8", null);
				// Colour 0 is fully transparent, so the row background shows through.
				holder.tv_content1.setBackgroundColor(0);

				holder.tv_content1.setEnabled(false);
				settings = holder.tv_content1.getSettings();
				// The WebView's default font size follows the same size as the plain-text rows.
				settings.setDefaultFontSize(size);
			}
		}

		return convertView;
	}

	private class Holder {
		TextView tv_content;
		TextView tv_code;
		WebView tv_content1;
		LinearLayout wb;
	}
}
