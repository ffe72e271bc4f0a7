/*
 * start must run before any request is answered, since answer reads the static data folder that
 * start sets. start calls stop first, so a second start replaces both servers instead of clashing
 * with them on ports 80 and 443.
 */
package newssites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the two news sites that the app reads, www.ura-inform.com (http, port 80) and
 * www.unn.com.ua (https, port 443), which can't be reached here. It answers on this machine for
 * both host names, told apart by the Host header, from the article files in a data folder:
 * DATA/HOST/SECTION/ID.txt, with header lines (date, title, lead, pictures, video), a blank line
 * and the paragraphs, separated by blank lines; pictures lie in DATA/HOST/img. At each request
 * it builds /rss/SECTION (all: every section), newest first, and serves /news/SECTION/ID in the
 * site's page layout and /img/NAME as application/octet-stream.
 *
 * The JVM finds the hosts through -Djdk.net.hosts.file=stubs/news-sites/hosts and trusts the
 * self-signed certificate, which keytool makes on first start, through javax.net.ssl.trustStore.
 */
public final class NewsSites {
	public static final Path DATA = Paths.get("stubs", "news-sites", "data");
	public static final String URA = "www.ura-inform.com", UNN = "www.unn.com.ua";
	private static final String PASSWORD = "news-sites";

	private static HttpServer http, https;
	private static Path data;

	/** Serves the given data folder, in place of what was served before. */
	public static synchronized void start(Path dataFolder) throws Exception {
		stop();
		data = dataFolder;
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		};
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https = secure;
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", handler);
			server.start();
		}
	}

	public static synchronized void stop() {
		for (HttpServer server : new HttpServer[] { http, https })
			if (server != null)
				server.stop(0);
		http = https = null;
	}

	private static SSLContext sslContext() throws Exception {
		File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/news-sites.p12"));
		if (!store.exists()) {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "news-sites",
					"-keyalg", "RSA", "-validity", "3650", "-dname", "CN=" + UNN, "-ext", "SAN=dns:" + UNN + ",dns:" + URA)
					.inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String[] path = exchange.getRequestURI().getPath().split("/");
		Path site = data.resolve(host);
		byte[] body = null;
		String type = null;
		if (!Files.isDirectory(site)) {
			// Neither site: answered as not found.
		} else if (path.length == 3 && path[1].equals("rss")) {
			body = feed(host, path[2]).getBytes(StandardCharsets.UTF_8);
			type = "application/rss+xml; charset=utf-8";
		} else if (path.length == 4 && path[1].equals("news")
				&& Files.isRegularFile(site.resolve(path[2]).resolve(path[3] + ".txt"))) {
			Charset charset = host.equals(URA) ? Charset.forName("windows-1251") : StandardCharsets.UTF_8;
			body = page(host, read(site.resolve(path[2]).resolve(path[3] + ".txt"))).getBytes(charset);
			type = "text/html; charset=" + charset.name();
		} else if (path.length == 3 && path[1].equals("img") && Files.isRegularFile(site.resolve("img").resolve(path[2]))) {
			// The JVM turns an image/* answer into an AWT image, not a stream, as Android would.
			body = Files.readAllBytes(site.resolve("img").resolve(path[2]));
			type = "application/octet-stream";
		}
		if (body == null) {
			body = "Not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(type.equals("text/plain") ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String origin(String host) {
		return (host.equals(URA) ? "http://" : "https://") + host;
	}

	/** The article's header lines by name, with its paragraphs under "text". */
	private static Map<String, String> read(Path file) throws IOException {
		Map<String, String> article = new LinkedHashMap<String, String>();
		String[] parts = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).split("\\r?\\n\\r?\\n", 2);
		for (String line : parts[0].split("\\r?\\n")) {
			int colon = line.indexOf(':');
			article.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		article.put("text", parts.length > 1 ? parts[1] : "");
		article.put("link", "/news/" + file.getParent().getFileName() + "/" + file.getFileName().toString().replace(".txt", ""));
		return article;
	}

	private static Date date(Map<String, String> article) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm Z", Locale.US).parse(article.get("date"));
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException("bad date in " + article.get("link"), e);
		}
	}

	private static String feed(String host, String section) throws IOException {
		List<Map<String, String>> articles = new ArrayList<Map<String, String>>();
		try (java.util.stream.Stream<Path> files = Files.walk(data.resolve(host), 2)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				String folder = file.getParent().getFileName().toString();
				if (file.toString().endsWith(".txt") && (section.equals("all") || folder.equals(section)))
					articles.add(read(file));
			}
		}
		articles.sort((a, b) -> date(b).compareTo(date(a)));
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel>")
				.append("<title>").append(host).append("</title><link>").append(origin(host)).append("</link>\n");
		for (Map<String, String> article : articles) {
			rss.append("<item><title>").append(escape(article.get("title"))).append("</title><link>")
					.append(origin(host)).append(article.get("link")).append("</link><pubDate>")
					.append(rfc822.format(date(article))).append("</pubDate>");
			String pictures = article.getOrDefault("pictures", "");
			if (!pictures.isEmpty())
				rss.append("<enclosure url=\"").append(origin(host)).append("/img/").append(pictures.split("\\s+")[0])
						.append("\" type=\"image/png\"/>");
			rss.append("</item>\n");
		}
		return rss.append("</channel></rss>\n").toString();
	}

	private static String page(String host, Map<String, String> article) {
		StringBuilder html = new StringBuilder("<html><head><title>").append(escape(article.get("title")))
				.append("</title></head><body><h1>").append(escape(article.get("title"))).append("</h1>\n");
		StringBuilder paragraphs = new StringBuilder();
		for (String paragraph : article.get("text").trim().split("\\r?\\n\\s*\\r?\\n"))
			paragraphs.append("<p>").append(escape(paragraph.trim())).append("</p>\n");
		String[] pictures = article.getOrDefault("pictures", "").trim().split("\\s+");
		String video = article.getOrDefault("video", "");
		if (host.equals(URA)) {
			html.append("<div class=\"lid\"><p>").append(escape(article.getOrDefault("lead", ""))).append("</p></div>\n")
					.append("<div id=\"hypercontext\"><div>\n").append(paragraphs);
			for (String picture : pictures)
				if (!picture.isEmpty())
					html.append("<img src=\"").append(origin(host)).append("/img/").append(picture).append("\">\n");
			if (!video.isEmpty())
				html.append("<iframe src=\"https://www.youtube.com/embed/").append(video).append("\"></iframe>\n")
						.append("<object><param name=\"movie\" value=\"https://www.youtube.com/v/").append(video)
						.append("\"></object>\n");
			html.append("</div></div>\n");
		} else {
			if (!pictures[0].isEmpty())
				html.append("<div class=\"b-news-full-img\"><img src=\"/img/").append(pictures[0]).append("\"></div>\n");
			html.append("<div class=\"b-news-text b-static-text\">\n").append(paragraphs).append("</div>\n");
		}
		return html.append("</body></html>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
