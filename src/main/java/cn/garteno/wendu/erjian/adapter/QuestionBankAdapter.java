/*
 * Lists question-bank subjects; each row shows the subject name, an arrow icon and, optionally, a
 * done/total progress text. Two setList overloads replace the data and refresh: one also replaces
 * the per-subject summaries, and the other keeps whatever summaries were set before. getView
 * reuses rows through a GroupHolder tag and matches each subject to its summary by a linear search
 * on subject ID. IsShow controls whether the progress text is visible.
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
import cn.garteno.wendu.erjian.entity.ItemSubject;
import cn.garteno.wendu.erjian.entity.ItemSummarie;

import java.util.ArrayList;

public class QuestionBankAdapter extends BaseAdapter {
    Context context;
    ArrayList<ItemSubject> list;
    /**
     * Progress records matched to subjects by getSubjectID; this stays null until the
     * three-argument setList is called.
     */
    ArrayList<ItemSummarie> summaries;
    /**
     * Starts as true, so the progress text is visible until a setList call turns it off.
     */
    boolean IsShow = true;

    public QuestionBankAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<ItemSubject> list, ArrayList<ItemSummarie> summaries, boolean IsShow) {
        this.list = list;
        this.summaries = summaries;
        this.IsShow = IsShow;
        notifyDataSetChanged();
    }

    /**
     * Leaves summaries untouched, so any progress shown afterwards still comes from the last
     * three-argument call.
     */
    public void setList(ArrayList<ItemSubject> list, boolean IsShow) {
        this.list = list;
        this.IsShow = IsShow;
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_question_bank_group, null);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_page = (TextView) convertView.findViewById(R.id.tv_page);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.iv_type.setImageResource(R.drawable.iv_arrow_right);

        ItemSubject itemSubject = list.get(position);

        if (itemSubject != null) {
            // Default used when no summary matches the subject's ID; its counts are then shown as
            // the progress.
            ItemSummarie summarie = new ItemSummarie();
            holder.tv_name.setText(itemSubject.getName());

            // Progress is filled whenever summaries were set, whatever their count.
            if (summaries != null) {
                // The first summary whose subject ID equals the subject's ID wins, and later
                // duplicates are ignored. Example: subject ID 3 with a summary of done 5 and total
                // 20 shows "5/20".
                for (ItemSummarie itemSummarie : summaries) {
                    if (itemSubject.getID() == itemSummarie.getSubjectID()) {
                        summarie = itemSummarie;
                        break;
                    }
                }

                if (summarie != null) {
                    holder.tv_page.setText(summarie.getDoneCount() + "/"
                            + summarie.getTotalCount());
                } else {
                    holder.tv_page.setText("0/0");
                }
            }

            // Hidden progress is INVISIBLE, which still reserves the text's space in the row; a
            // recycled row shows it again when progress is on.
            if (!IsShow) {
                holder.tv_page.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_page.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    class GroupHolder {
        ImageView iv_type;
        TextView tv_page, tv_name;
    }
}
