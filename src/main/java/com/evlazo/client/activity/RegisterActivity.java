/*
 * Collects a username, an email and a password typed twice, checks them on the device, then sends
 * a registration request in the background and acts on its JSON reply. onCreate inflates the
 * layout, and initView binds the four fields and the two buttons to this activity as click
 * listener. onClick either closes the screen or, once the checks pass, starts a RegisterAsyncTask
 * built by newRegisterAsyncTask. That task's listener shows a progress dialog while it runs and
 * parses the reply afterwards. On status 101 the returned user is saved through SpUtil and the app
 * moves to ThirdCompleteInfoActivity; every other outcome only shows a toast.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.evlazo.client.R;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.RegisterAsyncTask;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/********************************************
 * 功能描述：注册界面
 ********************************************/
public class RegisterActivity extends BaseThemeActivity implements View.OnClickListener{
	private static final String TAG = RegisterActivity.class.getSimpleName();
	/**
	 * passwordchange holds the repeated password, which must equal password before anything is
	 * sent.
	 */
	private EditText 	 username,email,password,passwordchange;
	private	Button		 register;
	private ImageButton  btn_break;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		// initView has to run after setContentView, or findViewById cannot find the views.
		initView();
	}
	
	private void initView(){
		username = (EditText) findViewById(R.id.editText1);
		email = (EditText) findViewById(R.id.editText2);
		password = (EditText) findViewById(R.id.editText3);
		passwordchange = (EditText) findViewById(R.id.editText4);
		
		register = (Button) findViewById(R.id.button2);
		register.setOnClickListener(this);
		btn_break = (ImageButton) findViewById(R.id.imageView1);
		btn_break.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2://注册
			String uname = username.getText().toString();
			String uemail = email.getText().toString();
			String upwd = password.getText().toString();
			String upwdchange = passwordchange.getText().toString();
			// Checks run in field order and stop at the first failure, so each tap shows at most
			// one toast. Input made only of spaces passes, since TextUtils.isEmpty tests only for
			// null or zero length.
			if (TextUtils.isEmpty(uname)) {
				ToastUtil.show(context, "工坊娘该称呼你什么呢...");
			} else if (TextUtils.isEmpty(uemail)) {
				ToastUtil.show(context, "工坊娘联系不到你呢...");
			} else if (TextUtils.isEmpty(upwd)) {
				ToastUtil.show(context, "来自工坊娘的友情提醒：密码别忘记咯~");
			} else if (TextUtils.isEmpty(upwdchange)) {
				ToastUtil.show(context, "再输入一次密码吧");
			} else if (!upwd.equals(upwdchange)) {
				ToastUtil.show(context, "两次输入的密码不一样啊~~~~(>_<)~~~~");
			} else {
				// Arguments are passed by position: tag, name, password, then email.
				newRegisterAsyncTask().execute(TAG, uname, upwd, uemail);
			}
			break;
		case R.id.imageView1:
			finish();
			break;
		default:
			break;
		}
	}
	
	private RegisterAsyncTask newRegisterAsyncTask() {
		RegisterAsyncTask asyncTask = new RegisterAsyncTask();
		asyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			@Override
			public void onPreExecute() {
				ProgressDialogUtils.show(context, "注册中，请稍候...");
			}
			@Override
			public void onPostExecute(String result) {
				// The dialog is dismissed before any branch, so it closes on every outcome,
				// including an empty reply or a parse error.
				ProgressDialogUtils.dismiss();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						if (status == 101) {
							ToastUtil.show(context, "注册成功");
							JSONObject data = json.getJSONObject("data");
							Gson gson = new Gson();
							// The data object is turned back into a string and mapped onto
							// UserEntity by Gson; that user is what SpUtil stores.
							UserEntity user = gson.fromJson(data.toString(), UserEntity.class);
							SpUtil.getInstance(context).saveUser(user);
							IntentUtil.redirect(context, ThirdCompleteInfoActivity.class, true, null);
						} else if (status == 102) {
							ToastUtil.show(context, "邮箱信息错误，请修改");
						} else if (status == 103) {
							ToastUtil.show(context, "用户名错误，请修改");
						} else {
							// Any other status falls back to the server's info text. If info is
							// absent, getString throws, and the catch shows the generic failure
							// toast instead.
							String info = json.getString("info");
							if (!TextUtils.isEmpty(info)) {
								ToastUtil.show(context, info);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(context, "注册失败");
					}
				} else {
					// A null or empty result is reported as a network error.
					ToastUtil.show(context, "网络错误，请稍后重试");
				}
			}
		});
		return asyncTask;
	}
	
}
