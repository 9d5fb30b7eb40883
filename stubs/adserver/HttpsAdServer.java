// Stand-in for the HTTPS ad servers (da.adserver.example, staging.adserver.example): native ads, their meta and pre-video ads from native.properties;
// for api.example, the display-ad requests and ending-failed reports, answered by AdServer.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Started and stopped by AdServer.start and stop, on 127.0.0.1:443 with the build's keystore
 * (target/adserver.p12, which the test JVM trusts). The spot key comes Base64-encoded in qrstr, as for AdServer; click impressions
 * are counted per campaign (see clicks).
 */
public class HttpsAdServer implements HttpHandler {

	private static final char[] PASSWORD = "adserver".toCharArray();

	private static HttpsServer server;
	private static final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();
	private final Properties data;
	private final HttpHandler display;

	static synchronized void start(HttpHandler display) throws Exception {
		if (server != null)
			return;
		// the JDK's own TLS, even when a test in Robolectric's Conscrypt mode starts the server
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(KeyStore.getInstance(new File("target/adserver.p12"), PASSWORD), PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/DA/", new HttpsAdServer(display));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** How many click impressions the campaign has had. */
	public static int clicks(String campaign) {
		Integer n = clicks.get(campaign);
		return n == null ? 0 : n;
	}

	private HttpsAdServer(HttpHandler display) throws Exception {
		data = AdServer.load("native.properties");
		this.display = display;
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String endpoint = path.substring(path.lastIndexOf('/') + 1);
			String query = ex.getRequestURI().getRawQuery();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host.startsWith("api.example")) {
				display.handle(ex);
				return;
			}
			if (endpoint.equals("ClickImpression")) {
				clicks.merge(param(query, "campaign"), 1, Integer::sum);
				AdServer.sendJson(ex, "");
				return;
			}
			String qrstr = param(query, "qrstr");
			String spotKey = param(qrstr == null ? "" : new String(Base64.getDecoder().decode(qrstr), StandardCharsets.UTF_8), "spotkey");
			String spot = "spot." + spotKey + ".";
			Thread.sleep(Long.parseLong(data.getProperty(spot + "delay", "0")));
			boolean video = endpoint.equals("GetPreloadVideoCampaignBEQ");
			if (!data.getProperty(spot + "kind", "").equals(video ? "video" : "native")) {
				AdServer.sendJson(ex, "{\"Result\":false,\"ResultCode\":" + AdServer.UNKNOWN_SPOT + ",\"ResultMsg\":\"unknown spot key\"}");
				return;
			}
			if (data.containsKey(spot + "empty")) {
				AdServer.sendJson(ex, "");
				return;
			}
			String[] ids = data.getProperty(spot + "campaigns", "").trim().split("\\s*,\\s*");
			if (ids[0].length() == 0) {
				AdServer.sendJson(ex, "{\"Result\":false,\"ResultCode\":" + AdServer.NO_CAMPAIGN + ",\"ResultMsg\":\"no campaign\"}");
				return;
			}
			StringBuilder json = new StringBuilder("{\"Result\":true,\"ResultCode\":1,\"ResultMsg\":\"success\"");
			if (video) {
				String c = "campaign." + ids[0] + ".";
				json.append(",\"Campaign\":{\"SkipSeconds\":").append(data.getProperty(c + "skip", "0"))
						.append(",\"VideoURL\":").append(AdServer.q(data.getProperty(c + "video", "")))
						.append(",\"RedirectURL\":").append(AdServer.q(data.getProperty(c + "redirect", "")))
						.append(",\"ImpressionURL\":").append(AdServer.q("https://" + host + "/DA/Tracking/ClickImpression?campaign=" + ids[0])).append("}}");
				AdServer.sendJson(ex, json.toString());
				return;
			}
			json.append(",\"NativeAdList\":[");
			for (String id : ids) {
				String c = "campaign." + id + ".";
				json.append(id == ids[0] ? "{" : ",{").append("\"ImpID\":").append(AdServer.q(id))
						.append(",\"Title\":").append(AdServer.q(data.getProperty(c + "title", id)));
				// the meta names the spot's ads; the ads themselves carry their content and click URL
				if (endpoint.equals("GetNativeAdvertisingBEQ"))
					json.append(",\"Text\":").append(AdServer.q(data.getProperty(c + "text", "")))
							.append(",\"ImageURL\":").append(AdServer.q("http://" + host + "/DA/img/" + data.getProperty(c + "image", "")))
							.append(",\"RedirectURL\":").append(AdServer.q(data.getProperty(c + "redirect", "")))
							.append(",\"ClickImpressionURL\":").append(AdServer.q("https://" + host + "/DA/Tracking/ClickImpression?campaign=" + id));
				json.append('}');
			}
			AdServer.sendJson(ex, json.append("]}").toString());
		} catch (Exception e) {
			// a slow spot's caller has mostly given up by the time it answers
			System.err.println("HttpsAdServer: " + e);
		}
	}

	private static String param(String query, String name) throws Exception {
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1).replace("+", "%2B"), "UTF-8");
		return null;
	}
}
