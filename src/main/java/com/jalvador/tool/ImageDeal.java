/*
 * Static bitmap helpers: save a PNG to external storage, decode an asset, download a URL to a
 * file, decode a file, and mask a bitmap to an oval. I/O failures are printed and swallowed: the
 * save and download methods return normally, and asset reading returns null.
 */
package com.jalvador.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片处理：保存、读取、下载、裁成椭圆
 */
public class ImageDeal {

	/** 存为 外部存储+dir+name+".png" */
	public static void saveMyBitmap(String dir, String name, Bitmap bitmap) {
		// dir is appended as is, so it needs leading and trailing separators, e.g. "/app/" gives
		// <storage>/app/ + name + ".png".
		String path = Environment.getExternalStorageDirectory().getPath() + dir;
		// Creates any missing folders; a folder that already exists is left as it is.
		new File(path).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(path + name + ".png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取 assets 中的图片 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 下载 url 存到本地 localPath */
	public static void loadImg(String url, String localPath) {
		File file = new File(localPath);
		// localPath must have a parent folder, which is created if needed.
		file.getParentFile().mkdirs();
		try {
			InputStream is = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取本地图片，没有时为 null */
	public static Bitmap getDiskBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 裁成椭圆（头像） */
	public static Bitmap toOvalBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The output has the source's size; ARGB_8888 keeps the alpha that makes the area outside
		// the oval transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The oval fills the full bitmap bounds and serves as the mask, so a square source gives a
		// circle.
		canvas.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
		// SRC_IN keeps source pixels only where the oval is opaque, which leaves the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
