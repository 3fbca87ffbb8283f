/*
 * Stand-in for the news reader's backend server, which is not to be had: a small HTTP server on
 * 127.0.0.1 that answers what the app's commands read (categories, paged news, banners, article
 * pages, picture lists, images, update, feedback, push register and login). It serves the data
 * files under /server/ on the classpath and computes pages and urls from them and its own
 * address.
 */
package com.beldano.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeldanoServer {

	private static final int PAGE_SIZE = 5;
	private static final int IMAGE_WIDTH = 320;
	private static final int IMAGE_HEIGHT = 160;
	private static final String CSS = "body{font-size:16px;line-height:1.6;color:#333;}"
			+ "h2{font-size:20px;}img{max-width:100%;}";

	private HttpServer server;
	private ExecutorService executor;
	private volatile String baseUrl;

	// Data read from the classpath at start
	private JSONArray categories;
	private List<JSONObject> articles;
	private JSONObject update;
	private JSONObject site;

	private final List<String[]> feedback = new CopyOnWriteArrayList<String[]>();
	private final CopyOnWriteArrayList<String> devices = new CopyOnWriteArrayList<String>();
	private volatile byte[] appFile;
	private volatile int versionCode = -1;
	private volatile String versionName;

	/** One answer: status, content type and body. */
	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** Binds 127.0.0.1:port (0 = any free port), starts and returns the base url. */
	public String start(int port) throws IOException {
		try {
			categories = new JSONArray(resource("categories.json"));
			update = new JSONObject(resource("update.json"));
			site = new JSONObject(resource("site.json"));
			JSONArray all = new JSONArray(resource("articles.json"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < all.length(); i++) {
				list.add(all.getJSONObject(i));
			}
			// Newest first, once for all pages
			Collections.sort(list, (a, b) -> Long.compare(b.optLong("inputtime"), a.optLong("inputtime")));
			articles = list;
		} catch (JSONException e) {
			throw new IOException("bad server data: " + e.getMessage(), e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		// Known before the first request can come
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.start();
		return baseUrl;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/** Every feedback kept, as {phoneoremail, description}. */
	public List<String[]> getFeedback() {
		return feedback;
	}

	/** The client_device_id values that registered or logged in (each once). */
	public List<String> getDevices() {
		return devices;
	}

	/** Bytes served at the update's app_url; null serves 404. */
	public void setAppFile(byte[] data) {
		appFile = data;
	}

	/** Overrides the version the update answer gives. */
	public void setAppVersion(int versionCode, String versionName) {
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	private static String resource(String file) throws IOException {
		InputStream in = BeldanoServer.class.getResourceAsStream("/server/" + file);
		if (in == null) {
			throw new FileNotFoundException("/server/" + file + " is not on the classpath");
		}
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> params = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			Reply reply;
			try {
				reply = route(ex.getRequestURI().getPath(), params);
			} catch (Exception e) {
				reply = new Reply(500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			boolean head = "HEAD".equals(ex.getRequestMethod());
			ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
			if (!head) {
				ex.getResponseBody().write(reply.body);
			}
		} finally {
			ex.close();
		}
	}

	/** Form pairs into params, later values winning; stray '?' and empty pairs are skipped. */
	private static void parse(String s, Map<String, String> params) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			while (pair.startsWith("?")) {
				pair = pair.substring(1);
			}
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!name.isEmpty()) {
				params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private Reply route(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/index.php")) {
			return index(p);
		}
		String[] parts = path.split("/");
		if (parts.length != 3 || !parts[0].isEmpty()) {
			return notFound();
		}
		String dir = parts[1];
		String file = parts[2];
		if (dir.equals("images") && file.endsWith(".png") && file.length() > 4) {
			return new Reply(200, "image/png", png(file.substring(0, file.length() - 4)));
		}
		if (dir.equals("download") && file.endsWith(".apk")) {
			byte[] data = appFile;
			if (data == null) {
				return notFound();
			}
			return new Reply(200, "application/vnd.android.package-archive", data);
		}
		if (dir.equals("pictures") && file.endsWith(".json")) {
			return pictures(article(file.substring(0, file.length() - 5)));
		}
		if (!file.endsWith(".html")) {
			return notFound();
		}
		JSONObject a = article(file.substring(0, file.length() - 5));
		if (a == null) {
			return notFound();
		}
		if (dir.equals("article")) {
			return html(articleHtml(a));
		}
		if (dir.equals("show")) {
			return html("<html><head><meta charset=\"utf-8\"><title>" + esc(a.optString("title"))
					+ "</title></head><body><h1>" + esc(a.optString("title")) + "</h1><p>"
					+ esc(a.optString("description")) + "</p></body></html>");
		}
		return notFound();
	}

	private Reply index(Map<String, String> p) throws JSONException {
		String a = p.get("a");
		String c = p.get("c");
		if ("notification".equals(p.get("m")) && ("userregister".equals(a) || "uerlogin".equals(a))) {
			String device = p.get("client_device_id");
			if (device == null || device.isEmpty()) {
				return json(new JSONObject().put("result", 0));
			}
			devices.addIfAbsent(device);
			return json(new JSONObject().put("result", 1));
		}
		String siteid = p.containsKey("siteid") ? p.get("siteid") : site.optString("siteid", "1");
		if (c == null || c.isEmpty()) {
			return categoryList(siteid);
		}
		switch (c) {
		case "update_index":
			return "init".equals(a) ? updateInfo() : notFound();
		case "feedback_index":
			return feedbackAnswer(p.get("phoneoremail"), p.get("description"));
		case "news":
			return newsPage(siteid, p.get("typeid"), p.get("page"));
		case "guide":
			return guidePage(siteid, p.get("typeid"));
		default:
			return notFound();
		}
	}

	private Reply categoryList(String siteid) throws JSONException {
		JSONArray info = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject cat = categories.getJSONObject(i);
			String typeid = cat.getString("typeid");
			info.put(new JSONObject().put("typeid", typeid).put("name", cat.getString("name"))
					.put("hassubtype", cat.optInt("hassubtype", 0)).put("url", newsUrl(siteid, typeid, 1))
					.put("guide_url", guideUrl(siteid, typeid)));
		}
		// siteinfo is read by BeldanoMainCommand
		JSONObject siteinfo = new JSONObject().put("name", site.getString("name")).put("siteid", siteid)
				.put("logo", imageUrl(site.getString("logo")));
		return ok(new JSONObject().put("info", info).put("siteinfo", siteinfo));
	}

	private Reply updateInfo() throws JSONException {
		int code = versionCode;
		String name = versionName;
		if (code < 0) {
			code = update.getInt("versioncode");
			name = update.getString("version");
		}
		JSONObject app = new JSONObject().put("app_url", baseUrl + "download/beldano-" + name + ".apk")
				.put("app_discript", update.getString("discript")).put("app_name", update.getString("name"))
				.put("app_versioncode", String.valueOf(code)).put("app_version", name);
		return json(new JSONObject().put("ret", 0).put("msg", "").put("data", new JSONArray().put(app)));
	}

	private Reply feedbackAnswer(String contact, String text) throws JSONException {
		if (contact == null || contact.trim().isEmpty() || text == null || text.trim().isEmpty()) {
			return fail("请填写联系方式和反馈内容");
		}
		feedback.add(new String[] { contact, text });
		return json(new JSONObject().put("ret", 0).put("msg", "感谢您的反馈！"));
	}

	private Reply newsPage(String siteid, String typeid, String pageParam) throws JSONException {
		if (!hasCategory(typeid)) {
			return fail("没有这个栏目");
		}
		int page;
		try {
			page = pageParam == null || pageParam.isEmpty() ? 1 : Integer.parseInt(pageParam.trim());
		} catch (NumberFormatException e) {
			return fail("页码不对");
		}
		List<JSONObject> items = inCategory(typeid, false);
		int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		if (page < 1 || page > pages) {
			return fail("没有更多新闻了");
		}
		List<JSONObject> slice = items.subList((page - 1) * PAGE_SIZE, Math.min(items.size(), page * PAGE_SIZE));
		boolean next = page < pages;
		return ok(listData(slice, next, page, next ? newsUrl(siteid, typeid, page + 1) : "",
				newsUrl(siteid, typeid, 1), guideUrl(siteid, typeid)));
	}

	private Reply guidePage(String siteid, String typeid) throws JSONException {
		if (!hasCategory(typeid)) {
			return fail("没有这个栏目");
		}
		return ok(listData(inCategory(typeid, true), false, 1, "", newsUrl(siteid, typeid, 1),
				guideUrl(siteid, typeid)));
	}

	private JSONObject listData(List<JSONObject> items, boolean next, int page, String nextUrl, String topUrl,
			String guideUrl) throws JSONException {
		JSONArray info = new JSONArray();
		for (JSONObject a : items) {
			String id = a.getString("id");
			String thumb = a.optString("thumb", "");
			boolean pictures = "3".equals(a.optString("modelid"));
			info.put(new JSONObject().put("id", id).put("title", a.getString("title"))
					.put("typeid", a.getString("typeid")).put("catid", a.getString("typeid"))
					.put("description", a.optString("description", "")).put("inputtime", a.optString("inputtime"))
					.put("thumb", thumb.isEmpty() ? "" : imageUrl(thumb))
					.put("username", a.optString("username", ""))
					.put("pageurl", baseUrl + (pictures ? "pictures/" + id + ".json" : "article/" + id + ".html"))
					.put("url", baseUrl + "show/" + id + ".html").put("modelid", pictures ? "3" : "1"));
		}
		return new JSONObject().put("info", info).put("hasnext", next ? 1 : 0).put("currentpage", page)
				.put("nexturl", nextUrl).put("topurl", topUrl).put("guide_url", guideUrl);
	}

	private Reply pictures(JSONObject a) throws JSONException {
		JSONArray list = a == null ? null : a.optJSONArray("pictures");
		if (list == null || list.length() == 0) {
			return fail("没有这组图片");
		}
		JSONArray picinfo = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject pic = list.getJSONObject(i);
			picinfo.put(new JSONObject().put("alt", pic.optString("alt", "")).put("url", imageUrl(pic.getString("image"))));
		}
		return ok(new JSONObject().put("picinfo", picinfo));
	}

	/** The article page: its paragraphs with its images between them. */
	private String articleHtml(JSONObject a) throws JSONException {
		List<String> paragraphs = strings(a.optJSONArray("paragraphs"));
		List<String> images = strings(a.optJSONArray("images"));
		JSONArray pics = a.optJSONArray("pictures");
		for (int i = 0; pics != null && i < pics.length(); i++) {
			images.add(pics.getJSONObject(i).getString("image"));
		}
		StringBuilder body = new StringBuilder("<h2>").append(esc(a.getString("title"))).append("</h2>");
		for (int i = 0; i < Math.max(paragraphs.size(), images.size()); i++) {
			if (i < paragraphs.size()) {
				body.append("<p>").append(esc(paragraphs.get(i))).append("</p>");
			}
			if (i < images.size()) {
				body.append("<p><img src=\"").append(imageUrl(images.get(i))).append("\"></p>");
			}
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(a.getString("title"))
				+ "</title><style id=\"activity-css\">" + CSS + "</style></head><body><div id=\"activity-body\">"
				+ body + "</div></body></html>";
	}

	private boolean hasCategory(String typeid) throws JSONException {
		for (int i = 0; typeid != null && i < categories.length(); i++) {
			if (typeid.equals(categories.getJSONObject(i).getString("typeid"))) {
				return true;
			}
		}
		return false;
	}

	/** The category's articles (or only its banner ones), newest first. */
	private List<JSONObject> inCategory(String typeid, boolean guideOnly) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : articles) {
			if (typeid.equals(a.optString("typeid")) && (!guideOnly || a.optBoolean("guide"))) {
				list.add(a);
			}
		}
		return list;
	}

	private JSONObject article(String id) {
		for (JSONObject a : articles) {
			if (a.optString("id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	private String newsUrl(String siteid, String typeid, int page) {
		return baseUrl + "index.php?m=phone&siteid=" + siteid + "&c=news&typeid=" + typeid + "&page=" + page;
	}

	private String guideUrl(String siteid, String typeid) {
		return baseUrl + "index.php?m=phone&siteid=" + siteid + "&c=guide&typeid=" + typeid;
	}

	private String imageUrl(String name) {
		return baseUrl + "images/" + name + ".png";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Reply ok(JSONObject data) throws JSONException {
		return json(new JSONObject().put("ret", 0).put("msg", "").put("data", data));
	}

	private static Reply fail(String msg) throws JSONException {
		return json(new JSONObject().put("ret", 1).put("msg", msg));
	}

	private static Reply json(JSONObject o) {
		return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply html(String s) {
		return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply notFound() {
		return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** A PNG of one colour taken from the name's hash: 8-bit RGB, one IDAT. */
	static byte[] png(String name) {
		int rgb = name.hashCode() | 0x303030;
		int row = 1 + IMAGE_WIDTH * 3;
		byte[] raw = new byte[row * IMAGE_HEIGHT];
		for (int y = 0; y < IMAGE_HEIGHT; y++) {
			// Filter byte 0 (none) starts each row
			for (int x = 0; x < IMAGE_WIDTH; x++) {
				int at = y * row + 1 + x * 3;
				raw[at] = (byte) (rgb >> 16);
				raw[at + 1] = (byte) (rgb >> 8);
				raw[at + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			zipped.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		// depth 8, colour type 2 (RGB), deflate, no filter method, no interlace
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(IMAGE_WIDTH).putInt(IMAGE_HEIGHT)
				.put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/** length, type, data, CRC of type and data */
	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		ByteBuffer b = ByteBuffer.allocate(12 + data.length);
		b.putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data);
		CRC32 crc = new CRC32();
		crc.update(b.array(), 4, 4 + data.length);
		b.putInt((int) crc.getValue());
		out.write(b.array(), 0, b.capacity());
	}
}
