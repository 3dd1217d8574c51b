/*
 * Opens the system package installer on the APK file whose path was stored by setUrl. setUrl must
 * run before install, and both values live in static fields.
 */
package com.evtetec.golf.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调用系统安装器安装已下载的APK
 */
public class AutoInstall {

	private static Context mContext;
	private static String mUrl;

	public static void setUrl(String mUrl) {
		AutoInstall.mUrl = mUrl;
	}

	public static void install(Context context) {
		mContext = context;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(mUrl)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);

	}
}
