/*
 * Downloads an image into external storage under dir, named by the URL's last path segment, then
 * decodes it back from disk; the result is null when nothing usable was saved.
 */
package com.jalvador.tool;

import android.graphics.Bitmap;
import android.os.Environment;

public class PhotoLoadNative {
	/** 把网络图片存到 外部存储+dir+文件名，返回图片（失败为 null） */
	public static Bitmap loadImage(String url, String dir) {
		String path = Environment.getExternalStorageDirectory().getPath() + dir + url.substring(url.lastIndexOf('/') + 1);
		ImageDeal.loadImg(url, path);
		return ImageDeal.getDiskBitmap(path);
	}
}
