/*
 * Runs a search screen: opening it requests an advert and a set of tags in the background, then
 * the user searches by typed text or by tapping a tag and pages with pull-to-refresh. Typed and
 * tag searches go through newFreshSearcjforAsyncTask, which resets page to 1, shows a dialog and
 * replaces the list. Header and footer pulls go through getActList and newGetSearcjforAsyncTask,
 * which either replace the rows or append to them. The fields key, page and isFooterRefersh are
 * shared: getActList and the search paths set them before a request, and the pull reply handler
 * reads them. Tapping a result opens a detail screen chosen by its section id, and tapping the
 * advert opens its url in a web view.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evlazo.client.R;
import com.evlazo.client.adapter.SearcjforAdapter;
import com.evlazo.client.asynctask.AdInfoAsyncTask;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetSearcjforAsyncTask;
import com.evlazo.client.asynctask.JobTagsAsyncTask;
import com.evlazo.client.entity.AdInfoEntity;
import com.evlazo.client.entity.SearcjforEntity;
import com.evlazo.client.entity.Tags;
import com.evlazo.client.ui.FixGridLayout;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.ProgressDialogUtils;
import com.evlazo.client.util.SubUtil;
import com.evlazo.client.util.ToastUtil;
import com.evlazo.client.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/********************************************
 * 功能描述：搜索界面
 ********************************************/
