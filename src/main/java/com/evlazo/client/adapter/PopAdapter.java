/*
 * Supplies rows of a list of names, each row a single TextView from item_pop, with recycled rows
 * reused through a holder kept in the row's tag. The chosen string, given at construction or later
 * by setChooseString, decides which row is marked; setChooseString only stores it, so rows repaint
 * only after the list refreshes. Item ids are positions.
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

import java.util.List;

/**
 * Backs the name lists of the address pickers; the row whose text equals the chosen string is
 * marked.
 */
public class PopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> dItems;
	/** 当前选中的名字 */
	private String chooseString;

	public PopAdapter(Context context, List<String> data, String chooseString) {
		mInflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so later changes to it show on the next refresh.
		dItems = data;
		this.chooseString = chooseString;
	}

	/** 设置选中项，调用者随后 notifyDataSetChanged */
	public void setChooseString(String chooseString) {
		this.chooseString = chooseString;
	}

	@Override
	public int getCount() {
		return this.dItems.size();
	}

	@Override
	public String getItem(int position) {
		return this.dItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView onItem;
		// Names must be non-null, since each one is compared with equals below; a null chosen
		// string marks no row.
		final String item = getItem(position);
		// A row view is inflated and searched only the first time; reused views bring their holder
		// back from the tag.
		if (convertView == null) {
			onItem = new ItemView();
			convertView = mInflater.inflate(R.layout.item_pop, null);
			onItem.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(onItem);
		} else {
			onItem = (ItemView) convertView.getTag();
		}
		onItem.textView1.setText(item);
		// The chosen row gets pink text on light grey, the others dark text on white.
		if (item.equals(chooseString)) {
			onItem.textView1.setTextColor(Color.parseColor("#FF6666"));
			onItem.textView1.setBackgroundColor(Color.parseColor("#EEEEEE"));
		} else {
			onItem.textView1.setTextColor(Color.parseColor("#333333"));
			onItem.textView1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		return convertView;
	}

	class ItemView {
		TextView textView1;
	}
}
