/*
 * Shows the signed-in user's own works in a list with pull-down refresh. onCreate saves the
 * activity as context before onCreateView inflates the layout, init wires the list and adapter,
 * and setData starts the first load; each pull calls setData again. Every load runs a new
 * GetMyWorskListAsyncTask whose callback parses the JSON, refills workEntities and passes it to
 * the adapter. Tapping a row opens the detail screen that matches the work's section.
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
import com.evlazo.client.asynctask.GetMyWorskListAsyncTask;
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
 *    我的作品列表（GetMyGoodWorskFragment 的孪生页）。接口不分页，下拉重新加载。
 *
 */
public class MyWorksListFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Set in onCreate, which runs before onCreateView, so init and setData can already use it.
     */
    private Context context;
    private static final String TAG = MyWorksListFragment.class.getSimpleName();
    PullToRefreshView mPullToRefreshView;//刷新控件
    private ListView ny_lv;
    private MyGoodWorskAdapter worksAdapter;
    /**
     * Starts empty, so the adapter shows no rows until the first successful load.
     */
    private List<WorkEntity> workEntities = new ArrayList<WorkEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a PullToRefreshView with id main_pull_refresh_view and a
        // ListView with id ny_lv, because init looks both up.
        View view = inflater.inflate(R.layout.weeklyrank_activity, container, false);
        init(view);
        setData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    //请求数据接口，is_self 为 "1"：看自己的作品
    private void setData() {
        // A new task is built for every load, so each pull gets its own callback.
        newGetMyWorskListAsyncTask().execute(TAG, SpUtil.getInstance(context).getUser().getUid(), "1");
    }

    private void init(View view) {
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        // Only the header pull is enabled; the interface returns the whole list, so there is
        // nothing for a footer load to add.
        mPullToRefreshView.isHearderRefresh = true;
        mPullToRefreshView.isFooterefresh = false;
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        ny_lv = (ListView) view.findViewById(R.id.ny_lv);
        worksAdapter = new MyGoodWorskAdapter(context, workEntities);
        ny_lv.setAdapter(worksAdapter);
        ny_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // section_id picks the detail screen, with the extras each one reads.
                WorkEntity work = workEntities.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("works_id", work.getId());
                bundle.putString("works_name", work.getTitle());
                // A section other than 1, 2 or 3 opens nothing. The extra keys differ per screen:
                // the drawing screen reads popularity, while literature and music read
                // works_popularity.
                if (work.getSection_id().equals("1")) {
                    bundle.putString("popularity", work.getPopularity());
                    bundle.putString("img_num", work.getImg_num());
                    IntentUtil.redirect(context, DrawingDetliActivity.class, false, bundle);
                } else if (work.getSection_id().equals("2")) {
                    bundle.putString("works_popularity", work.getPopularity());
                    bundle.putString("img_num", work.getImg_num());
                    bundle.putString("works_logo", work.getCover_id());
                    IntentUtil.redirect(context, LiteratureDetliActivity.class, false, bundle);
                } else if (work.getSection_id().equals("3")) {
                    bundle.putString("works_popularity", work.getPopularity());
                    bundle.putString("img_url_type", "1");
                    bundle.putString("img_url", work.getThumb_logo());
                    IntentUtil.redirect(context, MusicDetliActivity.class, false, bundle);
                }
            }
        });
    }

    private GetMyWorskListAsyncTask newGetMyWorskListAsyncTask() {
        GetMyWorskListAsyncTask asyncTask = new GetMyWorskListAsyncTask();
        asyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String response) {
                // Stopped before any parsing, so the spinner never stays on after an empty,
                // unparseable or error response.
                mPullToRefreshView.onHeaderRefreshComplete();
                // A null or empty response leaves the current rows as they are.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when result is missing; the catch below only
                    // logs it, so the list stays as it was.
                    if (jsonObject.getInt("result") == 1) {
                        // Gson maps the response's data array onto WorksDataResult.data by field
                        // name and ignores the other top-level keys.
                        WorksDataResult worksDataResult = new Gson().fromJson(response, WorksDataResult.class);
                        // A null data array keeps the old rows instead of clearing them.
                        if (worksDataResult.data != null) {
                            // The list is cleared and refilled in place rather than replaced, so
                            // the adapter and the click listener keep using the same object and
                            // tap positions match the rows.
                            workEntities.clear();
                            workEntities.addAll(worksDataResult.data);
                            worksAdapter.changeList(workEntities);// 更新数据列表
                        }
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        // getString throws when error is missing; the catch then swallows it and
                        // the view stays visible.
                        ToastUtil.show(context, jsonObject.getString("error"));
                        // Hidden only while no rows are shown, so a failed pull keeps them.
                        if (workEntities.isEmpty()) {
                            mPullToRefreshView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
        return asyncTask;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads the whole list; the task's callback collapses the header again.
        setData();
    }

    //封装
    private class WorksDataResult {
        List<WorkEntity> data;
    }
}
