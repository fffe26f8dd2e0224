/*
 * Lets the signed-in user write a comment on a work, or a reply to an existing comment, and sends
 * it in the background. getData reads commenttype, works_id and comment_id from the launching
 * intent and takes uid from the user stored by SpUtil, so it runs before init and needs a saved
 * user. Tapping relativeLayout1 sends the text through ReCommentAsyncTask when commenttype is "1",
 * or through ReplyCommentAsyncTask when it is "2". The other two bound views close the screen.
 * Both listeners toast the server's info text whatever status comes back.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlazo.client.R;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.ReCommentAsyncTask;
import com.evlazo.client.asynctask.ReplyCommentAsyncTask;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplytoCommentActivity extends BaseThemeActivity implements View.OnClickListener{
	private static final String TAG=ReplytoCommentActivity.class.getSimpleName();

	private ImageView imageView11;
	private	EditText editText1;
	private	RelativeLayout relativeLayout1;
	private	RelativeLayout relativeLayout2;
	
	
	/**
	 * All four are set once by getData; comment_id is used only when commenttype is "2".
	 */
	private String uid,works_id,commenttype,comment_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_to_comment_activity);
		getData();

		init();
	}
	private void getData(){
		commenttype=getIntent().getStringExtra("commenttype");
		works_id=getIntent().getStringExtra("works_id");
		// getUser() is dereferenced directly, so opening this screen assumes a user has already
		// been saved.
		uid = SpUtil.getInstance(context).getUser().getUid();
		comment_id=getIntent().getStringExtra("comment_id");
	}
	private void init(){
		editText1=(EditText)findViewById(R.id.editText1);
		
		relativeLayout1=(RelativeLayout)findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2=(RelativeLayout)findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(this);
		
		imageView11=(ImageView)findViewById(R.id.imageView11);
		imageView11.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout1:

			// Only a completely empty box is rejected; text made only of spaces is sent.
			if (editText1.getText().toString().equals("")) {
				ToastUtil.show(context, "请输入的评论内容_(:з」∠)_");
			} else {
				// commenttype must be present in the intent, because a missing extra makes this
				// call throw. Any value other than "1" or "2" sends nothing.
				if(commenttype.equals("1")){
					// Arguments are passed by position: tag, uid, works_id, the action string,
					// then the text.
					newReCommentAsyncTask().execute(TAG,uid,works_id,"addcomment",editText1.getText().toString());
				}
				if(commenttype.equals("2")){
					// Same order as a new comment, with the action "replycomment" and comment_id
					// added last.
					newReplyCommentAsyncTask().execute(TAG,uid,works_id,"replycomment",editText1.getText().toString(),comment_id);
				}
			}
			break;

		case R.id.relativeLayout2:
			finish();
			break;
	

		case R.id. imageView11:
			finish();
			break;
		default:
			break;
		}
	}
	private ReCommentAsyncTask newReCommentAsyncTask() {
		ReCommentAsyncTask reCommentAsyncTask = new ReCommentAsyncTask();
		reCommentAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public void onPostExecute(String result) {
				if(!TextUtils.isEmpty(result)){
					try{
						JSONObject json=new JSONObject(result);
						// Both branches show info, so the status changes nothing. A missing status
						// or info key ends in the catch with no message shown.
						int status=json.getInt("status");
						if(status==1){
							ToastUtil.show(context, json.getString("info"));
						}else{
							ToastUtil.show(context,  json.getString("info"));
						}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}
		});
	return reCommentAsyncTask;
}
	
	private ReplyCommentAsyncTask newReplyCommentAsyncTask() {
		ReplyCommentAsyncTask replyCommentAsyncTask = new ReplyCommentAsyncTask();
		replyCommentAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public void onPostExecute(String result) {
				// An empty reply shows nothing, and the screen stays open after a send either way.
				if(!TextUtils.isEmpty(result)){
					try{
						JSONObject json=new JSONObject(result);
						int status=json.getInt("status");
					
						if(status==1){
							ToastUtil.show(context, json.getString("info"));
						}else{
							ToastUtil.show(context,  json.getString("info"));
						}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}
		});
	return replyCommentAsyncTask;
}
	

}
