/*
 * Singleton that prepares external storage through FileUtils and builds the app's directory paths.
 * Construction calls init, which initializes FileUtils, records whether external storage exists,
 * and creates the default directory only when it does. The path getters append fixed folder names
 * to FileUtils' SD path. They do not consult the storage flag.
 */
package com.renvevel.aiproforcloud.manager;

import com.renvevel.aiproforcloud.function.FileUtils;

public class FileSystemManager {
	static final String TAG = "Aipro-FileSystemManager";
	FileUtils mFileUtils;
	boolean mHaveExternalStorage;

	/**
	 * Holder class: the JVM creates the instance once, thread-safely, on the first getInstance
	 * call.
	 */
	static class FileSystemManagerProduce {
		static FileSystemManager instance = new FileSystemManager();
	}

	public static FileSystemManager getInstance() {
		return FileSystemManagerProduce.instance;
	}

	private FileSystemManager() {
		init();
	}

	/**
	 * Public, so calling it again re-runs FileUtils.init and recomputes the storage flag.
	 */
	public void init() {
		mFileUtils = FileUtils.getInstance();
		mFileUtils.init();
		mHaveExternalStorage = mFileUtils.externalIsExist();
		if (mHaveExternalStorage) {
			mFileUtils.createDefaultDir();
		}
	}

	public boolean IsHaveExternalStorage() {
		return mHaveExternalStorage;
	}

	public String getFileDownDirectory() {
		StringBuilder path = new StringBuilder();

		// Appends directly to the SD path, so a path such as "/x/" gives "/x/AiproForCloud/". The
		// separator must come from getSDPATH.
		path.append(mFileUtils.getSDPATH()).append("AiproForCloud/");
		return path.toString();
	}

	public String getFileCacheDirectory() {
		StringBuilder path = new StringBuilder();
		path.append(mFileUtils.getSDPATH()).append("AiproForCloud/")
				.append("Cache/");
		return path.toString();
	}

	/**
	 * Builds the same ".../AiproForCloud/Cache/" path as getFileCacheDirectory.
	 */
	public String getFileThumbCacheDirectory() {
		StringBuilder path = new StringBuilder();
		path.append(mFileUtils.getSDPATH()).append("AiproForCloud/")
				.append("Cache/");
		return path.toString();
	}

	public String getMapSnapshotDirectory() {
		StringBuilder path = new StringBuilder();
		path.append(mFileUtils.getSDPATH()).append("AiproForCloud/");
		return path.toString();
	}
}
