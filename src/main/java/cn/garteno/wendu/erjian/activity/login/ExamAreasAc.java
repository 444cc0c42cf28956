/*
 * Shows the exam areas cached under "EXAM_AREAS" by CompleteInfoAc in a list. Tapping one returns
 * its name and ID to the caller as the extras "name" and "city" with RESULT_OK.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.ExamAreasAdapter;
import cn.garteno.wendu.erjian.entity.ItemEaxmArea;
import cn.garteno.wendu.erjian.util.FileUtil;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SetContentView(R.layout.fragment_attribution)
public class ExamAreasAc extends ZYActivity implements AdapterView.OnItemClickListener {

	@FindView
	private ListView listViewbkd;
	private ExamAreasAdapter adapter;
	private ArrayList<ItemEaxmArea> mItemEaxmAreas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.bkd);
		listViewbkd.setFooterDividersEnabled(true);
		adapter = new ExamAreasAdapter(this);
		listViewbkd.setAdapter(adapter);
		listViewbkd.setOnItemClickListener(this);
		// The cached object is cast unchecked to a list of areas and also kept in mItemEaxmAreas
		// for lookups on click.
		setData2View((ArrayList<ItemEaxmArea>) FileUtil.getInstance().getObject("EXAM_AREAS"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// No header view is added to the list here, so the clicked position indexes mItemEaxmAreas
		// directly.
		intent.putExtra("name", mItemEaxmAreas.get(position).getName());
		intent.putExtra("city", mItemEaxmAreas.get(position).getID());
		setResult(RESULT_OK, intent);
		finish();
	}
	private void setData2View(ArrayList<ItemEaxmArea> mList) {
		mItemEaxmAreas = mList;
		adapter.setlist(mItemEaxmAreas);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
