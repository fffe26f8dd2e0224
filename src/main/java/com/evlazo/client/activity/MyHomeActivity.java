/*
 * Shows the signed-in user's profile page and its actions. getData reads the cached user from
 * SpUtil and starts the ad and share-flag requests. init then fills the name, avatar, gender icon
 * and intro from that user, and starts the coin and check-in-count requests. Each task's listener
 * parses a JSON reply in onPostExecute and updates a view or a field; the coin reply replaces the
 * user field with the server's copy, which later check-in and share calls read. onClick drives
 * check-in, sharing, logout and navigation, and a successful check-in or reported share fetches
 * the count again.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evlazo.client.NyatoApplication;
import com.evlazo.client.R;
import com.evlazo.client.asynctask.AdInfoAsyncTask;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.CheckInAsyncTask;
import com.evlazo.client.asynctask.GetCheckInfoAsyncTask;
import com.evlazo.client.asynctask.GetUserMcoinAsyncTask;
import com.evlazo.client.asynctask.IsShareAppAsyncTask;
import com.evlazo.client.asynctask.ShareAppAsyncTask;
import com.evlazo.client.entity.AdInfoEntity;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.util.Constants;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.LogUtil;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FunctionDescribe:[个人主页]
 * 
 */
public class MyHomeActivity extends BaseThemeActivity implements
		View.OnClickListener {

	/**
	 * Passed as the first execute argument to every task here, and used as the log tag in the
	 * share callbacks.
	 */
	private static final String TAG = MyHomeActivity.class.getSimpleName();

	private LinearLayout linearLayout1;
	private LinearLayout linearLayout2;
	private LinearLayout linearLayout3;
	private RelativeLayout RelativeLayout03;
	private RelativeLayout RelativeLayout02;
	private RelativeLayout readworks;
	private RelativeLayout relativeLayout5;
	private RelativeLayout relativeLayout21;
	private RelativeLayout relativeLayout6;
	private RelativeLayout RelativeLayout04;
	private TextView count;
	private TextView mcoin;
	private TextView username;
	private ImageView sex;
	private TextView textView2;
	private TextView textView5;
	private AdInfoEntity adinfo;
	private UserEntity user;
	private ImageView usercover;
	/**
	 * Stays 0 until the IsShareAppAsyncTask reply arrives, so a share that completes before that
	 * reply is treated as a first share and gets reported.
	 */
	private int is_share_app;// 1 为享用 0 为没有享用
	private ImageButton imageButton2;// 返回
	private ImageButton ImageButton01;// 文学
	private ImageButton ImageButton02;// 音乐

	private ImageView imageView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhome_acticity);
		// getData must run before init, because it loads user and init reads every profile field
		// from it.
		getData();
		init();
	}

	private void getData() {
		// getUid is called on this user right away, so a saved user must exist when this activity
		// opens.
		user = SpUtil.getInstance(context).getUser();
		newAdInfoAsyncTask().execute(TAG, "2");
		// 判断该用户是否享用过
		newIsShareAppAsyncTask().execute(TAG, user.getUid());
	}

	private void init() {

		imageButton2 = (ImageButton) findViewById(R.id.imageButton2);
		imageButton2.setOnClickListener(this);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout1.setOnClickListener(this);
		ImageButton01 = (ImageButton) findViewById(R.id.ImageButton01);
		ImageButton01.setOnClickListener(this);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		linearLayout2.setOnClickListener(this);
		ImageButton02 = (ImageButton) findViewById(R.id.ImageButton02);
		ImageButton02.setOnClickListener(this);
		linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
		linearLayout3.setOnClickListener(this);
		
		RelativeLayout02 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
		RelativeLayout02.setOnClickListener(this);
		readworks = (RelativeLayout) findViewById(R.id.relativeLayout4);
		readworks.setOnClickListener(this);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
		relativeLayout5.setOnClickListener(this);
		relativeLayout21 = (RelativeLayout) findViewById(R.id.relativeLayout21);
		relativeLayout21.setOnClickListener(this);
		relativeLayout6 = (RelativeLayout) findViewById(R.id.relativeLayout6);
		relativeLayout6.setOnClickListener(this);
		RelativeLayout03 = (RelativeLayout) findViewById(R.id.RelativeLayout03);
		RelativeLayout03.setOnClickListener(this);
		// mcoin and count are never filled from the cached user; only the coin and check-in-count
		// replies set their text.
		mcoin = (TextView) findViewById(R.id.textView6);
		count = (TextView) findViewById(R.id.textView7);
		RelativeLayout04 = (RelativeLayout) findViewById(R.id.RelativeLayout04);
		RelativeLayout04.setOnClickListener(this);

		textView2 = (TextView) findViewById(R.id.textView2);

		// ischeck comes from the cached user, so the label shows "已签到" at launch if an earlier
		// check-in saved the flag, until the server's copy of the user says whether that was today.
		if (user.getIscheck() == 1) {
			textView2.setText("已签到");
		}
		textView2.setOnClickListener(this);
		// The avatar view is looked up only when a URL exists, so with no avatar the layout's own
		// image stays.
		if (!TextUtils.isEmpty(user.getAvatar())) {
			usercover = (ImageView) findViewById(R.id.usercover);
			ImageLoader.getInstance().displayImage(user.getAvatar(), usercover,
					NyatoApplication.getInstance().imageOptionsRound);
		}

		if (!TextUtils.isEmpty(user.getUname())) {
			username = (TextView) findViewById(R.id.textView4);
			username.setText(user.getUname());
		}
		// Appending "" makes the string non-empty for any value, so this branch always runs, and
		// every value other than Constants.Gender.MALE gets the girl drawable.
		if (!TextUtils.isEmpty((user.getSex() + ""))) {
			sex = (ImageView) findViewById(R.id.imageView1);
			if (user.getSex() == Constants.Gender.MALE) {
				sex.setBackgroundResource(R.drawable.ic_boy);
			} else {
				sex.setBackgroundResource(R.drawable.ic_girl);
			}
		}
		textView5 = (TextView) findViewById(R.id.textView5);
		// Unlike the name and avatar, the intro is set without an empty check.
		textView5.setText(user.getIntro());
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView2.setOnClickListener(this);
		// Started last, once mcoin, count and textView2 are bound, because both reply handlers
		// write to those views.
		newGetUserMcoinAsyncTask().execute(TAG, user.getUid());
		newGetCheckInfoAsyncTask().execute(TAG,user.getUid());
	}

	@Override
	public void onClick(View v) {
		// Several ids lead to the same screen, a layout and its button both opening main,
		// literature or music. The flag passed to IntentUtil.redirect is true for those three
		// screens and for login, and false for every other target.
		switch (v.getId()) {
		case R.id.textView2:
			// 签到
			if (textView2.getText().toString().equals("已签到")) {
				ToastUtil.show(context, "已经签到过了呢");
			} else {
				newCheckInAsyncTask().execute(TAG, user.getUid());
			}
			break;
		case R.id.linearLayout1:
			// 资讯
			IntentUtil.redirect(context, MainActivity.class, true, null);
			break;
		case R.id.imageButton2://返回
			// 资讯
			IntentUtil.redirect(context, MainActivity.class, true, null);
			break;
		case R.id.linearLayout2:
			IntentUtil.redirect(context, LiteratureActivity.class, true, null);
			break;
		case R.id.ImageButton01:
			IntentUtil.redirect(context, LiteratureActivity.class, true, null);
			break;
		case R.id.linearLayout3:
			// 音乐
			IntentUtil.redirect(context, MusicActivity.class, true, null);
			break;
		case R.id.ImageButton02:
			IntentUtil.redirect(context, MusicActivity.class, true, null);
			break;
		case R.id.relativeLayout4:
			// 阅读作品
			IntentUtil.redirect(context, ReadWorksActivity.class, false, null);
			break;
		case R.id.imageView2:
			// 广告
			if (adinfo != null) {
				Bundle b = new Bundle();
				b.putString("url", adinfo.getUrl());
				IntentUtil.redirect(context, CommonWebViewActivity.class, false, b);
			}
			break;
		case R.id.relativeLayout6:
			share();// 分享享用
			break;
		case R.id.relativeLayout5:
			// 修改信息
			IntentUtil.redirect(context, ModifyProfileActivity.class, false,
					null);
			break;
		case R.id.relativeLayout21:
			// 修改密码
			IntentUtil.redirect(context, ModifyPwdActivity.class, false, null);
			break;
		case R.id.RelativeLayout02:
			// my消息
			IntentUtil.redirect(context, MyMSGListActivity.class, false, null);
			break;
		case R.id.RelativeLayout03:
			// 关于我们
			Bundle b1 = new Bundle();
			b1.putString("url", "http://site.example/about/aboutus");
			IntentUtil.redirect(context, CommonWebViewActivity.class, false,
					b1);
			break;
		case R.id.RelativeLayout04:
			// 注销
			loginOut();
			break;
		default:
			break;
		}
	}

	private void loginOut() {
		// The cached user is replaced with null before going to login, so screens that read SpUtil
		// afterwards see no saved user.
		SpUtil.getInstance(context).saveUser(null);
		IntentUtil.redirect(context, LoginActivity.class, true, null);
	}

	/**
	 * The progress dialog is dismissed first in onPostExecute, so every path closes it, including
	 * the empty reply and the JSON error. Status 1 parses the "data" member into a UserEntity. Any
	 * other status shows the reply's "info". A JSONException is only printed.
	 */
	private GetUserMcoinAsyncTask newGetUserMcoinAsyncTask() {
		GetUserMcoinAsyncTask asyncTask = new GetUserMcoinAsyncTask();
		asyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

					@Override
					public void onPreExecute() {
						ProgressDialogUtils.show(context, "操作中，请稍候 ...");
					}

					@Override
					public void onPostExecute(String result) {
						ProgressDialogUtils.dismiss();
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								int status = json.getInt("status");
								if (status == 1) {
									String data = json.getString("data");
									Gson gson = new Gson();
									// From here on the field holds the server's copy of the user;
									// a null data member leaves the cached one in place. Check-in
									// and share read uid from it, and check-in saves it back to
									// SpUtil.
									UserEntity mUser = gson.fromJson(data, UserEntity.class);
									if (mUser != null) {
										user = mUser;
										mcoin.setText("喵币："
												+ user.getMcoin());
										// The server's ischeck is today's, so it clears a label that a
										// flag cached on an earlier day set.
										if (user.getIscheck() != 1) {
											textView2.setText("签到");
										}
									} else {
										ToastUtil.show(context, "获取喵币出错了");
									}
								} else {
									String info = json.getString("info");
									ToastUtil.show(context, info);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.show(context, "网络错误,请稍后重试");
						}
					}
				});
		return asyncTask;
	}

	/**
	 * Unlike the coin task, this shows no dialog and says nothing when the reply is empty. It is
	 * run from init, after a successful check-in and after a reported share.
	 */
	private GetCheckInfoAsyncTask newGetCheckInfoAsyncTask() {
		GetCheckInfoAsyncTask asyncTask = new GetCheckInfoAsyncTask();
		asyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								// This reply carries its status under "result", while the coin,
								// check-in and share replies use "status".
								int status = json.getInt("result");
								if (status == 1) {
									Gson gson = new Gson();
									// The whole reply, not a "data" member, maps onto
									// CheckInfoResult. For example, {"result":1,"count":5} shows
									// 猫粮：5, and only count is read.
									CheckInfoResult mCheckInfoResult = gson.fromJson(result, CheckInfoResult.class);
									if (mCheckInfoResult != null) {
										count.setText("猫粮：" + mCheckInfoResult.getCount());
									} else {
										ToastUtil.show(context, "获取猫粮出错了");
									}
								} else {
									String info = json.getString("info");
									ToastUtil.show(context, info);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return asyncTask;
	}

	/**
	 * Status 1 marks success, status 0 only shows 已签到, and any other status shows "info" when it
	 * is non-empty. The dialog is closed before these checks.
	 */
	private CheckInAsyncTask newCheckInAsyncTask() {
		CheckInAsyncTask asyncTask = new CheckInAsyncTask();
		asyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

					@Override
					public void onPreExecute() {
						ProgressDialogUtils.show(context, "签到中,请稍候...");
					}

					@Override
					public void onPostExecute(String result) {
						ProgressDialogUtils.dismiss();
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								int status = json.getInt("status");
								if (status == 1) {
									ToastUtil.show(context, "签到成功");
									// The label, the ischeck flag and the saved user are all
									// updated, so a later launch's init also shows 已签到. The count
									// is then fetched again to display the server's new value.
									textView2.setText("已签到");
									user.setIscheck(1);
									SpUtil.getInstance(context).saveUser(user);
									newGetCheckInfoAsyncTask().execute(
											TAG, user.getUid());
								}else if(status == 0){
									// The label is left as it was, so another tap sends another
									// check-in request.
									ToastUtil.show(context, "已签到");
								} else {
									String info = json.getString("info");
									if (!TextUtils.isEmpty(info)) {
										ToastUtil.show(context, info);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.show(context, "网络错误，请稍后重试");
						}
					}
				});
		return asyncTask;
	}

	/**
	 * 获取广告信息
	 */
	private AdInfoAsyncTask newAdInfoAsyncTask() {
		// Status 1 parses "data" into adinfo and loads its logo into imageView2 from a fixed host
		// prefix joined to the logo path. Any other status shows a toast, and an empty reply is
		// ignored.
		AdInfoAsyncTask adInfoAsyncTask = new AdInfoAsyncTask();
		adInfoAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								int status = json.getInt("result");
								if (status == 1) {
									Gson gson = new Gson();
									adinfo = gson.fromJson(json
											.getString("data"),
											AdInfoEntity.class);
									ImageLoader.getInstance().displayImage(
											"http://site.example" + adinfo.getLogo(),
											imageView2);
								} else {
									ToastUtil.show(context, "获取广告失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return adInfoAsyncTask;
	}

	/**
	 * FunctionDescribe:[判断该用户是否享用过,0为没享用,其他为享用]
	 */
	private IsShareAppAsyncTask newIsShareAppAsyncTask() {
		IsShareAppAsyncTask isShareAppAsyncTask = new IsShareAppAsyncTask();
		isShareAppAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								int status = json.getInt("status");
								// Only status 0 means not yet shared. Every other status, error
								// codes included, counts as shared and blocks the report in share.
								// An unparseable reply leaves the previous value.
								if (status == 0) {
									is_share_app = 0;// 0为没享用
								} else {
									is_share_app = 1;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return isShareAppAsyncTask;
	}

	/**
	 * FunctionDescribe:[上报分享应用]
	 */
	private ShareAppAsyncTask newShareAppAsyncTask() {
		// Both status branches toast the reply's "info", but only status 1 refreshes the count. An
		// empty reply is ignored.
		ShareAppAsyncTask shareAppAsyncTask = new ShareAppAsyncTask();
		shareAppAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								int status = json.getInt("status");
								if (status == 1) {
									ToastUtil.show(context,
											json.getString("info"));
									// 改变猫粮的值显示
									newGetCheckInfoAsyncTask().execute(
											TAG, user.getUid());
								} else {
									ToastUtil.show(context,
											json.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return shareAppAsyncTask;
	}

	/**
	 * Builds and shows the share dialog. The "dd" and "mm" placeholders in the share text resource
	 * are replaced with the display name and the app link. Of the three callbacks, only onComplete
	 * does more than log.
	 */
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("示例乐园，一个奇特的地方，来了就送猫粮哦");

		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://site.example/about/app");

		// text是分享文本
		oks.setText(context.getResources()
				.getString(R.string.ny_share_exhi)
				.replace("dd", "示例乐园")
				.replace("mm", "http://site.example/about/app"));
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://site.example/addons/theme/stv1/_static/recruit-image/app-logo.png");
		oks.setUrl("http://job.site.example");

		oks.setSite(getString(R.string.app_name));

		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://site.example");
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int arg1, Throwable throwable) {
				LogUtil.i(TAG, "分享失败");
			}

			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {
				LogUtil.i(TAG, "分享完成");
				// Nothing here sets is_share_app to 1 after reporting, so another completed share
				// in the same visit reports again.
				if (is_share_app == 0) {
					newShareAppAsyncTask().execute(TAG, user.getUid());
				}
			}

			@Override
			public void onCancel(Platform platform, int arg1) {
				LogUtil.i(TAG, "分享取消");
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Gson target for the check-in-count reply. It is filled from the reply's top-level members;
	 * total_num and con_num are mapped but never read here.
	 */
	class CheckInfoResult{
		int result;
		int count;
		int total_num;
		int con_num;
		public int getResult() {
			return result;
		}
		public void setResult(int result) {
			this.result = result;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public int getTotal_num() {
			return total_num;
		}
		public void setTotal_num(int total_num) {
			this.total_num = total_num;
		}
		public int getCon_num() {
			return con_num;
		}
		public void setCon_num(int con_num) {
			this.con_num = con_num;
		}
		
		
	}
}
