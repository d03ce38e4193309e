// Part of the cloud server stand-in: the account calls (login, logout, register and find password with
// check codes, change password, account info, login and logout records, session check, files).
package cloudstub;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

import cloudstub.CloudServer.Req;
import cloudstub.CloudServer.Resp;

public class AccountRoutes {

	/** The login answer the app checks for ("login succeeded"). */
	public static final String LOGIN_OK = "登录成功";
	static final String U = "/cloud-ws/user";

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	static void register(CloudServer s) {
		Store st = s.store;
		s.open("POST", U + "/login\\.koala", r -> login(st, r));
		s.on("GET", U + "/logout\\.koala", r -> {
			st.expireSessions(r.userId);
			return CloudServer.ok("logout");
		});
		s.on("GET", U + "/session\\.koala", r -> CloudServer.ok("session"));
		s.on("GET", U + "/account/([^/]+)\\.koala", r -> {
			Store.User u = st.userByAccount(r.g(1));
			return u == null || u.id != r.userId ? CloudServer.fail("no such account") : CloudServer.ok(u.accountInfo());
		});
		s.on("POST", U + "/loginRecord\\.koala", r -> {
			JsonObject o = r.json().getAsJsonObject();
			synchronized (st.loginRecords) {
				st.loginRecords.add(new Store.Record(o.get("userId").getAsLong(), str(o, "loginPlace")));
			}
			return CloudServer.ok(null);
		});
		// posted right after the logout has ended the session, so it needs none
		s.open("POST", U + "/loginoutRecord\\.koala", r -> {
			synchronized (st.logoutRecords) {
				st.logoutRecords.add(new Store.Record(r.json().getAsJsonObject().get("userId").getAsLong(), null));
			}
			return CloudServer.ok(null);
		});
		s.open("GET", U + "/register/validate/([^/]+)\\.koala", r -> {
			if (st.userByAccount(r.g(1)) != null) {
				return CloudServer.fail("user has been registered");
			}
			st.issueCheckCode("register", r.g(1));
			return CloudServer.ok("The check code was sent to " + r.g(1));
		});
		s.open("POST", U + "/register\\.koala", r -> registerAccount(st, r.json().getAsJsonObject()));
		s.open("GET", U + "/findPwd/validate/([^/]+)\\.koala", r -> {
			if (st.userByAccount(r.g(1)) == null) {
				return CloudServer.fail("This account is not registered");
			}
			st.issueCheckCode("findPwd", r.g(1));
			return CloudServer.ok("The check code was sent to " + r.g(1));
		});
		s.open("POST", U + "/findPwd\\.koala", r -> findPassword(st, r.json().getAsJsonObject()));
		s.on("POST", U + "/changePwd\\.koala", r -> {
			JsonObject o = r.json().getAsJsonObject();
			Store.User u = st.user(r.userId);
			if (o.has("userPassword") && !u.userPassword.equals(str(o, "userPassword"))) {
				return CloudServer.fail("The old password is wrong");
			}
			String pwd = str(o, "newPassword");
			if (pwd == null || pwd.length() < 6 || pwd.length() > 18) {
				return CloudServer.fail("The password must have 6 to 18 characters");
			}
			u.userPassword = pwd;
			return CloudServer.ok("The password was changed");
		});
		s.open("GET", "/download/(.+)", r -> {
			byte[] b = st.files.get(r.g(1));
			return b == null ? CloudServer.notFound() : CloudServer.bytes(b, type(r.g(1)));
		});
	}

	private static Resp login(Store st, Req r) {
		JsonObject o = r.json().getAsJsonObject();
		if (str(o, "userAccount") == null || str(o, "userAccount").isEmpty() || str(o, "userPassword") == null
				|| str(o, "userPassword").isEmpty()) {
			return CloudServer.fail("Please enter the account and the password");
		}
		Store.User u = st.userByAccount(str(o, "userAccount"));
		if (u == null || !u.userPassword.equals(str(o, "userPassword"))) {
			return CloudServer.fail("Wrong account or password");
		}
		r.setCookie("JSESSIONID=" + st.newSession(u.id) + "; Path=/; HttpOnly");
		return CloudServer.ok(LOGIN_OK);
	}

	private static Resp registerAccount(Store st, JsonObject o) {
		String account = str(o, "userAccount");
		String pwd = str(o, "userPassword");
		if (account == null || !(MOBILE.matcher(account).matches() || EMAIL.matcher(account).matches())) {
			return CloudServer.fail("The account must be a mobile number or an e-mail address");
		}
		if (st.userByAccount(account) != null) {
			return CloudServer.fail("user has been registered");
		}
		if (pwd == null || pwd.length() < 6 || pwd.length() > 18 || !pwd.equals(str(o, "confirmPassword"))) {
			return CloudServer.fail("The passwords are not valid");
		}
		if (!st.useCheckCode("register", account, str(o, "activationCode"))) {
			return CloudServer.fail("The check code is wrong");
		}
		st.addUser(account, pwd, account);
		return CloudServer.ok("Registered");
	}

	private static Resp findPassword(Store st, JsonObject o) {
		String account = str(o, "userAccount");
		String pwd = str(o, "userPassword");
		Store.User u = account == null ? null : st.userByAccount(account);
		if (u == null) {
			return CloudServer.fail("This account is not registered");
		}
		if (pwd == null || pwd.length() < 6 || pwd.length() > 18 || !pwd.equals(str(o, "confirmPassword"))) {
			return CloudServer.fail("The passwords are not valid");
		}
		if (!st.useCheckCode("findPwd", account, str(o, "uuid"))) {
			return CloudServer.fail("The check code is wrong");
		}
		u.userPassword = pwd;
		st.expireSessions(u.id);
		return CloudServer.ok("The password was reset");
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	static String type(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".mp4")) {
			return "video/mp4";
		}
		if (p.endsWith(".flv")) {
			return "video/x-flv";
		}
		if (p.endsWith(".png")) {
			return "image/png";
		}
		return "image/jpeg";
	}
}
