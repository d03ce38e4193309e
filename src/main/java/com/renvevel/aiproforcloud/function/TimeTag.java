package com.renvevel.aiproforcloud.function;

import com.renvevel.aiproforcloud.R;
import com.renvevel.aiproforcloud.app.Application;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time texts: dates of millisecond times, durations, Chinese month names and "how long ago" tips.
 */
public class TimeTag {
	
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	static final long SECOND = 1000L;
	static final long MINUTE = 60 * SECOND;
	static final long HOUR = 60 * MINUTE;
	static final long DAY = 24 * HOUR;
	
	static final String[] CHINESE_MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月",
		"七月", "八月", "九月", "十月", "十一月", "十二月"};
	
	/**
	 * A millisecond time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String dateFomart(long time) {
		return dateFomart(time, DEFAULT_PATTERN);
	}
	
	/**
	 * A millisecond time in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd" or "MM".
	 */
	public static String dateFomart(long time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(time));
	}
	
	/**
	 * A duration in milliseconds as "HH:mm:ss"; hours go on past 24.
	 */
	public static String timeFormat(long duration) {
		if (duration < 0) {
			duration = 0;
		}
		long seconds = duration / SECOND;
		return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}
	
	/**
	 * A month number ("03" or "3") as its Chinese name ("三月"); any other text is returned as it is.
	 */
	public static String transChineseDate(String month) {
		try {
			int index = Integer.parseInt(month.trim());
			if (index >= 1 && index <= 12) {
				return CHINESE_MONTHS[index - 1];
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return month;
	}
	
	/**
	 * How long ago a millisecond time was: just now, then seconds, minutes, hours and days ago.
	 */
	public static String getIntervalTime(long time) {
		long interval = System.currentTimeMillis() - time;
		if (interval < 10 * SECOND) {
			return getString(R.string.time_tag_just_now);
		} else if (interval < MINUTE) {
			return interval / SECOND + getString(R.string.time_tag_second_before);
		} else if (interval < HOUR) {
			return interval / MINUTE + getString(R.string.time_tag_minute_before);
		} else if (interval < DAY) {
			return interval / HOUR + getString(R.string.time_tag_hour_before);
		}
		return interval / DAY + getString(R.string.time_tag_day_before);
	}
	
	/**
	 * The time tip of a share: just now, minutes or hours ago on the same day, yesterday with the
	 * hour, else the date and hour.
	 */
	public static String getTimeTip(long time) {
		long interval = System.currentTimeMillis() - time;
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		if (interval < MINUTE) {
			return getString(R.string.time_tag_just_now);
		} else if (interval < HOUR) {
			return interval / MINUTE + getString(R.string.time_tag_minute_before);
		} else if (time >= startOfToday) {
			return interval / HOUR + getString(R.string.time_tag_hour_before);
		} else if (time >= startOfToday - DAY) {
			return getString(R.string.time_tag_yesterday) + " " + dateFomart(time, "HH:mm");
		}
		return dateFomart(time, "yyyy-MM-dd HH:mm");
	}
	
	static String getString(int resourceId) {
		return Application.getInstance().getAppString(resourceId);
	}
}
