package com.renvevel.aiproforcloud.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.database.ResourceDatabase;
import com.renvevel.aiproforcloud.jsonobject.LocalResourceInfo;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Singleton that scans the download directory for media files, builds thumbnails for new ones and
 * keeps the list and the resource database in step. The item list is static and shared; readers
 * take the read lock, and the scan thread takes the write lock for each change.
 */
public class LocalResourceLibrary {
	private static ArrayList<LocalResourceInfo> mItemLists = new ArrayList<LocalResourceInfo>();
	private final ReadWriteLock mItemListsLock = new ReentrantReadWriteLock();
	private List<Handler> mHandlerLists = new ArrayList<Handler>();
	public static final int UPDATE_RESOURCE = 1;

	private Thread mLoadingThread;
	private boolean mIsStopping = false;
	private boolean mIsRestart = false;
	
	private LocalResourceLibrary() {
	}

	private static class LocalResourceLibraryHolder {
		private static final LocalResourceLibrary library =  new LocalResourceLibrary();
	}

	public static LocalResourceLibrary getInstance() {
		return LocalResourceLibraryHolder.library;
	}
	
	public void addHandler(Handler handler) {
		mHandlerLists.add(handler);
	}
	
	public void deleteHandler(Handler handler) {
		mHandlerLists.remove(handler);
	}

	//如果线程正在工作，则停止并在结束后重新加载
	public void loadLocalResourceInfoItems(boolean isForce) {
		if(isForce && isWorking()) {
			mIsRestart = true;
			mIsStopping = true;
		} else {
			loadLocalResourceInfoItems();
		}
	}
	
	/**
	 * Starts a scan only when none exists or the last one has terminated, so a call during a scan
	 * is ignored. mIsStopping is cleared here so an earlier stop() does not cut the new scan
	 * short.
	 */
	public void loadLocalResourceInfoItems() {
		if(mLoadingThread == null || mLoadingThread.getState() == Thread.State.TERMINATED) {
			mIsStopping = false;
			mLoadingThread = new Thread(new GetResourceInfoRunnable());
			mLoadingThread.start();
		}
	}
	
	public boolean isWorking() {
		return mLoadingThread != null
		&& mLoadingThread.isAlive()
		&& mLoadingThread.getState() != Thread.State.TERMINATED
		&& mLoadingThread.getState() != Thread.State.NEW;
	}
	
	public void stop() {
		mIsStopping = true;
	}
	
	public List<LocalResourceInfo> getVideoItems() {
		List<LocalResourceInfo> videoItems = new ArrayList<LocalResourceInfo>();
		mItemListsLock.readLock().lock();
		for(LocalResourceInfo item : mItemLists) {
			if(item.getType().equals("Video")) {
				videoItems.add(item);
			}
		}
		mItemListsLock.readLock().unlock();
		return videoItems;
	}
	
	public List<LocalResourceInfo> getVideoItemsByDeviceId(String strDeviceId) {
		List<LocalResourceInfo> videoItems = new ArrayList<LocalResourceInfo>();
		mItemListsLock.readLock().lock();
		for(LocalResourceInfo item : mItemLists) {
			if(item.getType().equals("Video") && item.getProductId().equals(strDeviceId)) {
				videoItems.add(item);
			}
		}
		mItemListsLock.readLock().unlock();
		return videoItems;
	}

	public List<LocalResourceInfo> getPictureItems() {
		List<LocalResourceInfo> pictureItems = new ArrayList<LocalResourceInfo>();
		mItemListsLock.readLock().lock();
		for(LocalResourceInfo item : mItemLists) {
			if(item.getType().equals("Picture")) {
				pictureItems.add(item);
			}
		}
		mItemListsLock.readLock().unlock();
		return pictureItems;
	}

