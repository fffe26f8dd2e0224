/*
 * Shows a long-duration toast for a given text or string resource id; each method creates a new
 * Toast, sets the same text again and shows it.
 */
package com.evlazo.client.util;

import android.content.Context;
import android.widget.Toast;

/**
 * <p>description:Toast消息提示工具类</p>
 */
public class ToastUtil {
    public static void show(Context context, String s) {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        toast.setText(s);
        toast.show();
    }

    /**
     * Takes the same steps as show(Context, String) and applies no position change.
     */
    public static void showBottom(Context context, String s) {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        toast.setText(s);
        toast.show();
    }

    public static void show(Context context, int rid) {
        Toast toast = Toast.makeText(context, rid, Toast.LENGTH_LONG);
        toast.setText(rid);
        toast.show();
    }

}