public class SearcjforActivity extends BaseThemeActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
private static final String TAG = SearcjforActivity.class.getSimpleName();
	
	private ListView ny_lv;
	private EditText editText1;
	private TextView textView2;
	private ImageView imageView1;

	/**
	 * This is the backing list shared with searcjforAdapter. Reply handlers clear it or extend it,
	 * then hand it back through changeList.
	 */
	private List<SearcjforEntity> list = new ArrayList<SearcjforEntity>();
	PullToRefreshView mPullToRefreshView;
	private SearcjforAdapter searcjforAdapter;
	private AdInfoEntity adinfo;
	private SearcjforResult searcjforResult;
	/**
	 * True while the latest pull came from the footer; the reply handler uses it to choose between
	 * appending and replacing.
	 */
	boolean isFooterRefersh = false;
	/**
	 * The last search term, whether typed or taken from a tag, which later pulls reuse. It is
	 * static, so every instance of this screen shares it. A pull made before any search sends
	 * whatever value it holds.
	 */
	private static String key;
	/**
	 * 1 after a header pull, plus one for each footer pull.
	 */
	private int page=1;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.searchfor_activity);
		getData();
		init();
	}
	private void getData(){
		// The advert request is sent with "1" and the tag request with an empty string.
		newAdInfoAsyncTask().execute(TAG, "1");
		newJobTagsAsyncTask().execute(TAG, "");
	}
	private void init(){
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// Both pull directions are enabled, and this activity receives both callbacks.
		mPullToRefreshView.isHearderRefresh = true;
		mPullToRefreshView.isFooterefresh = true;
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		editText1 = (EditText) findViewById(R.id.editText1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setOnClickListener(this);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		searcjforAdapter = new SearcjforAdapter(context, list);
		ny_lv = (ListView) findViewById(R.id.ny_lv);
		ny_lv.setAdapter(searcjforAdapter);
		ny_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			// position is used as an index into list, so list has to stay in step with what the
			// adapter shows.
			SearcjforEntity searcjforEntity=	list.get(position);
			// Section "1" opens DrawingDetliActivity, and its popularity goes under the key
			// "popularity". An id that matches none of the three branches does nothing, and a null
			// id throws.
			if(searcjforEntity.getSection_id().equals("1")){
				String works_id = searcjforEntity.getId();
				String popularity = searcjforEntity.getPopularity();
				String works_name=searcjforEntity.getTitle();
				Bundle bundle = new Bundle();
				bundle.putString("works_id", works_id);
				bundle.putString("popularity", popularity);
				bundle.putString("works_name",works_name);
				IntentUtil.redirect(context, DrawingDetliActivity.class, false, bundle);
			}
			// Section "2" opens LiteratureDetliActivity, and here the popularity goes under
			// "works_popularity" instead.
			if(searcjforEntity.getSection_id().equals("2")){
				String works_id = searcjforEntity.getId();
				String works_popularity=searcjforEntity.getPopularity();
				String works_name=searcjforEntity.getTitle();
				Bundle bundle = new Bundle();
				bundle.putString("works_id", works_id);
				bundle.putString("works_name",works_name);
				bundle.putString("works_popularity", works_popularity);
				IntentUtil.redirect(context, LiteratureDetliActivity.class, false, bundle);
			}
			// Section "3" opens MusicDetliActivity and also passes the thumbnail logo as img_url.
			if(searcjforEntity.getSection_id().equals("3")){
				String works_id = searcjforEntity.getId();
				String works_popularity=searcjforEntity.getPopularity();
				String works_name=searcjforEntity.getTitle();
				String img_url	=searcjforEntity.getThumb_logo();
				Bundle bundle = new Bundle();
				bundle.putString("works_id", works_id);
				bundle.putString("works_name",works_name);
				bundle.putString("img_url",img_url);
				bundle.putString("works_popularity", works_popularity);
				IntentUtil.redirect(context, MusicDetliActivity.class, false, bundle);
			}

			}
			
			
			
			}
			);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView2:
					// The typed text becomes the shared key, so later pulls page through this same
					// search.
					key = editText1.getText().toString();
					// 新的搜索从第一页开始
					page = 1;
					newFreshSearcjforAsyncTask().execute(TAG, key,
							String.valueOf(page));

			break;
		case R.id.imageView1:
			// adinfo is set only after the ad request returns result 1; until then a tap does
			// nothing.
			if (adinfo == null) {
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putString("url", adinfo.getUrl());
			IntentUtil.redirect(context, CommonWebViewActivity.class, false,bundle);
			break;
		default:
			break;
		}
	}
	/**
	 * This is the reply handler for pulls. It relies on getActList having already set page and
	 * isFooterRefersh for the request it answers.
	 */
	private GetSearcjforAsyncTask newGetSearcjforAsyncTask() {
		GetSearcjforAsyncTask getSearcjforAsyncTask = new GetSearcjforAsyncTask();
		getSearcjforAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public void onPostExecute(String result) {
				// Both indicators stop whatever the answer. A footer pull's page counts only once
				// its rows arrive, so a failed one is asked for again.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if (isFooterRefersh) {
					page--;
				}
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// The search reply carries its code under "result", not "status"; only 1
						// is handled as success.
						int status = json.getInt("result");
						if (status == 1) {
							Gson gson = new Gson();
							searcjforResult = gson.fromJson(result, SearcjforResult.class);
							List<SearcjforEntity> selist = searcjforResult.getData();
							// A header pull replaces the rows; a footer pull appends them and
							// restores the page taken back above. Worked example: a footer pull
							// from page 2 raises page to 3 before sending. The reply lowers it to
							// 2, and a successful reply raises it back to 3. A failed reply leaves
							// it at 2, so the next pull asks for 3 again.
							if(! isFooterRefersh){
								list.clear();
								mPullToRefreshView.onHeaderRefreshComplete();
							}else{
								mPullToRefreshView.onFooterRefreshComplete();
								page++;
							}
							list.addAll(selist);
							searcjforAdapter.changeList(list);
							setListView();
						} else {
							// For any other result the server's error text is shown; a missing
							// error key ends in the catch with no message.
							ToastUtil.show(context,json.getString("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
			}
		});
		return getSearcjforAsyncTask;
	}

	/**
	 * This is the handler for typed and tag searches. In the shown code it never changes page or
	 * the pull indicators, and on success it always replaces the list.
	 */
	private GetSearcjforAsyncTask newFreshSearcjforAsyncTask() {
		GetSearcjforAsyncTask getSearcjforAsyncTask = new GetSearcjforAsyncTask();
		getSearcjforAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			@Override
			public void onPreExecute() {
				ProgressDialogUtils.show(context, "");
			}
			@Override
			public void onPostExecute(String result) {
				ProgressDialogUtils.dismiss();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.getInt("result");
						if (status == 1) {
							list.clear();
							Gson gson = new Gson();
							searcjforResult = gson.fromJson(result, SearcjforResult.class);
							List<SearcjforEntity> selist = searcjforResult.getData();
							list.addAll(selist);
							searcjforAdapter.changeList(list);
							setListView();
						} else {
							ToastUtil.show(context,json.getString("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
			}
		});
		return getSearcjforAsyncTask;
	}
	
	class JobTagsResult {
		Tags[] data;

		public Tags[] getData() {
			return data;
		}
		public void setData(Tags[] data) {
			this.data = data;
		}
	}	
	
	/**
	 * Gson target for the whole search reply; only its data array is read, mapped onto
	 * SearcjforEntity.
	 */
	class SearcjforResult {
		List<SearcjforEntity> data;

		public List<SearcjforEntity> getData() {
			return data;
		}

		public void setData(List<SearcjforEntity> data) {
			this.data = data;
		}
	}
	private JobTagsAsyncTask newJobTagsAsyncTask() {
		JobTagsAsyncTask jobTagsAsyncTask = new JobTagsAsyncTask();
		jobTagsAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// The data field is read as a raw string and handed to setView with no
						// status check. A reply without data ends in the catch, and no tags are
						// added.
						String data = json.getString("data");
						setView(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
			}
		});
		return jobTagsAsyncTask;
	}
	private AdInfoAsyncTask newAdInfoAsyncTask() {
		AdInfoAsyncTask adInfoAsyncTask = new AdInfoAsyncTask();
		adInfoAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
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
							// data is parsed again from its string form into AdInfoEntity. adinfo
							// becoming non-null is what lets a tap on imageView1 open the advert.
							adinfo = gson.fromJson(json.getString("data"),AdInfoEntity.class);
							// The image address is built by appending the logo path to a fixed
							// host.
							ImageLoader.getInstance().displayImage("http://media-host.example"+ adinfo.getLogo(),imageView1);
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
	private void setView(String data){
		// SubUtil.subString turns the raw data string into Tags, and each tag's text then passes
		// through subString2 before display.
		List<Tags> list=SubUtil.subString(data);
		FixGridLayout rl=(FixGridLayout)findViewById(R.id.rl);
		// MATCH_PARENT for both sides. One params object and its 3 px margins are shared by
		// every tag view.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(3, 3, 3, 3);
		for(int i=0;i<list.size();i++){
			// Declared final so the click listener below captures this tag's own text.
			final String tagName=SubUtil.subString2(list.get(i).getTag());
			TextView textview=new TextView(context);
			textview.setLayoutParams(lp);
			textview.setText(" "+tagName+" ");
			 textview.setSingleLine(true);
			textview.setTextColor(getResources().getColor(R.drawable.white));
			 textview.setBackgroundResource(R.drawable.bg_text_tag);
			textview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tag tap acts like a typed search: it sets the shared key, resets page to 1
					// and replaces the list.
					key = tagName;
					page = 1;
					newFreshSearcjforAsyncTask().execute(TAG, key,
							String.valueOf(page));

					
				}
			});
			// Tags are added to the grid without clearing it first, so each handled tag reply adds
			// its full set.
			rl.addView(textview);
		}
	}
	/**
	 * Called after each successful search reply: it shows the list and the pull view and hides the
	 * advert image.
	 */
	private void setListView(){
		ny_lv.setVisibility(View.VISIBLE);
		imageView1.setVisibility(View.GONE);
		mPullToRefreshView.setVisibility(View.VISIBLE);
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
	 * Sets the shared paging state before each pull request: a footer pull moves to the next page,
	 * and a header pull restarts at page 1. The reply handler's page-- and page++ work from the
	 * value set here.
	 */
	private void getActList(Boolean isBottomRefresh){
		if(isBottomRefresh){
			page++;
			isFooterRefersh = true;
		}else{
			isFooterRefersh = false;
			page=1;
		}
		newGetSearcjforAsyncTask().execute(TAG,key,String.valueOf(page));
		
	}

}
