// Stand-in for the portal back end's device and statistics actions: sbtongji (device registration, token, version
// check), indextongji (home grid counts), qdtongji (daily sign-in statistic) and utongji (login statistic).
package portal;

import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class DeviceActions {

	static void register() {
		PortalServer.register("sbtongji", DeviceActions::sbtongji);
		PortalServer.register("indextongji", DeviceActions::indextongji);
		PortalServer.register("qdtongji", DeviceActions::qdtongji);
		PortalServer.register("utongji", DeviceActions::utongji);
	}

	/** Records the device (json = Phone: mac, imei, type, vison) under a fresh token; offers the newest version. */
	static JsonElement sbtongji(Map<String, String> p, Request req) {
		JsonObject device;
		try {
			device = new JsonParser().parse(p.get("json")).getAsJsonObject();
		} catch (RuntimeException e) {
			return PortalServer.error("设备信息有误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		device.addProperty("token", token);
		device.addProperty("time", String.valueOf(PortalServer.now()));
		PortalServer.records("devices").add(device);

		String newest = PortalServer.str(PortalServer.data(), "version");
		JsonObject reply;
		if (newer(newest, PortalServer.str(device, "vison"))) {
			JsonObject version = new JsonObject();
			version.addProperty("vison", newest);
			version.addProperty("web", "http://www.village-affairs.example/APK/app" + newest + ".apk");
			reply = PortalServer.ok(version);
		} else {
			reply = new JsonObject();
			reply.addProperty("status", "1");
			reply.addProperty("info", "");
		}
		reply.addProperty("token", token);
		return reply;
	}

	/** Whether dotted version a is above b ("1.10.0" > "1.9.2"; a missing or non-numeric part counts as 0). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Not enveloped: the home grid counts for resident sfid and town townsid, counted from the records. */
	static JsonElement indextongji(Map<String, String> p, Request req) {
		String townsid = p.get("townsid");
		JsonObject resident = PortalServer.find("residents", "sfid", p.get("sfid"));
		JsonObject reply = PortalServer.ok("");
		reply.addProperty("wozijinnums", PortalServer.count("fundPayments", "uid", resident == null ? null : PortalServer.str(resident, "uid")));
		reply.addProperty("cwnums", PortalServer.count("ledger", "townsid", townsid));
		reply.addProperty("huiminnums", PortalServer.count("policies", "townsid", townsid));
		reply.addProperty("ysyynums", PortalServer.count("projects", "townsid", townsid));
		reply.addProperty("newsnums", PortalServer.count("news", "townsid", townsid));
		reply.addProperty("cunthinsnums", PortalServer.count("affairs", "townsid", townsid));
		return reply;
	}

	/** Records a sign-in of uid, at most one a day. */
	static JsonElement qdtongji(Map<String, String> p, Request req) {
		String uid = p.get("uid"), today = LocalDate.now().toString();
		for (JsonElement e : PortalServer.records("signins")) {
			JsonObject s = e.getAsJsonObject();
			if (PortalServer.str(s, "uid").equals(uid) && PortalServer.str(s, "date").equals(today)) {
				return PortalServer.ok("");
			}
		}
		JsonObject signin = new JsonObject();
		signin.addProperty("uid", uid);
		signin.addProperty("townsid", p.get("townsid"));
		signin.addProperty("date", today);
		PortalServer.records("signins").add(signin);
		return PortalServer.ok("");
	}

	/** Records a login of a known resident uid. */
	static JsonElement utongji(Map<String, String> p, Request req) {
		if (PortalServer.find("residents", "uid", p.get("uid")) == null) {
			return PortalServer.error("用户不存在");
		}
		JsonObject login = new JsonObject();
		login.addProperty("uid", p.get("uid"));
		login.addProperty("townsid", p.get("townsid"));
		login.addProperty("mac", p.get("mac"));
		login.addProperty("time", String.valueOf(PortalServer.now()));
		PortalServer.records("logins").add(login);
		return PortalServer.ok("");
	}
}