	public List<LocalResourceInfo> getPictureItemsByDeviceId(String strDeviceId) {
		List<LocalResourceInfo> pictureItems = new ArrayList<LocalResourceInfo>();
		mItemListsLock.readLock().lock();
		for(LocalResourceInfo item : mItemLists) {
			if(item.getType().equals("Picture") && item.getProductId().equals(strDeviceId)) {
				pictureItems.add(item);
			}
		}
		mItemListsLock.readLock().unlock();
		return pictureItems;
	}

	/**
	 * Returns the live list without taking the lock, so a caller iterating it while a scan runs
	 * can see it change under it.
	 */
	public List<LocalResourceInfo> getAllResourceInfos() {
		return mItemLists;
	}
	
	/**
	 * Decodes an image at reduced size and JPEG-encodes it to at most 6800 bytes. For a 4000x3000
	 * photo at density 2.0, the bounds are 4000/180 = 22 and 3000/180 = 16, so the sample size is
	 * 22. Images smaller than 90dp give 0, which is raised to 1.
	 */
	public byte[] fileToByte(File file) throws Exception {
		//设置显示图片的缩略图大小为90dp
		float ratio = Application.getInstance().getResources().getDisplayMetrics().density;
		int densityDpi = Application.getInstance().getResources().getDisplayMetrics().densityDpi;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the width and height, so no pixels are allocated before the
		// sample size is known.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getCanonicalPath() , options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = (int) (w / (90*ratio));
		int beHeight = (int) (h / (90*ratio));
		int be = 0;
		if (beWidth < beHeight) {
			be = beHeight;
		} else {
			be = beWidth;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTargetDensity = densityDpi;
		options.inDensity = densityDpi;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getCanonicalPath(), options);

		int degree = UtilAssist.getImageDegree(file.getCanonicalPath());
		bitmap = UtilAssist.rotatingImageView(degree, bitmap);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		// Quality drops by 2 per pass starting at 98 and stops once the output fits. Nothing
		// bounds quality, so an image that cannot fit keeps lowering it.
		do{
			baos.reset();
			quality -= 2;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}while (baos.size() > 6800);
		
		bitmap.recycle();
		return baos.toByteArray();
	}
	
	/**
	 * Takes a frame of about 110dp square through the native library into a fixed cache file, then
	 * shrinks the JPEG to at most 4240 bytes with the same loop. A null bitmap from the library
	 * throws on compress, and the caller catches it.
	 */
	public byte[] videoToThumbByte(File file) throws Exception {
		//设置显示视频缩略图的大小为110dp
		float ratio = Application.getInstance().getResources().getDisplayMetrics().density;
		Bitmap bitmap = ScreenShotLibJni.getInstance().getIDRFrameThumbnail(file.getCanonicalPath(),
				FileSystemManager.getInstance().getFileThumbCacheDirectory() + "1.jpg", (int)(110*ratio), (int)(110*ratio));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		do{
			baos.reset();
			quality -= 2;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}while (baos.size() > 4240);
		bitmap.recycle();
		return baos.toByteArray();
	}

