/*
 * Keeps one shared loading dialog with an animated spinner and optional text. show builds it on
 * first use and reuses it until dismiss, which closes it and clears the field so the next show
 * builds a new one. A message passed while a dialog already exists is ignored, because only
 * creation reads it.
 */
package com.evlazo.client.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlazo.client.R;

/**进度条工具类*/
public class ProgressDialogUtils {

	/**
	 * Null between dismiss and the next show; while set, the dialog holds the Context it was built
	 * with.
	 */
	private static Dialog mProgressDialog = null;

	public synchronized static void show(Context context, String message){
		if(mProgressDialog == null){
			// A null or empty message falls back to the ik_operating string.
			mProgressDialog = getLoadingDialog(context, TextUtils.isEmpty(message) ? context.getString(R.string.ik_operating) : message);
			// Overrides the cancelable flag set in getLoadingDialog, so neither the back key nor
			// an outside touch closes it; only dismiss does.
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}
	
	public synchronized static void show(Context context, int resId){
		if(mProgressDialog == null){
			String message = context.getResources().getString(resId);
			if (TextUtils.isEmpty(message)) {
				message = context.getString(R.string.ik_operating);
			}
			mProgressDialog = getLoadingDialog(context, message);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}
	
	/**
	 * Not synchronized, unlike show; calling it with no dialog only clears the already-null field.
	 */
	public static void dismiss(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	/** 获取进度dialog */
	private static Dialog getLoadingDialog(Context context, String message) {
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_loading, null);
		ImageView ik_iv_loading = (ImageView) view.findViewById(R.id.ik_iv_loading);
		ik_iv_loading.setImageResource(R.anim.pb_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) ik_iv_loading.getDrawable();
		animationDrawable.start();
		TextView ik_tv = (TextView) view.findViewById(R.id.ik_tv_text);
		if (!TextUtils.isEmpty(message)) {
			ik_tv.setText(message);
			ik_tv.setVisibility(View.VISIBLE);
		} else {
			// An empty message hides the text view, leaving only the spinner.
			ik_tv.setVisibility(View.GONE);
		}
		Dialog dlg = new Dialog(context, R.style.DialogStyle);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(view);
		if (!dlg.isShowing()) {
			dlg.show();
			dlg.getWindow().setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			dlg.getWindow().setAttributes(lp);
		}
		return dlg;
	}
}
