// Part of the cloud server stand-in: the square (piazza) calls: square pages, a user's shares and
// their count, shares by id, share delete, follows, approvals, collections, comments, another user's
// profile and avatar. Shares live in Store.shares (a driving-record share shows a record of
// DrivingRoutes); comments, approvals, collections and follows are this area's state.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cloudstub.CloudServer.Req;
import cloudstub.CloudServer.Resp;

public class PiazzaRoutes {

	static final String P = "/cloud-ws/user/piazza";

	/** A comment as the app's CommentAdapter reads it. */
	public static class Comment {
		public String id;
		public String shareId;
		public long userId;
		public String content;
		public long time;
	}

	/** A collected share, newest first in the collection pages. */
	public static class Collection {
		public String id;
		public long userId;
		public String shareId;
		public long collectionTime;
	}

	final Store st;
	public final List<Comment> comments = new ArrayList<>();
	/** Approvals as "userId:shareId". */
	public final List<String> approvals = new ArrayList<>();
	public final List<Collection> collections = new ArrayList<>();
	/** Follows as {follower, followed}, oldest first. */
	public final List<long[]> follows = new ArrayList<>();

	PiazzaRoutes(Store st, DrivingRoutes drives) {
		this.st = st;
		// What the two accounts did in the square: each shares (Driver also a drive of device
		// DC1500000001, a video and three pictures at once), follows the other, comments, approves
		// and collects.
		long day = 24L * 3600 * 1000;
		long now = System.currentTimeMillis();
		long hour = 3600000L;
		st.user(2).photo = Media.jpeg(0xaa6622, 96, 96);
		List<Store.Resource> pictures = new ArrayList<>();
		List<Store.Resource> videos = new ArrayList<>();
		for (Store.Resource r : st.resources) {
			(("Video".equals(r.type)) ? videos : pictures).add(r);
		}
		// the latest drive of DC1500000001 with key frames, with a map snapshot as its thumbnail
		DrivingRoutes.Record drive = null;
		for (DrivingRoutes.Record rec : drives.records) {
			if (drive == null && rec.userId == 1 && !rec.resourceIds.isEmpty()) {
				drive = rec;
			}
		}
		String thumbId = drives.addThumbnail(drive, Media.jpeg(0x336699, 160, 90));

		Store.Resource w1 = st.addResource(2, "Picture", now - 9 * day, 22.60f, 114.10f);
		Store.Resource w2 = st.addResource(2, "Picture", now - day, 22.61f, 114.10f);
		Store.Share park = share(2, map(w1.id, "ResourceType"), "Park at dawn", now - 9 * day);
		for (int i = 0; i < 7; i++) {
			share(1, map(pictures.get(i).id, "ResourceType"), "On the road " + (i + 1), now - (8 - i) * day);
		}
		Store.Share lake = share(2, map(w2.id, "ResourceType"), "Lake", now - 4 * hour);
		share(1, map(videos.get(0).id, "ResourceType"), "Night ride", now - 3 * hour);
		Map<String, String> grid = map(pictures.get(8).id, "ResourceType");
		grid.put(pictures.get(9).id, "ResourceType");
		grid.put(pictures.get(10).id, "ResourceType");
		share(1, grid, "Three stops", now - 2 * hour);
		Store.Share driving = share(1, map(drive.recordId, "DrivingRecordType"), "Morning drive", now - hour);
		driving.thumbnailIndexID = thumbId;

		follows.add(new long[] { 1, 2 });
		follows.add(new long[] { 2, 1 });
		comment(2, driving, "Nice route", now - hour / 2);
		comment(1, lake, "Lovely light", now - 3 * hour);
		comment(2, lake, "Thanks", now - hour);
		approve(2, driving);
		approve(1, lake);
		collect(1, park, now - 8 * day);
	}

	private Store.Share share(long userId, Map<String, String> content, String text, long time) {
		Store.Share sh = st.addShare(userId, content, text);
		sh.shareTime = time;
		sh.addressId = UUID.nameUUIDFromBytes(("share" + sh.shareId).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		return sh;
	}

	private static Map<String, String> map(String id, String type) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put(id, type);
		return m;
	}

