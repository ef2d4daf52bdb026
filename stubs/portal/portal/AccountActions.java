// Stand-in for the portal back end's account actions: sign-in, resident check, SMS codes,
// mobile binding and change, password reset. No SMS leaves: the text it would send is kept in the "sms" list, one record
// per phone (phone, code, text, time), where a run or a test reads it with sms(phone).
package portal;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AccountActions {

	/** The fields of the app's User entity, all sent back whenever an action answers with the resident (the password as ""). */
	private static final String[] USER = { "birthday", "uid", "nickname", "mobile", "townsid", "sfid", "cunming", "jzd", "email",
			"password" };
	/** How long a code stays good, in seconds (the message says 5 minutes). */
	private static final long TTL = 300;
	/** How many of the next sfidname requests find the token run out (status "10", as the portal answers then). */
	public static int timeouts;

	static void register() {
		PortalServer.register("userlogin", AccountActions::userlogin);
		PortalServer.register("sfidname", AccountActions::sfidname);
		PortalServer.register("smssend", AccountActions::smssend);
		PortalServer.register("smscode", AccountActions::smscode);
		PortalServer.register("findpwd", AccountActions::findpwd);
		PortalServer.register("checkphonecode", AccountActions::checkphonecode);
		PortalServer.register("resetphonecode", AccountActions::resetphonecode);
		PortalServer.register("resetpsd", AccountActions::resetpsd);
	}

	/** The last SMS text sent to phone, or null. */
	public static String sms(String phone) {
		synchronized (PortalServer.class) {
			JsonObject sms = PortalServer.find("sms", "phone", phone);
			return sms == null ? null : PortalServer.str(sms, "text");
		}
	}

	/** Signs in by ID number (username) and password. */
	static JsonElement userlogin(Map<String, String> p, Request req) {
		JsonObject r = PortalServer.find("residents", "sfid", p.get("username"));
		if (r == null || PortalServer.str(r, "password").isEmpty() || !PortalServer.str(r, "password").equals(p.get("password"))) {
			return PortalServer.error("用户名或密码错误");
		}
		return user(r);
	}

	/** Finds the resident by ID number and real name (registration is for known residents only). */
	static JsonElement sfidname(Map<String, String> p, Request req) {
		if (timeouts > 0) {
			timeouts--;
			JsonObject reply = PortalServer.error("token timeout");
			reply.addProperty("status", "10");
			return reply;
		}
		JsonObject r = PortalServer.find("residents", "sfid", p.get("sfid"));
		if (r == null || !PortalServer.str(r, "name").equals(p.get("name"))) {
			return PortalServer.error("身份证号码与姓名不符");
		}
		return user(r);
	}

	/** Makes a 4-digit code for the phone and keeps it with the message that would carry it. */
	static JsonElement smssend(Map<String, String> p, Request req) {
		String phone = p.get("phonecode");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return PortalServer.error("手机号码有误");
		}
		String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
		JsonObject sms = record("sms", "phone", phone);
		sms.addProperty("code", code);
		sms.addProperty("text", "【大足村务】您本次操作验证码为：" + code + "，5分钟内有效。");
		sms.addProperty("time", String.valueOf(PortalServer.now()));
		return PortalServer.ok("");
	}

	/**
	 * Checks the code sent to phonecode and binds that phone as the mobile of resident sfid; for password recovery (host
	 * www.polwork.example) the resident must already have that phone as mobile.
	 */
	static JsonElement smscode(Map<String, String> p, Request req) {
		if ("www.polwork.example".equals(req.host)) {
			JsonObject owner = owns(p.get("sfid"), p.get("phonecode"), "身份证号码与手机号码不匹配");
			if (!"20".equals(PortalServer.str(owner, "status"))) {
				return owner;
			}
		}
		return bind(p, p.get("phonecode"));
	}

	/** The resident sfid must have phonecode as mobile (before a password-recovery code is sent). */
	static JsonElement findpwd(Map<String, String> p, Request req) {
		return owns(p.get("sfid"), p.get("phonecode"), "身份证号码与手机号码不匹配");
	}

	/** The resident sfid must have oldphone as mobile (before a code goes to the new phone). */
	static JsonElement checkphonecode(Map<String, String> p, Request req) {
		return owns(p.get("sfid"), p.get("oldphone"), "原手机号码不正确");
	}

	/** Checks the code sent to the new phone and makes it the mobile of resident sfid. */
	static JsonElement resetphonecode(Map<String, String> p, Request req) {
		return bind(p, p.get("phone"));
	}

	/** Sets the password (and the e-mail, when given) of resident uid. */
	static JsonElement resetpsd(Map<String, String> p, Request req) {
		JsonObject r = PortalServer.find("residents", "uid", p.get("uid"));
		String password = p.get("password");
		if (r == null) {
			return PortalServer.error("用户不存在");
		}
		if (password == null || password.length() < 6) {
			return PortalServer.error("密码不能少于6位");
		}
		r.addProperty("password", password);
		if (p.get("email") != null && !p.get("email").isEmpty()) {
			r.addProperty("email", p.get("email"));
		}
		return user(r);
	}

	private static JsonObject owns(String sfid, String phone, String message) {
		JsonObject r = PortalServer.find("residents", "sfid", sfid);
		if (r == null || phone == null || phone.isEmpty() || !phone.equals(PortalServer.str(r, "mobile"))) {
			return PortalServer.error(message);
		}
		return PortalServer.ok("");
	}

	/** Uses up the code sent to phone, then sets it as the mobile of resident sfid; answers with the resident. */
	private static JsonElement bind(Map<String, String> p, String phone) {
		JsonObject sms = PortalServer.find("sms", "phone", phone);
		String code = sms == null ? "" : PortalServer.str(sms, "code");
		if (code.isEmpty() || !code.equals(p.get("code")) || PortalServer.now() - Long.parseLong(PortalServer.str(sms, "time")) > TTL) {
			return PortalServer.error("验证码错误");
		}
		JsonObject r = PortalServer.find("residents", "sfid", p.get("sfid"));
		if (r == null) {
			return PortalServer.error("用户不存在");
		}
		sms.addProperty("code", "");
		r.addProperty("mobile", phone);
		return user(r);
	}

	/** The record of list key whose field equals value, added when there is none. */
	private static JsonObject record(String key, String field, String value) {
		JsonObject o = PortalServer.find(key, field, value);
		if (o == null) {
			o = new JsonObject();
			o.addProperty(field, value);
			PortalServer.records(key).add(o);
		}
		return o;
	}

	/** Success with the resident as the app's User, every field a string; the password stays with the stand-in. */
	private static JsonElement user(JsonObject r) {
		JsonObject user = new JsonObject();
		for (String field : USER) {
			user.addProperty(field, field.equals("password") ? "" : PortalServer.str(r, field));
		}
		return PortalServer.ok(user);
	}
}
