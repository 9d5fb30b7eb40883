// Stand-in for the display-ad servers (api.example): answers the SDK's requests from spots.properties.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Runs in-process (start/stop, as the tests and the example do) or alone through main. Campaign
 * requests carry the request's parameters Base64-encoded in qrstr; the server answers with the
 * spot's mediation schedule, close button and campaigns, serves the campaigns' images from img/,
 * and counts impression pings and ending-failed reports (see count).
 */
public class AdServer implements HttpHandler {

	static final File DIR = new File("stubs/adserver");
	public static final int UNKNOWN_SPOT = 4001;
	static final int NO_CAMPAIGN = 3000;

	private static HttpServer server;
	private static final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
	private final Properties data;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		counts.clear();
		AdServer display = new AdServer();
		// Unlike the real servers, this one listens only on the loopback address at port 80, so
		// the SDK's plain-HTTP image and impression requests can reach it only from the same
		// machine.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		// over HTTP only the campaigns' images and impression pings
		server.createContext("/DA/img/", display);
		server.createContext("/DA/Tracking/Impression", display);
		server.createContext("/offerwall/", new OfferwallHandler());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// the SDK asks for campaigns and reports ending failures over HTTPS
		HttpsAdServer.start(display);
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		HttpsAdServer.stop();
	}

	/** How often name was seen: "impression:CAMPAIGN", "ending-failed:SPOT", "request:ENDPOINT". */
	public static int count(String name) {
		Integer n = counts.get(name);
		return n == null ? 0 : n;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("ad-server stand-in on http://127.0.0.1:80 and https://127.0.0.1:443, data " + new File(DIR, "spots.properties"));
	}

	private AdServer() throws Exception {
		data = load("spots.properties");
	}

	/** A data file of this folder. */
	static Properties load(String name) throws Exception {
		Properties data = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(new File(DIR, name)), StandardCharsets.UTF_8);
		data.load(in);
		in.close();
		return data;
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String endpoint = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/DA/img/")) {
				File file = new File(DIR, "img/" + endpoint);
				send(ex, file.isFile() ? 200 : 404, "image/png", file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
				return;
			}
			String query = ex.getRequestURI().getRawQuery();
			if ("POST".equals(ex.getRequestMethod())) {
				InputStream body = ex.getRequestBody();
				query = new String(body.readAllBytes(), StandardCharsets.UTF_8);
			}
			Map<String, String> form = parse(query, false);
			// Impression pings are only counted, under "impression:" plus the campaign parameter,
			// and answered with an empty 200; a test reads the count back through count.
			if (endpoint.equals("Impression")) {
				add("impression:" + form.get("campaign"));
				send(ex, 200, "text/plain", new byte[0]);
				return;
			}
			Map<String, String> params = parse(form.containsKey("qrstr") ? new String(Base64.getDecoder().decode(form.get("qrstr")), StandardCharsets.UTF_8) : "", true);
			String spotKey = params.get("spotkey");
			if (endpoint.equals("ReportEndingScreenFailBEQ")) {
				add("ending-failed:" + spotKey);
				sendJson(ex, "{\"Result\":true}");
				return;
			}
			add("request:" + endpoint);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/DA/";
			sendJson(ex, answer(base, spotKey, params.get("network"), params.get("orientation")));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", new byte[0]);
			} catch (Exception ignored) {}
		}
	}

	/**
	 * The spot's settings and campaigns: those of the network asked for (all of them when none is
	 * named), and those of the orientation asked for on ending spots.
	 */
	private String answer(String base, String spotKey, String network, String orientation) {
		String spot = "spot." + spotKey + ".";
		if (spotKey == null || !data.containsKey(spot + "kind"))
			return "{\"Result\":false,\"ResultCode\":" + UNKNOWN_SPOT + ",\"ResultMsg\":\"unknown spot key\"}";

		StringBuilder schedule = new StringBuilder();
		for (String entry : list(data.getProperty(spot + "schedule"), ",")) {
			String[] nameType = entry.split(":");
			String key = data.getProperty(spot + "key." + nameType[0]);
			schedule.append(schedule.length() > 0 ? "," : "").append("{\"AdNetworkName\":").append(q(nameType[0]))
					.append(",\"IntegrationTypeCode\":").append(nameType[1])
					.append(key != null ? ",\"IntegrationKey\":" + q(key) : "").append('}');
		}

		StringBuilder campaigns = new StringBuilder();
		// Campaigns come from fixed lists in spots.properties rather than from any live selection;
		// when an orientation is given, the list under that orientation's own key is used, so a
		// spot without that key answers NO_CAMPAIGN.
		String ids = orientation == null ? data.getProperty(spot + "campaigns") : data.getProperty(spot + orientation);
		for (String id : list(ids, ",")) {
			String c = "campaign." + id + ".";
			String campaignNetwork = data.getProperty(c + "network", "IGAW");
			if (network != null && network.length() > 0 && !network.equals(campaignNetwork))
				continue;
			String web = data.getProperty(c + "web");
			campaigns.append(campaigns.length() > 0 ? "," : "").append("{\"Key\":").append(q(id))
					.append(",\"Name\":").append(q(data.getProperty(c + "name", id)))
					.append(",\"AdNetworkName\":").append(q(campaignNetwork))
					.append(",\"IsWebContent\":").append(web != null)
					.append(",\"WebData\":").append(q(web != null ? web : ""))
					.append(web != null ? "" : ",\"ImageList\":[{\"ImageURL\":" + q(base + "img/" + data.getProperty(c + "image", ""))
							+ ",\"Width\":" + data.getProperty(c + "width", "0") + ",\"Height\":" + data.getProperty(c + "height", "0") + "}]")
					.append(",\"ImpressionURL\":").append(q(base + "Tracking/Impression?campaign=" + id))
					.append(",\"RedirectURL\":").append(q(data.getProperty(c + "redirect", ""))).append('}');
		}

		String close = data.getProperty(spot + "close", "");
		boolean none = campaigns.length() == 0;
		return "{\"Result\":true,\"ResultCode\":" + (none ? NO_CAMPAIGN : 1) + ",\"ResultMsg\":" + q(none ? "no campaign" : "success")
				+ ",\"ResCloseButton\":" + q(close.length() > 0 ? base + "img/" + close : "")
				+ ",\"Mediation\":{\"MediationSchedule\":[" + schedule + "],\"MediationRefreshRate\":" + data.getProperty(spot + "refresh", "0")
				+ ",\"UseECPMOption\":" + data.getProperty(spot + "ecpm", "false") + "}"
				+ ",\"CampaignList\":[" + campaigns + "]}";
	}

	static String[] list(String value, String separator) {
		return value == null || value.trim().length() == 0 ? new String[0] : value.trim().split("\\s*" + separator + "\\s*");
	}

	static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}

	/** Splits a query or form body; in the outer query a raw '+' is a Base64 character, not a space. */
	static Map<String, String> parse(String query, boolean plusIsSpace) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null)
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), URLDecoder.decode(plusIsSpace ? pair.substring(eq + 1) : pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
		}
		return map;
	}

	private static void add(String name) {
		counts.merge(name, 1, Integer::sum);
	}

	static void sendJson(HttpExchange ex, String json) throws Exception {
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
