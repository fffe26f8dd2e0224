/*
 * Registers a new account from a ShareSDK third-party login, prefilled from that platform's
 * profile. onCreate reads the "platform" and "info" extras before initView, which loads the
 * province list, wires the controls and calls initData to prefill the nickname and gender. The
 * gender tiles and the address-picker callback update fields that completeInfo validates.
 * completeInfo sends them with the stored location and the platform's token data through a
 * ThirdCompleteInfoAsyncTask. A status 100 reply starts a GetUserInfoAsyncTask whose status 1
 * reply is saved via SpUtil before moving to MyHomeActivity; the bind link instead forwards the
 * same extras to ThirdBindActivity.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.evlazo.client.R;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetUserInfoAsyncTask;
import com.evlazo.client.asynctask.ThirdCompleteInfoAsyncTask;
import com.evlazo.client.db.AddrProvince;
import com.evlazo.client.db.read.AddrDbHelper;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.util.Constants;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.LogUtil;
import com.evlazo.client.util.PopWindowUtils;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdCompleteInfoActivity extends BaseThemeActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = ThirdCompleteInfoActivity.class
			.getSimpleName();
	private HashMap<String, Object> mInfo;
	/**
	 * Region state from the address picker; a zero id means nothing chosen, and completeInfo
	 * refuses to submit while mProvinceId is 0.
	 */
	private String mProvinceName = "";
	private int mProvinceId = 0;
	private String mCityName = "";
	private int mCityId = 0;
	private String mAreaName = "";
	private int mAreaId = 0;
	private List<AddrProvince> mProvinceList = new ArrayList<AddrProvince>();
	private PopupWindow mPopProvince;
	private String platform = "";
	/**
	 * Starts as MALE, but initData overwrites it from the profile, and the gender tiles change it
	 * afterwards.
	 */
	private int gender = Constants.Gender.MALE;
	LinearLayout ny_ll_male;
	LinearLayout ny_ll_female;
	EditText ny_et_email;
	EditText ny_et_nickName;
	EditText ny_et_pwd;
	Button ny_btn_register;
	Button ny_btn_choose;
	TextView ny_btn_bind;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate()...");
		getIntentData();
		setContentView(R.layout.act_third_complete);
		initView();

	}

	private void getIntentData() {
		platform = getIntent().getStringExtra("platform");
		mInfo = (HashMap<String, Object>) getIntent().getSerializableExtra(
				"info");
		LogUtil.i(TAG, "platform:" + platform + "-"+mInfo);

	}

	private void initView() {
		mProvinceList = AddrDbHelper.getAllProvices();
		ny_et_email = (EditText) findViewById(R.id.ny_et_email);
		ny_et_nickName = (EditText) findViewById(R.id.ny_et_nickName);
		ny_et_pwd = (EditText) findViewById(R.id.ny_et_pwd);
		ny_btn_bind = (TextView) findViewById(R.id.ny_btn_bind);
		ny_btn_bind.setOnClickListener(this);
		ny_btn_register = (Button) findViewById(R.id.ny_btn_register);
		ny_btn_register.setOnClickListener(this);
		ny_btn_choose = (Button) findViewById(R.id.ny_btn_choose);
		ny_btn_choose.setOnClickListener(this);
		ny_ll_female = (LinearLayout) findViewById(R.id.ny_ll_female);
		ny_ll_male = (LinearLayout) findViewById(R.id.ny_ll_male);
		ny_ll_female.setOnClickListener(this);
		ny_ll_male.setOnClickListener(this);
		// Must run after the views are bound, because it writes into the nickname field and the
		// gender tiles.
		initData();
	}

	private void initData() {
		String nickName = "";
		String mGender = "";
		// QZone profiles give the nickname under "nickname" and every other platform under "name",
		// while both read "gender"; mInfo must be non-null whenever platform is set, or these
		// lookups throw.
		if (!TextUtils.isEmpty(platform)) {
			if (platform.equals(QZone.NAME)) {
				nickName = (String) mInfo.get("nickname");
				mGender = (String) mInfo.get("gender");
			} else {
				nickName = (String) mInfo.get("name");
				mGender = (String) mInfo.get("gender");
			}
		}
		if (!TextUtils.isEmpty(nickName)) {
			ny_et_nickName.setText(nickName);
		}
		// Only the two listed values count as male; an empty, missing or any other value, for
		// example "f", selects female.
		if (!TextUtils.isEmpty(mGender) && (mGender.equals("男")
				|| mGender.equals("m"))) {
			gender = Constants.Gender.MALE;
		} else {
			gender = Constants.Gender.FEMALE;
		}
		// The selected tile gets the focused background and the other the plain one, matching what
		// the onClick tile handlers do.
		if (gender == Constants.Gender.MALE) {
			ny_ll_male
					.setBackgroundResource(R.drawable.input_focused);
			ny_ll_female.setBackgroundResource(R.drawable.input);
		} else {
			ny_ll_male.setBackgroundResource(R.drawable.input);
			ny_ll_female
					.setBackgroundResource(R.drawable.input_focused);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ny_ll_female:
			ny_ll_male.setBackgroundResource(R.drawable.input);
			ny_ll_female.setBackgroundResource(R.drawable.input_focused);
			gender = Constants.Gender.FEMALE;
			break;
		case R.id.ny_ll_male:
			ny_ll_male
					.setBackgroundResource(R.drawable.input_focused);
			ny_ll_female
					.setBackgroundResource(R.drawable.input);
			gender = Constants.Gender.MALE;
			break;

		case R.id.ny_btn_choose:
			chooseAddr();
			break;

		case R.id.ny_btn_register:
			completeInfo();
			break;

		// Forwards the same platform and profile extras so ThirdBindActivity can read the same
		// ShareSDK token data.
		case R.id.ny_btn_bind:
			Bundle bundle = new Bundle();
			bundle.putString("platform", platform);
			bundle.putSerializable("info", mInfo);
			IntentUtil.redirect(context, ThirdBindActivity.class, false,
					bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the current ids and names to the picker; the new selection comes back through
	 * mOnAddrCallback.
	 */
	private void chooseAddr() {
		PopWindowUtils.getInstance().showListPopWindow2(context, mProvinceId,
				mProvinceName, mCityId, mCityName, mAreaId, mAreaName,
				mOnAddrCallback);
	}

	PopWindowUtils.OnAddrCallback mOnAddrCallback = new PopWindowUtils.OnAddrCallback() {

		@Override
		public void onAddrCallBack(int province_id, String province_name,
				int city_id, String city_name, int area_id, String area_name) {
			LogUtil.i(
					TAG,
					"province_id:" + province_id + "\nprovince_name:"
							+ province_name + "\ncity_id:" + city_id
							+ "\ncity_name:" + city_name + "\narea_id:"
							+ area_id + "\narea_name:" + area_name + "\n");

			mProvinceId = province_id;
			mProvinceName = province_name;
			mCityId = city_id;
			mCityName = city_name;
			mAreaId = area_id;
			mAreaName = area_name;
			// Only the province name is shown on the button, though the city and area ids are kept
			// and sent as well.
			ny_btn_choose.setText(mProvinceName);
		}

	};

	/**
	 * Checks stop at the first failure, in the order email, nickname, password, gender, province;
	 * city and area are not checked, so they can be sent as 0.
	 */
	private void completeInfo() {
		String mEmail = ny_et_email.getText().toString();
		String mNickName = ny_et_nickName.getText().toString();
		String mPwd = ny_et_pwd.getText().toString();
		if (TextUtils.isEmpty(mEmail)) {
			ToastUtil.show(context, "邮箱不能为空");
		} else if (TextUtils.isEmpty(mNickName)) {
			ToastUtil.show(context, "昵称不能为空");
		} else if (TextUtils.isEmpty(mPwd)) {
			ToastUtil.show(context, "密码不能为空");
		} else if (gender == 0) {
			ToastUtil.show(context, "请选择性别");
		} else if (mProvinceId == 0) {
			ToastUtil.show(context, "请选择常在地点");
		} else {
			// Location comes from SpUtil, not from the picker, and is sent alongside the region
			// ids.
			String location = SpUtil.getInstance(context).getLocation();
			String otherType="";
			String type_uid="";
			String oauth_token="";
			String oauth_token_secret="";
			String other_face="";
			// As in ThirdBindActivity, any non-empty platform other than exactly "SinaWeibo" uses
			// QZone data; here the platform avatar is also read into other_face.
			if (!TextUtils.isEmpty(platform)) {
				if (platform.equals("SinaWeibo")) {
					otherType = "sina";
					Platform weibo = ShareSDK.getPlatform(this,
							SinaWeibo.NAME);
					oauth_token = weibo.getDb().getToken();
					oauth_token_secret = weibo.getDb()
							.getTokenSecret();
					type_uid = weibo.getDb().getUserId();
					other_face = weibo.getDb().getUserIcon();
				} else {
					otherType = "qzone";
					Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
					oauth_token = qzone.getDb().getToken();
					oauth_token_secret = qzone.getDb().getTokenSecret();
					type_uid = qzone.getDb().getUserId();
					other_face = qzone.getDb().getUserIcon();
				}
			}
			// Every value is sent as a string, so numbers go through String.valueOf; for example,
			// province id 12 becomes "12".
			newThirdCompleteInfoAsyncTask().execute(TAG,mEmail,mNickName,mPwd,String.valueOf(gender),String.valueOf(mProvinceId),String.valueOf(mCityId),String.valueOf(mAreaId),
					location,otherType,type_uid,oauth_token,oauth_token_secret,other_face);
		}
	}

	private ThirdCompleteInfoAsyncTask newThirdCompleteInfoAsyncTask(){
		ThirdCompleteInfoAsyncTask asyncTask = new ThirdCompleteInfoAsyncTask();
		asyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			
			@Override
			public void onPreExecute() {
				ProgressDialogUtils.show(context, "操作中，请稍候...");
			}
			
			@Override
			public void onPostExecute(String result) {
				// Dismissed first so the dialog closes even if the body fails to parse; a
				// JSONException shows the default message.
				ProgressDialogUtils.dismiss();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// Status 100 is success, and "data" is mapped to UserEntity only to take
						// the uid for the profile fetch; other statuses show the server's "info"
						// text, or the default failure message when it is empty.
						if (json.getInt("status") == 100) {
							JSONObject data = json.getJSONObject("data");
							Gson gson = new Gson();
							UserEntity user = gson.fromJson(data.toString(),
									UserEntity.class);
							newGetUserInfoAsyncTask().execute(TAG,user.getUid());
						}else {
							String info = json.getString("info");
							ToastUtil.show(context, TextUtils.isEmpty(info)?"绑定失败":info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(context, "绑定失败");
					}
				} else {
					// A null or empty result is reported as a network error.
					ToastUtil.show(context, "网络错误，请稍后重试");
				}
			}
		});
		return asyncTask;
	}
	
	/**
	 * Profile fetch after registration; it has no pre-execute step, so no dialog is shown while it
	 * runs.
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
						// Only status 1 saves the user and opens MyHomeActivity; any other status
						// or a JSONException leaves the user here with no message.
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
}
