// Part of the cloud server stand-in: the own profile calls (basic info change, avatar upload as a
// multipart form and the avatar's download path). Avatars are kept on Store.User.photo and served
// under /download/photo/<userId>.jpg.
package cloudstub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import cloudstub.CloudServer.Req;
import cloudstub.CloudServer.Resp;

public class ProfileRoutes {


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
		byte[] file = r.parts().get("file");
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
}
