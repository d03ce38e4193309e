// Part of the cloud server stand-in: the accounts, sessions, check codes, login records and stored
// files it keeps in memory. Other areas (products, resources, ...) keep their own state in their
// *Routes class and reach this one through CloudServer.store.
package cloudstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

	/** One account, with the fields of the app's AccountInfo. */
	public static class User {
		public long id;
		public String userAccount;
		public String userPassword;
		public String name;
		public String description = "";
		public String region = "";
		public int gender;
		public String createDate;
		public byte[] photo;
		public long usedCapacity;

		public Map<String, Object> accountInfo() {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", id);
			m.put("version", 1);
			m.put("userAccount", userAccount);
			m.put("name", name);
			m.put("description", description);
			m.put("region", region);
			m.put("gender", gender);
			m.put("email", userAccount.contains("@") ? userAccount : "");
			m.put("telePhone", userAccount.contains("@") ? "" : userAccount);
			m.put("createDate", createDate);
			m.put("createOwner", userAccount);
			m.put("lastModifyTime", System.currentTimeMillis());
			m.put("disabled", false);
			Map<String, Object> capacity = new LinkedHashMap<>();
			capacity.put("totalCapacity", 5L * 1024 * 1024 * 1024);
			capacity.put("usedCapacity", usedCapacity);
			m.put("capacity", capacity);
			return m;
		}
	}

	/** A login or logout record as the app posts it. */
	public static class Record {
		public final long userId;
		public final String place;
		public final long time = System.currentTimeMillis();

		Record(long userId, String place) {
			this.userId = userId;
			this.place = place;
		}
	}

	/** A picture or video in the cloud, with the fields of the app's ResourceInfo (type "Picture" or "Video"). */
	public static class Resource {
		public Long userId;
		public String fileName;
		public Long fileSize;
		public String description;
		public Long uploadTime;
		public String type;
		public float latitude;
		public float longitude;
		public String gpsInfoId;
		public String id;
		public Long deviceId;
		public String deviceType;
		public String resourceIndexId;
	}

	/**
	 * A share in the square, with the fields of the app's ShareData: contentIdMap maps each shared id
	 * to "ResourceType" or "DrivingRecordType", fileEntry maps a resource id to its file name.
	 */
	public static class Share {
		public long userId;
		public String userName;
		public String userAccount;
		public String addressId;
		public long shareTime;
		public String shareDescription;
		public Map<String, String> contentIdMap = new LinkedHashMap<>();
		public Map<String, String> fileEntry = new LinkedHashMap<>();
		public int resourceCount;
		public int resourceStoreCount;
		public int commentCount;
		public int collectionCount;
		public int approvalCount;
		public int visitCount;
		public int transferCount;
		public String shareId;
		public Map<String, String> shareUrl = new LinkedHashMap<>();
		public String thumbnailIndexID = "null";
	}

	public final Map<Long, User> users = new ConcurrentHashMap<>();
	/** Every user's pictures and videos, oldest first. */
	public final List<Resource> resources = new ArrayList<>();
	/** The square's shares, oldest first. */
	public final List<Share> shares = new ArrayList<>();
	final Map<String, Long> sessions = new ConcurrentHashMap<>();
	/** Check codes issued for register ("register:" + account) and find password ("findPwd:" + account). */
	final Map<String, String> checkCodes = new ConcurrentHashMap<>();
	public final List<Record> loginRecords = new ArrayList<>();
	public final List<Record> logoutRecords = new ArrayList<>();
	/** Files served under /download/...: path below /download/ → bytes. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private long nextUserId = 1;
	private long nextId = 1000;
	private final Random random = new Random();

	public Store() {
		// The accounts the stand-in starts with, and what the first one's device
		// DC1500000001 has uploaded: pictures and videos over the last days.
		User driver = addUser("13800138000", "123456", "Driver");
		addUser("13900139000", "654321", "Walker");
		long day = 24L * 3600 * 1000;
		long now = System.currentTimeMillis();
		for (int i = 0; i < 14; i++) {
			addResource(driver.id, "Picture", now - (i / 4) * day - i * 600000L, 22.54f + i * 0.001f, 114.05f);
		}
		for (int i = 0; i < 4; i++) {
			addResource(driver.id, "Video", now - i * day - 300000L, 22.54f, 114.06f);
		}
	}

	/** Stores a resource uploaded by device DC1500000001 now, with its file and thumbnail under /download/. */
	public synchronized Resource addResource(long userId, String type, long time, float latitude, float longitude) {
		String id = newId();
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(time));
		String name = "DC1500000001-" + stamp + "-" + id + ("Video".equals(type) ? ".mp4" : ".jpg");
		return addResource(id, name, userId, type, time, latitude, longitude);
	}

	/** Stores a resource of device DC1500000001 under that id and file name, with its file and thumbnail. */
	public synchronized Resource addResource(String id, String fileName, long userId, String type, long time,
			float latitude, float longitude) {
		Resource r = new Resource();
		r.id = id;
		r.fileName = fileName;
		r.userId = userId;
		r.type = type;
		r.uploadTime = time;
		r.latitude = latitude;
		r.longitude = longitude;
		r.deviceId = 1L;
		r.deviceType = "DC1500000001";
		r.description = "";
		boolean video = "Video".equals(type);
		byte[] picture = Media.jpeg(video ? 0x3355aa : 0x228833 + (int) (time % 0x80), 640, 360);
		byte[] thumb = Media.jpeg(video ? 0x3355aa : 0x228833, 160, 90);
		if (video) {
			byte[] clip = Media.video(r.fileName);
			files.put(userId + "/" + r.fileName, clip);
			files.put("flv/" + userId + "/" + r.fileName, clip);
			files.put(userId + "/ldpi-" + r.fileName + ".jpg", thumb);
			r.fileSize = (long) clip.length;
		} else {
			files.put(userId + "/" + r.fileName, picture);
			files.put(userId + "/ldpi-" + r.fileName, thumb);
			r.fileSize = (long) picture.length;
		}
		resources.add(r);
		return r;
	}

	public synchronized Resource resource(String id) {
		for (Resource r : resources) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** Adds a share of the user's to the square; fileEntry names the shared resources' files. */
	public synchronized Share addShare(long userId, Map<String, String> contentIdMap, String description) {
		User u = user(userId);
		Share sh = new Share();
		sh.shareId = String.valueOf(nextId++);
		sh.userId = userId;
		sh.userName = u.name;
		sh.userAccount = u.userAccount;
		sh.shareTime = System.currentTimeMillis();
		sh.shareDescription = description;
		sh.contentIdMap.putAll(contentIdMap);
		for (String id : contentIdMap.keySet()) {
			Resource r = resource(id);
			if (r != null) {
				sh.fileEntry.put(id, r.fileName);
			}
		}
		sh.resourceCount = contentIdMap.size();
		sh.resourceStoreCount = sh.resourceCount;
		shares.add(sh);
		return sh;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public synchronized User addUser(String account, String password, String name) {
		User u = new User();
		u.id = nextUserId++;
		u.userAccount = account;
		u.userPassword = password;
		u.name = name;
		u.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		users.put(u.id, u);
		return u;
	}

	public User user(long id) {
		return users.get(id);
	}

	public User userByAccount(String account) {
		for (User u : users.values()) {
			if (u.userAccount.equals(account)) {
				return u;
			}
		}
		return null;
	}

	public String newSession(long userId) {
		String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(sid, userId);
		return sid;
	}

	public Long userOfSession(String sid) {
		return sid == null ? null : sessions.get(sid);
	}

	public void endSession(String sid) {
		if (sid != null) {
			sessions.remove(sid);
		}
	}

	/** Ends every session of a user (what an expiry on the server does). */
	public void expireSessions(long userId) {
		sessions.values().removeIf(id -> id == userId);
	}

	public synchronized String issueCheckCode(String purpose, String account) {
		String code = String.format("%06d", random.nextInt(1000000));
		checkCodes.put(purpose + ":" + account, code);
		return code;
	}

	/** The code last issued (what the SMS would carry). */
	public String checkCode(String purpose, String account) {
		return checkCodes.get(purpose + ":" + account);
	}

	boolean useCheckCode(String purpose, String account, String code) {
		return code != null && checkCodes.remove(purpose + ":" + account, code);
	}
}
