package cn.garteno.wendu.erjian.view.swipemenelistview;

/**
 * 为每一行建立侧滑菜单（向 menu 里添加菜单项）。
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
