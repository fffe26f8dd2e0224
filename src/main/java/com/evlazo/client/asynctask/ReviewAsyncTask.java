/*
 * Defines a task whose background step ignores every argument and returns null.
 */
package com.evlazo.client.asynctask;

public class ReviewAsyncTask extends BaseAsyncTask {

	@Override
	protected String doInBackground(Object... params) {
		return null;
	}

}
