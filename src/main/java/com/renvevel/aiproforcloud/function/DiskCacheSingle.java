package com.renvevel.aiproforcloud.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.renvevel.aiproforcloud.app.Application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's one disk cache of bitmaps, a DiskLruCache in the "bitmap" folder of the app's cache
 * directory. Keys are stored as their MD5 text, since DiskLruCache takes only [a-z0-9_-] keys.
 * If the cache cannot be opened, reads give null and writes do nothing.
 */
public class DiskCacheSingle {
	
	public static final String CACHE_FOLDER = "bitmap";
	public static final long CACHE_MAX_SIZE = 30 * 1024 * 1024;
	
	static class DiskCacheSingleProduce {
		static DiskCacheSingle instance = new DiskCacheSingle();
	}
	
	public static DiskCacheSingle getInstance() {
		return DiskCacheSingleProduce.instance;
	}
	
	DiskLruCache mDiskLruCache = null;
	
	private DiskCacheSingle() {
		try {
			File cacheDir = new File(Application.getInstance().getCacheDir(), CACHE_FOLDER);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			mDiskLruCache = DiskLruCache.open(cacheDir, 1, 1, CACHE_MAX_SIZE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The bitmap stored under key, or null when there is none.
	 */
	public Bitmap readForCache(String key) {
		DiskLruCache.Snapshot snapshot = getSnapshot(key);
		if (snapshot == null) {
			return null;
		}
		InputStream in = snapshot.getInputStream(0);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		snapshot.close();
		return bitmap;
	}
	
	/**
	 * Stores the bitmap under key as a JPEG, replacing what was there.
	 */
	public void writeToCache(String key, Bitmap bitmap) {
		if (mDiskLruCache == null || key == null || bitmap == null) {
			return;
		}
		try {
			DiskLruCache.Editor editor = mDiskLruCache.edit(hashKey(key));
			// null while another write of the same key is open
			if (editor == null) {
				return;
			}
			OutputStream out = editor.newOutputStream(0);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			if (written) {
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the journal to disk, so the entries outlive the process.
	 */
	public void flushCache() {
		if (mDiskLruCache == null) {
			return;
		}
		try {
			mDiskLruCache.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The entry stored under key (its value 0 is the image), or null.
	 */
	DiskLruCache.Snapshot getSnapshot(String key) {
		if (mDiskLruCache == null || key == null) {
			return null;
		}
		try {
			return mDiskLruCache.get(hashKey(key));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	static String hashKey(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode()).replace('-', '_');
		} catch (IOException e) {
			return String.valueOf(key.hashCode()).replace('-', '_');
		}
	}
}
