// Part of the cloud server stand-in: the driving-record calls (records by page, by device and by id,
// a record's GPS points and key-frame resources, delete, the record thumbnail upload and download),
// with the driving records of account 1's dash cams kept here.
package cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cloudstub.CloudServer.Req;
import cloudstub.CloudServer.Resp;

public class DrivingRoutes {

	static final String D = "/cloud-ws/driving";
	static final long MINUTE = 60000L;
	static final long DAY = 24 * 60 * MINUTE;
	/** A device sends a GPS point every 20 s while it drives. */
	static final long GPS_STEP = 20000L;
	/** The product (device) ids of account 1's dash cams: the id the Store's resources carry as deviceId. */
	public static final long DEVICE_1 = 1, DEVICE_2 = 2;

	/** The device's own summary of a drive, with the fields of the app's DeviceDrivingRecord. */
	public static class DeviceRecord {
		public long productId;
		public long startTime;
		public long endTime;
		public boolean recording;
		public double mileage;
		public double minSpeed;
		public double averageSpeed;
		public double maxSpeed;
		public long userRecordCount = 1;
		public long gpsDataCount;
		public String recordId;
	}

	/** One GPS point as the app's DeviceGPSData reads it: WGS-84 degrees, course in degrees, km/h, ms. */
	public static class Point {
		public double latitude;
		public double longitude;
		public double course;
		public float speed;
		public long time;
	}

	/** A user's driving record, with the fields of the app's DrivingRecordInfo. */
	public static class Record {
		public long userId;
		public long productId;
		public String deviceDrivingRecordId;
		public boolean recording;
		public long resourceStoreCount;
		public long resourceCount;
		public String recordId;
		public DeviceRecord deviceDrivingRecord = new DeviceRecord();
		/** The key frames: ids of Store resources the device took during the drive. */
		public transient List<String> resourceIds = new ArrayList<>();
		public transient List<Point> points = new ArrayList<>();
		/** The id of the uploaded thumbnail (a map snapshot), or null. */
		transient String thumbnailIndexId;
	}

	private final Store store;
	/** Every record, newest first. */
	public final List<Record> records = new ArrayList<>();
	/** Uploaded thumbnails: thumbnail id → path below /download/ of the file in Store.files. */
	public final Map<String, String> thumbnails = new LinkedHashMap<>();
	private long nextId = 5001;

	DrivingRoutes(Store store) {
		this.store = store;
		long owner = store.userByAccount("13800138000").id;
		// DC1500000001's drives during which it took the Store's pictures and videos: one drive for
		// each run of resources without a two-hour gap, passing where each was taken.
		List<Store.Resource> taken = new ArrayList<>();
		for (Store.Resource r : store.resources) {
			if (r.userId == owner && "DC1500000001".equals(r.deviceType)) {
				taken.add(r);
			}
		}
		taken.sort(Comparator.comparing(r -> r.uploadTime));
		List<Store.Resource> drive = new ArrayList<>();
		for (int i = 0; i <= taken.size(); i++) {
			if (!drive.isEmpty() && (i == taken.size() || taken.get(i).uploadTime - drive.get(drive.size() - 1).uploadTime > 120 * MINUTE)) {
				Store.Resource first = drive.get(0);
				List<double[]> way = new ArrayList<>();
				way.add(new double[] { first.uploadTime - 5 * MINUTE, first.latitude - 0.008, first.longitude - 0.006 });
				Record rec = new Record();
				for (Store.Resource r : drive) {
					way.add(new double[] { r.uploadTime, r.latitude, r.longitude });
					rec.resourceIds.add(r.id);
				}
				addDrive(rec, owner, DEVICE_1, way, true);
				drive.clear();
			}
			if (i < taken.size()) {
				drive.add(taken.get(i));
			}
		}
		// Older drives of DC1500000001 and the drives of DC1500000002, round the blocks of Futian; one
		// of DC1500000002's had no GPS fix.
		long now = System.currentTimeMillis();
		for (int d = 4; d < 8; d++) {
			addDrive(new Record(), owner, DEVICE_1, block(now - d * DAY - 180 * MINUTE, d, 12 + d), true);
		}
		for (int d = 0; d < 4; d++) {
			addDrive(new Record(), owner, DEVICE_2, block(now - d * DAY - 300 * MINUTE, d + 1, 8 + 2 * d), d != 2);
		}
		records.sort((a, b) -> Long.compare(b.deviceDrivingRecord.startTime, a.deviceDrivingRecord.startTime));
	}

