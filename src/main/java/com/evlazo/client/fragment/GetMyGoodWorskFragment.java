/*
 * Shows the user's list of works, page by page, in a pull-to-refresh ListView, and opens a detail
 * screen for a tapped row. onCreateView builds the views in init, then setData sends the first
 * request. Header and footer pulls go through getActList, which sets page and isFooterRefersh
 * before sending. Each reply lands in the listener made by newGetMyGoodWorksListAsyncTask, which
 * reads those same two fields to choose between replacing and appending rows in workEntities.
 * onCreate must run first, since every request and the adapter use the context it stores.
 */
package com.evlazo.client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.evlazo.client.R;
import com.evlazo.client.activity.DrawingDetliActivity;
import com.evlazo.client.activity.LiteratureDetliActivity;
import com.evlazo.client.activity.MusicDetliActivity;
import com.evlazo.client.adapter.MyGoodWorskAdapter;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetMyGoodWorksListAsyncTask;
import com.evlazo.client.entity.WorkEntity;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.ToastUtil;
import com.evlazo.client.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *    我的喜爱类型列表
 *
 */
public class GetMyGoodWorskFragment extends Fragment implements  PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

    /**
     * Set in onCreate, which the Fragment lifecycle calls before onCreateView, so it already holds
     * the activity when init and the first request use it.
     */
    private Context context;
    /**
     * Passed as the first argument of every request.
     */
    private static final String TAG = GetMyGoodWorskFragment.class
            .getSimpleName();
    PullToRefreshView mPullToRefreshView;//刷新控件
    private ListView ny_lv;
    private MyGoodWorskAdapter worksAdapter;
    /**
     * Holds the rows handed to the adapter, and is what the click handler indexes by position.
     * Only a header or first-load reply that brings rows clears it.
     */
    private List<WorkEntity> workEntities = new ArrayList<WorkEntity>();
    /**
     * It starts at 1, goes back to 1 on a header pull and rises
     * by one on each footer pull that brings rows, so after two such pulls page 3 comes next.
     */
    private int page = 1;
    /**
     * True while the latest request came from a footer pull. The reply callback reads it to append
     * rather than replace.
     */
    boolean isFooterRefersh = false;
    WorksDataResult worksDataResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weeklyrank_activity,container,false);
        init(view);
        // setData must follow init, because the reply callback uses the adapter and refresh view
        // that init creates. Both fields outlive the view: a recreated view starts again at page 1
        // and replaces.
        page = 1;
        isFooterRefersh = false;
        setData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
    }
    //请求数据接口
    private void setData() {
        // Loads the stored user's list at the current page, which is still 1 here.
        newGetMyGoodWorksListAsyncTask().execute(TAG,SpUtil.getInstance(context).getUser().getUid(),page+"");
    }
    private void init(View view) {
        mPullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.isHearderRefresh = true;
        mPullToRefreshView.isFooterefresh = true;
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        ny_lv = (ListView) view.findViewById(R.id.ny_lv);
        worksAdapter = new MyGoodWorskAdapter(context, workEntities);
        ny_lv.setAdapter(worksAdapter);
        ny_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The section id picks the screen: "1" opens DrawingDetliActivity, "2"
                // LiteratureDetliActivity and "3" MusicDetliActivity, and any other id opens
                // nothing. The checks are separate ifs, but one id can equal only one of the three
                // strings.
                if(workEntities.get(position).getSection_id().equals("1"))
                {
                    String works_id = workEntities.get(position).getId();//传id
                    String popularity = workEntities.get(position).getPopularity();
                    String img_num = workEntities.get(position).getImg_num();
                    Bundle bundle=new Bundle();
                    // This screen receives popularity under "popularity", while the other two
                    // receive it under "works_popularity".
                    bundle.putString("works_id", works_id);
                    bundle.putString("popularity", popularity);
                    bundle.putString("img_num", img_num);
                    bundle.putString("works_name", workEntities.get(position).getTitle());
                    IntentUtil.redirect(context, DrawingDetliActivity.class, false,bundle);
                }if(workEntities.get(position).getSection_id().equals("2"))
                {
                    String works_id = workEntities.get(position).getId();//传id
                    String popularity = workEntities.get(position).getPopularity();
                    String img_num = workEntities.get(position).getImg_num();
                    // Passes the cover id as the logo, alongside img_num.
                    String works_logo = workEntities.get(position).getCover_id();//logo url
                    String works_name = workEntities.get(position).getTitle();//名称
                    Bundle bundle=new Bundle();
                    bundle.putString("works_id", works_id);
                    bundle.putString("works_popularity", popularity);
                    bundle.putString("img_num", img_num);
                    bundle.putString("works_logo", works_logo);
                    bundle.putString("works_name", works_name);
                    IntentUtil.redirect(context, LiteratureDetliActivity.class, false,bundle);
                }if(workEntities.get(position).getSection_id().equals("3"))
                {
                    String works_id = workEntities.get(position).getId();//传id
                    String popularity = workEntities.get(position).getPopularity();
                    String img_num = workEntities.get(position).getImg_num();
                    String img_url = workEntities.get(position).getThumb_logo();
                    String works_name = workEntities.get(position).getTitle();//名称
                    Bundle bundle=new Bundle();
                    bundle.putString("works_id", works_id);
                    bundle.putString("works_popularity", popularity);
                    // Sends the thumbnail as "img_url" together with a fixed "img_url_type" of
                    // "1".
                    bundle.putString("img_url_type", "1");
                    bundle.putString("img_url", img_url);
                    bundle.putString("works_name", works_name);
                    IntentUtil.redirect(context, MusicDetliActivity.class, false,bundle);
                }
            }
        });
    }

    /**
     * Builds a fresh task for each request. Only onPostExecute does work, and it uses page and
     * isFooterRefersh as they stand when the reply arrives, not as they were when the request was
     * sent.
     */
    private GetMyGoodWorksListAsyncTask newGetMyGoodWorksListAsyncTask() {
        GetMyGoodWorksListAsyncTask getMyGoodWorksListAsyncTask = new GetMyGoodWorksListAsyncTask();
        getMyGoodWorksListAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(String response) {
                // Both indicators are stopped before any parsing, so neither spinner stays on
                // after an empty, unparseable or error response. A footer pull gives its page back
                // until its rows are added, so the next pull asks for it again.
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
                if (isFooterRefersh) {
                    page--;
                }
                JSONObject jsonObject;
                // An empty or null reply skips all parsing, so the rows stay as they were and only
                // the indicators and page change.
                boolean isError = android.text.TextUtils.isEmpty(response);

                try {
                    if(!isError)
                    {
                        jsonObject = new JSONObject(response);
                        // A missing or non-numeric "result" throws JSONException, which the catch
                        // below only prints.
                        if(jsonObject.getInt("result") == 1)
                        {
                            Gson gson=new Gson(); //实例化Gson
                            // Gson fills WorksDataResult.data from the reply's "data" array and
                            // skips any other keys.
                            worksDataResult=gson.fromJson(response,WorksDataResult.class);
                            List<WorkEntity> workEntitys = worksDataResult.getData();
                            // A null or empty page leaves the list as it is.
                            if (workEntitys != null && workEntitys.size() != 0) {
                                // A header pull or first load replaces every row. For a footer
                                // pull, page++ restores the number taken back above. For example,
                                // a request for page 3 drops page back to 2, then the rows arrive
                                // and it becomes 3 again.
                                if (!isFooterRefersh) {
                                    workEntities.clear();
                                    mPullToRefreshView.onHeaderRefreshComplete();
                                } else {
                                    mPullToRefreshView.onFooterRefreshComplete();
                                    page++;
                                }
                                workEntities.addAll(workEntitys);
                                // Passes the same list object the adapter was built with.
                                worksAdapter.changeList(workEntities);// 更新数据列表
                            }
                        }
                        else
                        {
                            // Any result other than 1 shows the reply's "error" text, and hides the
                            // whole refresh view while it shows no rows. A missing "error" key
                            // throws into the catch.
                            ToastUtil.show(context, jsonObject.getString("error"));
                            if (workEntities.isEmpty()) {
                                mPullToRefreshView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return getMyGoodWorksListAsyncTask;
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
     * A header pull resets to page 1 and marks a replace. A footer pull asks for the next page, so
     * page 2 becomes a request for page 3. Both fields must be set before execute, because the
     * reply reads them.
     */
    private void getActList(Boolean isBottomRefresh) {
        if (isBottomRefresh) {
            page++;
            isFooterRefersh = true;
        } else {
            isFooterRefersh = false;
            page = 1;
        }
        newGetMyGoodWorksListAsyncTask().execute(TAG,SpUtil.getInstance(context).getUser().getUid(),page+"");
    }
    //封装
    private class WorksDataResult
    {
        /**
         * Matched by field name to the reply's "data" key. It stays null when that key is absent,
         * a case the callback checks.
         */
        List<WorkEntity> data;

        public List<WorkEntity> getData() {
            return data;
        }

        public void setData(List<WorkEntity> data) {
            this.data = data;
        }
    }

}
