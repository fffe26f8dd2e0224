package com.evlazo.client.adapter;

import android.content.Context;

import com.evlazo.client.entity.MusicEntity;

import java.util.List;

/**
 * Backs the music rank lists, with the same rows as the drawing lists.
 */
public class MusicAdapter extends DrawingAdapter {

	public MusicAdapter(Context context, List<MusicEntity> data) {
		super(context, data);
	}
}
