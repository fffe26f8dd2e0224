/*
 * Starts the camera or the gallery picker for an image and turns the result into a filesystem
 * path. The camera path is built before launching, so the caller keeps the returned string and
 * reads that file when the activity result with request code 0 arrives. A gallery pick uses
 * request code 1, and its result Intent goes to getPhotoAlbumPath, which resolves a content or
 * file URI through the media store.
 */
package com.evlazo.client.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evlazo.client.NyatoConfig;
import com.evlazo.client.R;

import java.io.File;

public class PicUploadUtil {

	/**
	 * Returns the path the camera is told to write to, or "" when there is no SD card; the context
	 * must be an Activity, because the cast is used to start the camera for a result.
	 */
	public static String startGetPicFromPai(Context context){// 从照相机获取
		//激活相机，并将结果保存到指定路径
		StringBuilder sb = new StringBuilder();
		if(SDcardUtil.sdcardExists()){// 如果存在就使用系统
			long time = System.currentTimeMillis();//时间戳
			// The name is the camera folder, then the millisecond timestamp, then a fixed suffix,
			// so a time of 1234 gives "<folder>1234avatar.jpg".
			sb.append(NyatoConfig.getMamaCameraPath()).append(time).append("avatar.jpg");
			File file = new File(sb.toString().trim());
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
			intent.putExtra("android.intent.extra.videoQuality", 0);  
		    // The camera writes the full image to this file URI instead of returning a thumbnail
		    // in the result Intent.
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));  
		    ((Activity)context).startActivityForResult(intent, 0);
		} else {
			Toast.makeText(context, R.string.no_sdcard_label, Toast.LENGTH_SHORT).show();
			// Nothing was appended to sb on this branch, so the caller gets "".
			return sb.toString().trim();
		}
		
		return sb.toString().trim();
	}
	/**
	 * 获取最新添加的图片路径
	 */
	public static String getMostRecentPicturePath(Context context) {
		ContentResolver mResolver = context.getContentResolver();
		String[] projection = new String[]{
				MediaStore.Images.Media.DATA, 
				MediaStore.Images.Media.DATE_ADDED,  
				"MAX(" + MediaStore.Images.Media.DATE_ADDED + ")" };
		
		// Queries every external image, sorted by bucket display name.
		Cursor cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "bucket_display_name" );    
		cursor.moveToFirst();
		String path = "";
		// Walks every row and keeps the DATA column of the last one, so the result is the path in
		// the final row of this ordering; with no rows the loop never runs and "" is returned.
		while (!cursor.isAfterLast()) {
			path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.moveToNext();
		}
		cursor.close();
		return path;
	}

	/**
	 * Launches the gallery picker with request code 1; any exception from starting it is printed
	 * and swallowed, so the caller gets no signal.
	 */
	public static void startGetPicFromPhotoAlbum(Context context){// 从相册获取
		try{
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((Activity)context).startActivityForResult(intent, 1);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取从相册中选择的图片路径
	 */
	public static String getPhotoAlbumPath(Intent data, Context context) {
		// data must be the result Intent from the request-code-1 pick.
		Uri imageUri = data.getData();
		return getFilepathFromUri(imageUri, context);
	}

	/**
	 * 根据Uri获取文件真实路径
	 */
	public static String getFilepathFromUri(Uri fileUri, Context context) {
		String path = null;
		String schema = fileUri.getScheme();// 获得Uri协议
		// Only the content and file schemes are handled; any other scheme leaves path null, which
		// is logged and returned as is.
		if (schema.equals("content")) {
			path = getRealPathFromURI(fileUri, context);
		} else if (schema.equals("file")) {
			path = fileUri.getPath();
		}

		LogUtil.e("PicUploadUtil", "schema:" + schema + "-" + "path:" + path);

		return path;
	}
	/**
	 * 根据Android的协议content获取图片的绝对路径
	 */
	public static String getRealPathFromURI(Uri contentUri, Context context) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row the URI's query returns.
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}
	
}
