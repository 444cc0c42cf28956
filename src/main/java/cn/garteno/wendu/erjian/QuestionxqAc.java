/*
 * Shows the fragment_questionxq layout, named by the SetContentView annotation, and adds nothing
 * beyond ZYActivity.onCreate.
 */
package cn.garteno.wendu.erjian;

import android.os.Bundle;

import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.zy.inject.inter.SetContentView;

@SetContentView(R.layout.fragment_questionxq)
public class QuestionxqAc extends ZYActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
