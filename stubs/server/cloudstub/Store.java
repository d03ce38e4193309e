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

	public final Map<Long, User> users = new ConcurrentHashMap<>();
	final Map<String, Long> sessions = new ConcurrentHashMap<>();
	/** Check codes issued for register ("register:" + account) and find password ("findPwd:" + account). */
	final Map<String, String> checkCodes = new ConcurrentHashMap<>();
	public final List<Record> loginRecords = new ArrayList<>();
	public final List<Record> logoutRecords = new ArrayList<>();
	/** Files served under /download/...: path below /download/ → bytes. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private long nextUserId = 1;
	private final Random random = new Random();

	public Store() {
		// The account the stand-in starts with; the other areas seed its devices and files.
		addUser("13800138000", "123456", "Driver");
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
