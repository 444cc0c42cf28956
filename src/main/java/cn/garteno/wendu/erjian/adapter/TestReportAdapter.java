/*
 * Lists test reports with the exam name and finish time, the score and the time spent, plus
 * buttons that open the report analysis. The adapter is itself the click listener for each row's
 * buttons. getView stores the report ID, exam ID and exam name in the btn_all tag as one
 * comma-joined string, and onClick splits that string back into the extras for
 * TestReportAnalysisAc. No rows appear until setList is called.
 */
package cn.garteno.wendu.erjian.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.test.TestReportAnalysisAc;
import cn.garteno.wendu.erjian.entity.ItemReport;
import cn.garteno.wendu.erjian.util.ZYActivityTrans;
import cn.garteno.wendu.erjian.util.ZYDateFormat;

import java.util.ArrayList;

public class TestReportAdapter extends BaseAdapter implements View.OnClickListener {


	ArrayList<ItemReport> list;
	Activity activity;

	public TestReportAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setList(ArrayList<ItemReport> list) {
		this.list = list;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_test_report, null);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			holder.tv_count_time = (TextView) convertView.findViewById(R.id.tv_count_time);
			holder.btn_all = (TextView) convertView.findViewById(R.id.btn_all);
			holder.btn_wrong = (TextView) convertView.findViewById(R.id.btn_wrong);

			// Listeners are attached only when a row is inflated. Recycled rows keep them, and the
			// tag set below tells onClick which report the row shows now.
			holder.btn_all.setOnClickListener(this);
			holder.btn_wrong.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemReport itemReport = list.get(position);
		if (itemReport != null) {
			// The finish date goes through Long.valueOf and is formatted as year, month, day and
			// time.
			holder.tv_create_time.setText(activity.getString(R.string.test_report_create_time, itemReport.getExamName(), ZYDateFormat.getInstance().getDate(Long.valueOf(itemReport.getFinishedDate()),"yyyy年MM月dd日 HH:mm:ss")));
			// The cast drops any fractional part, so a score of 87.5 shows as 87分.
			holder.tv_point.setText("" + (int) itemReport.getScore() + "分");
			// Elapsed minutes are split into hours and minutes, so 135 gives 2 and 15.
			holder.tv_count_time.setText(activity.getString(R.string.time_countdown, itemReport.getElapsedMinutes() / 60, itemReport.getElapsedMinutes() % 60,0));//秒数固定为0
			holder.btn_all.setTag(itemReport.getID()+","+itemReport.getExamID()+","+itemReport.getExamName());
		}
		return convertView;
	}

	private class Holder {
		TextView tv_create_time;
		TextView tv_point;
		TextView tv_count_time;
		TextView btn_all;
		TextView btn_wrong;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_all:
			//跳转至测验报告分析
			String[] s=	(v.getTag().toString().split(","));
			Intent intent = new Intent(activity,TestReportAnalysisAc.class);
			intent.putExtra("jiexi", 1);
			intent.putExtra("sheet_id",Integer.parseInt(s[0]));
			intent.putExtra("exam_id", Integer.parseInt(s[1]));
			intent.putExtra("exam_name", s[2]);
			ZYActivityTrans.startMove(activity, intent);
			break;
		// btn_wrong has a listener but no action.
		case R.id.btn_wrong:
			break;
		default:
			break;
		}
	}
}
