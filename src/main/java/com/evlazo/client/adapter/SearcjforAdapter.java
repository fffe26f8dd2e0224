/*
 * Binds a list of WorkEntity items to rows of the item_searcjfor layout, reusing inflated rows
 * through a holder kept in each row's tag. The adapter keeps the list reference it is given, from
 * the constructor or from changeList, and getCount, getItem and getView all read it directly.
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
import com.evlazo.client.R;
import com.evlazo.client.entity.WorkEntity;

import java.util.List;

/**
 * Backs the search result list, and through MyGoodWorskAdapter the liked works; each row shows a
 * thumbnail, title, popularity and work type.
 */
public class SearcjforAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Must be non-null, since getCount calls size() on it without a check; the wildcard lets
	 * callers pass a list of any WorkEntity subclass.
	 */
	private List<? extends WorkEntity> dItems;

	public SearcjforAdapter(Context context, List<? extends WorkEntity> data) {
		mInflater = LayoutInflater.from(context);
		dItems = data;
	}

	/** 更新数据 **/
	public void changeList(List<? extends WorkEntity> list) {
		// A null list is ignored, so the current rows stay and no refresh is triggered.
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
		// Row ids are just positions, so an id points to a different item once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView onItem;
		final WorkEntity item = getItem(position);
		// Only a fresh row is inflated and has its children looked up; a recycled row reuses the
		// ItemView in its tag, so all four fields must be set before setTag.
		if (convertView == null) {
			onItem = new ItemView();
			convertView = mInflater.inflate(R.layout.item_searcjfor, null);
			onItem.dr_title = (TextView) convertView.findViewById(R.id.textView1);
			onItem.textView2= (TextView) convertView.findViewById(R.id.textView2);
			onItem.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			onItem.textView3= (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(onItem);
		} else {
			onItem = (ItemView) convertView.getTag();
		}
		// Every bind rewrites all row content, including clearing the type label, so a recycled
		// row never keeps the previous item's values.
		ImageLoader.getInstance().displayImage("http://api.artworks.example/"+item.getThumb_logo(),onItem.imageView1);
		onItem.dr_title.setText(item.getTitle());
		onItem.textView2.setText("热度："+item.getPopularity());
		// Only section ids "1", "2" and "3" set the type label; any other leaves it empty.
		onItem.textView3.setText("");
		// getSection_id must be non-null, because equals is called on it.
		if(item.getSection_id().equals("1")){
			onItem.textView3.setText("作品类型：绘画");
		}
		if(item.getSection_id().equals("2")){
			onItem.textView3.setText("作品类型：文学");
		}
		if(item.getSection_id().equals("3")){
			onItem.textView3.setText("作品类型：音乐");
		}
		return convertView;
	}

	class ItemView {
		TextView dr_title;
		TextView textView2;
		ImageView imageView1;
		TextView textView3;
	}
}
