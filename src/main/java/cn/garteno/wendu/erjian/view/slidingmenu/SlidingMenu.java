/*
 * Stacks both menus under the content in one FrameLayout. A menu is shown by making it visible and
 * shifting the content sideways with a translation. Each show call hides the other menu, and
 * update derives the shift from visibility alone. setBehindWidth sizes both menus, so the right
 * menu must be added before it is called.
 */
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
 * 布局里的 mode 属性（left_right）不读：主菜单总在左边，右菜单总在右边。
 */
public class SlidingMenu extends FrameLayout {

	private View mContent;
	private View mMenu;
	private View mSecondaryMenu;
	private int mBehindWidth;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both layout ids come from these attributes and are inflated here, so both must be given.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		int above = a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
		int behind = a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
		a.recycle();
		mMenu = addMenu(behind, Gravity.LEFT);
		// 内容放在最上层
		mContent = LayoutInflater.from(context).inflate(above, this, false);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** 右菜单 */
	public void setSecondaryMenu(int layoutRes) {
		mSecondaryMenu = addMenu(layoutRes, Gravity.RIGHT);
	}

	private View addMenu(int layoutRes, int gravity) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutRes, this,
				false);
		// Each menu starts hidden and is added at index 0, beneath every view already added, so
		// the content stays on top even for a right menu added later.
		menu.setVisibility(View.GONE);
		// 菜单在内容下面，宽度由 setBehindWidth 定
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, gravity));
		return menu;
	}

	/** 菜单宽度（像素），也是内容平移的距离 */
	public void setBehindWidth(int width) {
		mBehindWidth = width;
		setMenuWidth(mMenu);
		setMenuWidth(mSecondaryMenu);
		// Recomputes the shift so that an open menu follows the new width.
		update();
	}

	private void setMenuWidth(View menu) {
		LayoutParams params = (LayoutParams) menu.getLayoutParams();
		params.width = mBehindWidth;
		menu.setLayoutParams(params);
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

	/** 右菜单在 setSecondaryMenu 之前为 null */
	private boolean isShowing(View menu) {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	/** 只显示给定的菜单（null 则只显示内容） */
	private void show(View menu) {
		mMenu.setVisibility(menu == mMenu ? View.VISIBLE : View.GONE);
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? View.VISIBLE
					: View.GONE);
		}
		update();
	}

	/** 按打开的菜单平移内容：左菜单向右移，右菜单向左移 */
	private void update() {
		float x = 0;
		if (isShowing(mMenu)) {
			// With a 600 px width, the content moves to x=600 for the left menu and to x=-600 for
			// the right one, leaving that menu's strip uncovered.
			x = mBehindWidth;
		} else if (isShowing(mSecondaryMenu)) {
			x = -mBehindWidth;
		}
		mContent.setTranslationX(x);
	}
}
