package com.evlazo.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.client.asynctask.BaseAsyncTask;
import com.evlazo.client.asynctask.GetUnreadMSGAsyncTask;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stand-in server on a free port of 127.0.0.1 for each test, the
 * app pointed at it (the API, and the pictures' hosts through it as an HTTP proxy), no user logged
 * in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		pointAppAtServer();
		SpUtil.getInstance(RuntimeEnvironment.getApplication()).saveUser(null);
	}

	protected void pointAppAtServer() {
		System.setProperty("evlazo.api.base", "http://127.0.0.1:" + server.port() + "/");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the server's answers arrive on other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the requests started so far have answered (the app's tasks run in turn). */
	public static void awaitAnswers() {
		unreadAnswer("");
	}

	/** A user's unread count as the app's task gets it, once the requests started before have answered; null for none. */
	public static String unreadAnswer(String uid) {
		final boolean[] done = { false };
		final String[] answer = new String[1];
		GetUnreadMSGAsyncTask task = new GetUnreadMSGAsyncTask();
		task.setOnExecuteListener(new BaseAsyncTask.OnGetDataExecuteListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(String result) {
				answer[0] = result;
				done[0] = true;
			}
		});
		task.execute("AppTest", uid);
		waitFor(() -> done[0]);
		return answer[0];
	}

	/** Points the app's API at a closed port of this machine, so that its requests fail. */
	protected static void pointAppAtNothing() {
		System.setProperty("evlazo.api.base", "http://127.0.0.1:1/");
	}

	/** Keeps the server's record of a seed user as the app keeps a logged-in user. */
	protected static UserEntity logIn(String uid) throws Exception {
		TreeMap<String, String> form = new TreeMap<String, String>();
		form.put("uid", uid);
		String data = new JSONObject(HttpUtils.post(Urls.getUInfo(), form)).getString("data");
		UserEntity user = new Gson().fromJson(data, UserEntity.class);
		SpUtil.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
		return user;
	}

	/** Every text that a shown view of the activity holds. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
