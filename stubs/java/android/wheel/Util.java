// Stand-in for the wheel widget library's Util: the list of city names the region wheel offers.
package android.wheel;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Util {
	private static final String[] CITIES = { "北京", "上海", "天津", "重庆", "广州", "深圳", "杭州",
			"南京", "苏州", "武汉", "成都", "西安", "长沙", "郑州", "沈阳", "大连", "青岛", "济南",
			"哈尔滨", "长春", "福州", "厦门", "合肥", "南昌", "昆明", "贵阳", "南宁", "海口", "兰州",
			"太原", "石家庄", "呼和浩特", "乌鲁木齐", "拉萨", "银川", "西宁" };

	public static List<String> getCity(Context context) {
		return new ArrayList<String>(Arrays.asList(CITIES));
	}
}
