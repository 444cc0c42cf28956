/*
 * Shows exam or question bank groups in an expandable list. Each group row shows the group name,
 * and each child row shows an item name with its done/total question count. For type 1, every
 * group that has an exam list gets one extra last child holding a button, which opens the report
 * screen for that group's ID. Tapping a child's ll_main opens a detail screen chosen by type,
 * using the title from setTitle and the name and id stored in the row's tag. The context must be
 * an Activity, since both click paths cast it.
 */
package cn.garteno.wendu.erjian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.question.QuestionBankDetailAc;
import cn.garteno.wendu.erjian.activity.question.QuestionExamDetailAc;
import cn.garteno.wendu.erjian.activity.test.TestReportMyAc;
import cn.garteno.wendu.erjian.entity.ItemExam;
import cn.garteno.wendu.erjian.entity.ItemExamGroup;
import cn.garteno.wendu.erjian.util.ZYActivityTrans;

import java.util.ArrayList;

//试卷
public class QuestionExamAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
	private Context context;
	private ArrayList<ItemExamGroup> list;
	private String title;
	private int type;//1表示试卷,-1表示题库
	public QuestionExamAdapter(Context context,int type) {
		super();
		this.context = context;
		this.type = type;
	}
	
	/**
	 * The title is passed on unchanged as the "title" extra to whichever detail screen a child row
	 * opens.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Replaces the groups and redraws. Until this is called, getGroupCount reports zero because
	 * the list is null.
	 */
	public void setList(ArrayList<ItemExamGroup> list){
		this.list=list;
		notifyDataSetChanged();
	}

	/**
	 * Item lookups and ids are not used: getChild and getGroup return null, every id is 0 and
	 * hasStableIds is false.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Views are looked up and listeners attached only when a row is inflated. A recycled row
		// reuses them, so anything that varies per row must be set after this branch.
		ChildHolder holder = null;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_question_bank_group, null);
			holder.iv_type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_page = (TextView) convertView.findViewById(R.id.tv_page);
			holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
			holder.btn_check = (Button) convertView.findViewById(R.id.btn_check);
			holder.iv_type.setImageResource(R.drawable.iv_pen);
			// The group position is read from the button's tag at click time, so a recycled row
			// opens the report for the group it currently shows.
			holder.btn_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it=new Intent(context,TestReportMyAc.class);
					it.putExtra("id", list.get((Integer) v.getTag()).getID());
					ZYActivityTrans.startMove((Activity) context, it);
				}
			});
			holder.ll_main.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// This is set on every bind, not only on inflation, because the button may belong to a
		// recycled row.
		holder.btn_check.setTag(groupPosition);
		// With type 1, the extra last child added by getChildrenCount has no exam behind it and
		// shows only the report button. Example: a group with 3 exams has children 0 to 2 as exam
		// rows and child 3 as the button row.
		if(childPosition==getChildrenCount(groupPosition)-1&&type==1){//查看试卷解析Layout
			holder.ll_main.setVisibility(View.GONE);
			holder.btn_check.setVisibility(View.VISIBLE);
		}else{
			holder.ll_main.setVisibility(View.VISIBLE);
			holder.btn_check.setVisibility(View.GONE);
			ItemExamGroup group=list.get(groupPosition);
			if(group!=null){
				ItemExam item=group.getExams().get(childPosition);
				if(item!=null){
					holder.tv_name.setText("    "+item.getName());
					holder.tv_page.setText(item.getDoneQuestionCount()+"/"+item.getTotalQuestionCount());
					// Packs the label and id for onClick, which splits on the comma. Group "A",
					// exam "B" and id 7 give "AB,7", so the detail screen gets name "AB" and id
					// "7".
					holder.ll_main.setTag(group.getName()+item.getName()+","+item.getID());
				}
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		//试卷多出一行用于查看解析
		return list.get(groupPosition).getExams()==null?0:list.get(groupPosition).getExams().size()+(type==1?1:0);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return list==null?0:list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_question_bank_group, null);
			holder.iv_type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_page = (TextView) convertView.findViewById(R.id.tv_page);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Groups share the child layout; the count text is hidden because group rows show only the
		// name.
		ItemExamGroup item=list.get(groupPosition);
		if(item!=null){
			holder.tv_name.setText(item.getName());
		}
		holder.tv_page.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps reach a row through the ll_main listener set in
		// getChildView rather than through the list's child click.
		return false;
	}
	private class GroupHolder{
		TextView tv_name;
		TextView tv_page;
		ImageView iv_type;
	}
	private class ChildHolder{
		TextView tv_name;
		TextView tv_page;
		ImageView iv_type;
		Button btn_check;
		LinearLayout ll_main;
		LinearLayout selectall;
		RelativeLayout aLl;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_main:
			if(type==-1){
				String[] nameid=v.getTag().toString().split(",");
				Intent intent=new Intent(context,QuestionBankDetailAc.class);
				intent.putExtra("title", title);
				intent.putExtra("subject_id", nameid[1]);
				intent.putExtra("subject_name", nameid[0]);
				ZYActivityTrans.startMove((Activity) context, intent);
			}else{
	             String[] nameid=v.getTag().toString().split(",");
	             Intent intent=new Intent(context,QuestionExamDetailAc.class);
	             intent.putExtra("title", title);
	             intent.putExtra("exam_id", nameid[1]);
	             intent.putExtra("exam_name", nameid[0]);
	             ZYActivityTrans.startMove((Activity) context, intent);
			}
			break;
		}
	}
}
