// Part of the cloud server stand-in: the own profile calls (basic info change, avatar upload as a
// multipart form and the avatar's download path). Avatars are kept on Store.User.photo and served
// under /download/photo/<userId>.jpg.
package cloudstub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cloudstub.CloudServer.Req;
import cloudstub.CloudServer.Resp;

public class ProfileRoutes {

	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	public static void register(CloudServer s) {
		Store st = s.store;
		// The first account's avatar, as uploaded before.
		setPhoto(st, st.userByAccount("13800138000"), Media.jpeg(0xcc6600, 200, 200));
		String u = AccountRoutes.U;
		s.on("POST", u + "/changeUserBasicInfo\\.koala", r -> {
			JsonObject o = r.json().getAsJsonObject();
			String name = AccountRoutes.str(o, "name");
			if (name == null || name.trim().isEmpty()) {
				return CloudServer.fail("The name is empty");
			}
			Store.User user = st.user(r.userId);
			user.name = name;
			user.description = nonNull(AccountRoutes.str(o, "description"));
			user.region = nonNull(AccountRoutes.str(o, "userRegion"));
			user.gender = o.has("userGender") ? o.get("userGender").getAsInt() : user.gender;
			return CloudServer.ok("The information was changed");
		});
		s.on("POST", u + "/uploadPhoto\\.koala", r -> uploadPhoto(st, r));
		s.on("GET", u + "/downloadPhoto/(\\d+)\\.koala", r -> {
			Store.User user = st.user(r.l(1));
			return user == null || user.photo == null ? CloudServer.fail("No photo") : CloudServer.ok(photoPath(user.id));
		});
	}

	private static Resp uploadPhoto(Store st, Req r) {
		byte[] file = multipart(r.body).get("file");
		// a picture file: JPEG or PNG
		if (file == null || file.length < 4 || !((file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8 || (file[0] & 0xff) == 0x89 && file[1] == 'P')) {
			return CloudServer.fail("The file is not a picture");
		}
		setPhoto(st, st.user(r.userId), file);
		return CloudServer.ok(photoPath(r.userId));
	}

	static void setPhoto(Store st, Store.User user, byte[] photo) {
		user.photo = photo;
		st.files.put("photo/" + user.id + ".jpg", photo);
	}

	static String photoPath(long userId) {
		return "/download/photo/" + userId + ".jpg";
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * The parts of a multipart/form-data body by field name. The body starts with its delimiter line
	 * ("--" and the boundary), so the boundary is read from there.
	 */
	static Map<String, byte[]> multipart(byte[] body) {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		if (lineEnd < 3 || body[0] != '-' || body[1] != '-') {
			return parts;
		}
		byte[] delimiter = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int start = lineEnd + 2;
		while (true) {
			int headersEnd = indexOf(body, headEnd, start);
			int end = indexOf(body, delimiter, start);
			if (headersEnd < 0 || end < 0 || headersEnd > end) {
				return parts;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			Matcher name = PART_NAME.matcher(headers);
			if (name.find()) {
				parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, end));
			}
			start = end + delimiter.length + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
