/*
 * Places every adapter view side by side in one row, shifted left by a scroll offset, and sends
 * all touches to a gesture detector. setAdapter, the data observer and scrollTo only record state
 * and request layout. onLayout then rebuilds stale children, measures them, clamps the offset and
 * places them.
 */
package com.draverio.hira;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's views: a drag scrolls it, a tap reports the
 * tapped row and its position to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged = false;
	private int scrollX = 0;
	private final GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down event makes dispatchTouchEvent report it handled, so
				// the rest of the gesture is delivered to this view.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left by 10 pixels
				// adds 10 to the offset and shows later rows.
				scrollTo(scrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children sit at their laid-out, already scrolled positions, so the tap's x
				// compares directly. Child index i equals the adapter position because onLayout
				// puts position i at index i.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		adapter.registerDataSetObserver(observer);
		removeAllViewsInLayout();
		scrollX = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Scrolls to x, clamped to the ends of the row once it is laid out. */
	public void scrollTo(int x) {
		scrollX = x;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		if (dataChanged) {
			// Offers the child already at index i as the convert view, and replaces it only when
			// the adapter returns a different view.
			for (int i = 0; i < adapter.getCount(); i++) {
				View old = getChildAt(i);
				View child = adapter.getView(i, old, this);
				if (child != old) {
					if (old != null) {
						removeViewInLayout(old);
					}
					addViewInLayout(child, i, generateDefaultLayoutParams(), true);
				}
			}
			while (getChildCount() > adapter.getCount()) {
				removeViewInLayout(getChildAt(getChildCount() - 1));
			}
			dataChanged = false;
		}
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			width += child.getMeasuredWidth();
		}
		// Math.min runs before Math.max, so a row narrower than the view keeps its start at 0. Ten
		// 50-pixel rows in 200 pixels allow offsets 0 to 300, so 65510 becomes 300 and -30 becomes
		// 0.
		scrollX = Math.max(0, Math.min(scrollX, width - (right - left)));
		int x = -scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}
}
