/*
 * Shows the detail screen of one literary work and lets the user like or unlike it, feed it, open
 * its reviews, read its text and share it. onCreate takes the work id, name, popularity and cover
 * number from the launching intent and the user id from SpUtil, binds the views, then starts two
 * background requests. The detail response fills the views and seeds is_digg, digg_count and
 * food_count. The check-info response stores a count in comic. Like and cancel replies with status
 * 1 update is_digg and digg_count, and the static feed task moves DialogUtil.count from comic into
 * food_count.
 */
package com.evlazo.client.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.CancelWorksDiggAsyncTask;
import com.evlazo.client.asynctask.GetCheckInfoAsyncTask;
import com.evlazo.client.asynctask.GetWorksDetailedAsyncTask;
import com.evlazo.client.asynctask.GetWorksDiggAsyncTask;
import com.evlazo.client.asynctask.WorksFoodAsyncTask;
import com.evlazo.client.entity.Tags;
import com.evlazo.client.entity.WorksDateiledEntity;
import com.evlazo.client.interfac.OnAvatarDlgClick;
import com.evlazo.client.ui.DialogUtil;
import com.evlazo.client.util.DateUtil;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.LogUtil;
import com.evlazo.client.util.PicUploadUtil;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.SubUtil;
import com.evlazo.client.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文学详情
 * 
 */
