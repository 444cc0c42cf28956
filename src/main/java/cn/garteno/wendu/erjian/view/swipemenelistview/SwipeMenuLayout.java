package cn.garteno.wendu.erjian.view.swipemenelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * SwipeMenuListView 的一行：原来的行（内容）加上右侧的菜单。
 * 左滑时内容向左平移，菜单从右边移入；菜单关闭时不可见。
 */
public class SwipeMenuLayout extends FrameLayout {

	private View mContentView;
	private LinearLayout mMenuView;
	private SwipeMenu mMenu;
	private int mMenuWidth;
	private int mOffset;
	private int mPosition;

	public SwipeMenuLayout(Context context) {
		super(context);
	}

	/** 换上适配器给出的行；菜单始终在它上面 */
	void setContentView(View contentView) {
		if (contentView == mContentView) {
			return;
		}
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = contentView;
		addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setOffset(mOffset);
	}

	/** 由菜单项建立菜单：每项一个View（背景+宽度），点击交给列表 */
	void setMenu(SwipeMenu menu, final SwipeMenuListView listView) {
		mMenu = menu;
		mMenuView = new LinearLayout(getContext());
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			View itemView = new View(getContext());
			itemView.setBackground(item.getBackground());
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			mMenuView.addView(itemView, new LinearLayout.LayoutParams(
					item.getWidth(), LayoutParams.MATCH_PARENT));
			mMenuWidth += item.getWidth();
		}
		addView(mMenuView, new LayoutParams(mMenuWidth,
				LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		setOffset(mOffset);
	}

	/** 行高只由内容决定，菜单取同样的高度 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int width = getDefaultSize(mContentView.getMeasuredWidth(),
				widthMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		setMeasuredDimension(width, height);
		mMenuView.measure(
				MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/** 菜单露出的宽度（0 = 关闭，菜单宽度 = 全开）；菜单在 setMenu 之前为 null */
	void setOffset(int offset) {
		mOffset = offset;
		mContentView.setTranslationX(-offset);
		if (mMenuView != null) {
			mMenuView.setTranslationX(mMenuWidth - offset);
			mMenuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		}
	}

	public void open() {
		setOffset(mMenuWidth);
	}

	public void close() {
		setOffset(0);
	}

	int getOffset() {
		return mOffset;
	}

	public int getMenuWidth() {
		return mMenuWidth;
	}

	public View getContentView() {
		return mContentView;
	}

	boolean hasMenu() {
		return mMenu != null;
	}

	SwipeMenu getMenu() {
		return mMenu;
	}

	public int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}
}
