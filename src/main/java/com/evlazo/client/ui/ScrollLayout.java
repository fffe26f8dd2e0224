package com.evlazo.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain container; the detail screen only keeps a field of this type.
 */
public class ScrollLayout extends FrameLayout {

	public ScrollLayout(Context context) {
		super(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
