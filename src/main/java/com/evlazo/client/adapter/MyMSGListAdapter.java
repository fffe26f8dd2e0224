/*
 * List adapter for the user's messages. Each row is inflated once, its three text views are cached
 * in an ItemView tag, and on reuse they are refilled with the writer's name, the content and the
 * source work's name in 《》.
 */
package com.evlazo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlazo.client.R;
import com.evlazo.client.entity.MyMSGEntity;

import java.util.List;

/**
 * Backs the user's message list; each row shows who wrote, the message and the work it is about.
 */
public class MyMSGListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MyMSGEntity> dItems;

	public MyMSGListAdapter(Context context, List<MyMSGEntity> data) {
		mInflater = LayoutInflater.from(context);
		dItems = data;
	}

	/** 更新数据 **/
	public void changeList(List<MyMSGEntity> list) {
		// A null list is ignored and the current rows stay.
		if (null != list) {
			dItems = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// dItems comes straight from the constructor and size() is called on it without a check,
		// so it must not be null.
		return this.dItems.size();
	}

	@Override
	public MyMSGEntity getItem(int position) {
		return this.dItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView onItem;
		final MyMSGEntity item = getItem(position);
		if (convertView == null) {
			onItem = new ItemView();
			convertView = mInflater.inflate(R.layout.item_mymsg, null);
			onItem.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			onItem.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			onItem.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(onItem);
		} else {
			onItem = (ItemView) convertView.getTag();
		}
		onItem.textView1.setText(item.getUname());
		onItem.textView2.setText(item.getContent());
		// Each message must carry its source info, because it is dereferenced here without a
		// check.
		onItem.textView3.setText("来自《" + item.getSourceInfo().getSorce_name() + "》");
		return convertView;
	}

	/**
	 * Holds the looked-up views of one row.
	 */
	class ItemView {
		TextView textView1;
		TextView textView2;
		TextView textView3;
	}
}
