/*
 * Lists the signed-in user's messages. init binds the adapter to the shared list, then getData
 * requests the messages for the cached uid. A reply with result 1 is appended to that list and
 * pushed to the adapter. Tapping a row opens ReViewActivity with the message's source work name
 * and id, and the back image finishes the activity.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.evlazo.client.R;
import com.evlazo.client.adapter.MyMSGListAdapter;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetMyMSGListAsyncTask;
import com.evlazo.client.entity.MyMSGEntity;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FunctionDescribe:我的消息记录
 */
public class MyMSGListActivity extends BaseThemeActivity implements
		View.OnClickListener {
	private static final String TAG = MyMSGListActivity.class.getSimpleName();
	private MyMSGListAdapter myMSGListAdapter;
	private ListView ny_lv;
	/**
	 * Shared by the adapter and the row click handler, which indexes it by position, so it must
	 * hold the same entries in the same order as the adapter shows.
	 */
	private List<MyMSGEntity> list = new ArrayList<MyMSGEntity>();
	private ImageView imageView3;
	private String uid;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mymsglist_activity);
		// init runs first so the adapter and list view exist before the reply handler calls
		// changeList.
		init();
		getData();
	}

	private void init() {

		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView3.setOnClickListener(this);

		myMSGListAdapter = new MyMSGListAdapter(context, list);
		ny_lv = (ListView) findViewById(R.id.ny_lv);
		ny_lv.setAdapter(myMSGListAdapter);
		ny_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from list rather than the adapter, which matches only because changeList
				// is always given this same list.
				MyMSGEntity myMSGEntity = list.get(position);
				Bundle b = new Bundle();
				b.putString("works_name", myMSGEntity.getSourceInfo()
						.getSorce_name());
				// 获取作品id
				b.putString("works_id", myMSGEntity.getSourceInfo()
						.getSource_id());
				IntentUtil.redirect(context, ReViewActivity.class, false, b);
			}
		});
	}

	/**
	 * MyMSGResult 返回的数据解析bean
	 * 
	 */
	class MyMSGResult {
		int result;
		String error;
		List<MyMSGEntity> data;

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

		public List<MyMSGEntity> getData() {
			return data;
		}

		public void setData(List<MyMSGEntity> data) {
			this.data = data;
		}
	}

	/**
	 * FunctionDescribe:获取个人消息列表 getData
	 */
	private void getData() {
		// getUser is dereferenced directly, so a saved user must exist when this screen opens.
		uid = SpUtil.getInstance(context).getUser().getUid();
		newGetMyMSGListAsyncTask().execute(TAG, uid);
	}

	/**
	 * FunctionDescribe:[获取个人消息列表]
	 */
	private GetMyMSGListAsyncTask newGetMyMSGListAsyncTask() {
		GetMyMSGListAsyncTask getMyMSGListAsyncTask = new GetMyMSGListAsyncTask();
		getMyMSGListAsyncTask
				.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								// On any status other than 1, the reply's "error" string is shown.
								// An empty reply and a JSON error show nothing.
								int status = json.getInt("result");
								if (status == 1) {
									Gson gson = new Gson();
									MyMSGResult msgResult = gson.fromJson(result,
											MyMSGResult.class);
									// addAll appends, so running this task again without clearing
									// list would show every message twice.
									list.addAll(msgResult.getData());
									myMSGListAdapter.changeList(list);
								} else {
									ToastUtil
											.show(context, json.getString(("error")));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return getMyMSGListAsyncTask;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView3:
			finish();
			break;
		default:
			break;
		}
	}
}
