/*
 * Lists the user's collected questions, one row per ItemCollect, showing the question name and its
 * memo text. The list is fixed in the constructor and there is no setter. New data therefore needs
 * a new adapter, or changes to the same list followed by notifyDataSetChanged.
 */
package cn.garteno.wendu.erjian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.entity.ItemCollect;

import java.util.ArrayList;

public class MyCollectionAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<ItemCollect> arrayList;

    public MyCollectionAdapter(Activity activity, ArrayList<ItemCollect> mycollect) {
        this.activity = activity;
        arrayList = mycollect;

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
        // Every call inflates a new row and ignores convertView, so nothing from a recycled row
        // carries over. The Hoder object is used only locally and is not stored as a tag.
        Hoder hoder = new Hoder();
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_collection, null);

        hoder.text_wt = (TextView) convertView.findViewById(R.id.textView_wt);
        hoder.text_da = (TextView) convertView.findViewById(R.id.textView_da);
        ItemCollect itemMyCollect = arrayList.get(position);
        if (itemMyCollect != null) {
            hoder.text_wt.setText(itemMyCollect.getQuestionName());
            hoder.text_da.setText(itemMyCollect.getMemo());

        }
        return convertView;
    }

    private class Hoder {
        TextView text_wt;
        TextView text_da;
    }

}
