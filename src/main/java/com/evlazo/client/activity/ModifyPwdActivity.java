/*
 * Lets the signed-in user change the password. modifyPwd checks the old password, the new password
 * and its confirmation, then ModifyPwdAsyncTask sends them with the cached uid. On status 1 the
 * activity closes; otherwise a toast shows the server's info text or a fallback message.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evlazo.client.R;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.ModifyPwdAsyncTask;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseThemeActivity implements View.OnClickListener {

	private static final String TAG = ModifyPwdActivity.class.getSimpleName();
	EditText ny_et_pwd, ny_et_newPwd, ny_et_newPwdConfirm;
	Button ny_btn_modify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypwd_activity);
		init();
	}

	private void init() {
		ny_et_pwd = (EditText) findViewById(R.id.ny_et_pwd);
		ny_et_newPwd = (EditText) findViewById(R.id.ny_et_newPwd);
		ny_et_newPwdConfirm = (EditText) findViewById(R.id.ny_et_newPwdConfirm);
		ny_btn_modify = (Button) findViewById(R.id.ny_btn_modify);
		ny_btn_modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ny_btn_modify:
			modifyPwd();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks stop at the first failure, which is shown as a toast. Only the new password and its
	 * confirmation are compared with each other; the new password is never compared with the old
	 * one.
	 */
	private void modifyPwd() {
		String pwd = ny_et_pwd.getText().toString();
		String pwdNew = ny_et_newPwd.getText().toString();
		String pwdConfirm = ny_et_newPwdConfirm.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show(context, "原密码不能为空");
		} else if (TextUtils.isEmpty(pwdNew)) {
			ToastUtil.show(context, "新密码不能为空");
		} else if (TextUtils.isEmpty(pwdConfirm)) {
			ToastUtil.show(context, "请再次输入新密码");
		} else if (!pwdNew.equals(pwdConfirm)) {
			ToastUtil.show(context, "两次输入不一致，请重新输入");
		} else {
			// Arguments go in order: tag, uid, old, new and confirmation. The cached user is
			// assumed to be non-null.
			newModifyPwdAsyncTask().execute(TAG, SpUtil.getInstance(context).getUser().getUid(), pwd, pwdNew, pwdConfirm);
		}
	}

	private ModifyPwdAsyncTask newModifyPwdAsyncTask() {
		ModifyPwdAsyncTask asyncTask = new ModifyPwdAsyncTask();
		asyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

			@Override
			public void onPreExecute() {
				ProgressDialogUtils.show(context, "操作中，请稍候...");
			}

			@Override
			public void onPostExecute(String result) {
				ProgressDialogUtils.dismiss();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						if (status == 1) {
							ToastUtil.show(context, "修改成功");
							ModifyPwdActivity.this.finish();
						} else {
							String info = json.getString("info");
							ToastUtil.show(context, TextUtils.isEmpty(info) ? "修改失败" : info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(context, "修改失败");
					}
				} else {
					ToastUtil.show(context, "网络错误，请稍后重试");
				}
			}
		});
		return asyncTask;
	}

}
