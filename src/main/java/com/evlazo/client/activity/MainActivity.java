/*
 * Drawing section: fills the shared three-tab rank screen with the drawing weekly, total and
 * new-works fragments and the title 绘画.
 */
package com.evlazo.client.activity;

import android.support.v4.app.Fragment;

import com.evlazo.client.fragment.DrawingNewProductsFragment;
import com.evlazo.client.fragment.DrawingTotalRankFragment;
import com.evlazo.client.fragment.DrawingWeeklyRankFragment;

/**
 * 绘画栏目（启动页）
 */
public class MainActivity extends RankTabsActivity {

	@Override
	protected Fragment[] createTabFragments() {
		// The order matters, because RankTabsActivity maps index 0, 1 and 2 to the weekly, total
		// and new tabs.
		return new Fragment[] { new DrawingWeeklyRankFragment(), new DrawingTotalRankFragment(),
				new DrawingNewProductsFragment() };
	}

	@Override
	protected String getSectionTitle() {
		return "绘画";
	}
}
