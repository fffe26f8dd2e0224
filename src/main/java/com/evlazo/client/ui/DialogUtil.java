/*
 * Builds and shows three styled dialogs at the screen's short-side width. The amount dialog steps
 * an amount in tens and sends it through the task of the detail activity that type names. The
 * avatar dialog forwards camera and album taps to a caller callback. The delete-comment dialog
 * runs a delete task. Each method shows its dialog before wiring the buttons and returns it so the
 * caller can dismiss it. The amount lives in the static count and the toast context in the static
 * conText, so all dialogs share both and both keep their values between dialogs.
 */
package com.evlazo.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlazo.client.R;
import com.evlazo.client.activity.DrawingDetliActivity;
import com.evlazo.client.activity.LiteratureDetliActivity;
import com.evlazo.client.activity.MusicDetliActivity;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.DelcommentAsyncTask;
import com.evlazo.client.interfac.OnAvatarDlgClick;
import com.evlazo.client.util.DeviceUtil;
import com.evlazo.client.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil extends Dialog{
   /**
    * Chosen amount, starting at 10 and never set below 10 here; it keeps its last value when the
    * amount dialog is reopened.
    */
   public static int count=10;
	public static Dialog  ShowToushi(final Activity act, final OnAvatarDlgClick onAvatarDlgClick,final String works_id,final String uid,final String TAG,Context context,final int comic,final String type){
		conText=context;
		LayoutInflater inflater = act.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_toushi, null);
		Button btn_cancel = (Button) view.findViewById(R.id.button5);
		Button btn_toushi = (Button) view.findViewById(R.id.button4);
		Button btn_add=(Button)view.findViewById(R.id.button3);
		Button btn_less=(Button)view.findViewById(R.id.button);
		TextView tv_comic=(TextView)view.findViewById(R.id.textView13);
		// comic is the available amount shown to the user and the upper limit checked on submit.
		tv_comic.setText(String.valueOf(comic));
		 final EditText editText=(EditText)view.findViewById(R.id.editText);
		editText.setText(count+"");
		final Dialog dlg = new Dialog(act, R.style.DialogStyle);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(view);	
		if (!dlg.isShowing()) {
			dlg.show();
			dlg.getWindow().setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.width = DeviceUtil.getScreenWidth(act);
			dlg.getWindow().setAttributes(lp);
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
			}
		});
		btn_toushi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The limit is checked against count, while the value sent is the edit text's
				// current contents; for example count 30 with comic 20 is refused with a toast.
				if (count > comic) {
					ToastUtil.show(act, "你没有那么多的猫粮诶");
					return;
				}
				//判断传过来的值是哪个ASK执行
				if(type.equals("drawing")){
					DrawingDetliActivity.newWorksFoodAsyncTask().execute(TAG,works_id,uid,editText.getText().toString());
				}
				if(type.equals("literature")){
					LiteratureDetliActivity.newWorksFoodAsyncTask().execute(TAG,works_id,uid,editText.getText().toString());
				}
				if(type.equals("music")){
					MusicDetliActivity.newWorksFoodAsyncTask().execute(TAG,works_id,uid,editText.getText().toString());
				}
				
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				  count=count+10;
				  editText.setText(count+"");
			}
			
		});
		btn_less.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Lowers by 10 but not below 10: 30 gives 20, 20 gives 10, and 10 stays 10.
				if(count-10<10){
					count=10;
				}else{
				  count=count-10;
				}
				editText.setText(count+"");
				
			}
			
		});
		return dlg;
	}
	
	/**
	 * Bottom-anchored avatar chooser; the callbacks receive the dialog so the caller decides when
	 * to dismiss it, while Cancel dismisses it here.
	 */
	public static Dialog showAvatarOperateDlg(Activity act,
			final OnAvatarDlgClick onAvatarDlgClick) {
		LayoutInflater inflater = act.getLayoutInflater();
		View view = inflater.inflate(R.layout.dlg_avatar_operate, null);
		Button mBtnCamera = (Button) view.findViewById(R.id.btn_camera);
		Button mBtnAlbum = (Button) view.findViewById(R.id.btn_album);
		Button mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
		final Dialog dlg = new Dialog(act, R.style.DialogStyle);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(view);		
		if (!dlg.isShowing()) {
			dlg.show();
			dlg.getWindow().setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.width = DeviceUtil.getScreenWidth(act);
			dlg.getWindow().setAttributes(lp);
		}
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
			}
		});
		mBtnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onAvatarDlgClick.onCameraClick(dlg);
			}
		});
		mBtnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onAvatarDlgClick.onAlbumClick(dlg);
			}
		});		
		mBtnCamera.setTag(dlg);
		mBtnAlbum.setTag(dlg);
		return dlg;
	}
	   /**
	    * Bottom-anchored confirm dialog; the delete button reuses the btn_album id from its layout
	    * and sends TAG, uid, comment_id and the action string delcomment to a new task.
	    */
	   public static Dialog delComment(Activity act,final String TAG,final String uid,final String comment_id){
		   LayoutInflater inflater = act.getLayoutInflater();
		   View view = inflater.inflate(R.layout.dlg_avatar_delcomment, null);
		   Button mBtnDelete = (Button) view.findViewById(R.id.btn_album);
		   Button mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
		   final Dialog dlg = new Dialog(act, R.style.DialogStyle);
			dlg.setCanceledOnTouchOutside(true);
			dlg.setContentView(view);		
			if (!dlg.isShowing()) {
				dlg.show();
				dlg.getWindow().setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
				lp.width = DeviceUtil.getScreenWidth(act);
				dlg.getWindow().setAttributes(lp);
			}
			mBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (dlg.isShowing()) {
						dlg.dismiss();
					}
				}
			});
			
			mBtnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A fresh task is created per tap because an AsyncTask instance can be
					// executed only once; the dialog closes without waiting for the result.
					newDelcommentAsyncTask().execute(TAG,uid,comment_id,"delcomment");
					dlg.dismiss();
				}
			});		
			mBtnDelete.setTag(dlg);
			return dlg;
		   
	   }
	   /**
	    * Also sets conText, so constructing an instance changes the context used by delete toasts.
	    */
	   public DialogUtil(Context context) {
			super(context);
			conText=context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		    private static Context conText;
		    /**
		     * Result toasts use conText, the context last stored by ShowToushi or the constructor,
		     * not the activity passed to delComment.
		     */
		    private static DelcommentAsyncTask newDelcommentAsyncTask(){
		    	DelcommentAsyncTask delcommentAsyncTask = new DelcommentAsyncTask();
		    	delcommentAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener(){
		    		@Override
		    		public void onPreExecute() {
		    			
		    		}
		    		@Override
		    		public void onPostExecute(String result) {
		    			// An empty result shows nothing; a malformed body or a missing status or
		    			// info is printed and no toast appears.
		    			if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json= new JSONObject(result);
								int status =json.getInt("status");
								// Both branches show the server's info text, so success and
								// failure differ only in the message.
								if(status == 1){
									ToastUtil.show(conText,json.getString("info"));
								}else {
									ToastUtil.show(conText,json.getString("info"));
								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
		    		}
		    	});
		    	return delcommentAsyncTask;
		    }
}
