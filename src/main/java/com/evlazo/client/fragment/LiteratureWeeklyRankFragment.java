/*
 * Shows a paged list of literature works with pull-to-refresh at the top and bottom, and opens a
 * detail screen when a row is tapped. Each load (the first one from onCreateView, a header pull or
 * a footer pull) runs a new GetWorksAsyncTask with the tag, two fixed arguments and the current
 * page. Its onPostExecute listener then parses the JSON reply. A header pull resets page to 1 and
 * replaces workEntities, while a footer pull asks for the next page and appends to it. The pull
 * handlers and the reply listener share page, isFooterRefersh and workEntities, and the adapter is
 * built on workEntities and handed it again after each change.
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
import com.evlazo.client.util.ToastUtil;
import com.evlazo.client.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiteratureWeeklyRankFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

    private static final String TAG = LiteratureWeeklyRankFragment.class.getSimpleName();

    private Context context;

    /**
     * Rows behind the list and the tap handler. This same instance is given to the adapter and to
     * changeList, so it is cleared and appended in place rather than replaced.
     */
    private List<LitratureEntity> workEntities = new ArrayList<>();

    private LitratureAdapter litratureAdapter;

    private ListView ny_lv;

    /**
     * Refresh container. Both of its completion calls run at the start of every reply, so
     * whichever spinner is active stops.
     */
    PullToRefreshView mPullToRefreshView;

    /**
     * Sent with each request. It starts at 1, rises by
     * one on each footer pull that brings rows and returns to 1 on a header pull.
     */
    private int page = 1;

    LitratureDataResult litratureDataResult;

    /**
     * True when the latest pull was a footer pull. The reply listener reads it when the reply
     * arrives, not when the request was sent, so it follows whichever pull came last.
     */
    boolean isFooterRefersh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.literature_fragment, container, false);

        init(view);

        // Both fields outlive the view: a recreated view starts again at page 1 and replaces.
        page = 1;
        isFooterRefersh = false;
        setData();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity becomes the context for the adapter, the toasts and the detail redirect.
        // Fragments get onCreate before onCreateView, so it is set before init uses it.
        context = getActivity();
    }

    private void init(View view) {

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);

        // Both pull directions are enabled, and this fragment takes both callbacks, which route to
        // getActList.
        mPullToRefreshView.isHearderRefresh = true;
        mPullToRefreshView.isFooterefresh = true;
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        ny_lv = (ListView) view.findViewById(R.id.ny_lv);

        // The adapter is built before any data arrives, so it starts on an empty list and is
        // updated through changeList when a reply adds rows.
        litratureAdapter = new LitratureAdapter(context, workEntities);
        ny_lv.setAdapter(litratureAdapter);

        ny_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes workEntities directly, so the list has to stay in
                // the same order as the adapter's rows.
                LitratureEntity litratureEntity = workEntities.get(position);
                String works_id = litratureEntity.getId();
                String works_name = litratureEntity.getTitle();
                String works_popularity = litratureEntity.getPopularity();
                String works_logo = litratureEntity.getCover_id();

                // Id, title, popularity and cover id go to the detail screen as strings; whatever
                // reads the bundle must use these same key names.
                Bundle bundle = new Bundle();
                bundle.putString("works_id", works_id);
                bundle.putString("works_name", works_name);
                bundle.putString("works_popularity", works_popularity);
                bundle.putString("works_logo", works_logo);

                IntentUtil.redirect(context, LiteratureDetliActivity.class, false, bundle);
            }
        });

    }

    /**
     * First load. onCreateView has just reset page to 1 and cleared the footer flag, so the reply
     * replaces the list.
     */
    private void setData() {
        newGetWorksAsyncTask().execute(TAG,"1","2",String.valueOf(page));
    }

    /**
     * Each request gets a fresh task. The listener reads and writes this fragment's fields, so
     * every reply, even a late one, updates the same list and counter.
     */
    private GetWorksAsyncTask newGetWorksAsyncTask() {
        GetWorksAsyncTask getWorksAsyncTask = new GetWorksAsyncTask();
        getWorksAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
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
                    page--;
                }

                // An empty result goes to the else branch below. Page has already been lowered
                // after a footer pull, so the next footer pull asks for that page again.
                if(!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Any result code other than 1 goes to the error branch. Text that is not
                        // JSON, or a missing result or error key, throws JSONException, which is
                        // caught below and leaves the list unchanged.
                        if (json.getInt("result") == 1) {

                            Gson gson = new Gson();
                            // Gson maps the reply's data array into LitratureDataResult by field
                            // name and ignores the other keys.
                            litratureDataResult = gson.fromJson(result, LitratureDataResult.class);
                            List<LitratureEntity> list = litratureDataResult.getData();
                            // An empty page changes nothing. After a footer pull, page stays one
                            // back: if page 3 is asked for, it drops to 2 above and stays at 2.
                            if(list == null || list.size() == 0){
                                return;
                            }

                            // Worked example: page is 2, a footer pull raises it to 3 and requests
                            // page 3. The reply lowers it to 2, and when rows arrive it goes back
                            // to 3, so the counter names the last page shown.
                            if (!isFooterRefersh) {
                                workEntities.clear();
                                mPullToRefreshView.onHeaderRefreshComplete();
                            } else {
                                mPullToRefreshView.onFooterRefreshComplete();
                                page++;
                            }

                            // After a header reply the list was just cleared, so this replaces it;
                            // after a footer reply the new rows go after the existing ones.
                            workEntities.addAll(list);
                            litratureAdapter.changeList(workEntities);

                        }else{
                            // The server's error text is shown only when it is present and not
                            // empty.
                            String error = json.getString("error");
                            if(!TextUtils.isEmpty(error)){
                                ToastUtil.show(context,error);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // The retry message appears only for footer pulls. An empty reply to the first
                    // load or a header pull shows nothing and keeps the current rows.
                    if(isFooterRefersh){
                        ToastUtil.show(context, "网络错误，请重试");
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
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
     * Page and the mode flag are set before the request goes out, because the reply listener reads
     * both of them.
     */
    private void getActList(Boolean isBottomRefresh) {

        if (isBottomRefresh) {
            // Example: after two footer pulls page is 3. A header pull sets it back to 1, and
            // that reply replaces the list.
            page++;
            isFooterRefersh = true;
        } else {
            isFooterRefersh = false;
            page = 1;
        }
        newGetWorksAsyncTask().execute(TAG,"1","2",String.valueOf(page));
    }

    /**
     * Holds only the data list that Gson fills from the reply; the result code is read separately
     * through a JSONObject.
     */
    private class LitratureDataResult{

        List<LitratureEntity> data;

        public List<LitratureEntity> getData() {
            return data;
        }

        public void setData(List<LitratureEntity> data) {
            this.data = data;
        }
    }

}
