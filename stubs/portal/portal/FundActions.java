// Stand-in for the portal back end's my-fund and village-finance actions: the
// payments of each fund to residents and villagers (funds, fundPayments), each town's ledger by year and month, booked
// under the lines of the monthly report (ledger, accounts), and each town's asset and resource registers (assets, resources).
package portal;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FundActions {

	/** recipients a page of wzbencun and wzbencunso */
	static final int PAGE = 10;
	private static final String LOGIN = "请先登录";
	private static final String NO_MORE = "没有更多数据了";

	static void register() {
		PortalServer.register("wozijin", FundActions::wozijin);
		PortalServer.register("wzbencun", FundActions::wzbencun);
		PortalServer.register("wzbencunso", FundActions::wzbencunso);
		PortalServer.register("cwopen", FundActions::cwopen);
		PortalServer.register("cwyxyuefen", FundActions::months);
		PortalServer.register("cwybyuefen", FundActions::months);
		PortalServer.register("cwszlist", FundActions::cwszlist);
		PortalServer.register("cwyuebaobiao", FundActions::cwyuebaobiao);
		PortalServer.register("cwzclist", (p, req) -> townList(p, "assets"));
		PortalServer.register("cwzylist", (p, req) -> townList(p, "resources"));
	}

	/** Every fund payment to resident uid, newest first, with its fund, village and town. */
	static JsonElement wozijin(Map<String, String> p, Request req) {
		if (PortalServer.find("residents", "uid", p.get("uid")) == null) {
			return PortalServer.error(LOGIN);
		}
		JsonArray list = new JsonArray();
		for (JsonObject pay : newest(select("fundPayments", "uid", p.get("uid")))) {
			JsonObject fund = PortalServer.find("funds", "id", PortalServer.str(pay, "zjmgid"));
			JsonObject item = fields(pay, "zjmgid", "cun", "price", "create_time");
			item.addProperty("zimingcheng", PortalServer.str(fund, "title"));
			item.addProperty("zijigou", PortalServer.str(fund, "zijigou"));
			item.addProperty("zhen", PortalServer.str(PortalServer.find("towns", "id", PortalServer.str(pay, "townsid")), "name"));
			item.addProperty("year", String.valueOf(Instant.ofEpochSecond(Long.parseLong(PortalServer.str(pay, "create_time")))
					.atZone(ZoneId.of("Asia/Shanghai")).getYear()));
			list.add(item);
		}
		JsonObject info = new JsonObject();
		info.addProperty("update", String.valueOf(PortalServer.now()));
		info.add("list", list);
		return PortalServer.ok(info);
	}

	/** The fund zjmgid as village cun got it: the fund, the village's headcount, its recipients and their total, and one page of them. */
	static JsonElement wzbencun(Map<String, String> p, Request req) {
		if (refused(p) != null) {
			return PortalServer.error(refused(p));
		}
		JsonObject fund = PortalServer.find("funds", "id", p.get("zjmgid"));
		List<JsonObject> paid = recipients(p, "");
		JsonArray page = page(paid, p.get("page"));
		if (page == null) {
			return PortalServer.error(NO_MORE);
		}
		Set<String> villagers = new LinkedHashSet<>();
		for (JsonObject r : select("residents", "cunming", p.get("cun"))) {
			villagers.add(PortalServer.str(r, "name"));
		}
		for (JsonObject pay : select("fundPayments", "cun", p.get("cun"))) {
			villagers.add(PortalServer.str(pay, "uname"));
		}
		JsonObject info = new JsonObject();
		info.addProperty("zimingcheng", PortalServer.str(fund, "title"));
		info.addProperty("zijigou", PortalServer.str(fund, "zijigou"));
		info.addProperty("bcnums", String.valueOf(villagers.size()));
		info.addProperty("bznums", String.valueOf(paid.size()));
		info.addProperty("bzprices", sum(paid, "price"));
		info.addProperty("times", String.valueOf(PortalServer.now()));
		info.add("list", page);
		return PortalServer.ok(info);
	}

	/** The recipients of wzbencun whose name holds sname, a page at a time, as a bare array. */
	static JsonElement wzbencunso(Map<String, String> p, Request req) {
		if (refused(p) != null) {
			return PortalServer.error(refused(p));
		}
		List<JsonObject> found = recipients(p, p.get("sname") == null ? "" : p.get("sname"));
		if (found.isEmpty()) {
			return PortalServer.error("本村没有姓名含“" + p.get("sname") + "”的受助人");
		}
		JsonArray page = page(found, p.get("page"));
		return page == null ? PortalServer.error(NO_MORE) : PortalServer.ok(page);
	}

	/** The four cards: the ledger's newest month (its last entry's date and totals) twice, and the newest batch of each register. */
	static JsonElement cwopen(Map<String, String> p, Request req) {
		String townsid = p.get("townsid");
		if (noTown(p)) {
			return PortalServer.error(LOGIN);
		}
		List<String[]> months = months(townsid);
		List<JsonObject> month = months.isEmpty() ? new ArrayList<>() : ledger(townsid, months.get(0));
		JsonObject sz = new JsonObject();
		sz.addProperty("riqi", month.isEmpty() ? "" : PortalServer.str(newest(month).get(0), "create_time"));
		sz.addProperty("shouru", month.isEmpty() ? "" : sum(month, "srprice"));
		sz.addProperty("zhichu", month.isEmpty() ? "" : sum(month, "zcprice"));
		JsonObject info = new JsonObject();
		info.add("sz", sz);
		info.add("yb", sz.deepCopy());
		info.add("zy", batch(select("resources", "townsid", townsid)));
		info.add("zc", batch(select("assets", "townsid", townsid)));
		return PortalServer.ok(info);
	}

	/** cwyxyuefen and cwybyuefen: the months the town's ledger has, newest first. */
	static JsonElement months(Map<String, String> p, Request req) {
		if (noTown(p)) {
			return PortalServer.error(LOGIN);
		}
		JsonArray list = new JsonArray();
		for (String[] m : months(p.get("townsid"))) {
			JsonObject month = new JsonObject();
			month.addProperty("year", m[0]);
			month.addProperty("month", m[1]);
			list.add(month);
		}
		return list.size() == 0 ? PortalServer.error("暂无财务数据") : PortalServer.ok(list);
	}

	/** The town's ledger entries of one month. */
	static JsonElement cwszlist(Map<String, String> p, Request req) {
		if (noTown(p)) {
			return PortalServer.error(LOGIN);
		}
		JsonArray list = new JsonArray();
		for (JsonObject e : ledger(p.get("townsid"), new String[] { p.get("year"), p.get("month") })) {
			list.add(fields(e, "year", "month", "name", "fzname", "srprice", "zcprice", "create_time"));
		}
		return PortalServer.ok(list);
	}

	/** The monthly report: each line of each report group with the month's entries booked to it summed, "null" for none. */
	static JsonElement cwyuebaobiao(Map<String, String> p, Request req) {
		if (noTown(p)) {
			return PortalServer.error(LOGIN);
		}
		List<JsonObject> month = ledger(p.get("townsid"), new String[] { p.get("year"), p.get("month") });
		JsonArray report = new JsonArray();
		for (JsonElement a : PortalServer.records("accounts")) {
			String type = PortalServer.str(a.getAsJsonObject(), "type");
			JsonArray lines = new JsonArray();
			for (JsonElement item : a.getAsJsonObject().getAsJsonArray("items")) {
				List<JsonObject> booked = new ArrayList<>();
				for (JsonObject e : month) {
					if (PortalServer.str(e, "kemu").equals(item.getAsString())) {
						booked.add(e);
					}
				}
				JsonObject line = new JsonObject();
				line.addProperty(item.getAsString(), booked.isEmpty() ? "null" : sum(booked, type.equals("sr") ? "srprice" : "zcprice"));
				lines.add(line);
			}
			JsonObject group = new JsonObject(), element = new JsonObject();
			group.add(PortalServer.str(a.getAsJsonObject(), "group"), lines);
			element.add(type, group);
			report.add(element);
		}
		return PortalServer.ok(report);
	}

	/** cwzclist and cwzylist: the town's records of a register. */
	static JsonElement townList(Map<String, String> p, String key) {
		if (noTown(p)) {
			return PortalServer.error(LOGIN);
		}
		JsonArray list = new JsonArray();
		select(key, "townsid", p.get("townsid")).forEach(list::add);
		return PortalServer.ok(list);
	}

	/** Whether townsid names no town (as when no one is signed in). */
	private static boolean noTown(Map<String, String> p) {
		return PortalServer.find("towns", "id", p.get("townsid")) == null;
	}

	/** Why wzbencun(so) cannot answer: no such fund zjmgid, or no village cun (as when no one is signed in); null when it can. */
	private static String refused(Map<String, String> p) {
		if (PortalServer.find("funds", "id", p.get("zjmgid")) == null) {
			return "没有这项资金";
		}
		return p.get("cun") == null || p.get("cun").isEmpty() ? LOGIN : null;
	}

	/** The records of list key whose field equals value, in file order. */
	private static List<JsonObject> select(String key, String field, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : PortalServer.records(key)) {
			if (value != null && value.equals(PortalServer.str(e.getAsJsonObject(), field))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The records sorted newest create_time first (a register's tjtimes when it has no create_time). */
	private static List<JsonObject> newest(List<JsonObject> records) {
		records.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(PortalServer.str(o, o.has("create_time") ? "create_time" : "tjtimes"))).reversed());
		return records;
	}

	/** A copy of the named fields of a record. */
	private static JsonObject fields(JsonObject record, String... names) {
		JsonObject copy = new JsonObject();
		for (String name : names) {
			copy.addProperty(name, PortalServer.str(record, name));
		}
		return copy;
	}

	/** The total of an amount field, with two decimals ("0.00" for none). */
	private static String sum(List<JsonObject> records, String field) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject r : records) {
			total = total.add(new BigDecimal(PortalServer.str(r, field)));
		}
		return total.setScale(2).toPlainString();
	}

	/** The payments of fund zjmgid in village cun to a name holding sname, newest first. */
	private static List<JsonObject> recipients(Map<String, String> p, String sname) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject pay : select("fundPayments", "zjmgid", p.get("zjmgid"))) {
			if (PortalServer.str(pay, "cun").equals(p.get("cun")) && PortalServer.str(pay, "uname").contains(sname)) {
				list.add(pay);
			}
		}
		return newest(list);
	}

	/** Page page (from 1) of the recipients as uname, price, create_time; null past the end (page 1 never is) or for a bad number. */
	private static JsonArray page(List<JsonObject> all, String page) {
		int n;
		try {
			n = Integer.parseInt(page);
		} catch (NumberFormatException e) {
			return null;
		}
		if (n < 1 || n > 1 && (n - 1) * PAGE >= all.size()) {
			return null;
		}
		JsonArray list = new JsonArray();
		for (JsonObject pay : all.subList((n - 1) * PAGE, Math.min(all.size(), n * PAGE))) {
			list.add(fields(pay, "uname", "price", "create_time"));
		}
		return list;
	}

	/** The distinct {year, month} of the town's ledger, newest first. */
	private static List<String[]> months(String townsid) {
		List<String[]> months = new ArrayList<>();
		for (JsonObject e : select("ledger", "townsid", townsid)) {
			String[] m = { PortalServer.str(e, "year"), PortalServer.str(e, "month") };
			if (months.stream().noneMatch(x -> x[0].equals(m[0]) && x[1].equals(m[1]))) {
				months.add(m);
			}
		}
		months.sort(Comparator.comparingInt((String[] m) -> Integer.parseInt(m[0]) * 100 + Integer.parseInt(m[1])).reversed());
		return months;
	}

	/** The town's ledger entries of month {year, month}. */
	private static List<JsonObject> ledger(String townsid, String[] month) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject e : select("ledger", "townsid", townsid)) {
			if (PortalServer.str(e, "year").equals(month[0]) && PortalServer.str(e, "month").equals(month[1])) {
				list.add(e);
			}
		}
		return list;
	}

	/** A register's card: the date of its newest record and how many were added in that record's month ("" both for none). */
	private static JsonObject batch(List<JsonObject> records) {
		JsonObject card = new JsonObject();
		JsonObject last = records.isEmpty() ? null : newest(records).get(0);
		int n = 0;
		for (JsonObject r : records) {
			if (PortalServer.str(r, "year").equals(PortalServer.str(last, "year")) && PortalServer.str(r, "month").equals(PortalServer.str(last, "month"))) {
				n++;
			}
		}
		card.addProperty("riqi", last == null ? "" : PortalServer.str(last, "tjtimes"));
		card.addProperty("nums", last == null ? "" : String.valueOf(n));
		return card;
	}
}
