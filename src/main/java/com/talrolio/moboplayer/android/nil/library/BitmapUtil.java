package com.talrolio.moboplayer.android.nil.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

public class BitmapUtil {

	/**
	 * 读取图片原图；文件不存在或无法解码时返回 null
	 */
	public static Bitmap getOriginBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 缩放到 width x height；bitmap 为 null 时从 path 读取
	 */
	public static Bitmap getScaledBitmap(String path, Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			bitmap = getOriginBitmap(path);
		}
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 保存图片：.png 结尾存 PNG，其余存 JPEG
	 */
	public static boolean saveMyBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			if (path.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