	public static void register(CloudServer s) {
		PiazzaRoutes p = s.putArea(new PiazzaRoutes(s.store, s.area(DrivingRoutes.class)));
		Store st = s.store;
		s.on("GET", P + "/allshare/page/(\\d+)/(\\d+)\\.koala", r -> CloudServer.ok(p.page(null, r.i(1), r.i(2))));
		s.on("GET", P + "/share/page/(\\d+)/(\\d+)/(\\d+)\\.koala", r -> CloudServer.ok(p.page(r.l(1), r.i(2), r.i(3))));
		s.on("GET", P + "/share/count/(\\d+)\\.koala", r -> CloudServer.ok(String.valueOf(p.page(r.l(1), 1, Integer.MAX_VALUE).size())));
		s.on("POST", P + "/shares\\.koala", r -> {
			List<Store.Share> found = new ArrayList<>();
			for (JsonElement id : r.json().getAsJsonArray()) {
				Store.Share sh = p.find(id.getAsString());
				if (sh != null) {
					found.add(sh);
				}
			}
			return CloudServer.ok(found);
		});
		s.on("GET", P + "/share/delete/(\\d+)/([^/]+)\\.koala", r -> p.delete(r, r.l(1), r.g(2)));

		s.on("GET", P + "/share/focusList/(\\d+)/(\\d+)/(\\d+)\\.koala", r -> {
			List<Object> users = new ArrayList<>();
			synchronized (p) {
				for (int i = p.follows.size() - 1; i >= 0; i--) {
					if (p.follows.get(i)[0] == r.l(1)) {
						users.add(st.user(p.follows.get(i)[1]).accountInfo());
					}
				}
			}
			return CloudServer.ok(slice(users, r.i(2), r.i(3)));
		});
		s.on("GET", P + "/share/isfocus/(\\d+)/(\\d+)\\.koala", r -> p.follows(r.l(1), r.l(2)) >= 0
				? CloudServer.ok("focused") : CloudServer.fail("not focused"));
		s.on("GET", P + "/share/focus/(\\d+)/(\\d+)\\.koala", r -> {
			synchronized (p) {
				if (r.l(1) != r.userId || r.l(1) == r.l(2) || st.user(r.l(2)) == null) {
					return CloudServer.fail("can't follow this user");
				}
				if (p.follows(r.l(1), r.l(2)) >= 0) {
					return CloudServer.fail("already followed");
				}
				p.follows.add(new long[] { r.l(1), r.l(2) });
				return CloudServer.ok("followed");
			}
		});
		s.on("GET", P + "/share/unfocus/(\\d+)/(\\d+)\\.koala", r -> {
			synchronized (p) {
				int i = p.follows(r.l(1), r.l(2));
				if (r.l(1) != r.userId || i < 0) {
					return CloudServer.fail("not followed");
				}
				p.follows.remove(i);
				return CloudServer.ok("unfollowed");
			}
		});

		s.on("GET", P + "/approval/exist/(\\d+)/([^/]+)\\.koala", r -> p.approved(r.l(1), r.g(2))
				? CloudServer.ok("approved") : CloudServer.fail("not approved"));
		s.on("POST", P + "/approval/add\\.koala", r -> {
			Store.Share sh = p.find(AccountRoutes.str(r.json().getAsJsonObject(), "shareId"));
			synchronized (p) {
				if (sh == null || p.approved(r.userId, sh.shareId)) {
					return CloudServer.fail("can't approve");
				}
				p.approve(r.userId, sh);
				return CloudServer.ok("approved");
			}
		});
		s.on("GET", P + "/approval/delete/(\\d+)/([^/]+)\\.koala", r -> {
			Store.Share sh = p.find(r.g(2));
			synchronized (p) {
				if (sh == null || r.l(1) != r.userId || !p.approvals.remove(r.userId + ":" + sh.shareId)) {
					return CloudServer.fail("not approved");
				}
				sh.approvalCount--;
				return CloudServer.ok("approval cancelled");
			}
		});

		s.on("GET", P + "/collection/exist/(\\d+)/([^/]+)\\.koala", r -> p.collection(r.l(1), r.g(2)) != null
				? CloudServer.ok("collected") : CloudServer.fail("not collected"));
		s.on("POST", P + "/collection/add\\.koala", r -> {
			Store.Share sh = p.find(AccountRoutes.str(r.json().getAsJsonObject(), "shareId"));
			synchronized (p) {
				if (sh == null || p.collection(r.userId, sh.shareId) != null) {
					return CloudServer.fail("can't collect");
				}
				p.collect(r.userId, sh, System.currentTimeMillis());
				return CloudServer.ok("collected");
			}
		});
		s.on("GET", P + "/collection/delete/(\\d+)/([^/]+)\\.koala", r -> {
			Store.Share sh = p.find(r.g(2));
			synchronized (p) {
				Collection c = p.collection(r.l(1), r.g(2));
				if (c == null || r.l(1) != r.userId) {
					return CloudServer.fail("not collected");
				}
				p.collections.remove(c);
				if (sh != null) {
					sh.collectionCount--;
				}
				return CloudServer.ok("collection cancelled");
			}
		});
		s.on("GET", P + "/collection/page/(\\d+)/(\\d+)/(\\d+)\\.koala", r -> {
			List<Collection> mine = new ArrayList<>();
			synchronized (p) {
				for (int i = p.collections.size() - 1; i >= 0; i--) {
					if (p.collections.get(i).userId == r.l(1)) {
						mine.add(p.collections.get(i));
					}
				}
			}
			return CloudServer.ok(slice(mine, r.i(2), r.i(3)));
		});

		s.on("GET", P + "/comment/all/([^/]+)\\.koala", r -> CloudServer.ok(p.comments(r.g(1))));
		s.on("POST", P + "/comment/add\\.koala", r -> {
			JsonObject o = r.json().getAsJsonObject();
			Store.Share sh = p.find(AccountRoutes.str(o, "shareId"));
			String content = AccountRoutes.str(o, "commentContent");
			if (sh == null || content == null || content.trim().isEmpty()) {
				return CloudServer.fail("can't comment");
			}
			synchronized (p) {
				p.comment(r.userId, sh, content, System.currentTimeMillis());
			}
			return CloudServer.ok("commented");
		});

		s.on("GET", "/cloud-ws/user/id/(\\d+)\\.koala", r -> {
			Store.User u = st.user(r.l(1));
			return u == null ? CloudServer.fail("no such user") : CloudServer.ok(u.accountInfo());
		});
		s.on("GET", "/cloud-ws/user/([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})\\.koala", r -> {
			for (Store.User u : st.users.values()) {
				if (uuid(u).equals(r.g(1))) {
					return CloudServer.ok(u.accountInfo());
				}
			}
			return CloudServer.fail("no such user");
		});
		s.on("GET", "/cloud-ws/user/downloadPhoto/(\\d+)\\.koala", r -> {
			Store.User u = st.user(r.l(1));
			if (u == null || u.photo == null) {
				return CloudServer.fail("no photo");
			}
			st.files.put("photo/" + u.id + ".jpg", u.photo);
			return CloudServer.ok("/download/photo/" + u.id + ".jpg");
		});
	}

