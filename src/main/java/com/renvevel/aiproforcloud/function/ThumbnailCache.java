package com.renvevel.aiproforcloud.function;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of the app: bitmaps (thumbnails, head images, pictures) and short strings (user
 * names) by key, each dropping the least recently used entry when full.
 */
public class ThumbnailCache {
	
	static class ThumbnailCacheProduce {
		static ThumbnailCache instance = new ThumbnailCache();
	}
	
	public static ThumbnailCache getInstance() {
		return ThumbnailCacheProduce.instance;
	}
	
	// Bitmaps are measured in kilobytes and take up to an eighth of the heap.
	private LruCache<String, Bitmap> mThumbCache;
	private LruCache<String, String> mStringCache;
	
	private ThumbnailCache() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mThumbCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024 + 1;
			}
		};
		mStringCache = new LruCache<String, String>(500);
	}
	
	/**
	 * A null key or bitmap stores nothing.
	 */
	public void addThumbToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			mThumbCache.put(key, bitmap);
		}
	}
	
	public Bitmap getThumbFromCache(String key) {
		if (key == null) {
			return null;
		}
		return mThumbCache.get(key);
	}
	
	public void addStringFromCache(String key, String value) {
		if (key != null && value != null) {
			mStringCache.put(key, value);
		}
	}
	
	public String getStringFromCache(String key) {
		if (key == null) {
			return null;
		}
		return mStringCache.get(key);
	}
}
