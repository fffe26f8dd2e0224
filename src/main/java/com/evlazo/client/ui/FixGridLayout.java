/*
 * Flow layout in which onMeasure and onLayout walk the children in the same order with the same
 * wrap rule. Both skip GONE children and add margins through marginH and marginV. onLayout uses
 * the sizes stored by onMeasure, so it needs a measure pass first.
 */
package com.evlazo.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tag views) left to right at their own size and starts a new row when the
 * next one does not fit. Children are measured as wrap_content whatever their layout params say;
 * margins are kept when the params carry them.
 */
public class FixGridLayout extends ViewGroup {

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Children may be as wide as the content area but no wider; with an unspecified width they
		// measure freely and the loop never wraps.
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST);
		// Height is left unbounded, so each child is as tall as its content.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			int w = child.getMeasuredWidth() + marginH(child);
			int h = child.getMeasuredHeight() + marginV(child);
			// The x > 0 test puts a child wider than the row on its own row instead of leaving an
			// empty row before it. With maxWidth 300 and widths 120, 120, 120, the third child
			// reaches 360 > 300, so the rows are 240 and 120 wide.
			if (x > 0 && widthMode != MeasureSpec.UNSPECIFIED && x + w > maxWidth) {
				height += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
			widest = Math.max(widest, x);
		}
		// Adds the height of the last row, which the loop never closes.
		height += rowHeight;
		// With EXACTLY the given width is kept; otherwise the width is the widest row plus
		// padding, and resolveSize caps it at an AT_MOST limit.
		int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: widest + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth() + marginH(child);
			int h = child.getMeasuredHeight() + marginV(child);
			// Same wrap test as in onMeasure, applied to the laid-out width measured from the left
			// padding.
			if (x > getPaddingLeft() && x + w > maxRight) {
				y += rowHeight;
				x = getPaddingLeft();
				rowHeight = 0;
			}
			int left = x;
			int top = y;
			// Only the leading margins shift the child, because the trailing margins are already
			// counted in w and h.
			if (child.getLayoutParams() instanceof MarginLayoutParams) {
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				left += lp.leftMargin;
				top += lp.topMargin;
			}
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	private static int marginH(View child) {
		if (child.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			return lp.leftMargin + lp.rightMargin;
		}
		return 0;
	}

	private static int marginV(View child) {
		if (child.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			return lp.topMargin + lp.bottomMargin;
		}
		return 0;
	}
}
