/*
 * Sets up process-wide state at start: it keeps the running instance for static access, builds two
 * image display options (plain, and with rounded corners of radius 20), and initialises the shared
 * ImageLoader. Then, only while a stored preference flag is false, it copies the address database
 * from assets to the absolute path AddrDbHelper reads. The flag is set only after a copy finishes
 * without an IOException, so a failed copy is tried again on the next start.
 */
package com.evlazo.client;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evlazo.client.db.read.AddrDbHelper;
import com.evlazo.client.util.SpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用入口：初始化图片加载，首次启动时把地址库放到 AddrDbHelper 读取的位置。
 */
public class NyatoApplication extends Application {
	/**
	 * Set in onCreate, so it is null until the application has been created; adapters read the
	 * image options through it.
	 */
	private static NyatoApplication instance;
	/** 普通图片 */
	public DisplayImageOptions imageOptions;
	/** 圆角头像 */
	public DisplayImageOptions imageOptionsRound;

	public static NyatoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		imageOptionsRound = new DisplayImageOptions.Builder().cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		if (!SpUtil.getInstance(this).getHasCopyDb()) {
			try {
				copyAddrDb();
				SpUtil.getInstance(this).setHasCopyDb(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 把 assets 里的地址库复制到数据库路径 */
	private void copyAddrDb() throws IOException {
		File dbFile = new File(AddrDbHelper.DATABASE_ABSOLUTE_PATH);
		// The folder is made first because FileOutputStream does not create missing parent
		// directories.
		dbFile.getParentFile().mkdirs();
		// The asset has the same name as the last part of the database path.
		InputStream in = getAssets().open(dbFile.getName());
		OutputStream out = new FileOutputStream(dbFile);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}
}
