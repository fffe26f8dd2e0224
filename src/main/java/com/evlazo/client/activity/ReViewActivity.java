/*
 * Lists the comments on one work, loads them from the server a page at a time, and from each row
 * opens a reply screen or, for the user's own comments, a delete dialog. onCreate reads the user
 * id and the work's id and name, builds the views, then requests page 1. Header and footer pulls
 * both go through getActList, which sets page and isFooterRefersh and then starts a new task. The
 * task's callback reads both fields when the answer arrives, to decide whether to replace or
 * extend list.
 */
package com.evlazo.client.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.client.R;
import com.evlazo.client.adapter.ReViewAdapter;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetCommentDetailAsyncTask;
import com.evlazo.client.entity.ReViewEntity;
import com.evlazo.client.interfac.OnAvatarDlgClick;
import com.evlazo.client.ui.DialogUtil;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;
import com.evlazo.client.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class ReViewActivity extends BaseThemeActivity implements
		View.OnClickListener, OnAvatarDlgClick,
		com.evlazo.client.widgets.PullToRefreshView.OnHeaderRefreshListener,
		com.evlazo.client.widgets.PullToRefreshView.OnFooterRefreshListener {
	public static final String TAG = ReViewActivity.class.getSimpleName();
	private ImageView back;
	private RelativeLayout relativeLayout18;
	private ListView ny_lv;
	private ReViewAdapter reViewAdapter;
	/**
	 * Handed to reViewAdapter at construction and again through changeList, and both click
	 * listeners index it by the tapped position.
	 */
	private List<ReViewEntity> list = new ArrayList<ReViewEntity>();
	PullToRefreshView mPullToRefreshView;
	/**
	 * Read by the callback when an answer arrives, not when the request is sent.
	 */
	boolean isFooterRefersh = false;
	/**
	 * Sent to the server with each request. It starts at 1, each footer
	 * pull adds one, and a header pull resets it to 1.
	 */
	private int page = 1;
	private String uid;// 用户id
	private String works_id;// 作品id
	private String works_name;// 作品名字
	private TextView textView32; // 评论谁的作品
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_activity);
		// getData must run first because init puts works_id into the adapter and works_name into
		// the title. setData runs last because the task's callback uses the pull view and adapter
		// that init creates.
		getData();
		init();
		setData();
	}

	/**
	 * 传递的数据
	 */
	private void getData() {
		uid = SpUtil.getInstance(context).getUser().getUid();
		works_name = getIntent().getStringExtra("works_name");
		works_id = getIntent().getStringExtra("works_id");
	}

	/**
	 * 获取数据
	 */
	private void setData() {
		// The arguments are the tag, the work id and the page as text. On the first load page is 1
		// and isFooterRefersh is false, so the answer replaces the list.
		newGetCommentDetailAsyncTask().execute(TAG, works_id,
				String.valueOf(page));
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.isHearderRefresh = true;
		mPullToRefreshView.isFooterefresh = true;
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		ny_lv = (ListView) findViewById(R.id.ny_lv);
		reViewAdapter = new ReViewAdapter(context, list,works_id);
		ny_lv.setAdapter(reViewAdapter);
		
		ny_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The tapped row's comment id goes to the reply screen with commenttype "2". The
				// bar handled in onClick sends commenttype "1" and no comment id.
				ReViewEntity reViewEntity = list.get(position);
				String comment_id = reViewEntity.getComment_id();
				Bundle bundle = new Bundle();
				bundle.putString("comment_id", comment_id);
				bundle.putString("works_id", works_id);
				bundle.putString("commenttype", "2");
				IntentUtil.redirect(context, ReplytoCommentActivity.class,
						false, bundle); // 跳转回复评论界面
			}
			
		});
		
		ny_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				/** dialog 出现删除评论的提示框 */
				ReViewEntity reViewEntity = list.get(position);
				// The delete dialog is offered only when the logged-in user's uid equals the uid
				// stored on the comment. The long press is taken either way, so it never goes on
				// to open the reply screen.
				if (SpUtil.getInstance(context).getUser().getUid()
						.equals(reViewEntity.getUid())) {
					new DialogUtil(context);
					// Passes the uid cached in getData, while the check above reads the stored
					// user again.
					DialogUtil.delComment(ReViewActivity.this, TAG, uid,
							reViewEntity.getComment_id());
					return true;
				}
				return true;
			}
		});
		back = (ImageView) findViewById(R.id.imageView1);
		back.setOnClickListener(this);
		relativeLayout18 = (RelativeLayout) findViewById(R.id.relativeLayout18);
		relativeLayout18.setOnClickListener(this);
		textView32 = (TextView) findViewById(R.id.textView32);
		textView32.setText("大家对《" + works_name + "》的评论：");
	}

	/**
	 * Gson target for a whole response, filling result, error and data from the JSON keys of the
	 * same names. Only data is read, after result has already been checked through JSONObject.
	 */
	class ReViewResult {
		int result;
		String error;

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}

		public List<ReViewEntity> getData() {
			return data;
		}

		public void setData(List<ReViewEntity> data) {
			this.data = data;
		}

		List<ReViewEntity> data;
	}

	/**
	 * 创建获取评论数据的task
	 */
	private GetCommentDetailAsyncTask newGetCommentDetailAsyncTask() {
		GetCommentDetailAsyncTask getCommentDetailAsyncTask = new GetCommentDetailAsyncTask();
		getCommentDetailAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(String result) {
						// Both indicators stop whatever the answer. A footer pull's page counts
						// only once its rows arrive, so a failed one is asked for again.
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
						if (isFooterRefersh) {
							// Example: a footer pull from page 1 set page to 2 and asked for page
							// 2. Here it drops back to 1, and a successful answer raises it to 2
							// again below. An empty, failed or unparsable answer leaves it at 1,
							// so the next pull asks for page 2 again.
							page--;
						}
						// An empty result skips the rest, so the list stays as it was and no
						// message is shown.
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								if (json.getInt("result") == 1) {

									Gson gson = new Gson();
									ReViewResult reViewResult = gson.fromJson(
											result, ReViewResult.class);
									List<ReViewEntity> relist = reViewResult
											.getData();
									// A header pull clears the list so that page 1 replaces every
									// row. A footer pull keeps the rows and appends the new ones.
									if (!isFooterRefersh) {
										list.clear();
										mPullToRefreshView
												.onHeaderRefreshComplete();
									} else {
										mPullToRefreshView
												.onFooterRefreshComplete();
										page++;
									}
									list.addAll(relist);
									reViewAdapter.changeList(list);
								} else {
									// A result other than 1 shows the server's error text and
									// leaves list unchanged.
									ToastUtil.show(context,
											json.getString("error"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return getCommentDetailAsyncTask;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			finish();
			break;
		case R.id.relativeLayout18:
			Bundle bundle = new Bundle();
			bundle.putString("works_id", works_id); // 传递作品id
			bundle.putString("commenttype", "1"); // 传递类型 作品评论
			IntentUtil.redirect(this, ReplytoCommentActivity.class, false,
					bundle); // 跳转回复评论界面
			break;
		}
	}

	@Override
	public void onCameraClick(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onAlbumClick(Dialog dialog) {

		dialog.dismiss();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getActList(true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getActList(false);
	}

	/**
	 * A footer pull raises page before the request, for example from 3 to 4, and page 4 is asked
	 * for. A header pull puts page back to 1. Each call starts a new task whether or not an
	 * earlier one has finished.
	 */
	private void getActList(Boolean isBottomRefresh) {
		if (isBottomRefresh) {
			page++;
			isFooterRefersh = true;
		} else {
			isFooterRefersh = false;
			page = 1;
		}
		newGetCommentDetailAsyncTask().execute(TAG, works_id,
				String.valueOf(page));
	}
}
