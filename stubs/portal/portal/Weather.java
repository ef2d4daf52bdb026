// Stand-in for the Baidu telematics v3 weather API (http://api.map.baidu.com/telematics/v3/weather) and for its
// weather icons: answers from the forecast kept per location in data.json ("weather"), dated from today.
package portal;

import java.time.LocalDate;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Weather {

	static final String HOST = "api.map.baidu.com";
	static final String PATH = "/telematics/v3/weather";
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/** {"error":"0","status":"success","date":..,"results":[{currentCity, pm25, index, weather_data}]} */
	static JsonObject reply(Map<String, String> p) {
		LocalDate today = LocalDate.now();
		JsonObject reply = new JsonObject();
		JsonObject forecasts = PortalServer.data().getAsJsonObject("weather");
		String location = p.get("location");
		if (location == null || !forecasts.has(location)) {
			reply.addProperty("error", "-3");
			reply.addProperty("status", "No result available");
			reply.addProperty("date", today.toString());
			return reply;
		}
		JsonObject forecast = forecasts.getAsJsonObject(location);
		JsonArray days = new JsonArray();
		for (JsonElement e : forecast.getAsJsonArray("days")) {
			JsonObject d = e.getAsJsonObject();
			LocalDate date = today.plusDays(days.size());
			String name = WEEK[date.getDayOfWeek().getValue() - 1];
			if (days.size() == 0) {
				// the weather screen takes characters 14-16 as the live temperature
				name += String.format(" %02d月%02d日 (实时：%2s℃)", date.getMonthValue(), date.getDayOfMonth(), PortalServer.str(forecast, "now"));
			}
			JsonObject day = new JsonObject();
			day.addProperty("date", name);
			day.addProperty("dayPictureUrl", "http://" + HOST + "/images/weather/day/" + PortalServer.str(d, "day") + ".png");
			day.addProperty("nightPictureUrl", "http://" + HOST + "/images/weather/night/" + PortalServer.str(d, "night") + ".png");
			day.addProperty("weather", PortalServer.str(d, "weather"));
			day.addProperty("wind", PortalServer.str(d, "wind"));
			day.addProperty("temperature", PortalServer.str(d, "temperature"));
			days.add(day);
		}
		JsonObject result = new JsonObject();
		result.addProperty("currentCity", location);
		result.addProperty("pm25", PortalServer.str(forecast, "pm25"));
		result.add("index", forecast.get("index"));
		result.add("weather_data", days);
		JsonArray results = new JsonArray();
		results.add(result);
		reply.addProperty("error", "0");
		reply.addProperty("status", "success");
		reply.addProperty("date", today.toString());
		reply.add("results", results);
		return reply;
	}

	/** A plain 48x48 square: orange for day icons, dark blue for night icons. */
	static byte[] icon(String path) {
		return PortalServer.png(48, 48, path.contains("/night/") ? 0x2C3E70 : 0xF5A623);
	}
}
