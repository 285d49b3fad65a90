/*
 * A ListView that grows a header strip while the finger drags down at the top of the list, calls
 * the listener's onRefresh when released past a threshold, and calls onLoadMore when the footer is
 * tapped. onTouchEvent tracks the raw Y between events and resizes headerContent through its
 * layout height. On up or cancel it either holds the header at refreshHeight and sets refreshing,
 * or collapses it. The refreshing and loading flags block repeat callbacks until the host calls
 * stopRefresh or stopLoadMore, which clear the flags and reset the header and footer texts.
 */
package com.velnezo.redhat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a tap-to-load-more footer. The header is always
 * the first row, so data rows start at position 1.
 */
public class XListView1 extends ListView {
	/**
	 * The header grows by the finger's travel divided by this.
	 */
	private static final float PULL_RATIO = 1.8f;
	/**
	 * 60dp in pixels, so density 2.0 gives 120 px. It is both the pull that arms a refresh and the
	 * height the header holds while refreshing.
	 */
	private final int refreshHeight;
	private final LinearLayout headerContent;
	private final TextView headerHint;
	private final LinearLayout footerView;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no gesture is being tracked. Up and cancel set it back to -1 so the next gesture
	 * reseeds it.
	 */
	private float lastY = -1;

	public XListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast truncates, so density 1.5 gives exactly 90 and density 1.33 gives 79.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerHint = new TextView(context);
		// The bottom padding lifts the hint off the header's lower edge by a third of
		// refreshHeight, e.g. 120 / 3 = 40 px.
		headerHint.setPadding(0, 0, 0, refreshHeight / 3);
		headerHint.setText("下拉刷新");
		headerContent.addView(headerHint);
		// headerContent starts at height 0, so the header is collapsed. setHeaderHeight casts
		// these params back to LinearLayout.LayoutParams, which holds because of this call.
		header.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerProgress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		// The spinner stays hidden until a tap starts a load. The hint stays hidden until
		// setPullLoadEnable(true).
		footerProgress.setVisibility(View.GONE);
		footerView.addView(footerProgress);
		footerHint = new TextView(context);
		footerHint.setText("点击加载更多");
		footerHint.setVisibility(View.GONE);
		footerView.addView(footerHint);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One onLoadMore per load: loading stays true until stopLoadMore. With pull load
				// disabled or no listener, the tap does nothing.
				if (pullLoadEnable && !loading && listener != null) {
					loading = true;
					footerProgress.setVisibility(View.VISIBLE);
					footerHint.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Only the hint's visibility changes; the spinner keeps whatever state a running load gave
		// it.
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		// Collapses the header to 0 whatever height it was held at.
		setHeaderHeight(0);
		headerHint.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("点击加载更多");
	}

	/**
	 * Puts the load-more footer back after removeFooterView().
	 */
	public void addFooterView() {
		addFooterView(footerView, null, false);
	}

	/**
	 * Takes the load-more footer away, e.g. when there is nothing more to load.
	 */
	public void removeFooterView() {
		removeFooterView(footerView);
	}

	private int getHeaderHeight() {
		// Reads the height last set in the layout params, not the measured height, so it is
		// current even before the next layout pass.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent
				.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A row may take the down event, so the first event seen here starts the track.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is taken from the previous event, not the down point, so the header grows
			// step by step.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only at the top of the list and while not refreshing. An already open header
			// also follows upward moves, which shrinks it; a closed one opens only on downward
			// moves.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// A 90 px finger move adds 90 / 1.8 = 50 px. Math.max stops an upward move from
				// making the height negative.
				setHeaderHeight(Math.max(0, getHeaderHeight() + (int) (deltaY / PULL_RATIO)));
				headerHint.setText(getHeaderHeight() >= refreshHeight ? "松开刷新" : "下拉刷新");
				// Keeps the header row pinned at the top while it changes height.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && getHeaderHeight() > 0) {
				// Without a listener, even a full pull just collapses the header.
				if (getHeaderHeight() >= refreshHeight && listener != null) {
					refreshing = true;
					// Snaps to refreshHeight even when pulled further.
					setHeaderHeight(refreshHeight);
					headerHint.setText("正在刷新...");
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event still reaches ListView, so scrolling and row clicks work as usual.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