	/** A user's uuid, for the profile by uuid. */
	public static String uuid(Store.User u) {
		return UUID.nameUUIDFromBytes(("user" + u.id).getBytes(StandardCharsets.UTF_8)).toString();
	}

	private static <T> List<T> slice(List<T> all, int page, int size) {
		int from = (int) Math.min(all.size(), Math.max(0, (page - 1L) * size));
		return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), (long) from + size)));
	}

	/** One page of the square (userId null) or of a user's shares, newest first. */
	public List<Store.Share> page(Long userId, int page, int size) {
		List<Store.Share> list = new ArrayList<>();
		synchronized (st) {
			for (Store.Share sh : st.shares) {
				if (userId == null || sh.userId == userId) {
					list.add(sh);
				}
			}
		}
		list.sort((a, b) -> Long.compare(b.shareTime, a.shareTime));
		return slice(list, page, size);
	}

	public Store.Share find(String shareId) {
		synchronized (st) {
			for (Store.Share sh : st.shares) {
				if (sh.shareId.equals(shareId)) {
					return sh;
				}
			}
		}
		return null;
	}

	private Resp delete(Req r, long userId, String shareId) {
		Store.Share sh = find(shareId);
		if (sh == null || userId != r.userId || sh.userId != userId) {
			return CloudServer.fail("can't delete this share");
		}
		synchronized (st) {
			st.shares.remove(sh);
		}
		synchronized (this) {
			comments.removeIf(c -> c.shareId.equals(shareId));
			approvals.removeIf(a -> a.endsWith(":" + shareId));
			collections.removeIf(c -> c.shareId.equals(shareId));
		}
		return CloudServer.ok("deleted");
	}

	/** A share's comments, newest first. */
	public synchronized List<Comment> comments(String shareId) {
		List<Comment> list = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).shareId.equals(shareId)) {
				list.add(comments.get(i));
			}
		}
		return list;
	}

	public synchronized int follows(long follower, long followed) {
		for (int i = 0; i < follows.size(); i++) {
			if (follows.get(i)[0] == follower && follows.get(i)[1] == followed) {
				return i;
			}
		}
		return -1;
	}

	public synchronized Collection collection(long userId, String shareId) {
		for (Collection c : collections) {
			if (c.userId == userId && c.shareId.equals(shareId)) {
				return c;
			}
		}
		return null;
	}

	public synchronized boolean approved(long userId, String shareId) {
		return approvals.contains(userId + ":" + shareId);
	}

	void approve(long userId, Store.Share sh) {
		approvals.add(userId + ":" + sh.shareId);
		sh.approvalCount++;
	}

	void collect(long userId, Store.Share sh, long time) {
		Collection c = new Collection();
		c.id = st.newId();
		c.userId = userId;
		c.shareId = sh.shareId;
		c.collectionTime = time;
		collections.add(c);
		sh.collectionCount++;
	}

	void comment(long userId, Store.Share sh, String content, long time) {
		Comment c = new Comment();
		c.id = st.newId();
		c.shareId = sh.shareId;
		c.userId = userId;
		c.content = content;
		c.time = time;
		comments.add(c);
		sh.commentCount++;
	}
}
