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
import com.evlazo.client.activity.LiteratureDetliActivity;
import com.evlazo.client.adapter.LitratureAdapter;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetWorksAsyncTask;
import com.evlazo.client.entity.LitratureEntity;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  文学 总排行的fragment
 */

public class LiteratureTotalRankFragment extends Fragment implements  PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private Context context;
    private static final String TAG = LiteratureTotalRankFragment.class
            .getSimpleName();
    PullToRefreshView mPullToRefreshView;//刷新控件
    private ListView ny_lv;
    private LitratureAdapter litratureAdapter;
    /**
     * This is the list the adapter shows. Item clicks index it by position, so replies only clear
     * it and add to it.
     */
    private List<LitratureEntity> workEntities = new ArrayList<LitratureEntity>();
    /**
     * Page index: reset to 1 by a header pull, and increased by one per footer pull that brings
     * rows, e.g. page 2 after the first such pull.
     */
    private int page = 1;
    /**
     * Read when a reply arrives. true appends the page, and false clears the list first.
     */
    boolean isFooterRefersh = false;
    LitratureDataResult litratureDataResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.literature_fragment,container,false);
        init(view);
        // Runs after init because the reply handler needs litratureAdapter and mPullToRefreshView.
        // Both fields outlive the view: a recreated view starts again at page 1 and replaces.
        page = 1;
        isFooterRefersh = false;
        setData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so that it already holds the activity when onCreateView runs.
        context=getActivity();
    }

    private void init(View view) {
        mPullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.isHearderRefresh = true;
        mPullToRefreshView.isFooterefresh = true;
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        ny_lv = (ListView) view.findViewById(R.id.ny_lv);
        litratureAdapter = new LitratureAdapter(context, workEntities);
        ny_lv.setAdapter(litratureAdapter);
        ny_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LitratureEntity litratureEntity=workEntities.get(position);
                String works_id = litratureEntity.getId();//传id
                String works_name = litratureEntity.getTitle();//名称
                String works_popularity = litratureEntity.getPopularity();//热度
                String works_logo = litratureEntity.getCover_id();//logo url
                Bundle bundle=new Bundle();
                bundle.putString("works_id", works_id);
                bundle.putString("works_name", works_name);
                bundle.putString("works_popularity", works_popularity);
                bundle.putString("works_logo", works_logo);
                IntentUtil.redirect(context, LiteratureDetliActivity.class, false,bundle);
            }
        });
    }
    private void setData() {
        // The first three arguments stay fixed on every request. Only the last, page, changes.
        newGetWorksAsyncTask().execute(TAG,"2","2",page+"");
    }
    private GetWorksAsyncTask newGetWorksAsyncTask() {
        GetWorksAsyncTask getWorksAsyncTask = new GetWorksAsyncTask();
        getWorksAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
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
                // An empty or null reply changes no rows.
                boolean isError = android.text.TextUtils.isEmpty(response);

                try {
                    if(!isError)
                    {
                        jsonObject = new JSONObject(response);
                        // If "result" is absent or not an int, JSONException reaches the catch.
                        // Results other than 1 are ignored silently.
                        if(jsonObject.getInt("result") == 1)
                        {
                            Gson gson=new Gson(); //实例化Gson
                            // Only the data field is mapped from the reply.
                            litratureDataResult=gson.fromJson(response,LitratureDataResult.class);
                            List<LitratureEntity> workEntitys = litratureDataResult.getData();
                            // An empty or absent page keeps the current rows.
                            if (workEntitys != null && workEntitys.size() != 0) {
                                if (!isFooterRefersh) {
                                    workEntities.clear();
                                    mPullToRefreshView.onHeaderRefreshComplete();
                                } else {
                                    mPullToRefreshView.onFooterRefreshComplete();
                                    page++;
                                }
                                workEntities.addAll(workEntitys);
                                litratureAdapter.changeList(workEntities);// 更新数据列表
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return getWorksAsyncTask;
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
     * Updates page and isFooterRefersh before executing, because the callback uses the flag to
     * choose between replace and append.
     */
    private void getActList(Boolean isBottomRefresh) {
        if (isBottomRefresh) {
            page++;
            isFooterRefersh = true;
        } else {
            isFooterRefersh = false;
            page = 1;
        }
        newGetWorksAsyncTask().execute(TAG,"2","2",page+"");
    }
    //封装
    private class LitratureDataResult
    {
        /**
         * Gson fills this from the reply key "data".
         */
        List<LitratureEntity> data;

        public List<LitratureEntity> getData() {
            return data;
        }

        public void setData(List<LitratureEntity> data) {
            this.data = data;
        }
    }
}
