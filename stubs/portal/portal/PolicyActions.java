// Stand-in for the portal back end's policy, one-matter-one-discussion and village-affairs actions:
// policy categories, lists, search and pages per town; projects and the records of the stages they reached; the village-affairs
// tabs, a village's fund totals (from the fund items and payments of data/funds.json), fund details, the government and party
// affairs lists and their pages; and the pictures those records name under /Uploads/policy/.
package portal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PolicyActions {

	/** Policies a page of huiminlist holds. */
	static final int PAGE = 10;
	/** The stages of a project in order: lcid is the position + 1. */
	static final String[] STAGES = { "民主决策", "公开公示", "乡镇审批", "筹资筹劳", "招投标", "工程进度", "验收结果", "结果公示" };
	/** The host of the raw cshipage reader (CunThingnewsContentActivity); the other host gets the envelope. */
	static final String RAW_HOST = "www.county-portal.example";

	static void register() {
		PortalServer.register("huimincat", PolicyActions::huimincat);
		PortalServer.register("huiminlist", PolicyActions::huiminlist);
		PortalServer.register("hmlistcountso", PolicyActions::hmlistcountso);
		PortalServer.register("huiminpage", PolicyActions::huiminpage);
		PortalServer.register("mysyy", PolicyActions::mysyy);
		PortalServer.register("mysyyinfo", PolicyActions::mysyyinfo);
		PortalServer.register("cshicat", PolicyActions::cshicat);
		PortalServer.register("cshilist", PolicyActions::cshilist);
		PortalServer.register("cshipage", PolicyActions::cshipage);
		PortalServer.register("zijinms", PolicyActions::zijinms);
		PortalServer.page("/Uploads/policy/", PolicyActions::picture);
	}

	/** The policy categories of town townsid (the app puts its own 全部 = 1000 in front). */
	static JsonElement huimincat(Map<String, String> p, Request req) {
		if (PortalServer.find("towns", "id", p.get("townsid")) == null) {
			return PortalServer.error("请先登录");
		}
		return PortalServer.ok(pick(where("policyCats", "townsid", p.get("townsid")), "bid", "bname"));
	}

	/** Page page of town townsid's policies in category bid, 1000 meaning all of them. */
	static JsonElement huiminlist(Map<String, String> p, Request req) {
		if (PortalServer.find("towns", "id", p.get("townsid")) == null) {
			return PortalServer.error("请先登录");
		}
		int page;
		try {
			page = Integer.parseInt(p.get("page"));
		} catch (NumberFormatException e) {
			page = 0;
		}
		if (page < 1) {
			return PortalServer.error("页码有误");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : where("policies", "townsid", p.get("townsid"))) {
			if ("1000".equals(p.get("bid")) || PortalServer.str(o, "bid").equals(p.get("bid"))) {
				rows.add(o);
			}
		}
		rows = rows.subList(Math.min((page - 1) * PAGE, rows.size()), Math.min(page * PAGE, rows.size()));
		return PortalServer.ok(pick(rows, "id", "title", "bname", "times"));
	}

	/** Town townsid's policies whose title holds name. */
	static JsonElement hmlistcountso(Map<String, String> p, Request req) {
		if (p.get("name") == null || p.get("name").trim().isEmpty()) {
			return PortalServer.error("请输入要查找的内容");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : where("policies", "townsid", p.get("townsid"))) {
			if (PortalServer.str(o, "title").contains(p.get("name"))) {
				rows.add(o);
			}
		}
		return PortalServer.ok(pick(rows, "id", "title", "bname", "times"));
	}

	/** One policy as the reader shows it; its date is the day of times. */
	static JsonElement huiminpage(Map<String, String> p, Request req) {
		JsonObject o = PortalServer.find("policies", "id", p.get("id"));
		if (o == null) {
			return PortalServer.error("政策不存在");
		}
		JsonObject page = pick(o, "id", "title", "content", "bname", "img");
		long day = LocalDate.parse(PortalServer.str(o, "times")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		page.addProperty("create_time", String.valueOf(day));
		return PortalServer.ok(page);
	}

	/** Town townsid's projects, each with its eight steps: reached ("1", with the stage's time) when a stage record exists. */
	static JsonElement mysyy(Map<String, String> p, Request req) {
		if (PortalServer.find("towns", "id", p.get("townsid")) == null) {
			return PortalServer.error("请先登录");
		}
		JsonArray projects = new JsonArray();
		for (JsonObject o : where("projects", "townsid", p.get("townsid"))) {
			JsonArray lc = new JsonArray();
			for (int i = 0; i < STAGES.length; i++) {
				JsonObject stage = stage(PortalServer.str(o, "id"), String.valueOf(i + 1));
				JsonObject step = new JsonObject();
				step.addProperty("mc", STAGES[i]);
				step.addProperty("status", stage == null ? "0" : "1");
				if (stage != null) {
					step.addProperty("time", PortalServer.str(stage, "time"));
				}
				lc.add(step);
			}
			JsonObject project = pick(o, "id", "title");
			project.add("lc", lc);
			projects.add(project);
		}
		return PortalServer.ok(projects);
	}

	/** The record of stage lcid (absent: 1) of project id. */
	static JsonElement mysyyinfo(Map<String, String> p, Request req) {
		if (PortalServer.find("projects", "id", p.get("id")) == null) {
			return PortalServer.error("项目不存在");
		}
		String lcid = p.get("lcid") == null || p.get("lcid").isEmpty() ? "1" : p.get("lcid");
		JsonObject stage = stage(p.get("id"), lcid);
		return stage == null ? PortalServer.error("该阶段尚未公开") : PortalServer.ok(stage);
	}

	/** The village-affairs tabs: the fund tab, then government and party affairs. */
	static JsonElement cshicat(Map<String, String> p, Request req) {
		return PortalServer.ok(PortalServer.records("affairCats"));
	}

	/** With cun: what each fund item paid to the villagers of cun; else the affairs of category id in town townsid. */
	static JsonElement cshilist(Map<String, String> p, Request req) {
		if (!p.containsKey("cun")) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : where("affairs", "townsid", p.get("townsid"))) {
				if (PortalServer.str(o, "catid").equals(p.get("id"))) {
					rows.add(o);
				}
			}
			return PortalServer.ok(pick(rows, "id", "title", "img", "create_time"));
		}
		if (PortalServer.find("villages", "name", p.get("cun")) == null) {
			return PortalServer.error("没有这个村");
		}
		JsonArray funds = new JsonArray();
		for (JsonElement e : PortalServer.records("funds")) {
			BigDecimal sum = BigDecimal.ZERO;
			for (JsonObject paid : where("fundPayments", "zjmgid", PortalServer.str(e.getAsJsonObject(), "id"))) {
				if (PortalServer.str(paid, "cun").equals(p.get("cun"))) {
					sum = sum.add(new BigDecimal(PortalServer.str(paid, "price")));
				}
			}
			if (sum.signum() > 0) {
				JsonObject fund = pick(e.getAsJsonObject(), "id", "title", "zijigou", "year", "create_time");
				fund.addProperty("cunzijin", sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
				funds.add(fund);
			}
		}
		return PortalServer.ok(funds);
	}

	/** One affairs article: the Content envelope, or for the raw reader its fields in one-character padding. */
	static JsonElement cshipage(Map<String, String> p, Request req) {
		JsonObject o = PortalServer.find("affairs", "id", p.get("id"));
		if (o == null) {
			return PortalServer.error("文章不存在");
		}
		if (RAW_HOST.equals(req.host)) {
			req.raw = "[" + pick(o, "title", "content", "create_time", "jgmingcheng") + "]";
			return null;
		}
		JsonObject page = pick(o, "id", "title", "content", "create_time", "img");
		page.addProperty("bname", PortalServer.str(o, "jgmingcheng"));
		return PortalServer.ok(page);
	}

	/** A fund item (data/funds.json) with its notes: whom it is for, the standard, the rule it rests on, the phones. */
	static JsonElement zijinms(Map<String, String> p, Request req) {
		JsonObject fund = PortalServer.find("funds", "id", p.get("id"));
		if (fund == null) {
			return PortalServer.error("资金项目不存在");
		}
		JsonObject detail = pick(fund, "title", "zijigou", "create_time");
		JsonObject notes = PortalServer.find("fundNotes", "id", p.get("id"));
		for (String key : new String[] { "btdx", "content", "xgzcyjtitle", "ywzxdh", "tsjbdh" }) {
			detail.addProperty(key, notes == null ? "" : PortalServer.str(notes, key));
		}
		return PortalServer.ok(detail);
	}

	/** A small solid picture, whichever name under the prefix is asked for. */
	static byte[] picture(Request req) {
		req.raw = "image/png";
		return PortalServer.png(64, 48, 0x2e7d32);
	}

	/** The records of list key whose field equals value. */
	private static List<JsonObject> where(String key, String field, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : PortalServer.records(key)) {
			if (value != null && value.equals(PortalServer.str(e.getAsJsonObject(), field))) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** A copy of o with only the given fields it has. */
	private static JsonObject pick(JsonObject o, String... fields) {
		JsonObject copy = new JsonObject();
		for (String field : fields) {
			if (o.has(field)) {
				copy.add(field, o.get(field));
			}
		}
		return copy;
	}

	private static JsonArray pick(List<JsonObject> rows, String... fields) {
		JsonArray copies = new JsonArray();
		for (JsonObject o : rows) {
			copies.add(pick(o, fields));
		}
		return copies;
	}

	private static JsonObject stage(String pid, String lcid) {
		for (JsonObject o : where("projectStages", "pid", pid)) {
			if (PortalServer.str(o, "lcid").equals(lcid)) {
				return o;
			}
		}
		return null;
	}
}
