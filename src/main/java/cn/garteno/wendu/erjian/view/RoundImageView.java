package cn.garteno.wendu.erjian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.garteno.wendu.erjian.R;

/**
 * 圆角图片：绘制时按圆角裁剪，图片本身（BitmapDrawable）保持不变。
 * 圆角半径取自属性 ivRoundWidth / ivRoundHeight。
 */
public class RoundImageView extends ImageView {

	private float mRoundWidth = 5;
	private float mRoundHeight = 5;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mRoundWidth = mRoundWidth * density;
		mRoundHeight = mRoundHeight * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RoundAngleImageView, defStyle, 0);
			mRoundWidth = a.getDimension(
					R.styleable.RoundAngleImageView_ivRoundWidth, mRoundWidth);
			mRoundHeight = a.getDimension(
					R.styleable.RoundAngleImageView_ivRoundHeight, mRoundHeight);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRoundWidth, mRoundHeight, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