public class LiteratureDetliActivity extends BaseThemeActivity implements
		View.OnClickListener, OnAvatarDlgClick {
	private static final String TAG = LiteratureDetliActivity.class
			.getSimpleName();
	/**
	 * Null until the detail response is parsed; the read and share paths check it before touching
	 * it.
	 */
	WorksDateiledEntity worksDateiledEntity;
	/**
	 * Stays null when SpUtil holds no user, and the click handlers treat an empty uid as not
	 * logged in.
	 */
	private String uid;
	private String works_id;
	private String works_name;
	private String works_popularity;
	private String works_logo;
	private TextView textView02;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView6;
	private TextView textView9;
	private TextView textView;
	private ImageButton back;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView textView8;// 版权
	private TextView textView30;// 版权
	/**
	 * Like count parsed from the detail response, then kept in step with TextView01 by adding one
	 * after each successful like and subtracting one after each successful cancel.
	 */
	private int digg_count;
	/**
	 * Static because the static newWorksFoodAsyncTask writes the feed count into it.
	 */
	private static TextView TextView06;
	private TextView TextView01;
	/**
	 * Feed count parsed from the detail response and raised by the feed task's success branch.
	 */
	private static int food_count;

	private RelativeLayout relativeLayout5;

	private ImageView ImageButton01;
	private ImageView review;

	/**
	 * Like state from the detail response, null until it arrives; the like and cancel replies set
	 * it to "1" and "0".
	 */
	private String is_digg;
	private ImageButton imageButton3;
	/**
	 * Count from the check-info reply; handed to the feed dialog and lowered by the feed task
	 * after a successful feed.
	 */
	private static int comic;
	private TextView TextView09;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.literaturedetli_actibity);
		// getData must run before init. init reads works_logo, works_id and uid, and getData is
		// what gives works_logo its "1" default.
		getData();
		init();
	}

	private void init() {
		textView2 = (TextView) findViewById(R.id.textView2);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView3 = (TextView) findViewById(R.id.textView3);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		// The cover number picks one of eight drawables; any value other than "1" to "8" leaves
		// the image without a background. works_logo is never null here because getData defaults
		// it.
		if (works_logo.equals("1")) {
			imageView1.setBackgroundResource(R.drawable.frontcover1);
		}
		if (works_logo.equals("2")) {
			imageView1.setBackgroundResource(R.drawable.frontcover2);
		}
		if (works_logo.equals("3")) {
			imageView1.setBackgroundResource(R.drawable.frontcover3);
		}
		if (works_logo.equals("4")) {
			imageView1.setBackgroundResource(R.drawable.frontcover4);
		}
		if (works_logo.equals("5")) {
			imageView1.setBackgroundResource(R.drawable.frontcover5);
		}
		if (works_logo.equals("6")) {
			imageView1.setBackgroundResource(R.drawable.frontcover6);
		}
		if (works_logo.equals("7")) {
			imageView1.setBackgroundResource(R.drawable.frontcover7);
		}
		if (works_logo.equals("8")) {
			imageView1.setBackgroundResource(R.drawable.frontcover8);
		}

		textView02 = (TextView) findViewById(R.id.TextView02);

		textView4 = (TextView) findViewById(R.id.textView4);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		textView6 = (TextView) findViewById(R.id.textView6);

		textView8 = (ImageView) findViewById(R.id.textView8);
		textView30 = (TextView) findViewById(R.id.textView30);
		textView = (TextView) findViewById(R.id.textView);
		textView.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.imageButton1);
		back.setOnClickListener(this);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
		relativeLayout5.setOnClickListener(this);

		ImageButton01 = (ImageView) findViewById(R.id.ImageButton01);
		ImageButton01.setOnClickListener(this);

		review = (ImageView) findViewById(R.id.ImageButton02);
		review.setOnClickListener(this);

		imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
		imageButton3.setOnClickListener(this);

		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView06 = (TextView) findViewById(R.id.TextView06);
		TextView09 = (TextView) findViewById(R.id.TextView09);

		// Both requests start only after every view is bound, because their callbacks write into
		// these views. Each task gets TAG first, then the ids.
		newGetWorksDetailedAsyncTask().execute(TAG, works_id, uid);
		newGetCheckInfoAsyncTask().execute(TAG, uid);

	}

	private void getData() {
		// When no user is stored, uid keeps its null default.
		if (SpUtil.getInstance(context).getUser() != null) {
			uid = SpUtil.getInstance(context).getUser().getUid();
		}
		works_id = getIntent().getStringExtra("works_id");
		works_name = getIntent().getStringExtra("works_name");
		works_popularity = getIntent().getStringExtra("works_popularity");
		works_logo = getIntent().getStringExtra("works_logo");
		// Only the cover number gets a default; the name, id and popularity stay null if the
		// intent lacks them.
		if (works_logo == null) {
			works_logo = "1";
		}
	}

	private void setView(WorksDateiledEntity worksDateiledEntity) {
		String description = null;
		textView2.setText(works_name);
		textView9.setText("热度：" + works_popularity);
		// Descriptions shorter than 100 characters show in full. Anything else is cut to its first
		// 100 characters with "....." added, so a 150-character text shows 100 characters plus
		// dots, and one of exactly 100 shows whole but still gets the dots.
		if (worksDateiledEntity.getDescription().length() < 100) {
			description = worksDateiledEntity.getDescription();
			textView02.setText("简介：" + description);

		} else {
			description = worksDateiledEntity.getDescription().substring(0, 100) + ".....";
			textView02.setText("简介：" + description);

		}

		textView4.setText(worksDateiledEntity.getAuthor());
		ImageLoader.getInstance().displayImage(worksDateiledEntity.getAvatar(),
				imageView2, NyatoApplication.getInstance().imageOptionsRound);
		// The modification time goes through DateUtil.stringdate before display.
		textView6.setText(DateUtil.stringdate(worksDateiledEntity.getmTime()));
		TextView01.setText("(" + worksDateiledEntity.getDigg_count() + ")");
		TextView06.setText("(" + worksDateiledEntity.getFood_count() + ")");
		TextView09.setText("(" + worksDateiledEntity.getComment_count() + ")");
		// authorize_id "1" to "6" picks a licence icon and its label; any other value leaves both
		// as the layout set them.
		if (worksDateiledEntity.getAuthorize_id().equals("1")) {

			textView8.setBackgroundResource(R.drawable.right_1);
			textView30.setText("署名");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("2")) {

			textView8.setBackgroundResource(R.drawable.right_2);
			textView30.setText("署名-相同方式分享");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("3")) {

			textView8.setBackgroundResource(R.drawable.right_3);
			textView30.setText("署名-禁止修改");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("4")) {

			textView8.setBackgroundResource(R.drawable.right_4);
			textView30.setText("署名-非商业使用");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("5")) {

			textView8.setBackgroundResource(R.drawable.right_5);
			textView30.setText("署名-非商业使用-相同方式分享");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("6")) {

			textView8.setBackgroundResource(R.drawable.right_6);
			textView30.setText("署名-非商业使用-禁止修改");
		}
		// for 进行显示
		LinearLayout re = (LinearLayout) findViewById(R.id.rl);
		
		// 建立用于添加的LayoutParams
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		 lp.setMargins(3, 3, 3, 3);
		// One TextView per entry in the list SubUtil.subString builds from the tags string. All
		// share one LayoutParams with 3-pixel margins and are appended to the rl layout.
		List<Tags> list = SubUtil.subString(worksDateiledEntity.getTags());
		for (int i = 0; i < list.size(); i++) {
			TextView t = new TextView(context);
			t.setLayoutParams(lp);
			t.setText(" " + list.get(i).getTag() + " ");
			t.setTextColor(getResources().getColor(R.drawable.white));
			t.setBackgroundResource(R.drawable.bg_text_tag);
			re.addView(t);
		}

	}

	/**
	 * Builds the detail task: onPreExecute shows a progress dialog and onPostExecute dismisses it
	 * before parsing, so the dialog closes even on an empty reply.
	 */
	private GetWorksDetailedAsyncTask newGetWorksDetailedAsyncTask() {
		GetWorksDetailedAsyncTask getWorksDetailedAsyncTask = new GetWorksDetailedAsyncTask();
		getWorksDetailedAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

					@Override
					public void onPreExecute() {
						ProgressDialogUtils.show(context, "");
					}

					@Override
					public void onPostExecute(String result) {
						ProgressDialogUtils.dismiss();
						if (!TextUtils.isEmpty(result)) {
							JSONObject json;
							try {
								// Parsing into a JSONObject only checks that the reply is JSON;
								// Gson builds the entity from the same string. A non-JSON reply
								// lands in the catch and leaves the screen unfilled.
								json = new JSONObject(result);
								if (json != null) {
									Gson gson = new Gson();
									worksDateiledEntity = gson.fromJson(
											result, WorksDateiledEntity.class);
									// These values seed the state that later like, cancel and feed
									// replies change in place, without fetching the detail again.
									// Both counts must be decimal integer strings for
									// Integer.parseInt.
									is_digg = worksDateiledEntity.getIs_digg();
									digg_count = Integer
											.parseInt(worksDateiledEntity
													.getDigg_count());
									food_count = Integer
											.parseInt(worksDateiledEntity
													.getFood_count());
									setView(worksDateiledEntity);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return getWorksDetailedAsyncTask;

	}

	/**
	 * Builds the like task; only a reply whose status is 1 changes state, and any other status
	 * just shows the server's info text.
	 */
	private GetWorksDiggAsyncTask newGetWorksDiggAsyncTask() {
		GetWorksDiggAsyncTask worksDiggAsyncTask = new GetWorksDiggAsyncTask();
		worksDiggAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(String result) {
						// A reply made only of digits is skipped rather than parsed as JSON.
						if (!TextUtils.isDigitsOnly(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getInt("status") == 1) {
									ToastUtil.show(context,
											jsonObject.getString("info"));
									is_digg = "1";
									// The label is set to digg_count + 1 before the field is
									// incremented, so both end equal: a count of 5 shows "(6)" and
									// becomes 6.
									TextView01.setText("("
											+ String.valueOf(digg_count + 1)
											+ ")");
									digg_count++;
								} else
									ToastUtil.show(context,
											jsonObject.getString("info"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
		return worksDiggAsyncTask;
	}

	/**
	 * Builds the cancel task, the mirror of the like task.
	 */
	private CancelWorksDiggAsyncTask newCancelWorksDiggAsyncTask() {
		CancelWorksDiggAsyncTask cancelWorksDiggAsyncTask = new CancelWorksDiggAsyncTask();
		cancelWorksDiggAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(String result) {
						if (!TextUtils.isEmpty(result)) {
							// 解析
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getInt("status") == 1) {
									ToastUtil.show(context,
											jsonObject.getString("info"));
									is_digg = "0";
									// Label first, then field: a count of 6 shows "(5)" and
									// becomes 5.
									TextView01.setText("("
											+ String.valueOf(digg_count - 1)
											+ ")");

									digg_count--;
								} else {
									ToastUtil.show(context,
											jsonObject.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return cancelWorksDiggAsyncTask;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton3:
			share();
			break;
		case R.id.imageButton1:
			finish();
			break;
		case R.id.ImageButton01:

			if (TextUtils.isEmpty(uid)) {
				ToastUtil.show(context, "请先登录哦");
			} else {
				// Needs a stored user. The feed dialog gets the work id, uid and comic, which
				// holds whatever the check-info request last stored, or 0 before any has.
				DialogUtil.ShowToushi(this, LiteratureDetliActivity.this,
						works_id, uid, TAG, context, comic, "literature");

			}

			break;
		case R.id.ImageButton02:
			if (TextUtils.isEmpty(uid)) {
				ToastUtil.show(context, "请先登录哦");
			} else {
				// The review screen receives the work name and id under the same keys this screen
				// reads from its own intent.
				Bundle bundle = new Bundle();
				bundle.putString("works_name", works_name);
				bundle.putString("works_id", works_id);
				IntentUtil.redirect(context, ReViewActivity.class, false,
						bundle);
			}

			break;
		case R.id.textView:
			// Reading waits for the detail response, as sharing does.
			if (worksDateiledEntity == null) {
				break;
			}
			Bundle bundle = new Bundle();
			// Page details are joined in order with no separator: pages "ab" and "cd" give "abcd".
			// With no pages read stays null and is still put in the bundle.
			String read = null;
			for (int i = 0; i < worksDateiledEntity.getImg_show().size(); i++) {
				// join the detail text of every page
				read = (read == null ? "" : read)
						+ worksDateiledEntity.getImg_show().get(i).getDetail();
			}
			bundle.putString("read", read);
			IntentUtil.redirect(context, ReadActivity.class, false, bundle);
			break;

		case R.id.relativeLayout5:
			if (TextUtils.isEmpty(uid)) {
				ToastUtil.show(context, "请先登录哦");
			} else if (is_digg != null) {
				// Only "0" means not yet liked and sends a like. Any other value sends a cancel.
				// is_digg is set from the detail response and flipped after each successful like
				// or cancel; until it is set, a tap does nothing.
				if (is_digg.equals("0")) {
					// Same argument order as the detail request: TAG, work id, user id.
					newGetWorksDiggAsyncTask().execute(TAG, works_id, uid);
				} else {
					newCancelWorksDiggAsyncTask().execute(TAG, works_id, uid);
				}
			}

			break;
		default:
			break;
		}
	}

	// 获取猫粮
	private GetCheckInfoAsyncTask newGetCheckInfoAsyncTask() {
		// Unlike the like, cancel and feed replies, this one is judged by its "result" key rather
		// than "status".
		GetCheckInfoAsyncTask asyncTask = new GetCheckInfoAsyncTask();
		asyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getInt("result") == 1) {
							Gson gson = new Gson();
							// The reply is read into the result class nested in MyHomeActivity;
							// only its count is kept.
							MyHomeActivity.CheckInfoResult mCheckInfoResult = gson.fromJson(
									result, MyHomeActivity.CheckInfoResult.class);
							if (mCheckInfoResult != null) {
								comic = (mCheckInfoResult.getCount());
							} else {
								ToastUtil.show(context, "获取猫粮出错了");
							}
						} else {
							String info = jsonObject.getString("info");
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
	 * Static so it can be created without an activity instance, which is why TextView06,
	 * food_count and comic are static too. They hold whatever the most recently loaded detail
	 * screen stored in them.
	 */
	public static WorksFoodAsyncTask newWorksFoodAsyncTask() {
		WorksFoodAsyncTask worksFoodAsyncTask = new WorksFoodAsyncTask();
		worksFoodAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(String result) {
						if (!TextUtils.isEmpty(result)) {
							// 解析
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getInt("status") == 1) {
									ToastUtil.show(context,
											jsonObject.getString("info"));
									// The fed amount moves from comic to food_count, so a second
									// feed adds to the first.
									food_count += DialogUtil.count;
									comic -= DialogUtil.count;
									TextView06
											.setText("("
													+ String.valueOf(food_count)
													+ ")");
								} else {
									ToastUtil.show(context,
											jsonObject.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return worksFoodAsyncTask;
	}

	@Override
	public void onCameraClick(Dialog dialog) {

	}

	@Override
	public void onAlbumClick(Dialog dialog) {
		// The album picker is started before the dialog is dismissed.
		PicUploadUtil.startGetPicFromPhotoAlbum(this);
		dialog.dismiss();
	}

	private void share() {
		// Nothing happens until the detail response has set the entity.
		if (worksDateiledEntity != null) {
			OnekeyShare oks = new OnekeyShare();

			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			oks.setTitle(works_name);
			// The title link, the link in the text and the share URL are all the same base with
			// works_id appended.
			oks.setTitleUrl("http://share.example/w" + works_id);
			// The share template has "mm" replaced with the work's link, then "dd" with the work
			// name, so a name holding "mm" stays as it is.
			oks.setText(context
					.getResources()
					.getString(R.string.ny_share_exhi)
					.replace("mm", "http://share.example/w" + works_id)
					.replace("dd", works_name));
			// Uses the first page's thumbnail; a work with no pages is shared without an image.
			if (!worksDateiledEntity.getImg_show().isEmpty()) {
				oks.setImageUrl(
						"http://share.example"
								+ worksDateiledEntity.getImg_show().get(0)
										.getThumb());
			}
			oks.setUrl("http://share.example/w" + works_id);
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl("http://home.example");
			// The callback only logs whether sharing failed, finished or was cancelled; the
			// screen's state is untouched.
			oks.setCallback(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					LogUtil.i(TAG, "分享失败");
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					LogUtil.i(TAG, "分享完成");
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					LogUtil.i(TAG, "分享取消");
				}
			});

			// Shows the share UI over this activity with every field set above.
			oks.show(this);
		}
	}

}
