// Stand-in for the portal back end's interaction and supervision actions: the town's notice
// (cgmy), picture uploads (uploadimg), citizens' opinions (zmhdfb), supervision categories (jianducat) and
// supervision reports (jianduadd). Uploads, opinions and reports are kept in the data tree under "uploads",
// "opinions" and "reports", each picture as base64 with its upload id.
package portal;

import java.util.Base64;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class InteractActions {

	static void register() {
		PortalServer.register("cgmy", InteractActions::cgmy);
		PortalServer.register("uploadimg", InteractActions::uploadimg);
		PortalServer.register("zmhdfb", InteractActions::zmhdfb);
		PortalServer.register("jianducat", (p, req) -> PortalServer.ok(PortalServer.records("jianduCats")));
		PortalServer.register("jianduadd", InteractActions::jianduadd);
	}

	/** The newest notice of town townsid. */
	static JsonElement cgmy(Map<String, String> p, Request req) {
		JsonObject newest = null;
		for (JsonElement e : PortalServer.records("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (PortalServer.str(n, "townsid").equals(p.get("townsid"))
					&& (newest == null || Long.parseLong(PortalServer.str(n, "create_time")) > Long.parseLong(PortalServer.str(newest, "create_time")))) {
				newest = n;
			}
		}
		return newest == null ? PortalServer.error("暂无村务公告") : PortalServer.ok(newest);
	}

	/** Stores the file part "file" of resident uid; answers its new id. */
	static JsonElement uploadimg(Map<String, String> p, Request req) {
		byte[] file = req.files.get("file");
		if (file == null || file.length == 0) {
			return PortalServer.error("请选择要上传的图片");
		}
		JsonObject upload = record("uploads", p, "townsid");
		if (upload == null) {
			return PortalServer.error("用户不存在");
		}
		upload.addProperty("name", p.get("file"));
		upload.addProperty("data", Base64.getEncoder().encodeToString(file));
		JsonObject reply = new JsonObject();
		reply.addProperty("id", PortalServer.str(upload, "id"));
		return PortalServer.ok(reply);
	}

	/** Stores an opinion with its picture (picid "0" for none); title and content are required. */
	static JsonElement zmhdfb(Map<String, String> p, Request req) {
		if (p.getOrDefault("title", "").isEmpty() || p.getOrDefault("content", "").isEmpty()) {
			return PortalServer.error("请填写标题和内容");
		}
		if (!"0".equals(p.get("picid")) && PortalServer.find("uploads", "id", p.get("picid")) == null) {
			return PortalServer.error("图片不存在");
		}
		return record("opinions", p, "townsid", "title", "content", "picid") == null ? PortalServer.error("用户不存在") : PortalServer.ok("");
	}

	/** Stores a report of category catid with its pictures (picids "", "a" or "a,b"). */
	static JsonElement jianduadd(Map<String, String> p, Request req) {
		if (PortalServer.find("jianduCats", "id", p.get("catid")) == null) {
			return PortalServer.error("举报类别不存在");
		}
		for (String id : p.getOrDefault("picids", "").split(",")) {
			if (!id.isEmpty() && PortalServer.find("uploads", "id", id) == null) {
				return PortalServer.error("图片不存在");
			}
		}
		return record("reports", p, "townsid", "catid", "content", "jbtime", "picids") == null ? PortalServer.error("用户不存在") : PortalServer.ok("");
	}

	/** Adds to list key a record of resident uid with the given fields, a new id and the time; null for an unknown uid. */
	private static JsonObject record(String key, Map<String, String> p, String... fields) {
		if (PortalServer.find("residents", "uid", p.get("uid")) == null) {
			return null;
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", String.valueOf(PortalServer.records(key).size() + 1));
		r.addProperty("uid", p.get("uid"));
		for (String f : fields) {
			r.addProperty(f, p.getOrDefault(f, ""));
		}
		r.addProperty("create_time", String.valueOf(PortalServer.now()));
		PortalServer.records(key).add(r);
		return r;
	}
}
