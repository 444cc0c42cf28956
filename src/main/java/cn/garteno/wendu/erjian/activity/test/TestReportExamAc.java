/*
 * Shows a finished test's summary from intent extras: the exam name with the current time, the
 * score cut to a whole number, and the time taken. One button opens TestReportAnalysisAc in
 * analysis mode, turning the string ids into ints; the other opens QuestionBankDetailAc.
 */
package cn.garteno.wendu.erjian.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.question.QuestionBankDetailAc;
import cn.garteno.wendu.erjian.util.ZYDateFormat;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

/**
 * 测试报告
 */
@SetContentView(R.layout.ac_test_report_exam)
public class TestReportExamAc extends ZYActivity {

	@FindView
	private TextView tv_create_time, tv_point, tv_count_time;

	private int mTimeHour;
	private int mTimeMinute;
	private int mTimeSecond;
	private int mScore;
	private String exam_name;
	private String exam_id;
	private String sheet_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ids arrive as strings and are parsed by Integer.valueOf in onBtnClick, which throws
		// NumberFormatException for a null or non-numeric value.
		exam_id=getIntent().getStringExtra("exam_id");
		exam_name=getIntent().getStringExtra("exam_name");
		sheet_id=getIntent().getStringExtra("sheet_id");
		mTimeHour = getIntent().getIntExtra("hour", 0);
		mTimeMinute = getIntent().getIntExtra("minute", 0);
		mTimeSecond = getIntent().getIntExtra("second", 0);
		// The cast truncates, so 87.5 shows as 87.
		mScore = (int) getIntent().getFloatExtra("score", 0);

		setTitleByString(getString(R.string.test_report));
		// The time shown is the moment this screen opens; it is not read from the intent.
		tv_create_time
				.setText(getString(R.string.test_report_create_time, getIntent()
						.getStringExtra("exam_name"), ZYDateFormat
						.getInstance().getDate(System.currentTimeMillis(),
								"yyyy年MM月dd日 HH:mm:ss")));
		tv_point
				.setText(mScore + "分");
		tv_count_time.setText(getString(R.string.time_countdown, mTimeHour,
				mTimeMinute, mTimeSecond));
	}

	@Override
	public void onBtnClick(View v) {
		// The base click handling runs first for every view, these two buttons included.
		super.onBtnClick(v);
		switch (v.getId()) {
		case R.id.btn_all:
			Intent intent=new Intent(this , TestReportAnalysisAc.class);
			intent.putExtra("jiexi", 1);
			intent.putExtra("exam_id", Integer.valueOf(exam_id));
			intent.putExtra("sheet_id", Integer.valueOf(sheet_id));
			intent.putExtra("exam_name", exam_name);
			startAc(intent);
			break;
		case R.id.btn_wrong:
			startAc(QuestionBankDetailAc.class);
			break;
		}
	}

}
