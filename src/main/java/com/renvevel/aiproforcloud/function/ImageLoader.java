package com.renvevel.aiproforcloud.function;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renvevel.aiproforcloud.database.ResourceDatabase;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the thumbnails of local files by file name from the resource database on a pool of
 * threads and shows them on the main thread. Waiting loads are taken in the order of Type: LIFO
 * serves the newest request first, so the rows on screen come before rows scrolled past.
 */
public class ImageLoader {
	
	public enum Type {
		FIFO, LIFO
	}
	
	static ImageLoader mInstance = null;
	
	private ExecutorService mThreadPool;
	private LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private Type mType;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());
	
	private ImageLoader(int threadCount, Type type) {
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		mType = type;
	}
	
	/**
	 * The first call fixes the thread count and the order; later calls get the same loader.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}
	
	/**
	 * Shows the thumbnail of fileName in imageView, at once when it is in the memory cache. The view
	 * is tagged with the file name, so a recycled view only gets the picture of its latest request.
	 */
	public void loadImage(final String fileName, final ImageView imageView) {
		imageView.setTag(fileName);
		Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache(fileName);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = ResourceDatabase.getInstance().getPictureByFileName(fileName);
				ThumbnailCache.getInstance().addThumbToCache(fileName, bm);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bm != null && fileName.equals(imageView.getTag())) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}
	
	private synchronized void addTask(Runnable task) {
		mTasks.add(task);
		// Each pool run takes one waiting load, the newest or the oldest by mType.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next = getTask();
				if (next != null) {
					next.run();
				}
			}
		});
	}
	
	private synchronized Runnable getTask() {
		if (mType == Type.LIFO) {
			return mTasks.pollLast();
		}
		return mTasks.pollFirst();
	}
}
