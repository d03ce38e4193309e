// Part of the cloud server stand-in: the resource calls (pictures and videos of an account listed by
// type and page, download addresses that put a file where the asking user downloads it from, the
// video file, deletion one by one and by list) and adding a share to the square.
package cloudstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cloudstub.CloudServer.Resp;

public class ResourceRoutes {

	static final String R = "/cloud-ws/resource";
	/** What a download address call answers in data when the file can't be had. */
	static final String DFERROR = "DFERROR";
	/** The state of an id in a list deletion until it is deleted (the app keeps such ids selected). */
	static final String DELSTART = "DElSTART";
	static final String DELSUCCESS = "DELSUCCESS";

	/** The parts of a resource a download address call makes available. */
	enum Part {
		THUMB, FILE, FLV
	}

	public static void register(CloudServer s) {
		Store st = s.store;
		s.on("POST", R + "/type\\.koala", r -> {
			JsonObject o = r.json().getAsJsonObject();
			return CloudServer.ok(page(st, r.userId, AccountRoutes.str(o, "resourceType"), o.get("pageCount").getAsInt(),
					o.get("pageSize").getAsInt()));
		});
		s.on("POST", R + "/download/thumbnail\\.koala", r -> one(st, r.userId, r.json().getAsJsonObject(), Part.THUMB));
		s.on("POST", R + "/download/file\\.koala", r -> {
			JsonObject o = r.json().getAsJsonObject();
			return o.has("fileEntry") ? CloudServer.ok(list(st, r.userId, o, Part.FILE)) : one(st, r.userId, o, Part.FILE);
		});
		s.on("POST", R + "/download/thumbnails\\.koala", r -> CloudServer.ok(list(st, r.userId, r.json().getAsJsonObject(), Part.THUMB)));
		s.on("POST", R + "/download/files\\.koala", r -> CloudServer.ok(list(st, r.userId, r.json().getAsJsonObject(), Part.FILE)));
		s.on("POST", R + "/download/video\\.koala", r -> one(st, r.userId, r.json().getAsJsonObject(), Part.FLV));
		s.on("GET", R + "/download/videoFile/(\\d+)/([^/]+)/(.+)\\.koala", r -> {
			Store.Resource res = st.resource(r.g(2));
			if (res == null || !res.fileName.equals(r.g(3)) || r.l(1) != r.userId || !visible(st, r.userId, res)) {
				return CloudServer.notFound();
			}
			byte[] b = st.files.get(res.userId + "/" + res.fileName);
			return b == null ? CloudServer.notFound() : CloudServer.bytes(b, AccountRoutes.type(res.fileName));
		});
		s.on("GET", R + "/deletion/([^/]+)\\.koala", r -> delete(st, r.userId, r.g(1))
				? CloudServer.ok("The resource was deleted") : CloudServer.fail("No such resource"));
		s.on("POST", R + "/deletion/files\\.koala", r -> {
			Map<String, String> states = new LinkedHashMap<>();
			for (JsonElement id : r.json().getAsJsonArray()) {
				states.put(id.getAsString(), DELSTART);
			}
			for (Map.Entry<String, String> e : states.entrySet()) {
				if (delete(st, r.userId, e.getKey())) {
					e.setValue(DELSUCCESS);
				}
			}
			return CloudServer.ok(states);
		});
		s.on("POST", "/cloud-ws/user/piazza/share/add\\.koala", r -> {
			JsonObject o = r.json().getAsJsonObject();
			Map<String, String> content = new LinkedHashMap<>();
			if (o.has("contentIdMap") && o.get("contentIdMap").isJsonObject()) {
				for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("contentIdMap").entrySet()) {
					content.put(e.getKey(), e.getValue().getAsString());
				}
			}
			if (content.isEmpty()) {
				return CloudServer.fail("Nothing to share");
			}
			for (Map.Entry<String, String> e : content.entrySet()) {
				Store.Resource res = st.resource(e.getKey());
				if ("ResourceType".equals(e.getValue()) && (res == null || res.userId != r.userId.longValue())) {
					return CloudServer.fail("No such resource: " + e.getKey());
				}
			}
			Store.Share share = st.addShare(r.userId, content, AccountRoutes.str(o, "shareDescription"));
			for (Map.Entry<String, String> e : content.entrySet()) {
				String thumb = "DrivingRecordType".equals(e.getValue()) ? s.area(DrivingRoutes.class).thumbnailOf(e.getKey()) : null;
				if (thumb != null) {
					share.thumbnailIndexID = thumb;
				}
			}
			return CloudServer.ok(share.shareId);
		});
	}

	/** One page of the user's resources of that type, newest first (pages count from 1). */
	static List<Store.Resource> page(Store st, long userId, String type, int pageCount, int pageSize) {
		List<Store.Resource> all = new ArrayList<>();
		synchronized (st) {
			for (Store.Resource res : st.resources) {
				if (res.userId == userId && res.type.equals(type)) {
					all.add(res);
				}
			}
		}
		all.sort(Comparator.comparingLong((Store.Resource res) -> res.uploadTime).reversed());
		int from = Math.max(0, (pageCount - 1) * pageSize);
		return pageSize <= 0 || from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize));
	}

	/** The user's own resources and those shared to the square can be downloaded. */
	static boolean visible(Store st, long userId, Store.Resource res) {
		if (res.userId == userId) {
			return true;
		}
		synchronized (st) {
			for (Store.Share sh : st.shares) {
				if (sh.contentIdMap.containsKey(res.id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Puts the part of the resource below /download/ in the asking user's folder (where the app
	 * downloads it from) and gives its path, or DFERROR.
	 */
	static String publish(Store st, long userId, String resourceId, Part part) {
		Store.Resource res = resourceId == null ? null : st.resource(resourceId);
		if (res == null || !visible(st, userId, res)) {
			return DFERROR;
		}
		String name;
		if (part == Part.THUMB) {
			name = "ldpi-" + res.fileName + ("Video".equals(res.type) ? ".jpg" : "");
		} else if (part == Part.FLV) {
			if (!"Video".equals(res.type)) {
				return DFERROR;
			}
			name = res.fileName;
		} else {
			name = res.fileName;
		}
		String prefix = part == Part.FLV ? "flv/" : "";
		byte[] b = st.files.get(prefix + res.userId + "/" + name);
		if (b == null) {
			return DFERROR;
		}
		st.files.put(prefix + userId + "/" + name, b);
		return "/download/" + prefix + userId + "/" + name;
	}

	/** One address: data is the path, or DFERROR with success false. */
	static Resp one(Store st, long userId, JsonObject o, Part part) {
		String path = publish(st, userId, AccountRoutes.str(o, "resourceId"), part);
		if (!DFERROR.equals(path)) {
			return CloudServer.ok(path);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", false);
		m.put("data", DFERROR);
		m.put("errorMessage", "The file can't be had");
		return CloudServer.json(m);
	}

	/** Addresses for a fileEntry map (resource id → file name): id → path or DFERROR. */
	static Map<String, String> list(Store st, long userId, JsonObject o, Part part) {
		Map<String, String> paths = new LinkedHashMap<>();
		if (o.has("fileEntry") && o.get("fileEntry").isJsonObject()) {
			for (String id : o.getAsJsonObject("fileEntry").keySet()) {
				paths.put(id, publish(st, userId, id, part));
			}
		}
		return paths;
	}

	/** Deletes a resource of the user's with its files; false when the user has no such resource. */
	static boolean delete(Store st, long userId, String id) {
		synchronized (st) {
			Store.Resource res = st.resource(id);
			if (res == null || res.userId != userId) {
				return false;
			}
			st.resources.remove(res);
			String thumb = "ldpi-" + res.fileName + ("Video".equals(res.type) ? ".jpg" : "");
			st.files.keySet().removeIf(k -> k.endsWith("/" + res.fileName) || k.endsWith("/" + thumb));
			return true;
		}
	}
}
