/*
 * List adapter for rank rows built from WorkEntity items. getView inflates a row once, caches its
 * three views in an ItemView tag, and on reuse refills them with the thumbnail, title and
 * popularity. Subclasses change the row by overriding rowLayout and showImage, so the recycling
 * logic stays in one place.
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
import com.evlazo.client.entity.WorkEntity;

import java.util.List;

/**
 * Backs the drawing and music rank lists; each row shows a thumbnail, title and popularity.
 */
public class DrawingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<? extends WorkEntity> dItems;

	public DrawingAdapter(Context context, List<? extends WorkEntity> data) {
		mInflater = LayoutInflater.from(context);
		dItems = data;
	}

	/** 更新数据 **/
	public void changeList(List<? extends WorkEntity> list) {
		// A null list is ignored and the old rows stay shown.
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
	public WorkEntity getItem(int position) {
		return this.dItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView onItem;
		final WorkEntity item = getItem(position);
		if (convertView == null) {
			onItem = new ItemView();
			// Inflating with a null parent means the root layout parameters from the row XML are
			// not applied.
			convertView = mInflater.inflate(rowLayout(), null);
			onItem.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			onItem.dr_title = (TextView) convertView.findViewById(R.id.textView1);
			onItem.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(onItem);
		} else {
			onItem = (ItemView) convertView.getTag();
		}
		showImage(item, onItem.imageView1);
		onItem.dr_title.setText(item.getTitle());
		onItem.textView2.setText("热度：" + item.getPopularity());
		return convertView;
	}

	protected int rowLayout() {
		return R.layout.item_drawing;
	}

	/** The row's thumbnail. */
	protected void showImage(WorkEntity item, ImageView view) {
		// The thumbnail path is appended to a fixed base address and loaded through the shared
		// ImageLoader with the in-memory cache options from NyatoApplication, which must therefore
		// be initialised first.
		ImageLoader.getInstance().displayImage("http://api.artworks.example/" + item.getThumb_logo(), view,
				NyatoApplication.getInstance().imageOptions);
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
