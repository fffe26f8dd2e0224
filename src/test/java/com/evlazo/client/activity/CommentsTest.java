/*
 * Drives a work's review list, the write screen and the reply screen under Robolectric, and checks
 * the list's rows, paging and deletion against the test server. Each screen the app opens is built
 * from the intent the current activity last started, so its extras arrive as they would in the
 * app. List rows are read from the adapter as ReViewEntity. Server state is read with direct form
 * posts for a page of comments or a user's messages.
 */
package com.evlazo.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;
import com.evlazo.client.entity.ReViewEntity;
import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TreeMap;

/** The comments of a work, written, replied to and deleted. */
public class CommentsTest extends AppTest {

	@Test
	public void commentAndReplyFromLiteratureDetail() throws Exception {
		logIn("2");
		Intent in = new Intent().putExtra("works_id", "14").putExtra("works_name", "猫的报恩");
		Activity detail = Robolectric.buildActivity(LiteratureDetliActivity.class, in).setup().get();
		// This button on the detail screen starts the review list, which start() then builds.
		detail.findViewById(R.id.ImageButton02).performClick();
		final ReViewActivity review = (ReViewActivity) start(detail);
		final ListView list = (ListView) review.findViewById(R.id.ny_lv);
		// Work 14 holds one seed comment.
		waitFor(() -> list.getCount() == 1);
		assertTrue(texts(review).contains("大家对《猫的报恩》的评论："));

		review.findViewById(R.id.relativeLayout18).performClick();
		Activity write = start(review);
		write.findViewById(R.id.relativeLayout1).performClick();
		// An empty comment is refused at once, before any request is made.
		assertEquals("请输入的评论内容_(:з」∠)_", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.editText1)).setText("写得真好");
		write.findViewById(R.id.relativeLayout1).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		// A header refresh with no view reloads page 1, and the new comment comes first.
		review.onHeaderRefresh(null);
		waitFor(() -> list.getCount() == 2);
		assertEquals("写得真好", row(list, 0).getContent());
		assertEquals("xiaohua", row(list, 0).getUname());

		// Row 1 is the seed comment; tapping it opens the reply screen.
		list.performItemClick(null, 1, 1);
		Activity reply = start(review);
		((EditText) reply.findViewById(R.id.editText1)).setText("谢谢你");
		reply.findViewById(R.id.relativeLayout1).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		// Page 1 now holds the seed comment, the new comment and the reply. The reply reaches user
		// 1 as a message naming the replier.
		assertEquals(3, comments("14", 1).length());
		JSONObject message = messages("1").getJSONObject(0);
		assertEquals("回复了你的评论：谢谢你", message.getString("content"));
		assertEquals("xiaohua", message.getString("uname"));
	}

	@Test
	public void pagesOfTwelve() throws Exception {
		logIn("3");
		final ReViewActivity review = openReview("1");
		final ListView list = (ListView) review.findViewById(R.id.ny_lv);
		// Work 1 has twelve comments, and a page shows ten of them.
		waitFor(() -> list.getCount() == 10);
		// With the API on a closed port the pull-up fails, and awaitAnswers lets that failure come
		// back before the server is restored.
		pointAppAtNothing(); // a failed pull up, then the next one still brings page 2
		review.onFooterRefresh(null);
		awaitAnswers();
		pointAppAtServer();
		review.onFooterRefresh(null);
		// The next pull-up still brings page 2, which adds the last two rows.
		waitFor(() -> list.getCount() == 12);
		assertEquals(row(list, 0).getComment_id(), comments("1", 1).getJSONObject(0).getString("comment_id"));
		// Row 10 must be the first comment of page 2, so no page was skipped after the failure.
		assertEquals(row(list, 10).getComment_id(), comments("1", 2).getJSONObject(0).getString("comment_id"));
		// A header refresh cuts the list back to page 1, and the pull-up after it asks for page 2
		// again.
		review.onHeaderRefresh(null);
		waitFor(() -> list.getCount() == 10);
		review.onFooterRefresh(null);
		waitFor(() -> list.getCount() == 12);
	}

	@Test
	public void longPressDeletesOnlyOwnComment() throws Exception {
		logIn("2");
		final ReViewActivity review = openReview("1");
		final ListView list = (ListView) review.findViewById(R.id.ny_lv);
		waitFor(() -> list.getCount() == 10);
		// One of the first two rows belongs to user 2; own is the index of that row.
		int own = row(list, 0).getUid().equals("2") ? 0 : 1;
		// A long press on another user's row shows no dialog and opens nothing.
		longPress(list, 1 - own);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(review).getNextStartedActivity()); // the long press doesn't open the reply

		String id = row(list, own).getComment_id();
		longPress(list, own);
		assertNull(shadowOf(review).getNextStartedActivity());
		// The btn_album button of the dialog is the one that confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray left = comments("1", 1);
		// Twelve comments before, eleven after, counted over both pages.
		assertEquals(11, left.length() + comments("1", 2).length());
		for (int i = 0; i < left.length(); i++) {
			assertTrue(!id.equals(left.getJSONObject(i).getString("comment_id")));
		}
	}

	/** Holds a finger on the row past the long-press time, then lifts it. */
	private static void longPress(ListView list, int position) {
		// Child views are indexed from the first visible row, not from the adapter's position.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper's clock by 1500 ms while the finger is down lets the
		// long-press callback fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// A further 500 ms runs whatever the lift and the long press posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private ReViewActivity openReview(String works_id) {
		Intent in = new Intent().putExtra("works_id", works_id).putExtra("works_name", "作品");
		return Robolectric.buildActivity(ReViewActivity.class, in).setup().get();
	}

	/**
	 * Consumes the next intent the activity started, loads the class its component names, and sets
	 * it up with that intent.
	 */
	private static Activity start(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static ReViewEntity row(ListView list, int i) {
		return (ReViewEntity) list.getAdapter().getItem(i);
	}

	/**
	 * p is the page number, starting at 1; the work id goes both into the URL and into the form.
	 */
	private static JSONArray comments(String works_id, int p) throws Exception {
		TreeMap<String, String> form = new TreeMap<String, String>();
		form.put("works_id", works_id);
		form.put("p", String.valueOf(p));
		return new JSONObject(HttpUtils.post(Urls.getCommentDetail(works_id), form)).getJSONArray("data");
	}

	private static JSONArray messages(String uid) throws Exception {
		TreeMap<String, String> form = new TreeMap<String, String>();
		form.put("uid", uid);
		return new JSONObject(HttpUtils.post(Urls.getMyMSG(), form)).getJSONArray("data");
	}
}
