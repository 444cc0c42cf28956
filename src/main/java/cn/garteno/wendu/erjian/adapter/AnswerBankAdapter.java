/*
 * Builds the cells of an answer sheet from a list of ItemSheet entries. Each cell is labelled with
 * its one-based question index and a sub-number, and is coloured by the entry's isIsD and isIsC
 * flags. setList swaps the list and refreshes the view, and getView reuses inflated cells through
 * a Holder tag. The labels rely on the index and gindex fields, which carry over between getView
 * calls, so the numbering depends on cells being bound in ascending position order.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.entity.ItemSheet;

import java.util.ArrayList;

public class AnswerBankAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ItemSheet> list;
	public AnswerBankAdapter(Context context){
		this.context = context;
	}
	public void setList(ArrayList<ItemSheet> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Index of the previous entry; it is only read inside getView when position is greater than 0.
	 */
	int index=0;
	/**
	 * Running sub-number carried from one getView call to the next; it is reset to 1 at position 0
	 * and whenever the index changes.
	 */
	int gindex=1;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 Holder holder = null;  
	        if (convertView == null) {  
	            holder = new Holder();
	            convertView = LayoutInflater.from(context).inflate(  
	            		R.layout.item_answen_sheet, null);  
	            holder.tv_number=(TextView)convertView.findViewById(R.id.tv_number);
	            convertView.setTag(holder);  
	        } else {  
	            holder = (Holder) convertView.getTag();  
	        }  
	        
	        ItemSheet itemSheet=list.get(position);
	       
	        if (itemSheet!=null) {
	        	// Sub-number counts consecutive items that share the same question index
	        	if (position>0) {
	        		index=list.get(position-1).getIndex();
	        		if (index==itemSheet.getIndex()) {
	        			gindex++;
	        			holder.tv_number.setText(itemSheet.getIndex()+1+"-"+gindex);
					}else {
						gindex=1;
						holder.tv_number.setText(itemSheet.getIndex()+1+"-"+gindex);
					}
				}else {
					gindex=1;
					holder.tv_number.setText(itemSheet.getIndex()+1+"-"+1);
				}
	        	
				// When isIsD is false, the cell gets grey text on a framed background. Otherwise
				// it gets white text on green when isIsC is true and on red when it is false.
				if (!itemSheet.isIsD()) {
					holder.tv_number.setTextColor(context.getResources().getColor(R.color.grey_deep));
					holder.tv_number.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
				}else {
					holder.tv_number.setTextColor(context.getResources().getColor(R.color.white));
					if (itemSheet.isIsC()) {
						holder.tv_number.setBackgroundColor(context.getResources().getColor(R.color.green_deep));
					}else {
						holder.tv_number.setBackgroundColor(context.getResources().getColor(R.color.red));
					}
				}
			}
	        
		return convertView;
	}
	 private class Holder {  
		 TextView tv_number;
	   }  

}
