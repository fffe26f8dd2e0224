/*
 * Signs a user in either with a name and password or through QQ Zone or Sina Weibo authorisation
 * via ShareSDK. The password path runs LoginAsyncTask and, on status 1, parses the returned data
 * into a UserEntity, saves it and opens MyHomeActivity. The platform path asks for the platform
 * user, then IsBindAsyncTask checks whether that user id is bound to a site account. If it is
 * bound, GetUserInfoAsyncTask fetches the account by uid and saves it the same way; if not, the
 * platform name and profile go to ThirdCompleteInfoActivity. Each task is built fresh, with its
 * result listener, before execute.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.evlazo.client.R;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetUserInfoAsyncTask;
import com.evlazo.client.asynctask.IsBindAsyncTask;
import com.evlazo.client.asynctask.LoginAsyncTask;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.LogUtil;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：用户名密码登录，或 QQ 空间、新浪微博登录（已绑定的直接进个人主页，未绑定的去完善资料）。
 */
public class LoginActivity extends BaseThemeActivity implements View.OnClickListener {
	/**
	 * Passed as the first argument of every task execute, ahead of the request values, and used as
	 * the log tag.
	 */
	private static final String TAG = LoginActivity.class.getSimpleName();
	EditText ny_et_uname;
	EditText ny_et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		ny_et_uname = (EditText) findViewById(R.id.ny_et_uname);
		ny_et_pwd = (EditText) findViewById(R.id.ny_et_pwd);
		int[] clickable = { R.id.ny_btn_back, R.id.ny_btn_login, R.id.ny_btn_register, R.id.ny_btn_qzone,
				R.id.ny_btn_weibo };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ny_btn_back:
			finish();
			break;
		case R.id.ny_btn_login:
			login();
			break;
		case R.id.ny_btn_register:
			IntentUtil.redirect(context, RegisterActivity.class, false, null);
			break;
		case R.id.ny_btn_qzone:
			otherLogin(QZone.NAME);
			break;
		case R.id.ny_btn_weibo:
			otherLogin(SinaWeibo.NAME);
			break;
		}
	}

	private void login() {
		String uname = ny_et_uname.getText().toString();
		String pwd = ny_et_pwd.getText().toString();
		// The name is checked before the password, so when both are empty only the name message
		// shows. Whitespace-only input passes, since isEmpty checks only the length.
		if (TextUtils.isEmpty(uname)) {
			ToastUtil.show(context, "用户名不能为空");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show(context, "密码不能为空");
		} else {
			newLoginAsyncTask().execute(TAG, uname, pwd);
		}
	}

	/** 第三方登录：授权拿到用户资料后查询是否已绑定本站账号 */
	private void otherLogin(String name) {
		final Platform platform = ShareSDK.getPlatform(this, name);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				// Any platform other than Sina Weibo is sent as "qzone"; only the QQ Zone and
				// Weibo buttons reach this listener.
				String otherType = SinaWeibo.NAME.equals(plat.getName()) ? "sina" : "qzone";
				// The platform user id is read from plat.getDb(), and res, the profile map
				// delivered with this callback, is carried along in case the account is not bound.
				newIsBindAsyncTask(plat.getName(), res).execute(TAG, otherType, plat.getDb().getUserId());
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				LogUtil.i(TAG, "授权失败");
				ToastUtil.show(context, "授权失败");
			}

			@Override
			public void onCancel(Platform plat, int action) {
				LogUtil.i(TAG, "授权取消");
			}
		});
		// Asks for the platform user; success, failure and cancellation all arrive through the
		// listener set above.
		platform.showUser(null);
	}

	/**
	 * status 1 means a site account is bound (data holds its uid); otherwise the platform's profile
	 * goes to ThirdCompleteInfoActivity.
	 */
	private IsBindAsyncTask newIsBindAsyncTask(final String platform, final HashMap<String, Object> info) {
		IsBindAsyncTask asyncTask = new IsBindAsyncTask();
		asyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

			@Override
			public void onPreExecute() {
				ProgressDialogUtils.show(context, "");
			}

			@Override
			public void onPostExecute(String result) {
				ProgressDialogUtils.dismiss();
				// An empty or null result is treated as a network failure.
				if (TextUtils.isEmpty(result)) {
					ToastUtil.show(context, "网络错误，请稍后重试");
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					// A missing or non-numeric status makes getInt throw a JSONException, which is
					// only printed, so the user stays on this screen without a message.
					if (json.getInt("status") == 1) {
						newGetUserInfoAsyncTask().execute(TAG, json.getJSONObject("data").getString("uid"));
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("platform", platform);
						bundle.putSerializable("info", info);
						IntentUtil.redirect(context, ThirdCompleteInfoActivity.class, true, bundle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return asyncTask;
	}

	/** status 1 saves the user and opens MyHomeActivity; otherwise the server's "info" is shown. */
	private LoginAsyncTask newLoginAsyncTask() {
		LoginAsyncTask asyncTask = new LoginAsyncTask();
		asyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

			@Override
			public void onPreExecute() {
				ProgressDialogUtils.show(context, "登录中，请稍候...");
			}

			@Override
			public void onPostExecute(String result) {
				ProgressDialogUtils.dismiss();
				if (TextUtils.isEmpty(result)) {
					ToastUtil.show(context, "网络错误，请稍后重试");
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						saveAndGoHome(json.getString("data"));
					} else {
						// Any status other than 1 shows the server's info text; a parse error
						// shows a generic login-failed toast instead.
						ToastUtil.show(context, json.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(context, "登录失败");
				}
			}
		});
		return asyncTask;
	}

	private GetUserInfoAsyncTask newGetUserInfoAsyncTask() {
		GetUserInfoAsyncTask asyncTask = new GetUserInfoAsyncTask();
		asyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(String result) {
				// This step shows no progress dialog and no message on failure; only status 1
				// moves on.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("status") == 1) {
							saveAndGoHome(json.getString("data"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		return asyncTask;
	}

	private void saveAndGoHome(String userJson) {
		// Gson maps the data JSON onto UserEntity's fields. Both sign-in paths end here, so the
		// saved user has the same shape whichever way the user logged in.
		UserEntity user = new Gson().fromJson(userJson, UserEntity.class);
		SpUtil.getInstance(context).saveUser(user);
		IntentUtil.redirect(context, MyHomeActivity.class, true, null);
	}
}
