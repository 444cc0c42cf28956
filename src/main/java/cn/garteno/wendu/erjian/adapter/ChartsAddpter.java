/*
 * Fills the rows of a ranking list from RankBean entries, showing the nickname, question count and
 * order number. setlist swaps the list and refreshes, and getView reuses rows through a Holder
 * tag. The first three positions replace the rank text with one of three images, and the rest show
 * the order number as text. The image is picked by row position, not by getOrderNo, so it matches
 * the rank only when the list arrives sorted.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.entity.RankBean;

import java.util.ArrayList;

public class ChartsAddpter extends BaseAdapter {
	Context context;
	ArrayList<RankBean> arrayList;
	public ChartsAddpter(Context con) {
		this.context=con;
	}
	public void setlist(ArrayList<RankBean> arrayList) {
		this.arrayList=arrayList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hoder=null;
		if (convertView==null) {
			hoder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_charts, null);
			hoder.text_name = (TextView)convertView.findViewById(R.id.text_name);
			hoder.text_fengshu=(TextView)convertView.findViewById(R.id.text_fengshu);
			hoder.image_mingc=(ImageView)convertView.findViewById(R.id.image_mingc);
			hoder.text_mingc=(TextView)convertView.findViewById(R.id.text_mingc);
			convertView.setTag(hoder);
		}else {
			hoder=(Holder) convertView.getTag();
		}
		// getCount returns 0 for a null list, so get is never reached before a list is set.
		RankBean rankBean=arrayList.get(position);
		if (rankBean != null) {
			hoder.text_name.setText(rankBean.getUserNick());
			hoder.text_fengshu.setText(String.valueOf(rankBean.getQuestionCount()));
			hoder.text_mingc.setText(String.valueOf(rankBean.getOrderNo()));
		}
		// Both visibilities are set in every branch because a recycled row may come from a
		// top-three position or from a plain one.
		if (position==0) {
			hoder.image_mingc.setVisibility(View.VISIBLE);
			hoder.text_mingc.setVisibility(View.GONE);
			hoder.image_mingc.setImageResource(R.drawable.bg_charts1);
		}else if (1==position) {
			hoder.image_mingc.setVisibility(View.VISIBLE);
			hoder.text_mingc.setVisibility(View.GONE);
			hoder.image_mingc.setImageResource(R.drawable.bg_charts2);
		}else if (2 == position) {
			hoder.image_mingc.setVisibility(View.VISIBLE);
			hoder.text_mingc.setVisibility(View.GONE);
			hoder.image_mingc.setImageResource(R.drawable.bg_charts3);
		}else {
			// The rank text here was already set above from getOrderNo.
			hoder.image_mingc.setVisibility(View.GONE);
			hoder.text_mingc.setVisibility(View.VISIBLE);
			
		}
			
		return convertView;
	}
	private class Holder{
		TextView text_name,text_fengshu,text_mingc;
		ImageView image_mingc;
	}
	
	
}
