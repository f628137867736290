/*
 * Stand-in for the book server (the maker's server can't be had here): a small HTTP server on
 * 127.0.0.1 answering url0..url23 of R.array.webInterfaceList and the store's pages. It keeps its
 * books (.sht chapters), users, orders, feedback, version and announcements in its own data files
 * under a working folder (system property bookserver.dir, else a folder under java.io.tmpdir shared
 * by the JVMs on this machine) and works out every answer from them. Port: system property
 * bookserver.port, default 18080. Run alone: java com.privatra.stub.BookServer (main); tests and the
 * README's start: BookServer.start(). Only a test's own call gives a balance: giveBalance.
 */
package com.privatra.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privatra.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BookServer implements HttpHandler {

	static class Chapter { int id; String name; int price; }
	static class Book { int SiteBookID; String Name, Author, CategoryName, IsFinished, info; int gender; List<Chapter> chapters; }
	static class User { int uid; String username, password, email, usercode, uuid, nickname; int money; List<Integer> shelf = new ArrayList<Integer>(); }
	static class Order { int uid, bid, cid, price; long time; }
	static class Feedback { int id, uid; String content, contactway, reply; long time; }
	static class Version { String version; int VersionCode, MinVersionCode; String VersionInfo, url; }
	static class Laba { int id; String message, url; }

	/** A refusal: the status and the server's text (ServiceApi's message strings). */
	static class Refusal extends Exception {
		final int code;
		Refusal(int code, String message) { super(message); this.code = code; }
	}

	public static final int DEFAULT_PORT = 18080;
	static final String SPLIT = "<!!#chapter_split#!!>";
	private static BookServer running;
	private static boolean waited;

	private final Gson gson = new Gson();
	private final File dir;
	private final int port;
	private HttpServer server;

	public BookServer(int port, File dir) {
		this.port = port;
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("book server on " + running.base() + ", data in " + running.dir);
	}

	/**
	 * Starts the server (tests and the README's start) on the configured port, with its data in
	 * bookserver.dir, else a new folder that every class loader of this JVM shares. Where another
	 * class loader of this JVM serves the port, its answers come from there; another JVM holding the
	 * port is waited for (up to 60 s).
	 */
	public static synchronized BookServer start() throws IOException {
		if (running == null) {
			int port = Integer.getInteger("bookserver.port", DEFAULT_PORT);
			if (System.getProperty("bookserver.dir") == null)
				System.setProperty("bookserver.dir", Files.createTempDirectory("bookserver").toString());
			running = new BookServer(port, new File(System.getProperty("bookserver.dir")));
		}
		// another JVM holding the port: wait for it (once, up to 60 s)
		for (int i = 0; running.server == null; i++) {
			try {
				running.open();
				System.setProperty("bookserver.open", "true");
			} catch (BindException e) {
				if (waited || "true".equals(System.getProperty("bookserver.open"))) break;
				waited = i >= 300;
				try { Thread.sleep(200); } catch (InterruptedException ie) { break; }
			}
		}
		return running;
	}

	/** Credits a user's balance. Only a test's own call does this; there is no HTTP route for it. */
	public static synchronized void giveBalance(String username, int amount) throws IOException {
		BookServer s = start();
		synchronized (s) {
			List<User> users = s.users();
			for (User u : users) if (u.username != null && u.username.equals(username)) u.money += amount;
			s.save("users.json", users);
		}
	}

	String base() { return "http://127.0.0.1:" + port; }

	void open() throws IOException {
		System.setProperty("java.awt.headless", "true");
		dir.mkdirs();
		if (!new File(dir, "books.json").exists()) seed();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
		server = http;
	}

	// ---- data files ----

	private <T> T load(String name, Type type) throws IOException {
		File f = new File(dir, name);
		return f.exists() ? gson.<T>fromJson(new String(Files.readAllBytes(f.toPath()), "UTF-8"), type) : null;
	}

	private void save(String name, Object value) throws IOException {
		File tmp = File.createTempFile(name, ".tmp", dir);
		Files.write(tmp.toPath(), gson.toJson(value).getBytes("UTF-8"));
		Files.move(tmp.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private List<Book> books() throws IOException { return load("books.json", new TypeToken<List<Book>>(){}.getType()); }
	private List<User> users() throws IOException { return load("users.json", new TypeToken<List<User>>(){}.getType()); }
	private List<Order> orders() throws IOException { return load("orders.json", new TypeToken<List<Order>>(){}.getType()); }
	private List<Feedback> feedback() throws IOException { return load("feedback.json", new TypeToken<List<Feedback>>(){}.getType()); }
	private List<Laba> laba() throws IOException { return load("laba.json", new TypeToken<List<Laba>>(){}.getType()); }
	private Map<String, Integer> devices() throws IOException { return load("devices.json", new TypeToken<Map<String, Integer>>(){}.getType()); }

	/** Writes the first data: seven books (one with chapters that are not free), no users. */
	private void seed() throws IOException {
		new File(dir, "covers").mkdirs();
		// the four embedded books (assets book/nan, book/nv: chapters <bid>01-<bid>03) have grown to five chapters here
		String[][] meta = {
			{"1001", "青云山记", "林远", "仙侠", "1", "1", "少年下山，一路斩妖除魔，终成一代宗师。", "100101", "第1章|第2章|第3章|第4章|第5章"},
			{"1002", "江南烟雨", "苏晴", "言情", "0", "2", "烟雨江南，一段跨越十年的重逢。", "100201", "第1章|第2章|第3章|第4章|第5章"},
			{"1003", "星海远航", "陈默", "科幻", "0", "1", "人类第一艘星际方舟驶向未知的星海。", "100301", "第1章|第2章|第3章|第4章|第5章"},
			{"43066", "剑起青山", "林远", "玄幻", "0", "1", "《剑起青山》是一部玄幻小说。", "4306601", "第一章 少年下山|第二章 古城夜雨|第三章 剑鸣|第四章 出关|第五章 论剑"},
			{"50501", "星海远航", "周航", "科幻", "0", "1", "《星海远航》是一部科幻小说。", "5050101", "第一章 启航|第二章 跃迁|第三章 失联的信号|第四章 回声|第五章 新大陆"},
			{"51372", "春日花信", "沈芷", "言情", "0", "2", "《春日花信》是一部言情小说。", "5137201", "第一章 初遇|第二章 花信风|第三章 重逢|第四章 雨巷|第五章 归期"},
			{"52280", "长安小食记", "苏禾", "古言", "0", "2", "《长安小食记》是一部古言小说。", "5228001", "第一章 开张|第二章 一碗汤饼|第三章 上元灯会|第四章 新客|第五章 年节"}};
		String[] lines = {"天色渐渐暗了下来，远处传来几声钟响。", "他停下脚步，回头望了一眼来时的路。",
			"风从山谷里吹过，带着湿润的草木气息。", "“我们还会再见的。”她轻声说道。", "这一夜，谁也没有睡着。"};
		List<Book> books = new ArrayList<Book>();
		for (int b = 0; b < meta.length; b++) {
			Book book = new Book();
			book.SiteBookID = Integer.parseInt(meta[b][0]);
			book.Name = meta[b][1]; book.Author = meta[b][2]; book.CategoryName = meta[b][3];
			book.IsFinished = meta[b][4]; book.gender = Integer.parseInt(meta[b][5]); book.info = meta[b][6];
			book.chapters = new ArrayList<Chapter>();
			String[] names = meta[b][8].split("\\|");
			for (int n = 1; n <= names.length; n++) {
				Chapter c = new Chapter();
				c.id = Integer.parseInt(meta[b][7]) + n - 1;
				c.name = names[n - 1];
				c.price = book.SiteBookID == 1003 && n >= 4 ? 20 : 0;
				book.chapters.add(c);
				StringBuilder text = new StringBuilder(c.name + "\n");
				for (int i = 0; i < 12; i++) text.append("　　").append(lines[(i + n + b) % lines.length]).append('\n');
				writeSht(book.SiteBookID, c.id, text.toString().getBytes("UTF-8"));
			}
			books.add(book);
			BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(40 + 30 * b, 90, 200 - 25 * b));
			g.fillRect(0, 0, 90, 120);
			g.dispose();
			ImageIO.write(img, "png", new File(dir, "covers/" + book.SiteBookID + ".png"));
		}
		save("users.json", new ArrayList<User>());
		save("orders.json", new ArrayList<Order>());
		save("feedback.json", new ArrayList<Feedback>());
		save("devices.json", new HashMap<String, Integer>());
		Version v = new Version();
		v.version = "1.1"; v.VersionCode = 2; v.MinVersionCode = 0;
		v.VersionInfo = "修复了已知问题，阅读更流畅。"; v.url = "/download/app.apk";
		save("version.json", v);
		List<Laba> laba = new ArrayList<Laba>();
		String[] news = {"新书《星海远航》火热连载中", "每日签到送书币", "意见反馈有奖征集"};
		for (int i = 0; i < news.length; i++) {
			Laba l = new Laba(); l.id = i + 1; l.message = news[i]; l.url = "/store/news";
			laba.add(l);
		}
		save("laba.json", laba);
		save("books.json", books); // last: its presence marks the data as written
	}

	/** .sht: each byte XOR the key's char at (offset % key length), key "<bookId><chapterId>". */
	private void writeSht(int bid, int cid, byte[] plain) throws IOException {
		File f = new File(dir, "book/" + bid + "/" + cid + ".sht");
		f.getParentFile().mkdirs();
		String key = "" + bid + cid;
		for (int i = 0; i < plain.length; i++) plain[i] = CryptoUtil.xorCharAt(key, plain[i], i);
		Files.write(f.toPath(), plain);
	}

	// ---- HTTP ----

	public void handle(HttpExchange ex) throws IOException {
		String body;
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] raw = null;
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			synchronized (this) {
				if (path.startsWith("/cover/")) {
					raw = Files.readAllBytes(new File(dir, "covers/" + path.substring(7)).toPath());
					type = "image/png";
					body = null;
				} else if (path.startsWith("/api/")) {
					body = api(path.substring(5), p, "POST".equals(ex.getRequestMethod()));
					if (body.startsWith("<")) type = "text/html; charset=utf-8";
				} else {
					body = page(path, p);
					type = "text/html; charset=utf-8";
				}
			}
		} catch (Refusal r) {
			code = r.code;
			body = r.getMessage();
			type = "text/plain; charset=utf-8";
		} catch (Exception e) {
			code = 500;
			body = "System Error!";
			type = "text/plain; charset=utf-8";
		}
		if (raw == null) raw = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, raw.length);
		OutputStream os = ex.getResponseBody();
		os.write(raw);
		os.close();
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		String form = new String(in.readAllBytes(), "UTF-8");
		for (String s : ((q == null ? "" : q) + "&" + form).split("&")) {
			int eq = s.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(s.substring(0, eq), "UTF-8"), URLDecoder.decode(s.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	private String api(String name, Map<String, String> p, boolean post) throws Exception {
		String action = p.get("action");
		User user = userByCode(p.get("P30"));
		if (name.equals("chapter")) {
			Book book = book(p.get("bid"));
			// cid 0: the book's first chapter (the reader asks so for a book with no chapter stored)
			Chapter c = "0".equals(p.get("cid")) ? book.chapters.get(0) : chapter(book, p.get("cid"));
			if (!mayRead(user, book, c)) throw new Refusal(403, "Chapter is Not Free!");
			return gson.toJson(chapterJson(book, c, true));
		} else if (name.equals("chapters")) {
			Book book = book(p.get("bid"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Chapter c : book.chapters) list.add(chapterJson(book, c, false));
			return gson.toJson(list);
		} else if (name.equals("book")) {
			return gson.toJson(bookJson(book(p.get("bid"))));
		} else if (name.equals("login")) {
			if (!post) return html("登录", "<form method='post'><input type='hidden' name='action' value='login'><input type='hidden' name='page' value='1'>"
					+ "账号 <input name='username'><br>密码 <input type='password' name='password'><br><input type='submit' value='登录'></form>");
			if (!"login".equals(action)) throw new Refusal(400, "Params Error!");
			User u = userByName(p.get("username"));
			String refused = u == null || u.password == null ? "用户不存在" : u.password.equals(p.get("password")) ? null : "密码错误";
			boolean page = p.containsKey("page");
			if (refused != null) return page ? html("登录", refused + "<br><a href='/api/login'>重新登录</a>") : userJson(null, refused);
			if (!page) return userJson(u, "登录成功");
			// the page's own form: a page that hands the user to the app's bridge
			Map<String, Object> js = userMap(u, "登录成功");
			js.put("Action", "saveP30"); js.put("P30", u.usercode);
			return html("登录", "登录成功<script>PrivatraJs.do_command(JSON.stringify(" + gson.toJson(js) + "));</script>");
		} else if (name.equals("register")) {
			String un = p.get("username"), pw = p.get("password");
			if (!"save".equals(action) || un == null || un.length() == 0 || pw == null || pw.length() == 0) return userJson(null, "用户名和密码不能为空");
			if (userByName(un) != null) return userJson(null, "用户名已存在");
			User u = newUser(un, pw, p.get("email"), null);
			return userJson(u, "注册成功");
		} else if (name.equals("device")) {
			String uuid = p.get("uuid");
			if (!"get".equals(action) || uuid == null || uuid.length() == 0) return userJson(null, "Params Error!");
			for (User u : users()) if (uuid.equals(u.uuid)) return userJson(u, "ok");
			return userJson(newUser(null, null, null, uuid), "ok");
		} else if (name.equals("feedback")) {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			String content = p.get("content");
			if (!"save".equals(action) || content == null || content.trim().length() == 0) {
				r.put("status", 0); r.put("message", "反馈内容不能为空"); r.put("feedbackId", 0);
				return gson.toJson(r);
			}
			List<Feedback> all = feedback();
			Feedback f = new Feedback();
			f.id = all.size() + 1; f.uid = user == null ? 0 : user.uid;
			f.content = content; f.contactway = p.get("contactway"); f.time = System.currentTimeMillis();
			all.add(f);
			save("feedback.json", all);
			r.put("status", 1); r.put("message", "提交成功"); r.put("feedbackId", f.id);
			return gson.toJson(r);
		} else if (name.equals("checklogin")) {
			return status(user == null ? 0 : 1, user == null ? "Need Login!" : "ok");
		} else if (name.equals("app")) {
			if ("getver".equals(action)) {
				Version v = load("version.json", Version.class);
				int cur = parse(p.get("curver"));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("version", v.version); r.put("VersionCode", v.VersionCode);
				r.put("VersionInfo", v.VersionInfo); r.put("url", base() + v.url);
				r.put("status", cur < v.MinVersionCode ? 1 : 0);
				r.put("message", cur < v.VersionCode ? "有新版本" + v.version : "已是最新版本");
				return gson.toJson(r);
			} else if ("laba".equals(action)) {
				List<Laba> list = laba();
				String uuid = p.get("uuid");
				if (uuid != null) {
					Map<String, Integer> d = devices();
					d.put(uuid, list.isEmpty() ? 0 : list.get(list.size() - 1).id);
					save("devices.json", d);
				}
				return gson.toJson(list);
			}
			throw new Refusal(400, "Params Error!");
		} else if (name.equals("checkpoint")) {
			// b1: announcements this device has not fetched yet
			Integer seen = devices().get(String.valueOf(p.get("uuid")));
			int news = 0;
			for (Laba l : laba()) if (seen == null || l.id > seen) news++;
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("b1", news);
			return gson.toJson(r);
		} else if (name.equals("cloudshelf")) {
			if (user == null) return status(0, "Need Login!");
			int bid = book(p.get("bid")).SiteBookID;
			List<User> users = users();
			for (User u : users) if (u.uid == user.uid && !u.shelf.contains(bid)) u.shelf.add(bid);
			save("users.json", users);
			return status(1, "已加入云书架");
		} else if (name.equals("order")) {
			Book book = book(p.get("bid"));
			int need = 0;
			for (Chapter c : book.chapters) if (!mayRead(user, book, c)) need += c.price;
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("chaptercount", book.chapters.size());
			r.put("need_total_money", need);
			r.put("isInsufficient", user == null || user.money < need);
			r.put("is_buyall_discount", false);
			r.put("buyall_discount_set", 0);
			r.put("title", user == null && need > 0 ? "请先登录后再订阅全本" : "");
			return gson.toJson(r);
		} else if (name.equals("batch")) {
			// the chapters this user may read now, split by the chapter marker
			Book book = book(p.get("bid"));
			StringBuilder sb = new StringBuilder();
			for (Chapter c : book.chapters) {
				if (!mayRead(user, book, c)) continue;
				if (sb.length() > 0) sb.append(SPLIT);
				sb.append(gson.toJson(chapterJson(book, c, true)));
			}
			return sb.toString();
		} else if (name.equals("download")) {
			// a range of chapters, one JSON a line; chapters not yet bought are bought from the balance
			Book book = book(p.get("bid"));
			int from = 0;
			if (p.get("start") != null) from = book.chapters.indexOf(chapter(book, p.get("start")));
			int num = p.get("num") == null ? book.chapters.size() : parse(p.get("num"));
			List<Chapter> range = book.chapters.subList(from, Math.min(book.chapters.size(), from + num));
			int need = 0;
			for (Chapter c : range) if (!mayRead(user, book, c)) need += c.price;
			if (need > 0) {
				if (user == null) throw new Refusal(401, "Need Login!");
				if (user.money < need) throw new Refusal(402, "Insufficient balance!");
				for (Chapter c : range) if (!mayRead(user, book, c)) buy(user, book, c);
			}
			StringBuilder sb = new StringBuilder();
			for (Chapter c : range) sb.append(gson.toJson(chapterJson(book, c, true))).append('\n');
			return sb.toString();
		}
		throw new Refusal(404, "Params Error!");
	}

	private String page(String path, Map<String, String> p) throws Exception {
		User user = userByCode(p.get("P30"));
		String who = user == null ? "未登录" : (user.nickname + "，余额 " + user.money + " 书币");
		if (path.equals("/page/buy")) {
			Book book = book(p.get("bid"));
			Chapter c = chapter(book, p.get("cid"));
			if (mayRead(user, book, c)) return html("订阅章节", "《" + book.Name + "》" + c.name + " 已可阅读。");
			if (user == null) return html("订阅章节", "请先<a href='/api/login'>登录</a>。");
			if ("1".equals(p.get("confirm"))) {
				if (user.money < c.price) return html("订阅章节", "Insufficient balance! 余额不足，请先充值。");
				buy(user, book, c);
				return html("订阅章节", "购买成功：《" + book.Name + "》" + c.name);
			}
			return html("订阅章节", "《" + book.Name + "》" + c.name + " 需 " + c.price + " 书币。" + who
					+ "<br><a href='/page/buy?bid=" + book.SiteBookID + "&cid=" + c.id + "&confirm=1&P30=" + p.get("P30") + "'>购买</a>");
		} else if (path.equals("/page/book") || path.equals("/page/detail")) {
			Book book = book(p.get("bid"));
			String data = gson.toJson(gson.toJson(bookJson(book))).replace("'", "&#39;");
			StringBuilder sb = new StringBuilder("<h3>" + book.Name + "</h3>作者：" + book.Author + "<br>" + book.info + "<ul>");
			for (Chapter c : book.chapters) {
				sb.append("<li><a href='#' onclick='PrivatraJs.do_command(JSON.stringify({Action:\"onlineRead\",Data:" + data
						+ ",Chpid:" + c.id + "}))'>" + c.name + (c.price > 0 ? "（" + c.price + " 书币）" : "") + "</a></li>");
			}
			return html(book.Name, sb.append("</ul>").toString());
		} else if (path.equals("/page/feedback")) {
			for (Feedback f : feedback()) {
				if (f.id == parse(p.get("fid"))) return html("反馈回复", "您的反馈：" + esc(f.content) + "<br>回复：" + (f.reply == null ? "暂无回复" : esc(f.reply)));
			}
			throw new Refusal(404, "Params Error!");
		} else if (path.equals("/page/usercenter") || path.equals("/store/user")) {
			return html("用户中心", user == null ? "请先<a href='/api/login'>登录</a>。" : user.nickname + "<br>余额：" + user.money + " 书币");
		} else if (path.equals("/page/help")) {
			return html("帮助", "书币可用于订阅收费章节。充值请在用户中心完成。");
		} else if (path.equals("/store/news")) {
			StringBuilder sb = new StringBuilder("<ul>");
			for (Laba l : laba()) sb.append("<li>").append(esc(l.message)).append("</li>");
			return html("公告", sb.append("</ul>").toString());
		} else if (path.startsWith("/store/")) {
			// recommend, rank, category, search, new, cloudshelf: lists of the books held
			int gender = parse(p.get("gender"));
			StringBuilder sb = new StringBuilder("<p>" + who + "</p><ul>");
			for (Book b : books()) {
				if (gender > 0 && b.gender != gender) continue;
				if (path.equals("/store/cloudshelf") && (user == null || !user.shelf.contains(b.SiteBookID))) continue;
				String key = p.get("key");
				if (key != null && !b.Name.contains(key) && !b.Author.contains(key)) continue;
				sb.append("<li><a href='/page/book?bid=" + b.SiteBookID + "'>" + b.Name + "</a> " + b.Author + " · " + b.CategoryName + "</li>");
			}
			return html("书城", sb.append("</ul>").toString());
		}
		throw new Refusal(404, "Params Error!");
	}

	// ---- helpers ----

	private static int parse(String s) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	private String status(int status, String message) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", status); r.put("message", message);
		return gson.toJson(r);
	}

	private Book book(String bid) throws Exception {
		if (bid == null) throw new Refusal(400, "Params Error!");
		for (Book b : books()) if (b.SiteBookID == parse(bid)) return b;
		throw new Refusal(404, "Book not Find!");
	}

	private Chapter chapter(Book book, String cid) throws Refusal {
		if (cid == null) throw new Refusal(400, "Params Error!");
		for (Chapter c : book.chapters) if (c.id == parse(cid)) return c;
		throw new Refusal(404, "Chapter not Find!");
	}

	private boolean mayRead(User user, Book book, Chapter c) throws IOException {
		if (c.price <= 0) return true;
		if (user == null) return false;
		for (Order o : orders()) if (o.uid == user.uid && o.bid == book.SiteBookID && o.cid == c.id) return true;
		return false;
	}

	private void buy(User user, Book book, Chapter c) throws IOException {
		List<User> users = users();
		for (User u : users) if (u.uid == user.uid) u.money -= c.price;
		user.money -= c.price;
		save("users.json", users);
		List<Order> orders = orders();
		Order o = new Order();
		o.uid = user.uid; o.bid = book.SiteBookID; o.cid = c.id; o.price = c.price; o.time = System.currentTimeMillis();
		orders.add(o);
		save("orders.json", orders);
	}

	private User userByCode(String code) throws IOException {
		if (code == null || code.length() == 0) return null;
		for (User u : users()) if (code.equals(u.usercode)) return u;
		return null;
	}

	private User userByName(String name) throws IOException {
		if (name == null) return null;
		for (User u : users()) if (name.equals(u.username)) return u;
		return null;
	}

	private User newUser(String username, String password, String email, String uuid) throws IOException {
		List<User> users = users();
		User u = new User();
		u.uid = users.size() + 1;
		u.username = username == null ? "u" + u.uid : username;
		u.nickname = username == null ? "游客" + u.uid : username;
		u.password = password; u.email = email; u.uuid = uuid;
		u.usercode = UUID.randomUUID().toString().replace("-", "");
		u.money = 0;
		users.add(u);
		save("users.json", users);
		return u;
	}

	private String userJson(User u, String message) {
		return gson.toJson(userMap(u, message));
	}

	private Map<String, Object> userMap(User u, String message) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", u == null ? 0 : 1);
		r.put("message", message);
		if (u != null) {
			r.put("uid", u.uid); r.put("usercode", u.usercode); r.put("username", u.username);
			r.put("nickname", u.nickname); r.put("avatar", ""); r.put("url", base() + "/page/usercenter");
			r.put("viplevel", 0); r.put("money", u.money); r.put("isauthor", 0); r.put("groupid", 0); r.put("groupname", "");
		}
		return r;
	}

	private Map<String, Object> bookJson(Book b) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("SiteBookID", b.SiteBookID); r.put("Name", b.Name); r.put("Author", b.Author);
		r.put("CategoryName", b.CategoryName); r.put("IsFinished", b.IsFinished); r.put("info", b.info);
		r.put("ImgUrl", base() + "/cover/" + b.SiteBookID + ".png"); r.put("ChapterCount", b.chapters.size());
		return r;
	}

	private Map<String, Object> chapterJson(Book b, Chapter c, boolean content) throws IOException {
		int i = b.chapters.indexOf(c);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Chapter_ID", c.id); r.put("BookID", b.SiteBookID); r.put("ChapterName", c.name);
		r.put("NextChapterId", i == b.chapters.size() - 1 ? "lastpage" : String.valueOf(b.chapters.get(i + 1).id));
		r.put("PreviousChapterId", i == 0 ? "firstpage" : String.valueOf(b.chapters.get(i - 1).id));
		r.put("IsVipChapter", c.price > 0 ? 1 : 0);
		if (content) r.put("Content", Base64.getEncoder().encodeToString(Files.readAllBytes(new File(dir, "book/" + b.SiteBookID + "/" + c.id + ".sht").toPath())));
		return r;
	}
}
