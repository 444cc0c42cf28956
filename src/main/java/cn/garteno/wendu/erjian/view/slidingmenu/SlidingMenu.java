package cn.garteno.wendu.erjian.view.slidingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.garteno.wendu.erjian.R;

/**
 * 侧滑菜单：内容（viewAbove）盖在左菜单（viewBehind）和右菜单（setSecondaryMenu）上面。
 * 显示一侧菜单时该菜单可见，内容按菜单宽度（setBehindWidth）平移让出位置；showContent 收起两侧。
 * 属性 mode：left（菜单在左）、right（菜单在右）、left_right（左右都有，右边用 setSecondaryMenu）。
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private int mMode = LEFT;
	private View mContent;
	private View mMenu;
	private View mSecondaryMenu;
	private int mBehindWidth;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int above = 0;
		int behind = 0;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SlidingMenu, defStyle, 0);
			mMode = a.getInt(R.styleable.SlidingMenu_mode, LEFT);
			above = a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
			behind = a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
			a.recycle();
		}
		if (behind != 0) {
			setMenu(behind);
		}
		if (above != 0) {
			setContent(above);
		}
	}

	/** 内容放在最上层 */
	private void setContent(int layoutRes) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = LayoutInflater.from(getContext()).inflate(layoutRes, this,
				false);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		update();
	}

	/** 主菜单：mode 为 right 时在右边，否则在左边 */
	private void setMenu(int layoutRes) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = addMenu(layoutRes, mMode == RIGHT ? Gravity.RIGHT
				: Gravity.LEFT);
	}

	/** 右菜单（mode 为 left_right 时） */
	public void setSecondaryMenu(int layoutRes) {
		if (mSecondaryMenu != null) {
			removeView(mSecondaryMenu);
		}
		mSecondaryMenu = addMenu(layoutRes, Gravity.RIGHT);
	}

	private View addMenu(int layoutRes, int gravity) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutRes, this,
				false);
		menu.setVisibility(View.GONE);
		// 菜单在内容下面
		addView(menu, 0, new LayoutParams(mBehindWidth > 0 ? mBehindWidth
				: LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return menu;
	}

	/** 菜单宽度（像素），也是内容平移的距离 */
	public void setBehindWidth(int width) {
		mBehindWidth = width;
		setMenuWidth(mMenu);
		setMenuWidth(mSecondaryMenu);
		update();
	}

	private void setMenuWidth(View menu) {
		if (menu != null) {
			LayoutParams params = (LayoutParams) menu.getLayoutParams();
			params.width = mBehindWidth;
			menu.setLayoutParams(params);
		}
	}

	public void showMenu() {
		show(mMenu);
	}

	public void showSecondaryMenu() {
		show(mSecondaryMenu);
	}

	public void showContent() {
		show(null);
	}

	/** 左右任一菜单打开着 */
	public boolean isMenuShowing() {
		return isShowing(mMenu) || isShowing(mSecondaryMenu);
	}

	private boolean isShowing(View menu) {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	/** 只显示给定的菜单（null 则只显示内容） */
	private void show(View menu) {
		if (mMenu != null) {
			mMenu.setVisibility(menu == mMenu ? View.VISIBLE : View.GONE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? View.VISIBLE
					: View.GONE);
		}
		update();
	}

	/** 按打开的菜单平移内容：左菜单向右移，右菜单向左移 */
	private void update() {
		if (mContent == null) {
			return;
		}
		float x = 0;
		View shown = isShowing(mMenu) ? mMenu : isShowing(mSecondaryMenu)
				? mSecondaryMenu : null;
		if (shown != null) {
			boolean right = ((LayoutParams) shown.getLayoutParams()).gravity == Gravity.RIGHT;
			x = right ? -mBehindWidth : mBehindWidth;
		}
		mContent.setTranslationX(x);
	}
}
