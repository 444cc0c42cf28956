/*
 * All movement comes from changing the header's top margin. Pulling down lowers the header into
 * view, and pulling up lifts everything further so the footer below the list slides up. Touches
 * first pass through onInterceptTouchEvent, which takes the gesture once startPull picks a
 * direction. After that, onTouchEvent calls drag on each move and release on up or cancel. Header
 * and footer states drive their arrow, spinner and label, and a refreshing state blocks new pulls
 * until the matching complete method runs.
 */
package cn.garteno.wendu.erjian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;

/**
 * 下拉刷新、上拉加载的容器：竖直的LinearLayout，内含一个列表（AdapterView）。
 * 列表在顶部时向下拖动不少于头部高度、松手 → OnHeaderRefreshListener；
 * 列表在底部时向上拖动不少于底部高度、松手 → OnFooterRefreshListener。
 * 拖动超过 5 像素才开始接管触摸。刷新完后调用 onHeaderRefreshComplete / onFooterRefreshComplete。
 * 头部从 refresh_header 布局来，底部从 refresh_footer 布局来，两者都用布局里写定的高度。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * States of the header and footer: PULL while dragged short of the threshold, RELEASE once
	 * letting go would refresh, and REFRESHING from the listener call until the complete method;
	 * IDLE shows the same label as PULL.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * Direction of the gesture in progress; startPull sets it, and a down or a release clears it.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** 竖直拖动超过这个像素数才算下拉/上拉 */
	private static final int TOUCH_SLOP = 5;

	private View mHeaderView;
	private View mFooterView;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private AdapterView<?> mAdapterView;

	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;
	private int mPullState = PULL_NONE;
	/**
	 * Y of the last down, in this view's coordinates; every drag distance is measured from it.
	 */
	private int mDownY;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	/** 头部放在最前面，隐藏在上方（负的topMargin） */
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflating against this layout without attaching gives the header LinearLayout params, so
		// getLayoutParams().height is the height written in the layout.
		mHeaderView = LayoutInflater.from(getContext()).inflate(
				R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView
				.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView
				.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_text);
		mHeaderViewHeight = mHeaderView.getLayoutParams().height;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
		setHeaderState(STATE_IDLE);
	}

	/** 底部放在列表后面；记下列表 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(
				R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView
				.findViewById(R.id.pull_to_load_image);
		mFooterProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView
				.findViewById(R.id.pull_to_load_text);
		mFooterViewHeight = mFooterView.getLayoutParams().height;
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT,
				mFooterViewHeight));
		setFooterState(STATE_IDLE);
		// This runs after the XML children are added, so the footer lands after the list; if
		// several AdapterViews are children, the last one found is kept.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the list, so later moves arrive at
			// onTouchEvent; until then the list scrolls as usual.
			if (startPull(y - mDownY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = PULL_NONE;
			// Claiming the down keeps the following events coming here when no child took the
			// touch, such as a press on the header.
			return true;
		case MotionEvent.ACTION_MOVE:
			// The distance still counts from the down, so the slop is not subtracted: a 6 px drag
			// already moves the header 6 px.
			if (mPullState != PULL_NONE || startPull(y - mDownY)) {
				drag(y - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPullState != PULL_NONE || startPull(y - mDownY)) {
				drag(y - mDownY);
				// One last drag at the up position sets the state that release then reads.
				release(true);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPullState != PULL_NONE) {
				release(false);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** 判断这次竖直拖动是否由本控件接管（下拉或上拉） */
	private boolean startPull(int deltaY) {
		// No new pull starts while either side is refreshing, and jitter within the slop is
		// ignored.
		if (mHeaderState == STATE_REFRESHING
				|| mFooterState == STATE_REFRESHING
				|| Math.abs(deltaY) <= TOUCH_SLOP) {
			return false;
		}
		// A drag toward a side the list hasn't reached leaves PULL_NONE, so the list keeps the
		// gesture.
		if (deltaY > 0 && isAtTop()) {
			mPullState = PULL_DOWN;
		} else if (deltaY < 0 && isAtBottom()) {
			mPullState = PULL_UP;
		}
		return mPullState != PULL_NONE;
	}

	private boolean isAtTop() {
		View child = mAdapterView.getChildAt(0);
		// An empty list has no first child and counts as at the top, so it can still be pulled
		// down.
		if (child == null) {
			return true;
		}
		return mAdapterView.getFirstVisiblePosition() == 0
				&& child.getTop() >= mAdapterView.getPaddingTop();
	}

	/** 列表为空时不算在底部（空列表不能上拉） */
	private boolean isAtBottom() {
		View child = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		if (child == null) {
			return false;
		}
		return mAdapterView.getLastVisiblePosition() == mAdapterView
				.getCount() - 1
				&& child.getBottom() <= mAdapterView.getHeight()
						- mAdapterView.getPaddingBottom();
	}

	/** 按拖动距离移动头部（整个内容随之上下移动） */
	private void drag(int deltaY) {
		if (mPullState == PULL_DOWN) {
			// With a 60 px header, a 45 px drag gives margin -15 and PULL, while a 70 px drag
			// gives margin 10 and RELEASE with the header fully shown; upward moves clamp to zero.
			int margin = -mHeaderViewHeight + Math.max(deltaY, 0);
			setHeaderTopMargin(margin);
			setHeaderState(margin >= 0 ? STATE_RELEASE : STATE_PULL);
		} else {
			// With a 50 px footer, dragging up 30 px lifts everything 30 px and stays PULL;
			// dragging up 60 px passes the footer's height and becomes RELEASE.
			int distance = -Math.min(deltaY, 0);
			setHeaderTopMargin(-mHeaderViewHeight - distance);
			setFooterState(distance >= mFooterViewHeight ? STATE_RELEASE
					: STATE_PULL);
		}
	}

	/** 松手：拖够了就刷新，否则收回 */
	private void release(boolean refresh) {
		if (mPullState == PULL_DOWN) {
			if (refresh && mHeaderState == STATE_RELEASE) {
				headerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
				setHeaderState(STATE_IDLE);
			}
		} else if (refresh && mFooterState == STATE_RELEASE) {
			footerRefreshing();
		} else {
			setHeaderTopMargin(-mHeaderViewHeight);
			setFooterState(STATE_IDLE);
		}
		mPullState = PULL_NONE;
	}

	private void headerRefreshing() {
		setHeaderState(STATE_REFRESHING);
		// Margin 0 keeps the header fully shown while the listener's work runs; the listener must
		// be set by then.
		setHeaderTopMargin(0);
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		setFooterState(STATE_REFRESHING);
		// Lifting by exactly the footer's height keeps the footer fully shown while loading.
		setHeaderTopMargin(-mHeaderViewHeight - mFooterViewHeight);
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	/** 头部刷新结束；没有在刷新时什么也不做 */
	public void onHeaderRefreshComplete() {
		if (mHeaderState != STATE_REFRESHING) {
			return;
		}
		setHeaderTopMargin(-mHeaderViewHeight);
		setHeaderState(STATE_IDLE);
	}

	/** 底部加载结束；没有在加载时什么也不做 */
	public void onFooterRefreshComplete() {
		if (mFooterState != STATE_REFRESHING) {
			return;
		}
		// Restoring the margin slides the content back down and hides the footer.
		setHeaderTopMargin(-mHeaderViewHeight);
		setFooterState(STATE_IDLE);
	}

	private void setHeaderTopMargin(int topMargin) {
		// All movement goes through this one margin: as the first child of a vertical
		// LinearLayout, the header pushes the list and footer with it.
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		showState(state, mHeaderImageView, mHeaderProgressBar, mHeaderTextView,
				R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label,
				R.string.pull_to_refresh_refreshing_label);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		showState(state, mFooterImageView, mFooterProgressBar, mFooterTextView,
				R.string.pull_to_refresh_footer_pull_label,
				R.string.pull_to_refresh_footer_release_label,
				R.string.pull_to_refresh_footer_refreshing_label);
	}

	private void showState(int state, ImageView image, ProgressBar progress,
			TextView text, int pullLabel, int releaseLabel, int refreshingLabel) {
		// The arrow flips 180 degrees in RELEASE and gives way to the spinner while refreshing.
		image.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		image.setRotation(state == STATE_RELEASE ? 180 : 0);
		progress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE
				: View.GONE);
		text.setText(state == STATE_REFRESHING ? refreshingLabel
				: state == STATE_RELEASE ? releaseLabel : pullLabel);
	}

	public void setOnHeaderRefreshListener(
			OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(
			OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** 下拉刷新的回调 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载的回调 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