	/**
	 * Scan body: it clears the list, adds files already in the database as they are, and builds
	 * and stores entries for new files. At the end it notifies the handlers, prunes entries whose
	 * files are gone, and restarts if asked.
	 */
	private class GetResourceInfoRunnable implements Runnable {
		public void run() {
			ResourceDatabase resourceDatabase = ResourceDatabase.getInstance();
			// Keys are bare file names, so two files with the same name count as one entry.
			HashMap<String, LocalResourceInfo> existingResouceInfos = resourceDatabase.getHashAllItem();
			HashSet<String> addedLocations = new HashSet<String>();

			mItemListsLock.writeLock().lock();
			mItemLists.clear();
			mItemListsLock.writeLock().unlock();

			try {
				FileFilter fileFilter = new LocalResourceInfoItemFilter();
				File directory = new File(FileSystemManager.getInstance().getFileDownDirectory());
				File[] files = directory.listFiles(fileFilter);
				List<File> resourceToScan = new ArrayList<File>();
				if(files != null) {
					for(File file : files) {
						if(file.isFile()) {
							resourceToScan.add(file);
						}
					}
				}
				for(File file : resourceToScan) {
					String fileName = file.getName();
					if(existingResouceInfos.containsKey(fileName)) {
						// addedLocations stops a database entry from being added twice. It also
						// marks which database entries still have files, for the prune step.
						if(!addedLocations.contains(fileName)) {
							mItemListsLock.writeLock().lock();
							mItemLists.add(existingResouceInfos.get(fileName));
							mItemListsLock.writeLock().unlock();
							addedLocations.add(fileName);
						}
					} else {
						LocalResourceInfo lri = null;
						byte[] thumb = null;
						String strType = "";
						// A file that is not an image counts as video; the filter has already
						// limited names to the listed extensions. A failed thumbnail leaves thumb
						// null and the item is still stored.
						if(UtilAssist.isImage(fileName)) {
        					strType = "Picture";
        					try {
								thumb = fileToByte(file);
							} catch (Exception e) {
								e.printStackTrace();
							}
        				} else {
        					strType = "Video";
        					try {
								thumb = videoToThumbByte(file);
							} catch (Exception e) {
								e.printStackTrace();
							}
        				}
						String strDateAdded = String.valueOf(file.lastModified());
						try {
							lri = new LocalResourceInfo(fileName, file.getCanonicalPath(), file.length(), strDateAdded, strType, 
														-1, -1, null, null, "mobile phone", thumb);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// If the canonical path lookup failed, lri is still null and that null is
						// added to the list and the database.
						mItemListsLock.writeLock().lock();
						mItemLists.add(lri);
						resourceDatabase.insertItem(lri);
						mItemListsLock.writeLock().unlock();
					}
					// A stop is only checked after each file, so the file being processed always
					// finishes first.
					if(mIsStopping) break;
				}
			} finally {
				for(Handler updateHandler : mHandlerLists) {
					updateHandler.sendEmptyMessage(UPDATE_RESOURCE);
				}
				// Pruning is skipped after a stop, since the scan is partial. It is also skipped
				// while storage is unmounted, since an empty listing there would delete every
				// entry.
				if(!mIsStopping && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					for(String existingItem : addedLocations) {
						existingResouceInfos.remove(existingItem);
					}
					resourceDatabase.deleteItemsByFileName(existingResouceInfos.keySet());
				}
				if(mIsRestart) {
					mIsRestart = false;
					// The restart is posted with a 200 ms delay, so that by the time the handler
					// runs, this thread should have ended and loadLocalResourceInfoItems sees it
					// as terminated.
					restartHandler.sendEmptyMessageDelayed(0, 200);
				}
			}
		}
	}

	/**
	 * Built on the thread that creates the singleton, so that thread needs a Looper.
	 */
	private Handler restartHandler = new RestartHandler(this);
	
	private static class RestartHandler extends Handler {
		private LocalResourceLibrary library;
		
		public RestartHandler(LocalResourceLibrary library) {
			this.library = library;
		}
		
		@Override
		public void handleMessage(Message msg) {
			library.loadLocalResourceInfoItems();
		}
	}
	
	private static class LocalResourceInfoItemFilter implements FileFilter {
		public boolean accept(File file) {
			if(file.isHidden()) return false;
			if(file.isDirectory()) return false;
			// Matching is on the lowercased text after the last dot, so "A.JPG" is accepted and a
			// name with no dot is not.
			String strFileName = file.getName().toLowerCase(Locale.ENGLISH);
			int index = strFileName.lastIndexOf(".");
			if(index == -1) {
				return false;
			} else {
				String strExt = strFileName.substring(index);
				if(strExt.equals(".mp4") || strExt.equals(".jpg") || strExt.equals(".png") || 
				   strExt.equals(".wmv") || strExt.equals(".avi") || strExt.equals(".mov") ||
				   strExt.equals(".3gp") || strExt.equals(".mpg")) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}
