// Stand-in for the portal back end's home and side-menu actions (seal query, village overview) and the APK download.
package portal;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeActions {

	static void register() {
		PortalServer.register("yzcha", HomeActions::yzcha);
		PortalServer.register("cungaikuang", HomeActions::cungaikuang);
		PortalServer.page("/Uploads/cun/", HomeActions::villageImage);
		PortalServer.page("/APK/", HomeActions::apk);
	}

	/** The seal record of query code (any case), its query count raised by this query. */
	static JsonElement yzcha(Map<String, String> p, Request req) {
		String code = p.get("code") == null ? "" : p.get("code").trim();
		for (JsonElement e : PortalServer.records("seals")) {
			JsonObject seal = e.getAsJsonObject();
			if (!code.isEmpty() && PortalServer.str(seal, "chaxuma").equalsIgnoreCase(code)) {
				seal.addProperty("cxnums", String.valueOf(Integer.parseInt(PortalServer.str(seal, "cxnums")) + 1));
				return PortalServer.ok(seal.deepCopy());
			}
		}
		return PortalServer.error("查询码不存在");
	}

	/** The overview of village townsid: cunming, content (plain text) and cunimg (a path on this host). */
	static JsonElement cungaikuang(Map<String, String> p, Request req) {
		JsonObject overview = PortalServer.find("overviews", "townsid", p.get("townsid"));
		return overview == null ? PortalServer.error("暂无本村概况") : PortalServer.ok(overview.deepCopy());
	}

	/** A village's picture named by an overview: a plain square. */
	static byte[] villageImage(Request req) {
		if (PortalServer.find("overviews", "cunimg", req.path.substring(1)) == null) {
			return null;
		}
		req.raw = "image/png";
		return Weather.icon(req.path);
	}

	/** app<version>.apk of the newest version: bytes that are no package signed with the app's key. */
	static byte[] apk(Request req) {
		String version = PortalServer.str(PortalServer.data(), "version");
		if (!req.path.equals("/APK/app" + version + ".apk")) {
			return null;
		}
		req.raw = "application/vnd.android.package-archive";
		return ("polwork " + version + ", a stand-in build that is not signed\n").repeat(2000).getBytes(StandardCharsets.UTF_8);
	}
}
