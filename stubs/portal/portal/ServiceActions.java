// Stand-in for the portal back end's news and convenience-service actions: news lists and
// reader, job ads, job-seeker records, charity-lottery articles and aid lists, farming and living knowledge; and for
// the news and lottery pictures (/Uploads/news/, /Uploads/fucai/), a plain coloured PNG for each picture a record names.
package portal;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ServiceActions {

	/** rows in one page of a paged list */
	static final int PAGE = 5;
	/** the fields qiuzhipost stores (yxqtime only when sent) */
	private static final String[] SEEKER = { "uname", "sex", "nianling", "mobile", "xueli", "gzjy", "title", "qzyx", "xinshui", "townsid", "yxqtime" };

	static void register() {
		// news: newslist is all news with the asker's town first (none: an error), bnlist the asker's town, anlist the whole district
		PortalServer.register("newslist", (p, req) -> PortalServer.records("news").size() == 0 ? PortalServer.error("暂无新闻")
				: paged(local(newest("news", null, null), p.get("townsid")), p.get("page")));
		PortalServer.register("bnlist", (p, req) -> paged(newest("news", "townsid", p.get("townsid")), p.get("page")));
		PortalServer.register("anlist", (p, req) -> paged(newest("news", null, null), p.get("page")));
		PortalServer.register("cunnewslist", (p, req) -> detail("news", p.get("id")));
		PortalServer.page("/Uploads/news/", ServiceActions::picture);
		PortalServer.page("/Uploads/fucai/", ServiceActions::picture);

		PortalServer.register("joblist", (p, req) -> paged(newest("jobs", null, null), p.get("page")));
		PortalServer.register("jobsoso", ServiceActions::jobsoso);
		PortalServer.register("jobpage", (p, req) -> detail("jobs", p.get("id")));
		PortalServer.register("qiuzhiview", ServiceActions::qiuzhiview);
		PortalServer.register("qiuzhipost", ServiceActions::qiuzhipost);

		PortalServer.register("fucai", (p, req) -> PortalServer.ok(newest("fucai", null, null)));
		PortalServer.register("axfucai", ServiceActions::axfucai);
		PortalServer.register("funcaipage", (p, req) -> detail("fucai", p.get("id")));
		PortalServer.register("fczizhuqz", (p, req) -> PortalServer.ok(newest("aidProjects", null, null)));
		PortalServer.register("fczizhuqzmd", ServiceActions::fczizhuqzmd);

		knowledge("nongji", "farmCats", "farmTips");
		knowledge("shenghuo", "lifeCats", "lifeTips");
	}

	/** The records of list key (those whose field equals value, when field is given), newest first. */
	static JsonArray newest(String key, String field, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : PortalServer.records(key)) {
			if (field == null || PortalServer.str(e.getAsJsonObject(), field).equals(value)) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort(Comparator.comparingLong(o -> -Long.parseLong(PortalServer.str(o, "create_time"))));
		return array(list);
	}

	/** The same records, those of town townsid first. */
	static JsonArray local(JsonArray records, String townsid) {
		List<JsonObject> list = new ArrayList<>();
		records.forEach(e -> list.add(e.getAsJsonObject()));
		list.sort(Comparator.comparing(o -> !PortalServer.str(o, "townsid").equals(townsid)));
		return array(list);
	}

	/** The records whose title contains text. */
	static JsonArray titled(JsonArray records, String text) {
		List<JsonObject> list = new ArrayList<>();
		records.forEach(e -> list.add(e.getAsJsonObject()));
		list.removeIf(o -> !PortalServer.str(o, "title").contains(text));
		return array(list);
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	/** Page page (from 1) of the records; past the last page an empty list. */
	static JsonObject paged(JsonArray records, String page) {
		int n;
		try {
			n = Integer.parseInt(page);
		} catch (NumberFormatException e) {
			n = 0;
		}
		if (n < 1) {
			return PortalServer.error("页码有误");
		}
		JsonArray out = new JsonArray();
		for (int i = (n - 1) * PAGE; i < Math.min(records.size(), n * PAGE); i++) {
			out.add(records.get(i));
		}
		return PortalServer.ok(out);
	}

	/** One record of list key as the reader's Content (title, content, create_time, img, bname). */
	static JsonObject detail(String key, String id) {
		JsonObject record = PortalServer.find(key, "id", id);
		return record == null ? PortalServer.error("内容不存在或已删除") : PortalServer.ok(record);
	}

	/** Job ads whose title contains title (all when absent), the page asked for or all of them. */
	static JsonElement jobsoso(Map<String, String> p, Request req) {
		JsonArray jobs = newest("jobs", null, null);
		if (p.containsKey("title")) {
			jobs = titled(jobs, p.get("title"));
		}
		return p.containsKey("page") ? paged(jobs, p.get("page")) : PortalServer.ok(jobs);
	}

	/** The job-seeker record of resident uid. */
	static JsonElement qiuzhiview(Map<String, String> p, Request req) {
		JsonObject seeker = PortalServer.find("jobseekers", "uid", p.get("uid"));
		return seeker == null ? PortalServer.error("您还没有发布求职信息") : PortalServer.ok(seeker);
	}

	/** Creates or updates the one job-seeker record of resident uid with the fields sent, as sent. */
	static JsonElement qiuzhipost(Map<String, String> p, Request req) {
		if (PortalServer.find("residents", "uid", p.get("uid")) == null) {
			return PortalServer.error("用户不存在");
		}
		JsonObject seeker = PortalServer.find("jobseekers", "uid", p.get("uid"));
		if (seeker == null) {
			seeker = new JsonObject();
			seeker.addProperty("uid", p.get("uid"));
			PortalServer.records("jobseekers").add(seeker);
		}
		for (String field : SEEKER) {
			if (p.containsKey(field)) {
				seeker.addProperty(field, p.get(field));
			}
		}
		seeker.addProperty("create_time", String.valueOf(PortalServer.now()));
		return PortalServer.ok("");
	}

	/** The lottery articles of type typeid (1 助学, 2 助残...), newest first. */
	static JsonElement axfucai(Map<String, String> p, Request req) {
		String typeid = p.get("typeid");
		if (typeid == null || typeid.isEmpty()) {
			return PortalServer.error("请选择类别");
		}
		return PortalServer.ok(newest("fucai", "typeid", typeid));
	}

	/** The recipients of aid project id, a page at a time. */
	static JsonElement fczizhuqzmd(Map<String, String> p, Request req) {
		if (PortalServer.find("aidProjects", "id", p.get("id")) == null) {
			return PortalServer.error("项目不存在");
		}
		JsonObject reply = paged(newest("aidPeople", "aid", p.get("id")), p.get("page"));
		boolean beyond = reply.get("info").isJsonArray() && reply.getAsJsonArray("info").size() == 0 && !"1".equals(p.get("page"));
		return beyond ? PortalServer.error("没有更多数据了") : reply;
	}

	/**
	 * <name>cscat (the categories of list cats), <name>cslist (catid: the whole category, newest first),
	 * <name>csso (title search) and <name>cspage (one article) over the articles of list tips.
	 */
	static void knowledge(String name, String cats, String tips) {
		PortalServer.register(name + "cscat", (p, req) -> PortalServer.ok(PortalServer.records(cats)));
		PortalServer.register(name + "cslist", (p, req) -> PortalServer.ok(newest(tips, "catid", p.get("catid"))));
		PortalServer.register(name + "csso", (p, req) -> PortalServer.ok(titled(newest(tips, null, null), p.getOrDefault("title", ""))));
		PortalServer.register(name + "cspage", (p, req) -> detail(tips, p.get("id")));
	}

	/** A 160x120 PNG in a colour of its own for each picture a news or lottery record names; null for others. */
	static byte[] picture(Request req) {
		boolean named = false;
		for (String key : new String[] { "news", "fucai" }) {
			for (JsonElement e : PortalServer.records(key)) {
				named |= PortalServer.str(e.getAsJsonObject(), "img").endsWith(req.path);
			}
		}
		if (!named) {
			return null;
		}
		req.raw = "image/png";
		return PortalServer.png(160, 120, Color.HSBtoRGB((req.path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
	}
}
