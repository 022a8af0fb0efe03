/*
 * GridView subclass that replaces the height measure spec so the grid lays out at the full height
 * of its content.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of payment methods placed inside a ScrollView. It measures itself tall enough to show
 * every row, since a GridView in a ScrollView otherwise shows only one row.
 */
public class PayGridView extends GridView {

	public PayGridView(Context context) {
		super(context);
	}

	public PayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size must fit in the remaining
		// 30; MAX_VALUE >> 2 is the largest value that fits, and AT_MOST lets the grid take only
		// as much of it as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
