/*
 * Music section: fills the shared three-tab rank screen with the music weekly, total and new-works
 * fragments and the title 音乐.
 */
package com.evlazo.client.activity;

import android.support.v4.app.Fragment;

import com.evlazo.client.fragment.MusicNewProductsFragment;
import com.evlazo.client.fragment.MusicTotalRankFragment;
import com.evlazo.client.fragment.MusicWeeklyRankFragment;

/**
 * 音乐栏目
 */
public class MusicActivity extends RankTabsActivity {

	@Override
	protected Fragment[] createTabFragments() {
		// The order matters, because RankTabsActivity maps index 0, 1 and 2 to the weekly, total
		// and new tabs.
		return new Fragment[] { new MusicWeeklyRankFragment(), new MusicTotalRankFragment(),
				new MusicNewProductsFragment() };
	}

	@Override
	protected String getSectionTitle() {
		return "音乐";
	}
}