	/** Waypoints {time, lat, lng} round a block of about 1.3 by 1.2 km, a corner every 3 minutes. */
	private static List<double[]> block(long start, int firstCorner, int minutes) {
		double[][] corners = { { 22.541, 114.057 }, { 22.541, 114.070 }, { 22.552, 114.070 }, { 22.552, 114.057 } };
		List<double[]> way = new ArrayList<>();
		for (int m = 0, c = firstCorner; m <= minutes; m += 3, c++) {
			way.add(new double[] { start + m * MINUTE, corners[c % 4][0], corners[c % 4][1] });
		}
		return way;
	}

	/**
	 * Stores a drive along the waypoints: a GPS point every GPS_STEP on the straight lines between
	 * them, speeds and courses from point to point, and the figures from the points. Without a fix:
	 * only the times, no points, no figures.
	 */
	private void addDrive(Record rec, long userId, long productId, List<double[]> way, boolean fix) {
		rec.userId = userId;
		rec.productId = productId;
		rec.recordId = String.valueOf(nextId++);
		rec.deviceDrivingRecordId = String.valueOf(nextId++);
		DeviceRecord dr = rec.deviceDrivingRecord;
		dr.productId = productId;
		dr.recordId = rec.deviceDrivingRecordId;
		long start = (long) way.get(0)[0], end = (long) way.get(way.size() - 1)[0];
		dr.startTime = start;
		dr.endTime = end;
		if (fix) {
			int w = 0;
			Point last = null;
			dr.minSpeed = Double.MAX_VALUE;
			for (long t = start;; t = Math.min(t + GPS_STEP, end)) {
				while (way.get(w + 1)[0] < t) {
					w++;
				}
				double[] a = way.get(w), b = way.get(w + 1);
				double f = b[0] == a[0] ? 1 : (t - a[0]) / (b[0] - a[0]);
				Point p = new Point();
				p.time = t;
				p.latitude = a[1] + (b[1] - a[1]) * f;
				p.longitude = a[2] + (b[2] - a[2]) * f;
				if (last != null) {
					double metres = distance(last.latitude, last.longitude, p.latitude, p.longitude);
					dr.mileage += metres;
					p.speed = (float) (metres / (t - last.time) * 3600);
					p.course = course(last.latitude, last.longitude, p.latitude, p.longitude);
					dr.maxSpeed = Math.max(dr.maxSpeed, p.speed);
					dr.minSpeed = Math.min(dr.minSpeed, p.speed);
				}
				rec.points.add(p);
				last = p;
				if (t == end) {
					break;
				}
			}
			dr.minSpeed = dr.minSpeed == Double.MAX_VALUE ? 0 : dr.minSpeed;
			dr.averageSpeed = end > start ? dr.mileage / (end - start) * 3600 : 0;
		}
		dr.gpsDataCount = rec.points.size();
		records.add(rec);
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static double course(double lat1, double lng1, double lat2, double lng2) {
		double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
		double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
				- Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	public synchronized Record record(String recordId) {
		for (Record r : records) {
			if (r.recordId.equals(recordId)) {
				return r;
			}
		}
		return null;
	}

	/** The record's key frames still in the cloud, oldest first; the counts follow them. */
	public synchronized List<Store.Resource> keyFrames(Record rec) {
		List<Store.Resource> frames = new ArrayList<>();
		for (String id : rec.resourceIds) {
			Store.Resource r = store.resource(id);
			if (r != null) {
				frames.add(r);
			}
		}
		rec.resourceCount = rec.resourceStoreCount = frames.size();
		return frames;
	}

	/** The record as the app reads it, its resource counts brought up to date. */
	Record answer(Record rec) {
		keyFrames(rec);
		return rec;
	}

	/** The thumbnail id of the record's last uploaded snapshot, or null (what a share of it shows). */
	public synchronized String thumbnailOf(String recordId) {
		Record r = record(recordId);
		return r == null ? null : r.thumbnailIndexId;
	}

	/** Stores a snapshot as the record's thumbnail and answers its id. */
	public synchronized String addThumbnail(Record rec, byte[] jpeg) {
		String path = rec.userId + "/drthumb-" + rec.recordId + "-" + store.newId() + ".jpg";
		store.files.put(path, jpeg);
		rec.thumbnailIndexId = "t" + nextId++;
		thumbnails.put(rec.thumbnailIndexId, path);
		return rec.thumbnailIndexId;
	}

	private synchronized List<Record> answers(long userId, Long productId) {
		List<Record> list = new ArrayList<>();
		for (Record r : records) {
			if (r.userId == userId && (productId == null || r.productId == productId)) {
				list.add(answer(r));
			}
		}
		return list;
	}

	public static void register(CloudServer s) {
		DrivingRoutes d = s.putArea(new DrivingRoutes(s.store));
		s.on("GET", D + "/record/page/(\\d+)/(\\d+)/(\\d+)\\.koala", r -> {
			if (r.l(1) != r.userId) {
				return CloudServer.fail("not your records");
			}
			List<Record> all = d.answers(r.userId, null);
			int size = r.i(3), from = Math.max(0, (r.i(2) - 1) * size);
			return CloudServer.ok(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
		});
		s.on("POST", D + "\\.koala", r -> {
			JsonObject o = r.json().getAsJsonObject();
			if (o.get("userId").getAsLong() != r.userId || !o.has("productId") || o.get("productId").isJsonNull()) {
				return CloudServer.fail("no such device");
			}
			return CloudServer.ok(d.answers(r.userId, o.get("productId").getAsLong()));
		});
		s.on("GET", D + "/userDrivingRecord/([^/]+)\\.koala", r -> {
			Record rec = d.record(r.g(1));
			return rec == null ? CloudServer.fail("The driving record was deleted") : CloudServer.ok(d.answer(rec));
		});
		s.on("GET", D + "/device/gps/([^/]+)/([^/]+)\\.koala", r -> {
			synchronized (d) {
				for (Record rec : d.records) {
					if (rec.deviceDrivingRecordId.equals(r.g(1))) {
						int count = r.g(2).matches("\\d+") ? Math.min(Integer.parseInt(r.g(2)), rec.points.size()) : rec.points.size();
						return CloudServer.ok(rec.points.subList(0, count));
					}
				}
			}
			return CloudServer.fail("no such driving record");
		});
		s.on("GET", D + "/resource/([^/]+)/(\\d+)\\.koala", r -> {
			Record rec = d.record(r.g(1));
			return rec == null ? CloudServer.fail("no such driving record") : CloudServer.ok(d.keyFrames(rec));
		});
		s.on("POST", D + "/delete\\.koala", r -> {
			int deleted = 0, asked = 0;
			synchronized (d) {
				for (JsonElement id : r.json().getAsJsonArray()) {
					asked++;
					Record rec = d.record(id.getAsString());
					if (rec != null && rec.userId == r.userId) {
						d.records.remove(rec);
						deleted++;
					}
				}
			}
			return deleted == asked && asked > 0 ? CloudServer.ok(deleted) : CloudServer.fail(deleted + " of " + asked + " deleted");
		});
		s.on("POST", D + "/uploadDRThumbnail\\.koala", r -> {
			Map<String, byte[]> parts = r.parts();
			Record rec = parts.containsKey("recordId") ? d.record(new String(parts.get("recordId"), StandardCharsets.UTF_8)) : null;
			if (rec == null || rec.userId != r.userId || !parts.containsKey("file") || parts.get("file").length == 0) {
				return CloudServer.fail("no such driving record or no file");
			}
			return CloudServer.ok(d.addThumbnail(rec, parts.get("file")));
		});
		s.on("GET", D + "/downloadDRThumbnail/(\\d+)/([^/]+)\\.koala", r -> {
			String path;
			synchronized (d) {
				path = d.thumbnails.get(r.g(2));
			}
			return path == null ? CloudServer.fail("no such thumbnail") : CloudServer.ok("/download/" + path);
		});
	}
}
