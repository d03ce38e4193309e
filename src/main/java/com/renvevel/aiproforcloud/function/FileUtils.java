/*
 * File helpers rooted at external storage. init records the storage path with a trailing slash,
 * the mount state and two default directories once, and methods taking a relative name append it
 * to that path. A shared instance is built on the first getInstance call through a holder class,
 * though the public constructor also allows other instances. The copy and stream-write methods
 * move bytes in fixed-size chunks and mostly report failure by return value.
 */
package com.renvevel.aiproforcloud.function;

import android.os.Environment;
import android.util.Log;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class  FileUtils {

	/*****************************************************************************************
	 * Field
	 */

	final static String TAG = "FileUtils";

	void Logd(String msg) {
		Log.d(TAG, msg);
	}

	// Path of SD card.
	String SDPATH;

	// Judge whether external storage is ready.
	boolean mIsHaveExternalStorage;

	// Default directory strings.
	String[] defaultDirectory;

	/*****************************************************************************************
	 * Construction
	 */

	public FileUtils() {
		init();
	}

	/*****************************************************************************************
	 * Singleton mode
	 */

	private static class FileUtilsProduce {
		public static FileUtils instance = new FileUtils();
	}

	public static FileUtils getInstance() {
		return FileUtilsProduce.instance;
	}

	/*****************************************************************************************
	 * Method
	 */

	public void init() {
		// The mount state is read only here, so externalIsExist reports the state at init time,
		// not later changes.
		SDPATH = Environment.getExternalStorageDirectory() + "/";
		mIsHaveExternalStorage = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
		defaultDirectory = new String[] {
						SDPATH + "AiproForCloud/",
						SDPATH + "AiproForCloud/Cache/" };
	}

	public String getSDPATH() {
		return SDPATH;
	}

	public boolean externalIsExist() {
		return mIsHaveExternalStorage;
	}

	// Creat a file on SDCARD.
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// The boolean from createNewFile is ignored, so an existing file is returned as is; a
		// missing parent directory makes it throw IOException.
		file.createNewFile();
		return file;
	}

	// Creat a dir on SDCARD.
	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	// Delete a file by file name.
	public boolean deleteFile(String filePath) {
		// A path that does not exist counts as success, so true means the file is gone, not that
		// this call removed it.
		boolean result;
		File dir = new File(filePath);
		if (dir.exists()) {
			result = dir.delete();
		} else {
			result = true;
		}
		return result;
	}

	// Delete a file by file full location.
	public boolean deleteFileByLocation(String location) {
		// Same rule as deleteFile; both take the path as given, not relative to SDPATH.
		boolean result;
		File dir = new File(location);
		if (dir.exists()) {
			result = dir.delete();
		} else {
			result = true;
		}
		return result;
	}

	// Recursively delete file or directory.
	public void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles gives null when the directory cannot be read; then only the directory
			// itself is tried.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			// Children go first because File.delete fails on a non-empty directory; results are
			// ignored, so one failed child leaves part of the tree in place.
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}
	
	public void createDefaultDir(){
		for(String dirPath : defaultDirectory){
			File dir = new File(dirPath);
			if(!dir.exists()){
				// mkdirs also creates missing parents, so the order of the two default entries
				// does not matter.
				dir.mkdirs();
			}
		}
	}
	
	/**
	 * Relative to SDPATH, unlike isFilePathExist, which takes a full path.
	 */
	public boolean isFileExist(String fileName){
		File file = new File(SDPATH + fileName);
		return file.exists();
	}
	
	public boolean isFilePathExist(String filePath){
		File file = new File(filePath);
		return file.exists();
	}

	// Input a file input stream and creat the file in sdcard.
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// path is relative to SDPATH and must end with a separator, since it is joined
			// straight to fileName, as in "Cache/" + "a.jpg".
			this.creatSDDir(path);
			file = this.creatSDFile(path + fileName);
			output = new FileOutputStream(file);
			// Copies 4096 bytes at a time until read returns -1; the input stream is not closed
			// here.
			byte buffer[] = new byte[4096];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partly written file is deleted and null is returned, so a
			// non-null result is a finished copy.
			if (file != null) {
				file.delete();
				file = null;
			}
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return file;
	}
	
	/**
	 * 
	 * @param toFile filename with dir
	 * @param fromFile filename
	 * @throws IOException
	 */
	public boolean copyFile(File toFile, File fromFile) throws IOException{
		boolean result = false;
		// An existing target is never overwritten: a toast is shown and false is returned.
		if(toFile.exists()){
			Application.getInstance();
			Application.showToast(R.string.common_tip_file_exist);
		}else{
			// createNewFile sits outside the try, so its IOException reaches the caller, while
			// stream errors are only printed and give false.
			toFile.createNewFile();
			try {
				InputStream is = new FileInputStream(fromFile);
				FileOutputStream fos = new FileOutputStream(toFile);
				byte buffer[] = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
				result = true;
				Application.showToast(R.string.common_tip_download_complete);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
