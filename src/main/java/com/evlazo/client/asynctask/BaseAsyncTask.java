/*
 * Base for the request tasks. Subclasses do their work in doInBackground on a worker thread and
 * return a String. This class then forwards the start and the result to one listener on the UI
 * thread. setOnExecuteListener must be called before execute, because both callbacks use the
 * listener without a null check.
 */
package com.evlazo.client.asynctask;

import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<Object, Void, String> {
	protected OnGetDataExecuteListener mOnGetDataExecuteListener;
	/**
	 * A shared static listener whose callbacks do nothing, for use where no reaction is needed.
	 */
	public static OnGetDataExecuteListener mReGetDataExecuteListener = new OnGetDataExecuteListener() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(String result) {
		}
	};

	public void setOnExecuteListener(
			OnGetDataExecuteListener onGetDataExecuteListener) {
		this.mOnGetDataExecuteListener = onGetDataExecuteListener;
	}

	@Override
	protected void onPreExecute() {

		this.mOnGetDataExecuteListener.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {

		this.mOnGetDataExecuteListener.onPostExecute(result);
	}

	public interface OnGetDataExecuteListener {
		public void onPreExecute();

		public void onPostExecute(String result);
	};
}
