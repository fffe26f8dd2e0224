/*
 * Loads a paged list of literature works with GetWorksAsyncTask, shows it in a pull-to-refresh
 * ListView and opens LiteratureDetliActivity for a tapped row. init builds the views and the click
 * handler, setData sends page 1, and header or footer pulls go through getActList. Each reply
 * reaches the listener from newGetWorksAsyncTask, which uses the shared page and isFooterRefersh
 * fields to replace or append rows in workEntities.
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

public class LiteratureNewProductsFragment extends Fragment implements  PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

    /**
     * Stored in onCreate, which the lifecycle calls before onCreateView, so the adapter and each
     * request receive a set value.
     */
    private Context context;
    private static final String TAG = LiteratureNewProductsFragment.class
            .getSimpleName();
    PullToRefreshView mPullToRefreshView;//刷新控件
    private ListView ny_lv;
    private LitratureAdapter litratureAdapter;
    /**
     * Holds the rows given to the adapter, and is what the click handler indexes by position.
     */
    private List<LitratureEntity> workEntities = new ArrayList<LitratureEntity>();
    /**
     * 1 at first load and after a header pull, plus one per footer pull
     * that brings rows.
     */
    private int page = 1;
    /**
     * Set by getActList before each request, and read by the reply to choose between append and
     * replace.
     */
    boolean isFooterRefersh = false;
    LitratureDataResult litratureDataResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.literature_fragment,container,false);
        init(view);
        // Must come after init, since the reply callback uses the adapter and refresh view built
        // there.
        // Both fields outlive the view: a recreated view starts again at page 1 and replaces.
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
                // Every row opens the same screen with its id, title, popularity, and cover id as
                // the logo.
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
        // Sends the same arguments as the refresh path, with page still 1.
        newGetWorksAsyncTask().execute(TAG,"3","2",page+"");
    }
    /**
     * One new task per request. Only onPostExecute acts, and it reads page and isFooterRefersh as
     * they stand when the reply arrives.
     */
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
                // A null or empty response changes no rows.
                boolean isError = android.text.TextUtils.isEmpty(response);

                try {
                    if(!isError)
                    {
                        jsonObject = new JSONObject(response);
                        // getInt throws JSONException when "result" is missing or not a number,
                        // and the catch only prints it. Any other result value ends here with no
                        // message and no change to the rows.
                        if(jsonObject.getInt("result") == 1)
                        {
                            Gson gson=new Gson(); //实例化Gson
                            // Gson copies the reply's "data" array into LitratureDataResult.data.
                            litratureDataResult=gson.fromJson(response,LitratureDataResult.class);
                            List<LitratureEntity> workEntitys = litratureDataResult.getData();
                            // A null or empty page leaves the list untouched.
                            if (workEntitys != null && workEntitys.size() != 0) {
                                // A header pull or first load replaces all rows. A footer pull
                                // appends and restores its page: a request for page 2 drops page
                                // back to 1, then the rows arrive and it becomes 2.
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
     * A footer pull moves to the next page and a header pull goes back to page 1. The flag is set
     * before execute so the reply knows which kind of pull it answers. The arguments "3" and "2"
     * are the same on both paths.
     */
    private void getActList(Boolean isBottomRefresh) {
        if (isBottomRefresh) {
            page++;
            isFooterRefersh = true;
        } else {
            isFooterRefersh = false;
            page = 1;
        }
        newGetWorksAsyncTask().execute(TAG,"3","2",page+"");
    }
    //封装
    private class LitratureDataResult
    {
        /**
         * Filled by Gson from the "data" key, and stays null if that key is absent.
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
