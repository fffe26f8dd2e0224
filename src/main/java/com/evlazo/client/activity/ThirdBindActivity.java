/*
 * Links a ShareSDK third-party login to an existing account entered by username and password.
 * onCreate reads the "platform" and "info" extras and wires the login button to bindData. bindData
 * collects the stored OAuth token, secret and user id for that platform and runs a
 * ThirdBindAsyncTask. A bind reply with status 100 yields a uid that starts a
 * GetUserInfoAsyncTask, and that task's status 1 reply is saved through SpUtil before the user is
 * sent to MyHomeActivity.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.evlazo.client.R;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetUserInfoAsyncTask;
import com.evlazo.client.asynctask.ThirdBindAsyncTask;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.LogUtil;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindActivity extends BaseThemeActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = ThirdBindActivity.class.getSimpleName();
	/**
	 * Third-party profile map from the "info" extra; this class only logs it.
	 */
	private HashMap<String, Object> mInfo;
	/**
	 * Replaced by the "platform" extra, which is null if the extra is absent; bindData guards with
	 * TextUtils.isEmpty, so null behaves like empty.
	 */
	private String platform = "";
	EditText ny_et_account;
	EditText ny_et_pwd;
	TextView ny_tv_toComlete;
	Button ny_btn_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the layout is built.
		getIntentData();
		setContentView(R.layout.act_third_bind);
		initView();
	}

	private void getIntentData() {
		platform = getIntent().getStringExtra("platform");
		mInfo = (HashMap<String, Object>) getIntent().getSerializableExtra(
				"info");
		LogUtil.i(TAG, "platform:" + platform + "-" + mInfo);

	}

	private void initView() {
		ny_et_account = (EditText) findViewById(R.id.ny_et_account);
		ny_et_pwd = (EditText) findViewById(R.id.ny_et_pwd);
		ny_tv_toComlete = (TextView) findViewById(R.id.ny_tv_toComlete);
		ny_tv_toComlete.setOnClickListener(this);
		ny_btn_login = (Button) findViewById(R.id.ny_btn_login);
		ny_btn_login.setOnClickListener(this);
		
	}
	
	/**
	 * The listener shows a progress dialog before the request, then turns the reply into either a
	 * follow-up profile fetch or a toast.
	 */
	private ThirdBindAsyncTask newThirdBindAsyncTask(){
		ThirdBindAsyncTask async = new ThirdBindAsyncTask();
		async.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			
			@Override
			public void onPreExecute() {
				ProgressDialogUtils.show(context, "");
			}
			
			@Override
			public void onPostExecute(String result) {
				// Dismissed before any parsing so the dialog closes on every path, including empty
				// or malformed replies.
				ProgressDialogUtils.dismiss();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// Only status 100 counts as success; "data" is mapped to UserEntity with
						// Gson just to obtain its uid for the profile request.
						if (json.getInt("status") == 100) {
							JSONObject data = json.getJSONObject("data");
							Gson gson = new Gson();
							UserEntity user = gson.fromJson(data.toString(),
									UserEntity.class);
							newGetUserInfoAsyncTask().execute(TAG,user.getUid());
						}else {
							// A missing "info" key throws and is caught below, which shows the
							// default message.
							String info = json.getString("info");
							ToastUtil.show(context, TextUtils.isEmpty(info)?"绑定失败":info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(context, "绑定失败");
					}
				} else {
					// A null or empty result is treated as a network failure rather than a bind
					// failure.
					ToastUtil.show(context, "网络错误，请稍后重试");
				}
			}
		});
		return async;
	}
	
	/**
	 * Fields are checked username first, so only the first empty field gets a toast and no request
	 * is sent.
	 */
	private void bindData() {
		String uname = ny_et_account.getText().toString();
		String pwd = ny_et_pwd.getText().toString();
		if (TextUtils.isEmpty(uname)) {
			ToastUtil.show(context, "请属于用户名");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show(context, "请输入密码");
		} else {
			
			 String otherType="";
			 String type_uid="";
			 String oauth_token="";
			 String oauth_token_secret="";
			// Any non-empty platform other than exactly "SinaWeibo" takes the QZone branch; with
			// no platform all four third-party values are sent as empty strings.
			if (!TextUtils.isEmpty(platform)) {
				if (platform.equals("SinaWeibo")) {
					otherType = "sina";
					Platform weibo = ShareSDK.getPlatform(this,
							SinaWeibo.NAME);
					oauth_token = weibo.getDb().getToken();
					oauth_token_secret = weibo.getDb()
							.getTokenSecret();
					type_uid = weibo.getDb().getUserId();
				} else {
					otherType = "qzone";
					Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
					oauth_token = qzone.getDb().getToken();
					oauth_token_secret = qzone.getDb().getTokenSecret();
					type_uid = qzone.getDb().getUserId();
				}
			}
			// Arguments go in this fixed order: TAG, username, password, type, third-party uid,
			// token, token secret.
			newThirdBindAsyncTask().execute(TAG,uname,pwd,otherType,type_uid,oauth_token,oauth_token_secret);
		}
	}
	
	/**
	 * Second step: fetches the full profile, where success is status 1 rather than the 100 of the
	 * bind reply.
	 */
	private GetUserInfoAsyncTask newGetUserInfoAsyncTask(){
		GetUserInfoAsyncTask getUserInfoAsyncTask = new GetUserInfoAsyncTask();
		getUserInfoAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// Any other status, or a JSONException, produces no toast and leaves the
						// user on this screen; the catch only prints the stack trace.
						if (json.getInt("status") == 1) {
							Gson gson = new Gson();
							UserEntity user = gson.fromJson(json.getString("data"),
									UserEntity.class);
							SpUtil.getInstance(context).saveUser(user);
							IntentUtil.redirect(context, MyHomeActivity.class, true, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		return getUserInfoAsyncTask;
	}

	@Override
	public void onClick(View v) {
		// The login button starts the bind, while the text view only finishes this screen.
		switch (v.getId()) {
		case R.id.ny_btn_login:
			bindData();
			break;
		case R.id.ny_tv_toComlete:
			finish();
			break;
		default:
			break;
		}
	}
}
