/*
 * Callbacks for the camera and album buttons, each handed the open dialog.
 */
package com.evlazo.client.interfac;

import android.app.Dialog;

public interface OnAvatarDlgClick{
	void onCameraClick(Dialog dlg);
	void onAlbumClick(Dialog dlg);
}
