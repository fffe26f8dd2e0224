/*
 * Literature section: fills the shared three-tab rank screen with the literature weekly, total and
 * new-works fragments and the title 文学.
 */
package com.evlazo.client.activity;

import android.support.v4.app.Fragment;

import com.evlazo.client.fragment.LiteratureNewProductsFragment;
import com.evlazo.client.fragment.LiteratureTotalRankFragment;
import com.evlazo.client.fragment.LiteratureWeeklyRankFragment;

/**
 * 文学栏目
 */
public class LiteratureActivity extends RankTabsActivity {

	@Override
	protected Fragment[] createTabFragments() {
		// The order matters, because RankTabsActivity maps index 0, 1 and 2 to its weekly, total
		// and new tabs.
		return new Fragment[] { new LiteratureWeeklyRankFragment(), new LiteratureTotalRankFragment(),
				new LiteratureNewProductsFragment() };
	}

	@Override
	protected String getSectionTitle() {
		return "文学";
	}
}
