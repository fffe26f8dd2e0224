/*
 * Base of the three section screens. A subclass supplies three rank fragments and a title, and
 * this class shows them in a ViewPager under three tab labels, with bottom buttons that switch
 * section and top buttons for search and the user's own page. Tab clicks and swipes both end in
 * setTabBtn, so the tab look follows the pager's page. Choosing another section opens that
 * section's screen; choosing the current one does nothing.
 */
package com.evlazo.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evlazo.client.R;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.LoginUtil;

/**
 * 栏目首页：周排行、总排行、新作三个标签页（同 ReadWorksActivity 的做法），底部切换栏目，
 * 顶部进入搜索和“我的”。
 */
public abstract class RankTabsActivity extends BaseThemeActivity implements View.OnClickListener {

	private TextView tv_weekly, tv_total, tv_new;
	private ViewPager ny_vp_content;
	/** 0 周排行，1 总排行，2 新作 */
	private Fragment[] mTabFragments;

	/** 本栏目的三个排行 Fragment，顺序为周排行、总排行、新作 */
	protected abstract Fragment[] createTabFragments();

	/** 本栏目的标题 */
	protected abstract String getSectionTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section_activity);
		((TextView) findViewById(R.id.tv_title)).setText(getSectionTitle());
		tv_weekly = (TextView) findViewById(R.id.tv_weekly);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_new = (TextView) findViewById(R.id.tv_new);
		int[] clickable = { R.id.tv_weekly, R.id.tv_total, R.id.tv_new, R.id.ny_tab_drawing,
				R.id.ny_tab_literature, R.id.ny_tab_music, R.id.ny_btn_search, R.id.ny_btn_mine };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		// Must run before the adapter is set, because getItem and getCount read this array.
		mTabFragments = createTabFragments();
		ny_vp_content = (ViewPager) findViewById(R.id.ny_vp_content);
		ny_vp_content.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		ny_vp_content.setCurrentItem(0);
		// The page-change listener is attached only after setCurrentItem(0), so the first tab has
		// to be marked by hand here.
		setTabBtn(0);
		ny_vp_content.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTabBtn(position);
			}
		});
	}

	/** 设置标签背景，选中的一个不可再点 */
	private void setTabBtn(int position) {
		tv_weekly.setBackgroundResource(position == 0 ? R.drawable.bg_text_weeklyrabk_check : R.drawable.bg_text_weeklyrank);
		tv_total.setBackgroundResource(position == 1 ? R.drawable.bg_text_totalrank_check : R.drawable.bg_text_totalrank);
		tv_new.setBackgroundResource(position == 2 ? R.drawable.bg_text_newproducts_check : R.drawable.bg_text_newproducts);
		TextView[] tabs = { tv_weekly, tv_total, tv_new };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == position ? "#FF6666" : "#FFFFFF"));
			// The selected tab is made unclickable, so tapping it again does nothing. Example:
			// position 1 gives the total tab its checked background and pink text, while weekly
			// and new get white text and stay clickable.
			tabs[i].setClickable(i != position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weekly:
			ny_vp_content.setCurrentItem(0);
			break;
		case R.id.tv_total:
			ny_vp_content.setCurrentItem(1);
			break;
		case R.id.tv_new:
			ny_vp_content.setCurrentItem(2);
			break;
		case R.id.ny_tab_drawing:// 绘画
			openSection(MainActivity.class);
			break;
		case R.id.ny_tab_literature:// 文学
			openSection(LiteratureActivity.class);
			break;
		case R.id.ny_tab_music:// 音乐
			openSection(MusicActivity.class);
			break;
		case R.id.ny_btn_search:
			IntentUtil.redirect(context, SearcjforActivity.class, false, null);
			break;
		case R.id.ny_btn_mine:// 我的：已登录进个人主页，否则去登录
			IntentUtil.redirect(context, LoginUtil.isLogin(context) ? MyHomeActivity.class : LoginActivity.class,
					false, null);
			break;
		}
	}

	private void openSection(Class<?> section) {
		// Compares against the runtime subclass. For example, pressing 音乐 inside MusicActivity
		// opens nothing.
		if (section != getClass()) {
			IntentUtil.redirect(context, section, true, null);
		}
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same pre-built instance for a position each time it is asked.
			return mTabFragments[position];
		}

		@Override
		public int getCount() {
			return mTabFragments.length;
		}
	}
}
