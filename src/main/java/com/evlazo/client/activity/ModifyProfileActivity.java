/*
 * Lets a signed-in user edit the profile cached by SpUtil: nickname, gender, intro, a
 * province/city/area address and an avatar image. initData fills the form from the cached
 * UserEntity. The gender rows, the address popup callback and the text fields then update this
 * activity's fields. Save validates them and runs ModifyInfoAsyncTask, and on status 1 writes the
 * same values back to the cached user and finishes. The avatar path is separate: the avatar dialog
 * starts a camera or album pick, onActivityResult uploads the file with a multipart POST on a
 * background thread, and PostHandler reports the result on the main thread through the shared
 * responsecode, avatar_new_url and failed_reason fields.
 */
package com.evlazo.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evlazo.client.NyatoApplication;
import com.evlazo.client.R;
import com.evlazo.client.adapter.PopAdapter;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.ModifyInfoAsyncTask;
import com.evlazo.client.db.AddrProvince;
import com.evlazo.client.db.read.AddrDbHelper;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.http.Urls;
import com.evlazo.client.interfac.OnAvatarDlgClick;
import com.evlazo.client.ui.DialogUtil;
import com.evlazo.client.util.Constants;
import com.evlazo.client.util.LogUtil;
import com.evlazo.client.util.PicUploadUtil;
import com.evlazo.client.util.PopWindowUtils;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyProfileActivity extends BaseThemeActivity implements View.OnClickListener, OnAvatarDlgClick{

	private static final String TAG = ModifyProfileActivity.class.getSimpleName();
	ImageView ny_iv_avatar;
	EditText ny_et_account;
	EditText ny_et_intro;
	Button ny_btn_save;
	Button ny_btn_choose;
	private PopupWindow mPopProvince;
	/**
	 * Current address selection, where an id of 0 means nothing is chosen; modifyInfo refuses to
	 * save while mProvinceId is 0. initAddr seeds these from the cached user, and mOnAddrCallback
	 * replaces all six together.
	 */
	private String mProvinceName = "";
	private int mProvinceId = 0;
	private String mCityName = "";
	private int mCityId = 0;
	private String mAreaName = "";
	private int mAreaId = 0;
	private List<AddrProvince> mProvinceList = new ArrayList<AddrProvince>();
	LinearLayout ny_ll_female, ny_ll_male;

	private int gender = Constants.Gender.MALE;		// 1:male 2:female
	/**
	 * Path of the image to upload. For a camera shot it is set before the camera opens and read
	 * only in onActivityResult, which is why it is also kept in the saved instance state.
	 */
	private String mPicPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyprofile_activity);
		// A camera shot may outlive this instance; its path comes back from the saved state.
		if (savedInstanceState != null) {
			mPicPath = savedInstanceState.getString("mPicPath");
		}
		initView();
		initData();
	}

	private void initView() {
		// Loaded once from the address database; chooseProvince maps a clicked list position back
		// into this list.
		mProvinceList = AddrDbHelper.getAllProvices();
		ny_iv_avatar = (ImageView) findViewById(R.id.ny_iv_avatar);
		ny_iv_avatar.setOnClickListener(this);
		ny_et_account = (EditText) findViewById(R.id.ny_et_account);
		ny_et_intro = (EditText) findViewById(R.id.ny_et_intro);
		ny_btn_save = (Button) findViewById(R.id.ny_btn_save);
		ny_btn_save.setOnClickListener(this);
		ny_btn_choose = (Button) findViewById(R.id.ny_btn_choose);
		ny_btn_choose.setOnClickListener(this);
		ny_ll_female = (LinearLayout) findViewById(R.id.ny_ll_female);
		ny_ll_male = (LinearLayout) findViewById(R.id.ny_ll_male);
		ny_ll_female.setOnClickListener(this);
		ny_ll_male.setOnClickListener(this);
	}

	private void initData() {
		// With no cached user nothing is filled in, and the gender stays at the field's MALE
		// default.
		UserEntity user = SpUtil.getInstance(context).getUser();
		if (user != null) {
			setGender(user.getSex());

			ny_et_account.setText(user.getUname());
			// Puts the cursor after the nickname; this assumes the cached nickname is not null,
			// since length() is called on it.
			ny_et_account.setSelection(user.getUname().length());

			if (!TextUtils.isEmpty(user.getProvince_name())) {
				ny_btn_choose.setText(user.getProvince_name());
			}

			if (!TextUtils.isEmpty(user.getIntro())) {
				ny_et_intro.setText(user.getIntro());
			}

			if (!TextUtils.isEmpty(user.getAvatar())) {
				ImageLoader.getInstance().displayImage(user.getAvatar(), ny_iv_avatar, NyatoApplication.getInstance().imageOptionsRound);
			}

			// initAddr reads the cached user again to seed the address fields that the save
			// request and the popup need.
			initAddr();
		}
	}

	private void initAddr() {
		UserEntity user = SpUtil.getInstance(context).getUser();
		if (user != null) {
			int province_id = user.getProvince();
			String province_name = user.getProvince_name();
			// A stored province id of 0 is not copied, so mProvinceId keeps its 0 and save stays
			// blocked until a province is picked.
			if (province_id != 0) {
				this.mProvinceId = province_id;
			}

			if (!TextUtils.isEmpty(province_name)) {
				this.mProvinceName = province_name;
				ny_btn_choose.setText(province_name);
			}

			// City and area are copied as stored, even when they are 0 or empty.
			this.mCityId = user.getCity();
			this.mCityName = user.getCity_name();
			this.mAreaId = user.getArea();
			this.mAreaName = user.getArea_name();
		}
	}

	/**
	 * Any value other than MALE, including 0 or an unknown code, selects female, so gender always
	 * ends as MALE or FEMALE.
	 */
	private void setGender(int mGender) {
		if (mGender == Constants.Gender.MALE) {
			ny_ll_male.setBackgroundResource(R.drawable.input_focused);
			ny_ll_female.setBackgroundResource(R.drawable.input);
			gender = Constants.Gender.MALE;
		} else {
			ny_ll_male.setBackgroundResource(R.drawable.input);
			ny_ll_female.setBackgroundResource(R.drawable.input_focused);
			gender = Constants.Gender.FEMALE;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same highlighting and gender update as setGender, repeated inline for each row.
		case R.id.ny_ll_female:
			ny_ll_male.setBackgroundResource(R.drawable.input);
			ny_ll_female.setBackgroundResource(R.drawable.input_focused);
			gender = Constants.Gender.FEMALE;
			break;

		case R.id.ny_ll_male:
			ny_ll_male.setBackgroundResource(R.drawable.input_focused);
			ny_ll_female.setBackgroundResource(R.drawable.input);
			gender = Constants.Gender.MALE;
			break;

		case R.id.ny_btn_choose:
			chooseAddr();
			break;

		case R.id.ny_iv_avatar:
			// This activity is the OnAvatarDlgClick listener, so the dialog's buttons come back to
			// onCameraClick or onAlbumClick.
			DialogUtil.showAvatarOperateDlg(this, this);
			break;

		case R.id.ny_btn_save:
			modifyInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * The name list is built in the same order as mProvinceList, so a clicked position indexes
	 * both. The listener changes the id and label only when a different province is picked, and
	 * closes mPopProvince if it is showing.
	 */
	private void chooseProvince(View v) {
		ArrayList<String> mProvinceNameList = new ArrayList<String>();
		if (mProvinceList != null) {
			for (AddrProvince mProvince: mProvinceList) {
				mProvinceNameList.add(mProvince.getTitle());
			}

			PopAdapter mAdapter = new PopAdapter(context, mProvinceNameList, mProvinceName);
			AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					int provinceId = mProvinceList.get(position).getProvince_id();

					if (mProvinceId != provinceId) {
						/**
						 * 切换省份数据 获得相应省份对象的id
						 */
						mProvinceId = provinceId;
						/**
						 * 获得相应省份对象的名字，将text设置为当前点击位置省份名字
						 */
						mProvinceName = mProvinceList.get(position).getTitle();
						ny_btn_choose.setText(mProvinceName);
					}
					if (mPopProvince != null && mPopProvince.isShowing()) {
						mPopProvince.dismiss();
					}
				}
			};
		}
	}

	private void chooseAddr() {
		// The popup starts from the current selection, and its result comes back through
		// mOnAddrCallback.
		PopWindowUtils.getInstance().showListPopWindow2(context, mProvinceId, mProvinceName, mCityId, mCityName, mAreaId, mAreaName, mOnAddrCallback);
	}

	PopWindowUtils.OnAddrCallback mOnAddrCallback = new PopWindowUtils.OnAddrCallback() {

		@Override
		public void onAddrCallBack(int province_id, String province_name,
								   int city_id, String city_name, int area_id, String area_name) {
			// The button label shows only the province name, but all six values are kept for the
			// save request.
			LogUtil.i(TAG, "province_id:" + province_id + "\nprovince_name:" + province_name + "\ncity_id:" + city_id + "\ncity_name:" + city_name + "\narea_id:" + area_id + "\narea_name:" + area_name + "\n");

			mProvinceId = province_id;
			mProvinceName = province_name;
			mCityId = city_id;
			mCityName = city_name;
			mAreaId = area_id;
			mAreaName = area_name;
			ny_btn_choose.setText(mProvinceName);
		}
	};



	/**
	 * Checks run in order and stop at the first failure, which is shown as a toast; nothing is
	 * sent until nickname, gender, province and intro are all present.
	 */
	private void modifyInfo() {
		String mNickName = ny_et_account.getText().toString();
		if (TextUtils.isEmpty(mNickName)) {
			ToastUtil.show(context, "昵称不能为空");
		} else if (gender == 0) {
			ToastUtil.show(context, "请选择性别");
		} else if (mProvinceId == 0) {
			ToastUtil.show(context, "请选择常在地点");
		} else {
			String mIntro = ny_et_intro.getText().toString();
			if (TextUtils.isEmpty(mIntro)) {
				ToastUtil.show(context, "请填写个人简介");
			} else {
				String location = SpUtil.getInstance(context).getLocation();
				// Arguments go in a fixed order: tag, uid, nickname, gender, intro, province,
				// city, area and location, with numbers passed as strings (for example mCityId 0
				// is sent as "0"). getUser() is assumed to be non-null here.
				newModifyInfoAsyncTask(mNickName, gender, mIntro, mProvinceId).execute(TAG, SpUtil.getInstance(context).getUser().getUid(), mNickName, String.valueOf(gender), mIntro, String.valueOf(mProvinceId), String.valueOf(mCityId), String.valueOf(mAreaId), location);
			}
		}
	}

	/**
	 * The nickname, sex, intro and province sent are captured for the reply. Status 1 copies them
	 * into the cached user and closes the screen. Any other status shows the server's info text or
	 * a fallback. An empty result is reported as a network error, and unparsable JSON as a
	 * failure.
	 */
	private ModifyInfoAsyncTask newModifyInfoAsyncTask(final String uname, final int sex, final String intro, final int province) {
		ModifyInfoAsyncTask asyncTask = new ModifyInfoAsyncTask();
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
							UserEntity user = SpUtil.getInstance(context).getUser();
							if (user != null) {
								user.setUname(uname);
								user.setSex(sex);
								user.setIntro(intro);
								user.setProvince(province);

								// Province name, city and area are read from the fields when the
								// reply arrives, not when save was pressed.
								user.setProvince_name(mProvinceName);
								user.setArea(mAreaId);
								user.setArea_name(mAreaName);
								user.setCity(mCityId);
								user.setCity_name(mCityName);
								SpUtil.getInstance(context).saveUser(user);
							}
							ModifyProfileActivity.this.finish();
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

	@Override
	public void onCameraClick(Dialog dialog) {
		// The returned path is kept for the request-code-0 result handled in onActivityResult.
		mPicPath = PicUploadUtil.startGetPicFromPai(this);
		dialog.dismiss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mPicPath", mPicPath);
	}

	@Override
	public void onAlbumClick(Dialog dialog) {
		PicUploadUtil.startGetPicFromPhotoAlbum(this);
		dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 0: camera, 1: photo album
			if (requestCode == 0) {
				// If the expected camera file is missing, the newest picture on the device is used
				// instead, and an empty path skips the upload.
				File file = new File(mPicPath);
				if (!file.exists()) {
					mPicPath = PicUploadUtil.getMostRecentPicturePath(this);
				}

				if (!TextUtils.isEmpty(mPicPath)) {
					// The upload runs on a plain thread; the progress dialog shown here is
					// dismissed by PostHandler when the thread posts its result.
					Thread PostThread = new Thread(new PostImageThread(mPicPath, Urls.getUpdateAvatarUrl()));
					PostThread.start();
					ProgressDialogUtils.show(context, "上传中...");
				}
			} else if (requestCode == 1) {
				mPicPath = PicUploadUtil.getPhotoAlbumPath(data, this);

				if (!TextUtils.isEmpty(mPicPath)) {
					Thread PostThread = new Thread(new PostImageThread(mPicPath, Urls.getUpdateAvatarUrl()));
					PostThread.start();
					ProgressDialogUtils.show(context, "上传中...");
				}
			}
		} else {
			// A cancelled or failed pick shows a toast only for these two request codes; other
			// results are ignored.
			if (requestCode == 0 || requestCode == 1) {
				ToastUtil.show(context, R.string.get_pic_failed);
			}
		}
	}

	/**
	 * Written by the upload thread before it posts its message, then read by PostHandler on the
	 * main thread.
	 */
	private int responsecode = 0;
	private String avatar_new_url = "";
	private String failed_reason = "";

	class PostImageThread implements Runnable {

		private String url;
		private String picpath;

		public PostImageThread(String picpath, String url) {
			this.url = url;
			this.picpath = picpath;
		}

		@Override
		public void run() {
			int resultformServer = submit_Data(picpath, url);
			System.out.println("在run()方法中打印服务器端返回的数据" + resultformServer);
			Message msg = PostHandler.obtainMessage();
			msg.what = resultformServer;
			PostHandler.sendMessage(msg);
		}

		/**
		 * Sends a multipart POST with the picture as a file part named "image" and the cached uid
		 * as a UTF-8 text part. Returns 1 only when the HTTP status is 200 and the JSON status is
		 * 1, and 0 in every other case.
		 */
		public int submit_Data(String picpath, String url) {
			// Reset so that the outcome, failure reason and avatar URL of an earlier upload are not
			// reported again.
			responsecode = 0;
			avatar_new_url = "";
			failed_reason = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String textFileName = "image";
			params.add(new BasicNameValuePair(textFileName, picpath));
			params.add(new BasicNameValuePair("uid", SpUtil.getInstance(context).getUser().getUid()));
			System.out.println("------开始调用HTTP，上传数据啦------- pic path:" + picpath);
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httppost = new HttpPost(url);
			try {
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				for (int index = 0; index < params.size(); index++) {
					// Only the entry named "image" (case-insensitive) becomes a file part; the
					// rest are sent as text.
					if (params.get(index).getName().equalsIgnoreCase(textFileName)) {
						// 图片文件数据
						System.out.println("post - if");
						entity.addPart(params.get(index).getName(), new FileBody(new File(params.get(index).getValue())));
					} else {
						// 普通字符数据
						System.out.println("post - else");
						System.out.println("输出数据的值" + params.get(index).getName());
						entity.addPart(params.get(index).getName(), new StringBody(params.get(index).getValue(), Charset.forName("UTF-8")));
					}
				}
				System.out.println("post - done" + entity);
				httppost.setEntity(entity);
				HttpResponse response = httpClient.execute(httppost, httpContext);
				responsecode = response.getStatusLine().getStatusCode();
				if (responsecode == HttpStatus.SC_OK) {
					HttpEntity resEntity = response.getEntity();
					String Response = EntityUtils.toString(resEntity);
					LogUtil.i("Response:", Response);
					JSONObject jsonObject = new JSONObject(Response);
					int status = jsonObject.getInt("status");
					// Both "avatar" and "info" are read before status is checked. getString throws
					// if either is absent, so the reply then ends in the catch as a failure even
					// when status is 1.
					avatar_new_url = jsonObject.getString("avatar");
					failed_reason = jsonObject.getString("info");
					if (status == 1) {
						responsecode = 1;
					} else {
						responsecode = 0;
					}
				} else {
					responsecode = 0;
				}
			} catch (Exception e) {
				System.out.println("上传出错啦！");
				e.printStackTrace();
				// A reply that fails here, even an HTTP 200 one, is a failure.
				responsecode = 0;
				return responsecode;
			} finally {
				// Runs on every path, including the early return in the catch block, so each
				// upload's client is shut down.
				httpClient.getConnectionManager().shutdown();
			}
			return responsecode;
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there.
	 * msg.what carries submit_Data's 0 or 1. A 1 updates the cached avatar and the image only when
	 * the server returned a non-empty URL.
	 */
	Handler PostHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ProgressDialogUtils.dismiss();
				Toast.makeText(ModifyProfileActivity.this, TextUtils.isEmpty(failed_reason) ? "上传失败" : failed_reason, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				ProgressDialogUtils.dismiss();
				Toast.makeText(ModifyProfileActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				if (!TextUtils.isEmpty(avatar_new_url)) {
					UserEntity user = SpUtil.getInstance(context).getUser();
					if (user != null) {
						user.setAvatar(avatar_new_url);
						SpUtil.getInstance(context).saveUser(user);
					}
					// Displayed with imageOptions here, whereas initData uses imageOptionsRound.
					ImageLoader.getInstance().displayImage(avatar_new_url, ny_iv_avatar, NyatoApplication.getInstance().imageOptions);
				}
				break;
			}
		}
	};
}
