package com.evlazo.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen. context is the screen in front (set on create and on resume); the static
 * task factories of the detail screens toast with it.
 */
public class BaseThemeActivity extends FragmentActivity {
	protected static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}
}
