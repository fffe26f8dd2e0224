/*
 * Shows the details of one audio work, plays its music, and lets a logged-in user dig, feed,
 * review and share it. The work id, title, image path and popularity arrive as intent extras, and
 * the user id comes from SpUtil. `init` wires the views and starts two requests. The details
 * response fills the views and sets `worksDateiledEntity`, `is_digg`, `digg_count` and
 * `food_count`. The check-info response sets `comic`, which is later handed to the feeding dialog.
 * The dig, cancel and feed handlers then change those fields locally when the server reports
 * success. The play button needs the details response first, because the music URL comes from it.
 */
package com.evlazo.client.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evlazo.client.NyatoApplication;
import com.evlazo.client.Player.PlayerUtil;
import com.evlazo.client.R;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.CancelWorksDiggAsyncTask;
import com.evlazo.client.asynctask.GetCheckInfoAsyncTask;
import com.evlazo.client.asynctask.GetWorksDetailedAsyncTask;
import com.evlazo.client.asynctask.GetWorksDiggAsyncTask;
import com.evlazo.client.asynctask.WorksFoodAsyncTask;
import com.evlazo.client.entity.Tags;
import com.evlazo.client.entity.WorksDateiledEntity;
import com.evlazo.client.interfac.OnAvatarDlgClick;
import com.evlazo.client.ui.DialogUtil;
import com.evlazo.client.util.DateUtil;
import com.evlazo.client.util.IntentUtil;
import com.evlazo.client.util.LogUtil;
import com.evlazo.client.util.PicUploadUtil;
import com.evlazo.client.util.SpUtil;
import com.evlazo.client.util.SubUtil;
import com.evlazo.client.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//音频
public class MusicDetliActivity extends BaseThemeActivity implements View.OnClickListener, OnAvatarDlgClick {
    private static final String TAG = MusicDetliActivity.class.getSimpleName();
    /**
     * The last four names here come from intent extras in `getData`. `uid` stays null when no user
     * is stored, and every click that needs a login tests for that. `is_digg` stays null until the
     * details response sets it.
     */
    private String works_name, uid, works_id, is_digg, img_url, works_popularity;
    /**
     * Holds the dig count parsed from the details response. Each successful dig or cancel moves it
     * by one, so the label can be redrawn without asking the server again.
     */
    private int digg_count;
    /**
     * Static, so it outlives this activity. Until the check-info response arrives, it holds its
     * default of 0 or whatever an earlier instance left behind. A successful feed lowers it.
     */
    private static int comic;
    private PlayerUtil mediaPlayer;
    private SeekBar seekBar;
    private TextView currentTime;
    private TextView totalTime, TextView02, textView2, TextView01, TextView09;
    /**
     * Static so that the static feed handler can update the label. It therefore points at the
     * label of the activity that ran `init` most recently.
     */
    private static TextView TextView06;
    private TextView textView4, textView6, textView8, textView9;
    private RelativeLayout relativeLayout5, relativeLayout6, relativeLayout7;
    private ImageButton back, imageButton1;
    /**
     * Static for the same reason as `TextView06`. It is first set from the details response and
     * then raised by each successful feed.
     */
    private static int food_count;
    private ImageView imageView1, imageView16, imageView2, imageView15;
    private boolean playerType = false;// music的播放状态
    private boolean lodingType = true;// music的播放图状态
    WorksDateiledEntity worksDateiledEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musicdetli_activity);
        // `getData` must run first, because `init` sends `works_id` and `uid` with its two
        // requests.
        getData();
        init();
    }

    private void getData() {
        // `getUser` is called twice. If no user is stored, `uid` keeps its null default.
        if (SpUtil.getInstance(context).getUser() != null)
            uid = SpUtil.getInstance(context).getUser().getUid();

        works_id = getIntent().getStringExtra("works_id");
        works_name = getIntent().getStringExtra("works_name");
        img_url = getIntent().getStringExtra("img_url");
        works_popularity = getIntent().getStringExtra("works_popularity");
    }

    private void init() {
        back = (ImageButton) findViewById(R.id.imageView3);
        back.setOnClickListener(this);
        relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
        relativeLayout5.setOnClickListener(this);
        relativeLayout6 = (RelativeLayout) findViewById(R.id.relativeLayout6);
        relativeLayout6.setOnClickListener(this);
        relativeLayout7 = (RelativeLayout) findViewById(R.id.relativeLayout7);
        relativeLayout7.setOnClickListener(this);

        textView2 = (TextView) findViewById(R.id.textView2);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView9 = (TextView) findViewById(R.id.textView9); // 热度
        TextView02 = (TextView) findViewById(R.id.TextView02);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView6 = (TextView) findViewById(R.id.textView6);
        imageView16 = (ImageView) findViewById(R.id.imageView16);
        textView8 = (TextView) findViewById(R.id.textView8);
        imageView15 = (ImageView) findViewById(R.id.imageView15);
        imageView15.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        totalTime = (TextView) findViewById(R.id.textView43);
        currentTime = (TextView) findViewById(R.id.textView42);
        // 初始化时长和播放进度
        mediaPlayer = new PlayerUtil(seekBar, totalTime, currentTime);
        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        imageButton1.setOnClickListener(this);

        TextView01 = (TextView) findViewById(R.id.TextView01);
        TextView06 = (TextView) findViewById(R.id.TextView06);
        TextView09 = (TextView) findViewById(R.id.TextView09);

        // Both requests start together and finish in any order. Each one updates different state,
        // so neither waits for the other. `uid` may be null here for a visitor.
        newGetWorksDetailedAsyncTask().execute(TAG, works_id, uid);
        newGetCheckInfoAsyncTask().execute(TAG, uid);
    }

    @Override
    public void onBackPressed() {
        // The phone's back key stops playback too, as the back button does.
        mediaPlayer.stop();
        // The stop comes first so that playback does not go on after the activity finishes.
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.imageButton1:
                // `share` does nothing until the details response has set the entity.
                share();
                break;
            case R.id.relativeLayout7:
                if (TextUtils.isEmpty(uid)) {
                    ToastUtil.show(context, "请先登录哦");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("works_name", works_name);
                    bundle.putString("works_id", works_id);
                    // Opens `ReViewActivity` for this work, passing the title and id in a bundle.
                    IntentUtil.redirect(context, ReViewActivity.class, false, bundle);
                }
                break;
            case R.id.relativeLayout6:
                if (TextUtils.isEmpty(uid)) {
                    ToastUtil.show(context, "请先登录哦");
                } else {
                    // Passes `comic` as it stands at the time of the tap. If the check-info
                    // response has not come back yet, that may be 0 or a value left by another
                    // instance.
                    DialogUtil.ShowToushi(this, this, works_id, uid, TAG, context, comic, "music");
                }

                break;
            case R.id.imageView3: // 返回按钮
                // Stops the player before finishing, as the back key does.
                mediaPlayer.stop();
                this.finish();
                break;
            case R.id.relativeLayout5:
                if (TextUtils.isEmpty(uid)) {
                    ToastUtil.show(context, "请先登录哦");
                } else if (is_digg != null) {
                    // A value of "0" means the user has not dug this work yet and sends a dig; any
                    // other value sends a cancel. The value comes only from the details response
                    // or from the two dig handlers; until then a tap does nothing.
                    if (is_digg.equals("0")) {
                        newGetWorksDiggAsyncTask().execute(TAG, works_id, uid);
                    } else {
                        newCancelWorksDiggAsyncTask().execute(TAG, works_id, uid);
                    }
                }
                break;
            case R.id.imageView15: // 音频播放
                if (worksDateiledEntity == null) {
                    // Playing waits for the details response, which holds the music URL.
                    break;
                }
                // The two flags form a small state machine. On the first tap, `lodingType` is
                // true, so the URL is loaded and played, `lodingType` becomes false and
                // `playerType` becomes true. The second tap pauses and sets `playerType` false.
                // The third tap calls `play()` to resume instead of loading again.
                if (!playerType) {
                    if (lodingType) {
                        String url = worksDateiledEntity.getMusic_url();
                        // The music URL from the details response is a path, so the host prefix is
                        // added in front of it.
                        mediaPlayer.playUrl("http://works.example" + url);
                        lodingType = false;
                    } else
                        mediaPlayer.play();
                    playerType = true;
                } else {
                    mediaPlayer.pause();
                    playerType = false;
                }
                break;
            default:
                break;
        }
    }

    private void setView(WorksDateiledEntity worksDateiledEntity) {
        textView2.setText(works_name); // 作品标题
        // The cover and popularity come from the intent extras, not from the details entity.
        ImageLoader.getInstance().displayImage("http://works.example" + img_url, imageView1);// 图片路径
        this.textView9.setText("热度：" + works_popularity);
        // Descriptions shorter than 50 characters are shown whole. Otherwise the first 50
        // characters are kept and five dots are added. An 80-character text shows 50 characters
        // plus ".....", and a text of exactly 50 also gets the dots.
        if (worksDateiledEntity.getDescription().length() < 50) {
            String description = worksDateiledEntity.getDescription();
            TextView02.setText(description);
        } else {
            String description = worksDateiledEntity.getDescription().substring(0, 50) + ".....";
            TextView02.setText(description);
        }
        // The avatar is shown with the application's round image options.
        ImageLoader.getInstance().displayImage(worksDateiledEntity.getAvatar(), imageView2,
                NyatoApplication.getInstance().imageOptionsRound);
        textView4.setText(worksDateiledEntity.getAuthor());
        textView6.setText(DateUtil.stringdate(worksDateiledEntity.getmTime()));
        // The counts are shown in parentheses, so a dig count of 12 appears as "(12)". These are
        // the same labels that the dig, cancel and feed handlers rewrite.
        this.TextView01.setText("(" + worksDateiledEntity.getDigg_count() + ")");
        TextView06.setText("(" + worksDateiledEntity.getFood_count() + ")");
        this.TextView09.setText("(" + worksDateiledEntity.getComment_count() + ")");
        // Authorize ids "1" to "6" each pick their own icon and label. Any other id leaves both
        // views as the layout set them.
        if (worksDateiledEntity.getAuthorize_id().equals("1")) {
            imageView16.setBackgroundResource(R.drawable.right_1);
            textView8.setText("署名");
        }
        if (worksDateiledEntity.getAuthorize_id().equals("2")) {
            imageView16.setBackgroundResource(R.drawable.right_2);
            textView8.setText("署名-相同方式分享");
        }
        if (worksDateiledEntity.getAuthorize_id().equals("3")) {
            imageView16.setBackgroundResource(R.drawable.right_3);
            textView8.setText("署名-禁止修改");
        }
        if (worksDateiledEntity.getAuthorize_id().equals("4")) {
            imageView16.setBackgroundResource(R.drawable.right_4);
            textView8.setText("署名-非商业使用");
        }
        if (worksDateiledEntity.getAuthorize_id().equals("5")) {
            imageView16.setBackgroundResource(R.drawable.right_5);
            textView8.setText("署名-非商业使用-相同方式分享");
        }
        if (worksDateiledEntity.getAuthorize_id().equals("6")) {
            imageView16.setBackgroundResource(R.drawable.right_6);
            textView8.setText("署名-非商业使用-禁止修改");
        }

        // `SubUtil` turns the work's tags value into a list of `Tags`, and each one becomes a
        // small styled label.
        List<Tags> list = SubUtil.subString(worksDateiledEntity.getTags());
        // New tag labels are added to the `R.id.rl` container after whatever it already holds.
        LinearLayout re = (LinearLayout) findViewById(R.id.rl);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // `setMargins` takes pixels, so each tag gets 3 pixels on every side.
        lp.setMargins(3, 3, 3, 3);

        for (int i = 0; i < list.size(); i++) {
            TextView text = new TextView(context);
            text.setLayoutParams(lp);
            text.setText(" " + list.get(i).getTag() + " ");
            text.setTextColor(getResources().getColor(R.drawable.white));
            text.setBackgroundResource(R.drawable.bg_text_tag);
            // 将动态生成的TextView添加到布局中
            re.addView(text);
        }
    }

    private GetWorksDetailedAsyncTask newGetWorksDetailedAsyncTask() {
        GetWorksDetailedAsyncTask getWorksDetailedAsyncTask = new GetWorksDetailedAsyncTask();
        getWorksDetailedAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String result) {
                // An empty body is ignored and the screen stays blank. A body that is not JSON
                // throws a JSONException, which is printed, and nothing is set.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json != null) {
                            Gson gson = new Gson();
                            // Gson parses the whole body into the entity. The JSONObject above is
                            // built only to check the body first.
                            worksDateiledEntity = gson.fromJson(result, WorksDateiledEntity.class);
                            // These three values are copied out for the dig and feed handlers,
                            // which change them later without reloading.
                            is_digg = worksDateiledEntity.getIs_digg();
                            digg_count = Integer.parseInt(worksDateiledEntity.getDigg_count());
                            food_count = Integer.parseInt(worksDateiledEntity.getFood_count());
                            setView(worksDateiledEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return getWorksDetailedAsyncTask;
    }
    private GetWorksDiggAsyncTask newGetWorksDiggAsyncTask() {

        GetWorksDiggAsyncTask worksDiggAsyncTask = new GetWorksDiggAsyncTask();
        worksDiggAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String result) {
                // Bodies made only of digits are skipped along with empty ones. Only a JSON object
                // with a status key is acted on.
                if (!TextUtils.isEmpty(result) && !TextUtils.isDigitsOnly(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // On status 1, `is_digg` becomes "1" so the next tap sends a cancel. The
                        // count moves by one, so 12 is shown as "(13)" and `digg_count` becomes
                        // 13. Any other status only shows the server's info text.
                        if (json.getInt("status") == 1) {
                            ToastUtil.show(context, json.getString("info"));
                            is_digg = "1";
                            TextView01.setText("(" + String.valueOf(digg_count + 1) + ")");
                            digg_count++;
                        } else {
                            ToastUtil.show(context, json.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return worksDiggAsyncTask;
    }

    private CancelWorksDiggAsyncTask newCancelWorksDiggAsyncTask() {

        CancelWorksDiggAsyncTask cancelWorksDiggAsyncTask = new CancelWorksDiggAsyncTask();
        cancelWorksDiggAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // This mirrors the dig handler. On status 1, `is_digg` returns to "0" and
                        // 13 is shown as "(12)" before `digg_count` drops to 12.
                        if (json.getInt("status") == 1) {
                            ToastUtil.show(context, json.getString("info"));
                            is_digg = "0";
                            TextView01.setText("(" + String.valueOf(digg_count - 1) + ")");
                            digg_count--;
                        } else {
                            ToastUtil.show(context, json.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return cancelWorksDiggAsyncTask;
    }

    private GetCheckInfoAsyncTask newGetCheckInfoAsyncTask() {

        GetCheckInfoAsyncTask getCheckInfoAsyncTask = new GetCheckInfoAsyncTask();
        getCheckInfoAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // This response signals success under a "result" key, unlike the "status"
                        // key used by the dig and feed responses.
                        if (json.getInt("result") == 1) {
                            Gson gson = new Gson();
                            // The body is parsed with the result class that `MyHomeActivity`
                            // defines. Its count becomes `comic`, which is passed to the feeding
                            // dialog.
                            MyHomeActivity.CheckInfoResult mCheckInfoResult = gson.fromJson(result, MyHomeActivity.CheckInfoResult.class);
                            if (mCheckInfoResult != null) {
                                comic = mCheckInfoResult.getCount();
                            } else {
                                ToastUtil.show(context, "获取猫粮出错了");
                            }
                        } else {
                            String info = json.getString("info");
                            ToastUtil.show(context, info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return getCheckInfoAsyncTask;
    }

    /**
     * This is static so it can be built without an activity instance. That is why TextView06,
     * food_count and comic are static too: they hold the most recently created activity's values.
     */
    public static WorksFoodAsyncTask newWorksFoodAsyncTask() {
        // The handler reads only static fields and `DialogUtil.count`. So the amount fed must be
        // in `DialogUtil.count` by the time the response arrives.
        WorksFoodAsyncTask worksFoodAsyncTask = new WorksFoodAsyncTask();
        worksFoodAsyncTask.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("status") == 1) {
                            ToastUtil.show(context, json.getString("info"));
                            // The fed amount moves from comic to food_count, so a second feed
                            // adds to the first.
                            food_count += DialogUtil.count;
                            // For example, with `food_count` 5, `comic` 10 and `DialogUtil.count`
                            // 3, a success leaves 8 and 7, and the label reads "(8)". A failed
                            // status changes nothing and only shows the info text.
                            comic -= DialogUtil.count;
                            TextView06.setText("(" + String.valueOf(food_count) + ")");
                        } else {
                            ToastUtil.show(context, json.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return worksFoodAsyncTask;
    }

    @Override
    public void onCameraClick(Dialog dialog) {

    }

    @Override
    public void onAlbumClick(Dialog dialog) {
        // Starts picking an image from the photo album, then closes the dialog that offered the
        // choice.
        PicUploadUtil.startGetPicFromPhotoAlbum(this);
        dialog.dismiss();
    }

    private void share() {
        if (worksDateiledEntity != null) {
            // The share sheet is built only after the details response, because the image comes
            // from the entity's `img_show` list.
            OnekeyShare oks = new OnekeyShare();
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();
            // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
            oks.setTitle(works_name);
            // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
            oks.setTitleUrl("http://job.works.example/w"+works_id);
            // text是分享文本，所有平台都需要这个字段
            String exhi = context.getResources().getString(R.string.ny_share_exhi);
            // String.replace swaps every occurrence, so each "mm" in the template becomes the
            // work link and then each "dd" the title; a title holding "mm" stays as it is.
            exhi = exhi.replace("mm", "http://job.works.example/w"+works_id);
            // The template is filled in two passes: first each "mm" becomes the link, then each
            // "dd" becomes the title.
            exhi = exhi.replace("dd", works_name);
            oks.setText(exhi);
            // 设置图片 (a work with no pages is shared without one)
            if (!worksDateiledEntity.getImg_show().isEmpty()) {
                // Only the thumbnail of the first entry is shared, with the host prefix added in
                // front of its path.
                String s = "http://job.works.example"+worksDateiledEntity.getImg_show().get(0).getThumb();
                oks.setImageUrl(s);
            }
            // 分享的链接，仅在QQ空间使用
            oks.setUrl("http://job.works.example/w"+works_id);
            // site是分享此内容的网站名称，仅在QQ空间使用
            oks.setSite(getString(R.string.app_name));
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            oks.setSiteUrl("http://works.example");

            // The three results are only logged, and the screen does not change in any of them.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    LogUtil.i(TAG,"分享失败");
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                    LogUtil.i(TAG,"分享完成");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    LogUtil.i(TAG,"分享取消");
                }
            });
            // 启动分享GUI
            oks.show(this);
        }
    }
}
