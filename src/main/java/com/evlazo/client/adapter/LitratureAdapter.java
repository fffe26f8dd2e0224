package com.evlazo.client.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evlazo.client.R;
import com.evlazo.client.entity.LitratureEntity;
import com.evlazo.client.entity.WorkEntity;

import java.util.List;

/**
 * Backs the literature rank lists; each row shows the cover picked by cover_id, title and
 * popularity.
 */
public class LitratureAdapter extends DrawingAdapter {
	/** cover_id "1" to "8", the same covers as the literature detail screen. */
	private static final int[] COVERS = { R.drawable.frontcover1, R.drawable.frontcover2,
			R.drawable.frontcover3, R.drawable.frontcover4, R.drawable.frontcover5,
			R.drawable.frontcover6, R.drawable.frontcover7, R.drawable.frontcover8 };

	public LitratureAdapter(Context context, List<LitratureEntity> data) {
		super(context, data);
	}

	@Override
	protected int rowLayout() {
		return R.layout.item_litrature;
	}

	@Override
	protected void showImage(WorkEntity item, ImageView view) {
		// Any other cover_id shows the first cover, as a missing works_logo does on the detail
		// screen.
		int cover = R.drawable.frontcover1;
		for (int i = 0; i < COVERS.length; i++) {
			if (String.valueOf(i + 1).equals(item.getCover_id())) {
				cover = COVERS[i];
			}
		}
		view.setImageResource(cover);
	}
}
