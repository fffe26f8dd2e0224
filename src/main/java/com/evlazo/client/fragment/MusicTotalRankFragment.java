/*
 * Shows a paged list of music works with pull-to-refresh at the top and bottom, and opens a detail
 * screen when a row is tapped. init sends the first request for page 1. The header and footer
 * handlers both call getActList, which sets page and the append flag and then starts a new
 * GetWorksAsyncTask with the tag, two fixed arguments and the page. Every reply's listener stops
 * both refresh indicators, puts back the footer page, parses the JSON, and replaces or extends
 * musicList, which the adapter displays. Replies whose result is not 1, or that carry no rows,
 * leave the list untouched and show nothing.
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
import com.evlazo.client.activity.MusicDetliActivity;
import com.evlazo.client.adapter.MusicAdapter;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetWorksAsyncTask;
import com.evlazo.client.entity.LitratureEntity;
import com.evlazo.client.entity.MusicEntity;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicTotalRankFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    private static final String TAG = MusicTotalRankFragment.class.getSimpleName();

    private Context context;

    private MusicAdapter musicAdapter;

    private ListView lv_music;

    PullToRefreshView mPullToRefreshView;

    /**
     * Backing rows for the adapter, the tap handler and the reply listener. They are changed in
     * place by clear and addAll.
     */
    List<MusicEntity>  musicList = new ArrayList<>();

    /**
     * Page number sent with each request. It is 1 on the first load and after a header pull, and
     * one higher after each footer pull that brings rows.
     */
    private int page = 1;

    /**
     * Written by getActList and read by the reply listener when the reply lands, so the latest
     * pull decides whether a reply appends or replaces.
     */
    boolean isFooterRefersh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_fragment, container, false);

        // Both fields outlive the view: a recreated view starts again at page 1 and replaces.
        page = 1;
        isFooterRefersh = false;
        // This must come after the reset, since init sends the first request using page.
        init(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is the context for the adapter and for the detail redirect. onCreate runs
        // before onCreateView, so it is ready for init.
        context = getActivity();
    }

    private void init(View view){
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);

        // Both pull directions are on, and this fragment handles both callbacks.
        mPullToRefreshView.isHearderRefresh = true;
        mPullToRefreshView.isFooterefresh = true;
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        lv_music = (ListView) view.findViewById(R.id.gridView1);

        // The adapter starts on the still-empty list; replies refresh it through changeList.
        musicAdapter = new MusicAdapter(context, musicList);
        lv_music.setAdapter(musicAdapter);

        lv_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position indexes musicList directly, so it relies on the adapter
                // keeping the same order.
                String works_id = musicList.get(position).getId();
                String works_name = musicList.get(position).getTitle();
                String img_url = musicList.get(position).getThumb_logo();
                String works_popularity = musicList.get(position).getPopularity();
                // The four values go to the detail screen as strings under these key names, which
                // its reader must match.
                Bundle bundle = new Bundle();
                bundle.putString("works_id", works_id);
                bundle.putString("works_name", works_name);
                bundle.putString("img_url", img_url);
                bundle.putString("works_popularity", works_popularity);

                IntentUtil.redirect(context, MusicDetliActivity.class, false, bundle);
            }
        });

        // First load. Page is 1 and the footer flag is off here, so the reply replaces musicList.
        newgetWorksAsyncTask().execute(TAG,"2","3",String.valueOf(page));
    }

    /**
     * Each request builds its own task, and its listener updates this fragment's shared list and
     * counter.
     */
    private GetWorksAsyncTask newgetWorksAsyncTask(){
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
                // An empty result is skipped without a message. After a footer pull, page stays
                // one lower, so the next pull asks again.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only result code 1 is handled. Unparseable text or a missing result key
                        // throws JSONException, which is caught below.
                        if (json.getInt("result") == 1) {

                            Gson gson = new Gson();
                            // Gson fills the data field by name from the reply's data array and
                            // skips other keys.
                            MusicEntityResult musicEntityResult = gson.fromJson(result, MusicEntityResult.class);
                            List<MusicEntity> list = musicEntityResult.getData();
                            // With no rows nothing changes. After a footer pull for page 5, page
                            // drops to 4 above and remains 4.
                            if (list == null || list.size() == 0) {
                                return;
                            }

                            // Worked example: page 3 goes to 4 on a footer pull. The reply takes
                            // it back to 3, and arriving rows bring it to 4 again.
                            if (!isFooterRefersh) {
                                musicList.clear();
                                mPullToRefreshView.onHeaderRefreshComplete();
                            } else {
                                mPullToRefreshView.onFooterRefreshComplete();
                                page++;
                            }
                            // A header reply has just cleared the list, so this replaces it; a
                            // footer reply adds after the current rows.
                            musicList.addAll(list);
                            musicAdapter.changeList(musicList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return getWorksAsyncTask;
    }

    /**
     * Gson target holding only the data list; the result code is read beforehand through a
     * JSONObject.
     */
    class MusicEntityResult{
        private List<MusicEntity> data;

        public List<MusicEntity> getData() {
            return data;
        }

        public void setData(List<MusicEntity> data) {
            this.data = data;
        }
    }

    private List<LitratureEntity> getDate() {
        List<LitratureEntity> list = new ArrayList<LitratureEntity>();
        LitratureEntity entity1 = new LitratureEntity();

        list.add(entity1);
        return list;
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
     * Page and the mode flag are set before sending because the reply listener depends on both.
     * Footer raises page and appends; header resets it and replaces.
     */
    private void getActList(Boolean isBottomRefresh) {

        if (isBottomRefresh) {
            // Example: after two footer pulls page is 3. A header pull resets it to 1, and
            // that reply replaces musicList.
            page++;
            isFooterRefersh = true;
        } else {
            isFooterRefersh = false;
            page = 1;
        }
        newgetWorksAsyncTask().execute(TAG,"2","3",String.valueOf(page));
    }

}
