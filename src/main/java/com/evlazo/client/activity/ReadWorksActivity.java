/*
 * Shows two fragments in a swipeable pager, with a tab button above it for each. A tap on a button
 * and a swipe both change the pager's current item. The page listener then calls setBottomBtn, so
 * the highlighted button follows the page on screen. The back button closes the activity.
 */
package com.evlazo.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evlazo.client.R;
import com.evlazo.client.fragment.GetMyGoodWorskFragment;
import com.evlazo.client.fragment.MyWorksListFragment;

import java.util.ArrayList;
import java.util.List;

public class ReadWorksActivity extends BaseThemeActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView tv_my_works, tv_my_goodworks;
	private ViewPager ny_vp_content;
	private int currIndex = 0;
	private Fragment my_works, my_goodworks;
	private List<Fragment> mTabFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readworks_activity);
		initView();
		initData();
	}

	private void initView() {
		ny_vp_content = (ViewPager) findViewById(R.id.ny_vp_content);
		tv_my_works = (TextView) findViewById(R.id.textView2);// 我的作品
		tv_my_works.setOnClickListener(this);
		tv_my_goodworks = (TextView) findViewById(R.id.textView4);// 我的好评作品
		tv_my_goodworks.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.imageButton1);
		back.setOnClickListener(this);
	}

	private void initData() {
		mTabFragments = new ArrayList<Fragment>();

		my_works = new MyWorksListFragment();// 我的作品Fragment
		my_goodworks = new GetMyGoodWorskFragment();// 我的好评作品Fragment
		mTabFragments.clear();
		mTabFragments.add(my_works);
		mTabFragments.add(my_goodworks);

		// The adapter takes mTabFragments in its constructor, so the list is filled first. The
		// pages are those two fragment instances, in the order they were added.
		ny_vp_content.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

		currIndex = 0;

		ny_vp_content.setCurrentItem(currIndex);
		// Called directly because the page listener is attached only afterwards and so does not
		// report this first page.
		setBottomBtn(0);

		ny_vp_content.setOnPageChangeListener(new PageChangeLisener());
	}

	/**
	 * 设置底部button背景
	 * 
	 * @param position 选中的页
	 */
	private void setBottomBtn(int position) {
		// 两个按钮先恢复为未选中状态
		tv_my_works.setBackgroundResource(R.drawable.bg_text_weeklyrank);
		tv_my_works.setTextColor(Color.parseColor("#FFFFFF"));
		tv_my_goodworks.setBackgroundResource(R.drawable.bg_text_newproducts);
		tv_my_goodworks.setTextColor(Color.parseColor("#FFFFFF"));
		tv_my_works.setClickable(true);
		tv_my_goodworks.setClickable(true);
		// Only 0 and 1 are drawn as selected; any other position leaves both buttons unselected
		// and clickable. The selected button is made unclickable, so tapping it again does
		// nothing.
		switch (position) {
		case 0:
			tv_my_works.setBackgroundResource(R.drawable.bg_text_weeklyrabk_check);
			tv_my_works.setTextColor(Color.parseColor("#FF6666"));
			tv_my_works.setClickable(false);
			break;
		case 1:
			tv_my_goodworks.setBackgroundResource(R.drawable.bg_text_newproducts_check);
			tv_my_goodworks.setTextColor(Color.parseColor("#FF6666"));
			tv_my_goodworks.setClickable(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;
		case R.id.textView2:// 我的作品
			// The buttons are not restyled here; setCurrentItem leads to onPageSelected, which
			// calls setBottomBtn.
			ny_vp_content.setCurrentItem(0);
			break;
		case R.id.textView4:// 我的好评作品
			ny_vp_content.setCurrentItem(1);
			break;
		}
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
			// Keeps the activity's own list rather than a copy, so getItem returns the fragment
			// instances created in initData.
			this.fragments = mTabFragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	class PageChangeLisener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// currIndex is written here and in initData but read only as this argument.
			currIndex = position;
			setBottomBtn(currIndex);
		}

	}
}
