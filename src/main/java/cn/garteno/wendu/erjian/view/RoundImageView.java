/*
 * Clips drawing to a rounded rectangle the size of the view, rebuilt on each draw so that size
 * changes are followed.
 */
package cn.garteno.wendu.erjian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：绘制时按 5dp 的圆角裁剪，图片本身（BitmapDrawable）保持不变。
 */
public class RoundImageView extends ImageView {

	private final float mRadius;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 5 dp in pixels; on a density-2 screen the radius is 10 px.
		mRadius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// Saving before the clip and restoring after keeps the clip from reaching whatever the
		// canvas draws next.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
