package cn.garteno.wendu.erjian.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.search.SearchDetailAc;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.ItemQuestionStem;
import cn.garteno.wendu.erjian.util.ZYActivityTrans;

import java.util.ArrayList;

/**
 * Search results: the text of each question's first stem and its options. A tap on the row or on
 * an option opens the question in SearchDetailAc (extra "data").
 */
public class SearchAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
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
			convertView.setOnClickListener(this);
			holder.lv_list.setOnItemClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemQuestion question = arrayList.get(position);
		if (question != null) {
			holder.tv_content.setText(null);
			holder.lv_list.setAdapter(null);
			if (question.getStems() != null && !question.getStems().isEmpty()) {
				ItemQuestionStem stem = question.getStems().get(0);
				if (stem.getContent() != null) {
					holder.tv_content.setText(Html.fromHtml(stem.getContent()));
				}
				holder.lv_list.setAdapter(new SearchOptionAdapter(activity, stem.getOptions()));
			}
			holder.lv_list.setTag(question);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		go2Detail((ItemQuestion) ((Holder) v.getTag()).lv_list.getTag());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		go2Detail((ItemQuestion) parent.getTag());
	}

	private void go2Detail(ItemQuestion question) {
		Intent intent = new Intent(activity, SearchDetailAc.class);
		intent.putExtra("data", question);
		ZYActivityTrans.startMove(activity, intent);
	}

	private class Holder {
		TextView tv_content;
		ListView lv_list;
	}
}
