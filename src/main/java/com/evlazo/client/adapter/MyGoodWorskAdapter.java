package com.evlazo.client.adapter;

import android.content.Context;

import com.evlazo.client.entity.WorkEntity;

import java.util.List;

/**
 * Backs the list of works the user likes, with the same rows as the search results.
 */
public class MyGoodWorskAdapter extends SearcjforAdapter {

	public MyGoodWorskAdapter(Context context, List<WorkEntity> data) {
		super(context, data);
	}
}
