package com.evlazo.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawable 工具类
 */
public class DrawableUtils {
	/**
	 * Background for a drop-down popup: PopupWindow shows aboveAnchorId when it opens above its
	 * anchor and belowAnchorId when it opens below.
	 */
	public static Drawable getPopUpListDrawable(Context context, int belowAnchorId, int aboveAnchorId) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_above_anchor },
				context.getResources().getDrawable(aboveAnchorId));
		drawable.addState(new int[] {}, context.getResources().getDrawable(belowAnchorId));
		return drawable;
	}
}
