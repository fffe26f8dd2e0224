/*
 * List adapter for the comments on one work. getView inflates a row once, caches the avatar, name,
 * date and content views in an ItemView tag, and refills them on reuse. The avatar loads through
 * the shared ImageLoader with the rounded-corner options from NyatoApplication, and the time is
 * formatted by DateUtil.stringdate. changeList swaps in a new list and redraws, ignoring null.
 */
package com.evlazo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evlazo.client.NyatoApplication;
import com.evlazo.client.R;
import com.evlazo.client.entity.ReViewEntity;
import com.evlazo.client.util.DateUtil;

import java.util.List;

/**
 * Backs the comment list of one work; each row shows the writer's avatar and name, the date and
 * the comment.
 */
public class ReViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ReViewEntity> dItems;
	/** 作品id */
	private String works_id;

	public ReViewAdapter(Context context, List<ReViewEntity> data, String works_id) {
		mInflater = LayoutInflater.from(context);
		dItems = data;
		this.works_id = works_id;
	}

	/** 更新数据 **/
	public void changeList(List<ReViewEntity> list) {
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
	public ReViewEntity getItem(int position) {
		return this.dItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView onItem;
		final ReViewEntity item = getItem(position);
		if (convertView == null) {
			onItem = new ItemView();
			convertView = mInflater.inflate(R.layout.item_review, null);
			// Row views are looked up only on first inflation; on reuse the tag returns them
			// without searching the layout again.
			onItem.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			onItem.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			onItem.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			onItem.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(onItem);
		} else {
			onItem = (ItemView) convertView.getTag();
		}
		// The avatar is a whole address, as on the detail screens.
		ImageLoader.getInstance().displayImage(item.getAvatar(), onItem.imageView1,
				NyatoApplication.getInstance().imageOptionsRound);
		onItem.textView1.setText(item.getUname());
		// The stored time is passed unchanged to DateUtil.stringdate, which decides the date's
		// text form.
		onItem.textView2.setText(DateUtil.stringdate(item.getmTime()));
		onItem.textView3.setText(item.getContent());
		return convertView;
	}

	/**
	 * Holds the looked-up views of one row.
	 */
	class ItemView {
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
		TextView textView3;
	}
}
