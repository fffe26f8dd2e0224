package com.evlazo.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转工具类
 */
public class IntentUtil {
	/**
	 * Starts cls with the bundle's extras (none when bundle is null). With finishThis the current
	 * screen is finished too, when the context is an Activity.
	 */
	public static void redirect(Context context, Class<?> cls, boolean finishThis, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		if (finishThis && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
