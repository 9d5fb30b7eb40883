// Part of the ad-server stand-in (api.example): the offerwall's campaign list, coupons, participations, history and social campaigns, from offerwall.properties.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Answers under /offerwall/: POST campaigns (form field q, the Base64 of the request's parameters:
 * the page, less the participated campaign, when the signature fits the package and advertising
 * id), GET coupons?usn=, participate?usn=&ckey= (adds a history row, reward not yet sent), history?usn=,
 * and POST social. Every answer is JSON with Result, ResultCode and ResultMsg.
 */
public class OfferwallHandler implements HttpHandler {

	/** Milliseconds that every answer waits before it goes out; 0 unless a test wants a slow server. */
	public static volatile long delay;

	private final Properties data;
	/**
	 * Participations are kept only in this map, per user, for as long as the handler lives;
	 * history puts them after the rows from offerwall.properties, and every such row keeps Status
	 * "1".
	 */
	private final Map<String, List<String>> joined = new HashMap<String, List<String>>();

	OfferwallHandler() throws Exception {
		data = AdServer.load("offerwall.properties");
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			Thread.sleep(delay);
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = AdServer.parse(ex.getRequestURI().getRawQuery(), true);
			if ("POST".equals(ex.getRequestMethod())) {
				String q = AdServer.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true).get("q");
				p.putAll(AdServer.parse(q == null ? null : new String(Base64.getDecoder().decode(q), StandardCharsets.UTF_8), true));
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/DA/img/";
			String answer;
			switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "campaigns":
				answer = campaigns(p, base);
				break;
			case "coupons":
				answer = ok("\"CouponList\":[" + rows(data.getProperty("coupons." + p.get("usn")), "CouponCode", "ItemName") + "]");
				break;
			case "participate":
				answer = participate(p.get("usn"), p.get("ckey"));
				break;
			case "history":
				String rows = rows(data.getProperty("history." + p.get("usn")), "Title", "ParticipationTime", "RewardItem", "Status");
				synchronized (joined) {
					for (String row : joined.getOrDefault(p.get("usn"), new ArrayList<String>()))
						rows += (rows.length() > 0 ? "," : "") + row;
				}
				answer = ok("\"HistoryList\":[" + rows + "]");
				break;
			case "social":
				answer = ok("\"SocialCampaignList\":[" + rows(data.getProperty("social"), "Title", "SocialType", "RewardInfo") + "]");
				break;
			default:
				answer = fail(404, "unknown request");
			}
			AdServer.sendJson(ex, answer);
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private String campaigns(Map<String, String> p, String base) throws Exception {
		if (!sha1(p.get("package") + p.get("adid")).equals(p.get("signature")))
			return fail(401, "bad signature");
		List<String> open = new ArrayList<String>();
		for (String key : AdServer.list(data.getProperty("campaigns"), ",")) {
			if (!key.equals(p.get("participated_ckey")))
				open.add(key);
		}
		int size = Integer.parseInt(data.getProperty("page.size"));
		int pages = Math.max(1, (open.size() + size - 1) / size);
		int page = Integer.parseInt(p.get("page_idx"));
		if (page < 1 || page > pages)
			return fail(404, "no page " + page);
		StringBuilder list = new StringBuilder();
		for (String key : open.subList((page - 1) * size, Math.min(page * size, open.size()))) {
			String c = "campaign." + key + ".";
			StringBuilder items = new StringBuilder();
			for (String item : AdServer.list(data.getProperty(c + "items"), ","))
				items.append(items.length() > 0 ? "," : "").append(AdServer.q(item));
			list.append(list.length() > 0 ? "," : "").append("{\"CampaignKey\":").append(AdServer.q(key))
					.append(",\"Title\":").append(AdServer.q(data.getProperty(c + "title")))
					.append(",\"IconImgUrl\":").append(AdServer.q(base + data.getProperty(c + "icon")))
					.append(",\"CampaignTypeCode\":").append(data.getProperty(c + "type"))
					.append(",\"RewardInfo\":").append(AdServer.q(data.getProperty(c + "reward")))
					.append(",\"RewardItem\":[").append(items)
					.append("],\"DialogConstructor\":{\"RewardCondition\":").append(AdServer.q(data.getProperty(c + "condition", ""))).append("}}");
		}
		return ok("\"PageIdx\":" + page + ",\"TotalPage\":" + pages + ",\"CampaignList\":[" + list + "]");
	}

	private String participate(String usn, String ckey) {
		String title = data.getProperty("campaign." + ckey + ".title");
		if (usn == null || title == null)
			return fail(404, "unknown user or campaign");
		String row = "{\"Title\":" + AdServer.q(title) + ",\"ParticipationTime\":" + AdServer.q(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				+ ",\"RewardItem\":" + AdServer.q(data.getProperty("campaign." + ckey + ".reward")) + ",\"Status\":\"1\"}";
		synchronized (joined) {
			joined.computeIfAbsent(usn, k -> new ArrayList<String>()).add(row);
		}
		return ok("\"CampaignKey\":" + AdServer.q(ckey));
	}

	/** Rows "a|b|c; a|b|c" as JSON objects with these names. */
	private static String rows(String value, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String row : AdServer.list(value, ";")) {
			String[] cells = row.split("\\s*\\|\\s*");
			sb.append(sb.length() > 0 ? ",{" : "{");
			for (int i = 0; i < names.length; i++)
				sb.append(i > 0 ? "," : "").append(AdServer.q(names[i])).append(':').append(AdServer.q(cells[i]));
			sb.append('}');
		}
		return sb.toString();
	}

	private static String ok(String members) {
		return "{\"Result\":true,\"ResultCode\":1,\"ResultMsg\":\"success\"," + members + "}";
	}

	private static String fail(int code, String msg) {
		return "{\"Result\":false,\"ResultCode\":" + code + ",\"ResultMsg\":" + AdServer.q(msg) + "}";
	}

	private static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
