package com.renvevel.aiproforcloud.function;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.jakewharton.disklrucache.DiskLruCache;
import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.manager.FileSystemManager;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Static helpers of the app: broadcasts, file name and text checks, dialogs, bitmaps and their
 * caches, EXIF data, location text and device state pictures.
 */
public class UtilAssist {
	
	static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".bmp", ".gif"};
	static final String[] VIDEO_EXTENSIONS = {".mp4", ".wmv", ".avi", ".mov", ".3gp", ".mpg", ".mpeg",
		".mkv", ".flv", ".ts", ".asf", ".rmvb"};
	
	// Mainland China mobile numbers: 11 digits starting with 1 and 3 to 9
	static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
	static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	
	// Longest side of the copy that compressLocalImage makes for upload
	static final int COMPRESS_MAX_SIDE = 1280;
	static final int COMPRESS_QUALITY = 80;
	
	/**
	 * Sends a broadcast with this action through the app context.
	 */
	public static void Util_SendBroadCast(String strAction) {
		Util_SendBroadCast(new Intent(strAction));
	}
	
	public static void Util_SendBroadCast(Intent intent) {
		Application.getInstance().sendBroadcast(intent);
	}
	
	static boolean hasExtension(String fileName, String[] extensions) {
		if (fileName == null) {
			return false;
		}
		String strName = fileName.toLowerCase(Locale.US);
		for (String ext : extensions) {
			if (strName.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when the file name ends with a picture extension, in any case.
	 */
	public static boolean isImage(String fileName) {
		return hasExtension(fileName, IMAGE_EXTENSIONS);
	}
	
	/**
	 * True when the file name ends with a video extension, in any case.
	 */
	public static boolean isVideo(String fileName) {
		return hasExtension(fileName, VIDEO_EXTENSIONS);
	}
	
	public static boolean isNullOrWhitespace(String str) {
		return str == null || str.trim().length() == 0;
	}
	
	public static boolean isMobileNO(String str) {
		return str != null && MOBILE_PATTERN.matcher(str).matches();
	}
	
	public static boolean isEmail(String str) {
		return str != null && EMAIL_PATTERN.matcher(str).matches();
	}
	
	/**
	 * The value with two decimals, e.g. 12.3 as "12.30".
	 */
	public static String DoubleFormat(double value) {
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(value);
	}
	
	/**
	 * Shows a tip dialog with the message and an OK button that closes it.
	 */
	public static void createDialog(Activity activity, String strMessage) {
		new AlertDialog.Builder(activity)
		.setTitle(Application.getInstance().getAppString(R.string.dialog_title_tip))
		.setMessage(strMessage)
		.setPositiveButton(Application.getInstance().getAppString(R.string.dialog_ok), null)
		.show();
	}
	
	/**
	 * An empty, transparent background for a PopupWindow: with a background set, a tap outside the
	 * popup or the back key closes it.
	 */
	public static Drawable getDrawable() {
		return new ColorDrawable(0x00000000);
	}
	
	/**
	 * Shows a dialog that blocks the screen (it cannot be cancelled) with a spinner, the title and
	 * the message, and returns the handler that changes its title and closes it.
	 */
	public static ObstructControlHandler obstructTipDialog(Activity activity, int titleRes, int msgRes) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(titleRes);
		dialog.setMessage(activity.getString(msgRes));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return new ObstructControlHandler(dialog);
	}
	
	/**
	 * Controls a dialog of obstructTipDialog from any thread: the changes are done on the main
	 * thread.
	 */
	public static class ObstructControlHandler extends Handler {
		static final int MSG_CHANGE_TITLE = 1;
		static final int MSG_HIDE = 2;
		
		ProgressDialog mDialog;
		
		ObstructControlHandler(ProgressDialog dialog) {
			super(Looper.getMainLooper());
			mDialog = dialog;
		}
		
		public void ObstructDialogChangeTitle(int titleRes) {
			sendMessage(obtainMessage(MSG_CHANGE_TITLE, titleRes, 0));
		}
		
		public void ObstructDialogHide() {
			sendEmptyMessage(MSG_HIDE);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_TITLE:
				mDialog.setTitle(msg.arg1);
				break;
			case MSG_HIDE:
				if (mDialog.isShowing()) {
					try {
						mDialog.dismiss();
					} catch (IllegalArgumentException e) {
						// the activity's window is already gone
						e.printStackTrace();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Decodes image bytes; null when they are null or no image.
	 */
	public static Bitmap loadBitmap(byte[] data) {
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	public static Bitmap loadBitmap(InputStream in) {
		if (in == null) {
			return null;
		}
		return BitmapFactory.decodeStream(in);
	}
	
	/**
	 * Keeps the bitmap under key in the memory cache and in the disk cache.
	 */
	public static void writeBitmapToCache(String key, Bitmap bitmap) {
		ThumbnailCache.getInstance().addThumbToCache(key, bitmap);
		DiskCacheSingle.getInstance().writeToCache(key, bitmap);
	}
	
	/**
	 * The disk cache entry of key (value 0 is the image), or null when it is not cached.
	 */
	public static DiskLruCache.Snapshot getDiskCacheSnapshot(String key) {
		return DiskCacheSingle.getInstance().getSnapshot(key);
	}
	
	/**
	 * Writes the bitmap to the path as a JPEG, making the folder when needed.
	 */
	public static boolean bitmapToFile(Bitmap bitmap, String strPath) {
		if (bitmap == null || strPath == null) {
			return false;
		}
		return bitmapToFile(bitmap, strPath, Bitmap.CompressFormat.JPEG, 100);
	}
	
	static boolean bitmapToFile(Bitmap bitmap, String strPath, Bitmap.CompressFormat format, int quality) {
		OutputStream out = null;
		try {
			out = fileOutput(strPath);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
		}
	}
	
	/** Opens the file at the path for writing, making its folder when needed. */
	private static OutputStream fileOutput(String strPath) throws IOException {
		File file = new File(strPath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return new FileOutputStream(file);
	}
	
	/**
	 * Copies the stream into the file at the path (made or replaced) and closes the stream; false
	 * when it fails.
	 */
	public static boolean streamToFile(InputStream in, String strPath) {
		OutputStream out = null;
		try {
			out = fileOutput(strPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}
	
	static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Decodes the picture file at its full size; null when it is no picture.
	 */
	public static Bitmap getLoacalBitmap(String strPath) {
		return BitmapFactory.decodeFile(strPath);
	}
	
	/**
	 * Decodes the picture file sampled down by a power of two, as far as it stays at least
	 * width x height.
	 */
	public static Bitmap getLoacalBitmap(String strPath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(strPath, options);
	}
	
	static int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while ((outWidth / (inSampleSize * 2)) >= reqWidth && (outHeight / (inSampleSize * 2)) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
	
	/**
	 * The rotation (0, 90, 180 or 270) that the EXIF orientation of the picture asks for.
	 */
	public static int getImageDegree(String strPath) {
		return readPictureDegree(strPath);
	}
	
	public static int readPictureDegree(String strPath) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(strPath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * The bitmap turned clockwise by angle degrees; the same bitmap for 0 or null.
	 */
	public static Bitmap rotatingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * Writes a smaller copy of the picture (longest side at most 1280, upright by its EXIF
	 * orientation) with the same file name into the cache folder and returns its path; the
	 * original path when the picture cannot be read or written.
	 */
	public static String compressLocalImage(String strPath) {
		Bitmap bitmap = getLoacalBitmap(strPath, COMPRESS_MAX_SIDE, COMPRESS_MAX_SIDE);
		if (bitmap == null) {
			return strPath;
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > COMPRESS_MAX_SIDE) {
			float scale = (float) COMPRESS_MAX_SIDE / longSide;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		bitmap = rotatingImageView(readPictureDegree(strPath), bitmap);
		String strTempPath = FileSystemManager.getInstance().getFileCacheDirectory() + new File(strPath).getName();
		Bitmap.CompressFormat format = strPath.toLowerCase(Locale.US).endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		if (bitmapToFile(bitmap, strTempPath, format, COMPRESS_QUALITY)) {
			return strTempPath;
		}
		return strPath;
	}
	
	/**
	 * The EXIF position of the picture as {latitude, longitude}; {0, 0} when it has none.
	 */
	public static float[] readGPS(String strPath) {
		float[] latLong = new float[2];
		try {
			ExifInterface exif = new ExifInterface(strPath);
			if (!exif.getLatLong(latLong)) {
				latLong[0] = 0;
				latLong[1] = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return latLong;
	}
	
	/**
	 * Removes the element at index from the array itself.
	 */
	public static void remove(int index, JSONArray jsonArray) {
		jsonArray.remove(index);
	}
	
	/**
	 * The address text of a location fix: for the login place (bLoginPlace true) province, city,
	 * district and street; for the user's region province and city. Empty when the fix has no
	 * address.
	 */
	public static String getLocation(BDLocation location, boolean bLoginPlace) {
		if (location == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		appendPart(sb, location.getProvince(), "");
		// a municipality's province and city are the same name
		if (location.getCity() != null && !location.getCity().equals(location.getProvince())) {
			appendPart(sb, location.getCity(), bLoginPlace ? "" : " ");
		}
		if (bLoginPlace) {
			appendPart(sb, location.getDistrict(), "");
			appendPart(sb, location.getStreet(), "");
		}
		return sb.toString();
	}
	
	static void appendPart(StringBuilder sb, String part, String separator) {
		if (part != null && part.length() > 0) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part);
		}
	}
	
	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static void removeFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					removeFile(child);
				}
			}
		}
		file.delete();
	}
	
	/**
	 * True while the app's process is the foreground one.
	 */
	public static boolean isRnningForeground() {
		Context context = Application.getInstance();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (context.getPackageName().equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
	
	/**
	 * True when a network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
	
	/**
	 * The picture of a device state (DeviceStatusInfo.nState): online, not online, or unknown for
	 * any other value.
	 */
	public static int getDrawableIDFromState(int state) {
		switch (state) {
		case DeviceStatusInfo.STATUS_ONLINE:
			return R.drawable.device_state_online;
		case DeviceStatusInfo.STATUS_NOTONLINE:
			return R.drawable.device_state_notnoline;
		default:
			return R.drawable.device_state_unknown;
		}
	}
}
