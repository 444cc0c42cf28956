/*
 * Reports a height that fits every row, so the list never scrolls by itself and can sit inside a
 * scrolling page.
 */
package cn.garteno.wendu.erjian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部行的ListView（用于嵌在可滚动的页面里），子View下标即适配器位置。
 */
public class ExtraListView extends ListView {

	public ExtraListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size clear of the two mode bits that MeasureSpec packs into the
		// value.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
