/*
 * Checks HorizontalListView's tap reporting and scroll clamping on a fixed row of ten 50-pixel
 * rows in a view 200 by 40 pixels.
 */
package com.draverio.hira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	private HorizontalListView list;

	/** Ten rows of 50 pixels in a row 200 pixels wide. */
	@Before
	public void fill() {
		list = new HorizontalListView(RuntimeEnvironment.getApplication(), null);
		// The ten digits give ten items. Each row is a new TextView with a minimum width of 50, so
		// the whole row is 500 pixels wide.
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, Arrays.asList("0123456789".split(""))) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = new TextView(getContext());
				row.setMinWidth(50);
				return row;
			}
		});
		layOut(0);
	}

	/**
	 * scrollTo only stores the offset; the measure and layout that follow apply it and clamp it.
	 */
	private void layOut(int x) {
		list.scrollTo(x);
		list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 200, 40);
	}

	@Test
	public void aTapReportsTheTappedRowAndItsPosition() {
		// At offset 70, row 2 spans 30 to 80, so the tap lands at x 55.
		layOut(70);
		int[] tapped = {-1};
		View[] row = new View[1];
		list.setOnItemClickListener((parent, view, position, id) -> {
			tapped[0] = position;
			row[0] = view;
		});
		Host.tap(list, 2);
		assertEquals(2, tapped[0]);
		assertSame(list.getChildAt(2), row[0]);
	}

	@Test
	public void scrollToIsClampedToTheEnds() {
		// The offset clamps to 300, which puts row 9's right edge at -300 + 500 = 200.
		layOut(65510);
		assertEquals(200, list.getChildAt(9).getRight());
		layOut(-30);
		assertEquals(0, list.getChildAt(0).getLeft());
	}
}
