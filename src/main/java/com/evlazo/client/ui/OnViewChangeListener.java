/*
 * Single-method callback that reports a view change as an integer.
 */
package com.evlazo.client.ui;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
