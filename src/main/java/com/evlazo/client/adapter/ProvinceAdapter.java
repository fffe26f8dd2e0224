/*
 * Grid adapter for province choices. setList replaces the AddrProvince list and setCurrentProvince
 * replaces the marked name, and each redraws the grid at once. getView reuses cached cells and
 * colours the one whose title equals the current province. Until setList is called the list is
 * empty, so the grid shows nothing.
 */
package com.evlazo.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlazo.client.R;
import com.evlazo.client.db.AddrProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the province grid of the province popup; the cell whose title equals the current province
 * is marked.
 */
public class ProvinceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts as an empty list, so the grid can be shown before any data arrives.
	 */
	private List<AddrProvince> dItems = new ArrayList<AddrProvince>();
	/** 当前省份名字 */
	private String currentProvince;

	public ProvinceAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<AddrProvince> list) {
		dItems = list;
		notifyDataSetChanged();
	}

	public void setCurrentProvince(String currentProvince) {
		this.currentProvince = currentProvince;
		// Calls notifyDataSetChanged itself, unlike PopAdapter.setChooseString, so callers need
		// not.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.dItems.size();
	}

	@Override
	public AddrProvince getItem(int position) {
		return this.dItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView onItem;
		final AddrProvince item = getItem(position);
		if (convertView == null) {
			onItem = new ItemView();
			convertView = mInflater.inflate(R.layout.item_province, null);
			onItem.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(onItem);
		} else {
			onItem = (ItemView) convertView.getTag();
		}
		onItem.textView1.setText(item.getTitle());
		// The current province gets white text on pink, the others dark text on light grey.
		if (item.getTitle().equals(currentProvince)) {
			onItem.textView1.setTextColor(Color.parseColor("#FFFFFF"));
			onItem.textView1.setBackgroundColor(Color.parseColor("#FF6666"));
		} else {
			onItem.textView1.setTextColor(Color.parseColor("#333333"));
			onItem.textView1.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}
		return convertView;
	}

	/**
	 * Holds the looked-up views of one row.
	 */
	class ItemView {
		TextView textView1;
	}
}
