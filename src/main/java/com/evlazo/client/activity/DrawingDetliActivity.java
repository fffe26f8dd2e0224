/*
 * Shows the details of one artwork. The work id and a few display values arrive as intent extras,
 * and a detail request fetches the full record; views are bound and filled only when that request
 * returns. The detail reply calls init, which binds views and starts a second request for the
 * user's food balance, and then calls setView, which fills the text, licence icon, image pager and
 * tag chips. Click handling likes or unlikes the work, opens feeding, review, sharing and a
 * full-screen image viewer. The like and food counters are kept in fields, so labels can be
 * updated locally after each successful reply.
 */
package com.evlazo.client.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.evlazo.client.ui.ScrollLayout;
import com.evlazo.client.util.DateUtil;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.LogUtil;
import com.evlazo.client.util.PicUploadUtil;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.SubUtil;
import com.evlazo.client.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the album and camera callbacks of the avatar dialog interface; only the album
 * callback does any work.
 */
public class DrawingDetliActivity extends BaseThemeActivity implements
		View.OnClickListener,OnAvatarDlgClick {
	private static final String TAG = DrawingDetliActivity.class
			.getSimpleName();
	private ImageButton back;
	private TextView TextView01;
	private TextView TextView02;
	private TextView textView3, textView4, textView6;
	/**
	 * popularity and img_num come from intent extras and are shown without waiting for the detail
	 * record; works_name is passed on to the review and share actions.
	 */
	private String popularity, img_num, works_name;
	private ImageView img, imageView2;
	private ImageButton imageButton1;
	private ImageView review, tsview;
	private String works_id, uid;
	private ScrollLayout mScrollLayout;
	private ViewPager viewPager;
	private ArrayList<View> pageview;
	private RelativeLayout rel_good;
	private TextView textView2, textView9, textView28;
	private ImageView imageView;
	/**
	 * Static so the static feeding callback can rewrite the food label; it points at the view
	 * bound by the latest call to init.
	 */
	private static TextView textView8 ;
	WorksDateiledEntity worksDateiledEntity;
	/**
	 * Filled by the check-info request and passed to the feeding dialog; it stays 0 until that
	 * response arrives. Static so that the feeding task can take the fed amount off it.
	 */
	private static int comic;// 猫粮数
	/**
	 * Food already given to this work, parsed from the detail record and raised by each successful
	 * feeding.
	 */
	private static int food_count ;// 猫粮数
	/**
	 * Like state from the server: "0" means not liked and any other value means liked; it is null
	 * until the detail request returns.
	 */
	private String is_digg;
	private int img_count;
	/**
	 * Local like count kept in step with its label, so a toggle can show the new number without
	 * reloading the record.
	 */
	private int digg_count;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawingdetli_activity);
		// Views are not bound here; init runs only after the detail request succeeds, so nothing
		// on screen is filled before then.
		getData();
	}

	/**
	 * Must run after the detail record is parsed, because setView, called right after it, writes
	 * into the views bound here.
	 */
	private void init() {
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView01.setText("热度：" + popularity);
		textView3 = (TextView) findViewById(R.id.textView3);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		TextView02.setText(img_num + "P");
		textView4 = (TextView) findViewById(R.id.textView4);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		textView6 = (TextView) findViewById(R.id.textView6);
		review = (ImageView) findViewById(R.id.ImageButton02);
		review.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.imageButton3);
		back.setOnClickListener(this);
		tsview = (ImageView) findViewById(R.id.ImageButton01);
		tsview.setOnClickListener(this);
		rel_good = (RelativeLayout) findViewById(R.id.rel_good);
		rel_good.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.imageView7);
		img.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.imageView);
		textView28 = (TextView) findViewById(R.id.textView28);
		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		imageButton1.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView9 = (TextView) findViewById(R.id.textView9);
		// Fetches the current user's food balance into comic; uid is null when no user is logged
		// in.
		newGetCheckInfoAsyncTask().execute(TAG, uid);
	}

	private void getData() {
		works_id = getIntent().getStringExtra("works_id");
		// uid stays null when no user is stored, and the click handlers treat that as logged out.
		if (SpUtil.getInstance(context).getUser() != null) {
			uid = SpUtil.getInstance(context).getUser().getUid();
		}
		popularity = getIntent().getStringExtra("popularity");
		img_num = getIntent().getStringExtra("img_num");
		// A missing count falls back to "1", so the label reads "1P".
		if (img_num == null) {
			img_num = "1";
		}
		works_name = getIntent().getStringExtra("works_name");
		newGetWorksDetailedAsyncTask().execute(TAG, works_id, uid);

	}

	/**
	 * Pager over the pages built in setView; pageview must be filled before this adapter is
	 * attached, since getCount reads its size.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match test.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pageview.size();
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageview.get(position));
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageview.get(position));
			return pageview.get(position);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton3:
			finish();
			break;
		case R.id.imageButton1:
			share();
			break;
		// 投食按钮
		case R.id.ImageButton01:
			// The feeding dialog gets the balance in comic, which is still 0 if the check-info
			// reply has not arrived yet.
			if (TextUtils.isEmpty(uid)) {
				ToastUtil.show(context, "请先登录哦");
			} else {
				DialogUtil.ShowToushi(this, this, works_id, uid, TAG, context,
						comic, "drawing");
			}
			break;
		case R.id.ImageButton02:
			if (TextUtils.isEmpty(uid)) {
				ToastUtil.show(context, "请先登录哦");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("works_name", works_name);
				bundle.putString("works_id", works_id);
				IntentUtil.redirect(context, ReViewActivity.class, false,
						bundle);
			}
			break;
		case R.id.imageView7:
			// Only clickable after init, which runs after worksDateiledEntity is set, so the first
			// image entry comes from a loaded record.
			String img_url = worksDateiledEntity.getImg_show().get(0)
					.getImg_url();
			Bundle bundle1 = new Bundle();
			bundle1.putString("img_url", img_url);
			IntentUtil.redirect(this, ImageActivity.class, false, bundle1);
			break;
		// 点喜欢----------
		case R.id.rel_good:
			if (TextUtils.isEmpty(uid)) {
				ToastUtil.show(context, "请先登录哦");
			} else {
				// 点了喜欢
				if (is_digg.equals("0")) {
					newGetWorksDiggAsyncTask().execute(TAG, works_id, uid);
				} else {
					// 取消喜欢点赞
					newCancelWorksDiggAsyncTask().execute(TAG, works_id, uid);

				}
			}
			break;
		default:
			break;
		}
	}

	// 点喜欢
	private GetWorksDiggAsyncTask newGetWorksDiggAsyncTask() {
		GetWorksDiggAsyncTask worksDiggAsyncTask = new GetWorksDiggAsyncTask();
		worksDiggAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(String result) {
						// Skips replies made only of digits, and also the empty reply, since
						// isDigitsOnly returns true for an empty string.
						if (!TextUtils.isDigitsOnly(result)) {
							try {
								JSONObject json = new JSONObject(result);
								if (json.getInt("status") == 1) {
									ToastUtil.show(context,
											json.getString("info"));
									is_digg = "1";
									// The label shows the incremented number before the field is
									// bumped: with digg_count 5 it shows "(6)", and then
									// digg_count becomes 6.
									textView2.setText("("
											+ (String.valueOf(digg_count + 1))
											+ ")");
									digg_count++;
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

		return worksDiggAsyncTask;
	}

	// 取消喜欢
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
							try {
								JSONObject json = new JSONObject(result);
								if (json.getInt("status") == 1) {
									ToastUtil.show(context,
											json.getString("info"));
									is_digg = "0";
									// Mirror of the like path: with digg_count 6 the label shows
									// "(5)" and the field drops to 5.
									textView2.setText("("
											+ String.valueOf(digg_count - 1)
											+ ")");
									digg_count--;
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

		return cancelWorksDiggAsyncTask;
	}

	// 获取详细信息
	private GetWorksDetailedAsyncTask newGetWorksDetailedAsyncTask() {
		GetWorksDetailedAsyncTask getWorksDetailedAsyncTask = new GetWorksDetailedAsyncTask();
		getWorksDetailedAsyncTask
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
								if (json != null) {
									Gson gson = new Gson();
									worksDateiledEntity = gson
											.fromJson(
													result,
													WorksDateiledEntity.class);
									// Counts arrive as strings and are parsed into the int fields
									// that the like and feeding callbacks update.
									is_digg = worksDateiledEntity.getIs_digg();
									digg_count = Integer
											.parseInt(worksDateiledEntity
													.getDigg_count());
									food_count = Integer
									.parseInt(worksDateiledEntity
											.getFood_count());
									// init binds views and starts the balance request; setView
									// must follow it because it writes into those views.
									init();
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

	private GetCheckInfoAsyncTask newGetCheckInfoAsyncTask() {
		GetCheckInfoAsyncTask asyncTask = new GetCheckInfoAsyncTask();
		asyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// This endpoint signals success with a "result" key, unlike the "status"
						// key checked in the other replies.
						if (json.getInt("result") == 1) {
							Gson gson = new Gson();
							MyHomeActivity.CheckInfoResult mCheckInfoResult = gson.fromJson(
									result, MyHomeActivity.CheckInfoResult.class);
							if (mCheckInfoResult != null) {
								// Only stores the balance; no view shows it, and it is handed to
								// the feeding dialog on click.
								comic = mCheckInfoResult.getCount();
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

	// 投食
	public static WorksFoodAsyncTask newWorksFoodAsyncTask() {
		WorksFoodAsyncTask worksFoodAsyncTask = new WorksFoodAsyncTask();
		worksFoodAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("status") == 1) {
							ToastUtil.show(context, json.getString("info"));
							// DialogUtil.count holds the amount chosen in the feeding dialog: with
							// comic 10, food_count 3 and count 2, comic becomes 8 and the label
							// reads "(5)".
							food_count += DialogUtil.count;
							comic -= DialogUtil.count;
							textView8.setText("("
									+ String.valueOf(food_count)
									+ ")");
						} else {
							ToastUtil.show(context, json.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		return worksFoodAsyncTask;
	}

	private void setView(WorksDateiledEntity worksDateiledEntity) {
		textView3.setText("简介：" + worksDateiledEntity.getDescription());
		textView4.setText(worksDateiledEntity.getAuthor());
		ImageLoader.getInstance().displayImage(worksDateiledEntity.getAvatar(),
				imageView2, NyatoApplication.getInstance().imageOptionsRound);
		textView6.setText(DateUtil.stringdate(worksDateiledEntity.getmTime()));
		// The preview shows the first image's thumbnail, while the pager below loads each full
		// image.
		ImageLoader.getInstance().displayImage(
				"http://api.artshare.example/"
						+ worksDateiledEntity.getImg_show().get(0).getThumb(),
				img, NyatoApplication.getInstance().imageOptions);
		textView2.setText("(" + worksDateiledEntity.getDigg_count() + ")");
		textView8.setText("("+ worksDateiledEntity.getFood_count()+")");
		textView9.setText("("+ worksDateiledEntity.getComment_count()+")");
		// Ids "1" to "6" each pick a matching icon and label text; any other id leaves the
		// layout's defaults.
		if (worksDateiledEntity.getAuthorize_id().equals("1")) {
			imageView.setBackgroundResource(R.drawable.right_1);
			textView28.setText("署名");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("2")) {
			imageView.setBackgroundResource(R.drawable.right_2);
			textView28.setText("署名-相同方式分享");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("3")) {
			imageView.setBackgroundResource(R.drawable.right_3);
			textView28.setText("署名-禁止修改");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("4")) {
			imageView.setBackgroundResource(R.drawable.right_4);
			textView28.setText("署名-非商业使用");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("5")) {
			imageView.setBackgroundResource(R.drawable.right_5);
			textView28.setText("署名-非商业使用-相同方式分享");
		}
		if (worksDateiledEntity.getAuthorize_id().equals("6")) {
			imageView.setBackgroundResource(R.drawable.right_6);
			textView28.setText("署名-非商业使用-禁止修改");
		}
		// A fresh page list is built on each call, and the adapter is attached only once the list
		// is complete.
		pageview = new ArrayList<View>();
		View[] views = new View[worksDateiledEntity.getImg_show().size()];
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < worksDateiledEntity.getImg_show().size(); i++) {
			View view = inflater.inflate(R.layout.item01, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			ImageLoader.getInstance().displayImage(
					"http://www.artshare.example"
							+ worksDateiledEntity.getImg_show().get(i)
									.getImg_url(), img, NyatoApplication
							.getInstance().imageOptions);
			views[i] = view;
			
			// Copied to a final local so each page's listener opens its own image rather than the
			// last one in the loop.
			final String img_url = worksDateiledEntity.getImg_show().get(i).getImg_url();
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("img_url", img_url);
					IntentUtil.redirect(DrawingDetliActivity.this, ImageActivity.class,
							false, bundle1);
					
				}
			});
			
			pageview.add(views[i]);
		}
		viewPager.setAdapter(mPagerAdapter);
		// SubUtil splits the tag string into Tags; each tag becomes a space-padded chip appended
		// to the rl row.
		final List<Tags> list = SubUtil.subString(worksDateiledEntity.getTags());
		LinearLayout re = (LinearLayout) findViewById(R.id.rl);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so chips are 3 px apart on every side whatever the screen
		// density.
		lp.setMargins(3, 3, 3, 3);
		for (int i = 0; i < list.size(); i++) {
			TextView text = new TextView(context);
			text.setLayoutParams(lp);
			text.setText(" " + list.get(i).getTag() + " ");
			text.setTextColor(getResources().getColor(R.drawable.white));
			text.setBackgroundResource(R.drawable.bg_text_tag);
			re.addView(text);
		}

	}

	/**
	 * 分享
	 */
	private void share() {
		// Does nothing until the detail record has loaded, since the image path comes from it.
		if (worksDateiledEntity != null) {
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle(works_name);
			oks.setTitleUrl("http://job.artshare.example/w" + works_id);
			// Any "dd" and "mm" in the share text resource are replaced by the work name and its
			// link.
			oks.setText(context
					.getResources()
					.getString(R.string.ny_share_exhi)
					.replace("dd", works_name)
					.replace("mm", "http://job.artshare.example/w" + works_id));
			oks.setImageUrl("http://job.artshare.example"
					+ worksDateiledEntity.getImg_show().get(0).getThumb());
			oks.setUrl("http://job.artshare.example/w" + works_id);
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl("http://www.artshare.example");
			// The callbacks only log the outcome of the share.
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
			oks.show(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the options menu has no entries.
		return true;
	}

	@Override
	public void onAlbumClick(Dialog dialog) {
		// Starts picking from the photo album, then closes the dialog that offered the choice.
		PicUploadUtil.startGetPicFromPhotoAlbum(this);
		dialog.dismiss();
		
	}

	@Override
	public void onCameraClick(Dialog dialog) {
		
		
	}
}
