/*
 * Lists works from the server page by page, with pull-to-refresh on both ends. A pull-down resets
 * to page 1 and replaces the rows; a pull-up asks for the following page and appends it. Each
 * request builds its own GetWorksAsyncTask, and that task's callback parses the JSON reply into
 * workEntities, the list object the DrawingAdapter was created with. The fields page and
 * isFooterRefersh link the request side (setData, getActList) to the callback, which reads them
 * only when the reply arrives. A row tap opens DrawingDetliActivity with the work's id,
 * popularity, image count and title in a Bundle.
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
import com.evlazo.client.adapter.DrawingAdapter;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetWorksAsyncTask;
import com.evlazo.client.entity.WorkEntity;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团总排行
 * 
 */
public class DrawingTotalRankFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    /**
     * Sent as the first argument of every request.
     */
    private static final String TAG = DrawingTotalRankFragment.class.getSimpleName();
    private Context context;
    private DrawingAdapter drawingAdapter;
    private ListView ny_lv;
    /**
     * Shared with the adapter as the same object and changed in place; click handling also reads
     * rows from it by position.
     */
    private List<WorkEntity> workEntities = new ArrayList<WorkEntity>();
    /**
     * Last parsed reply; only its data list is used.
     */
    WorksDataResult worksDataResult;
    /** 刷新 */
    PullToRefreshView mPullToRefreshView;
    /** 当前页 */
    private int page = 1;
    /** 判断是加载还是刷新 */
    boolean isFooterRefersh = false;

    public DrawingTotalRankFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weeklyrank_activity, container, false);
        init(view);
        // Both fields outlive the view, so they are reset here: the first request of a new or
        // recreated view is page 1 and replaces the list.
        page = 1;
        isFooterRefersh = false;
        setData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView runs, so init can pass it to the adapter and to the click
        // redirect.
        context = getActivity();
    }

    private void setData() {
        // Sends the tag, two fixed values, and the page as text. page is 1 at this point because
        // onCreateView reset it just before.
        newGetWorksAsyncTask().execute(TAG, "2", "1", String.valueOf(page));
    }

    private void init(View view) {
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.isHearderRefresh = true;
        mPullToRefreshView.isFooterefresh = true;
        /** 事件监听 */
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        ny_lv = (ListView) view.findViewById(R.id.ny_lv);
        drawingAdapter = new DrawingAdapter(context, workEntities);
        ny_lv.setAdapter(drawingAdapter);
        ny_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes workEntities directly, the list the adapter shows.
                String works_id = workEntities.get(position).getId();
                String popularity = workEntities.get(position).getPopularity();
                String img_num = workEntities.get(position).getImg_num();
                String works_name = workEntities.get(position).getTitle();
                Bundle bundle = new Bundle();
                bundle.putString("works_id", works_id);
                bundle.putString("popularity", popularity);
                bundle.putString("img_num", img_num);
                bundle.putString("works_name", works_name);
                IntentUtil.redirect(context, DrawingDetliActivity.class, false, bundle);
            }
        });
    }

    private GetWorksAsyncTask newGetWorksAsyncTask() {
        // One task and listener per request. The listener sees the page and isFooterRefersh values
        // in effect when the reply comes back.
        GetWorksAsyncTask worksAsyncTask = new GetWorksAsyncTask();
        worksAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String result) {
                // Both indicators are stopped before any parsing, so neither spinner stays on
                // after an empty, unparseable or error response. A footer pull gives its page back
                // until its rows are added, so the next pull asks for it again.
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
                if (isFooterRefersh) {
                    // Example: at page 4 a footer pull sends page 5, and this line puts page back
                    // to 4. The page++ below restores 5 only when rows arrive, so an empty or
                    // failed reply makes the next pull retry page 5.
                    page--;
                }
                boolean empty = TextUtils.isEmpty(result);
                try {
                    if (!empty) {
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply counts only when its result field equals 1. A missing or
                        // non-numeric field makes getInt throw JSONException, which is caught
                        // below.
                        if (jsonObject.getInt("result") == 1) {
                            Gson gson = new Gson();
                            // Gson fills WorksDataResult.data from the reply's data array and
                            // skips all other fields.
                            worksDataResult = gson.fromJson(result, WorksDataResult.class);
                            List<WorkEntity> list = worksDataResult.getData();
                            // A null or empty page changes no rows.
                            if (null != list && 0 != list.size()) {
                                // 请求完数据之后再做出相应保持
                                if (isFooterRefersh) {
                                    mPullToRefreshView.onFooterRefreshComplete();
                                    page++;
                                } else {
                                    // A pull-down clears the old rows first, so the new page 1
                                    // replaces them rather than being added after them.
                                    workEntities.clear();
                                    mPullToRefreshView.onHeaderRefreshComplete();
                                }

                                workEntities.addAll(list);

                                // Passes the modified shared list back to the adapter.
                                drawingAdapter.changeList(workEntities);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A bad reply is only logged; rows stay unchanged, and page keeps the value
                    // left above.
                    e.printStackTrace();
                }
            }
        });
        return worksAsyncTask;
    }

    /**
     * (non-Javadoc)
     * 加载
     * 
     * @see com.evlazo.client.widgets.PullToRefreshView.OnFooterRefreshListener#onFooterRefresh(com.evlazo.client
     *      .widgets.PullToRefreshView)
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up: load the next page and append it.
        getActList(true);
    }

    /**
     * (non-Javadoc)
     * 刷新
     * 
     * @see com.evlazo.client.widgets.PullToRefreshView.OnHeaderRefreshListener#onHeaderRefresh(com.evlazo.client
     *      .widgets.PullToRefreshView)
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down: reload from page 1 and replace the rows.
        getActList(false);
    }

    /**
     * A footer pull requests the next page and appends. A header pull resets to page 1 and
     * replaces. Example: after two loads page is 3, and a pull-down sets it back to 1.
     */
    private void getActList(Boolean isBottomRefresh) {
        if (isBottomRefresh) {
            page++;
            isFooterRefersh = true;
        } else {
            isFooterRefersh = false;
            page = 1;
        }
        // Same request as setData except for the page value just chosen.
        newGetWorksAsyncTask().execute(TAG, "2", "1", String.valueOf(page));
    }

    /**
     * Gson reply model mapping only the data list, which stays null if the reply has no data
     * field.
     */
    private class WorksDataResult {
        List<WorkEntity> data;

        public List<WorkEntity> getData() {
            return data;
        }

        public void setData(List<WorkEntity> data) {
            this.data = data;
        }
    }
}
