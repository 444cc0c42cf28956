package cn.garteno.wendu.erjian.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.ItemQuestionStem;

import java.util.ArrayList;

/**
 * Search results: the text of each question's first stem and its options. The option list takes no
 * touches, so a tap anywhere on the row reaches the result list's onItemClick.
 */
public class SearchAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<ItemQuestion> arrayList;

	public SearchAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setList(ArrayList<ItemQuestion> list) {
		this.arrayList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_search, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.lv_list = (ListView) convertView.findViewById(R.id.lv_list);
			// a list is made clickable by its constructor, whatever the layout says
			holder.lv_list.setEnabled(false);
			holder.lv_list.setClickable(false);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemQuestionStem stem = arrayList.get(position).getStems().get(0);
		holder.tv_content.setText(Html.fromHtml(stem.getContent()));
		holder.lv_list.setAdapter(new SearchOptionAdapter(activity, stem.getOptions()));
		return convertView;
	}

	private class Holder {
		TextView tv_content;
		ListView lv_list;
	}
}
