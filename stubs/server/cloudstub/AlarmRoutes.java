// Part of the cloud server stand-in: the alarm records (pages of a user's alarms, delete by record
// ids), and the snapshot picture device DC1500000001 uploads when the remote screen asks it for one.
package cloudstub;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class AlarmRoutes {
	static final String A = "/cloud-ws/alarm";
	/** The picture the device-link stand-in (stubs/devices.txt) says DC1500000001 uploads on a snapshot. */
	public static final String SNAPSHOT = "DC1500000001-20150401-101530.jpg";

	/** An alarm's details, with the fields of the app's DeviceAlarmRecordDTO. */
	public static class Detail {
		public String alarmContent;
		public long alarmTime;
		public String alarmType;
		public String alarmUId;
		public int channelId;
		public int productId;
		public String recordId;
		public boolean takePicture;
		public boolean takeVideo;
	}

	/** One alarm record of a user's device, with the fields of the app's AlarmRecordData. */
	public static class Alarm {
		public Detail deviceAlarmRecordDTO;
		public String deviceAlarmRecordId;
		public long pictureCount;
		public String pictureResourceIdList = "";
		public String pictureStoreCount = "0";
		public String pictureStorePathList = "";
		public String pictureUploadStatusList = "";
		public long productId;
		public String recordId;
		public long userId;
		public long videoCount;
		public String videoResourceIdList = "";
		public long videoStoreCount;
		public String videoStorePathList = "";
		public String videoUploadStatusList = "";
	}

	private static final String[][] KINDS = {
			{ "Collision", "Collision detected while driving" },
			{ "Vibration", "Vibration detected while parked" },
			{ "Motion", "Movement detected in front of the parked car" } };

	/** Every user's alarms, newest first. */
	public final List<Alarm> alarms = new ArrayList<>();
	private final Store store;

	AlarmRoutes(Store store) {
		this.store = store;
		// What account 1's device DC1500000001 (product 1) has reported: an alarm every two hours.
		long driver = store.userByAccount("13800138000").id;
		long now = System.currentTimeMillis();
		for (int i = 0; i < 25; i++) {
			add(driver, 1, "DC1500000001", KINDS[i % KINDS.length], now - i * 2 * 3600 * 1000L);
		}
	}

	public static void register(CloudServer s) {
		AlarmRoutes a = s.putArea(new AlarmRoutes(s.store));
		s.on("GET", A + "/record/byUser/(\\d+)/(\\d+)/(\\d+)\\.koala", r -> {
			if (r.l(1) != r.userId) {
				return CloudServer.fail("These alarm records belong to another user");
			}
			if (r.i(2) < 1 || r.i(3) < 1) {
				return CloudServer.fail("Invalid page");
			}
			return CloudServer.ok(a.page(r.userId, r.i(2), r.i(3)));
		});
		s.on("POST", A + "/delete/deviceRecords\\.koala", r -> {
			List<String> ids = new ArrayList<>();
			for (JsonElement e : r.json().getAsJsonArray()) {
				ids.add(e.getAsString());
			}
			int n = a.delete(r.userId, ids);
			return n == 0 ? CloudServer.fail("No such alarm record") : CloudServer.ok(String.valueOf(n));
		});
		// The snapshot: a picture of Driver's from DC1500000001, cloud resource 501, whose thumbnail
		// the remote screen loads and whose picture the viewer opens from it.
		long driver = s.store.userByAccount("13800138000").id;
		long taken = new GregorianCalendar(2015, Calendar.APRIL, 1, 10, 15, 30).getTimeInMillis();
		s.store.addResource("501", SNAPSHOT, driver, "Picture", taken, 22.541f, 114.057f);
	}

	synchronized Alarm add(long userId, int productId, String device, String[] kind, long time) {
		Alarm a = new Alarm();
		a.recordId = store.newId();
		a.deviceAlarmRecordId = a.recordId;
		a.userId = userId;
		a.productId = productId;
		a.deviceAlarmRecordDTO = new Detail();
		a.deviceAlarmRecordDTO.recordId = a.recordId;
		a.deviceAlarmRecordDTO.productId = productId;
		a.deviceAlarmRecordDTO.alarmUId = device + "-" + time;
		a.deviceAlarmRecordDTO.alarmType = kind[0];
		a.deviceAlarmRecordDTO.alarmContent = device + ": " + kind[1];
		a.deviceAlarmRecordDTO.alarmTime = time;
		alarms.add(a);
		return a;
	}

	/** Page (from 1) of the user's alarms, newest first; empty past the last. */
	synchronized List<Alarm> page(long userId, int page, int size) {
		List<Alarm> mine = new ArrayList<>();
		for (Alarm a : alarms) {
			if (a.userId == userId) {
				mine.add(a);
			}
		}
		int from = Math.min(mine.size(), (page - 1) * size);
		return new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + size)));
	}

	/** Deletes those of the ids that are the user's alarms; how many it deleted. */
	synchronized int delete(long userId, List<String> ids) {
		int before = alarms.size();
		alarms.removeIf(a -> a.userId == userId && ids.contains(a.recordId));
		return before - alarms.size();
	}
}
