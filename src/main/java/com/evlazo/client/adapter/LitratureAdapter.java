package com.evlazo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlazo.client.R;
import com.evlazo.client.entity.LitratureEntity;

import java.util.List;

/**
 * Backs the literature rank lists; each row shows the cover picked by cover_id, title and
 * popularity.
 */
public class LitratureAdapter extends BaseAdapter {
	/** cover_id "1" to "8", the same covers as the literature detail screen. */
	private static final int[] COVERS = { R.drawable.frontcover1, R.drawable.frontcover2,
			R.drawable.frontcover3, R.drawable.frontcover4, R.drawable.frontcover5,
			R.drawable.frontcover6, R.drawable.frontcover7, R.drawable.frontcover8 };
	private LayoutInflater mInflater;
	private List<LitratureEntity> dItems;

	public LitratureAdapter(Context context, List<LitratureEntity> data) {
		mInflater = LayoutInflater.from(context);
		dItems = data;
	}

	/** 更新数据 **/
	public void changeList(List<LitratureEntity> list) {
		if (null != list) {
			dItems = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.dItems.size();
	}

	@Override
	public LitratureEntity getItem(int position) {
		return this.dItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView onItem;
		final LitratureEntity item = getItem(position);
		if (convertView == null) {
			onItem = new ItemView();
			convertView = mInflater.inflate(R.layout.item_litrature, null);
			onItem.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			onItem.dr_title = (TextView) convertView.findViewById(R.id.textView1);
			onItem.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(onItem);
		} else {
			onItem = (ItemView) convertView.getTag();
		}
		// Any other cover_id shows the first cover, as a missing works_logo does on the detail
		// screen.
		int cover = R.drawable.frontcover1;
		for (int i = 0; i < COVERS.length; i++) {
			if (String.valueOf(i + 1).equals(item.getCover_id())) {
				cover = COVERS[i];
			}
		}
		onItem.imageView1.setImageResource(cover);
		onItem.dr_title.setText(item.getTitle());
		onItem.textView2.setText("热度：" + item.getPopularity());
		return convertView;
	}

	/**
	 * Holds the looked-up views of one row.
	 */
	class ItemView {
		ImageView imageView1;
		TextView dr_title;
		TextView textView2;
	}
}
