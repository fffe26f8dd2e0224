/*
 * Stand-in for the site's web API: the state (users, works, likes, food, comments, messages,
 * check-ins, shares, third-party bindings, avatars) and one method per address of
 * com.evlazo.client.http.Urls. Every answer is computed from the state; the seed file only fills
 * it at start. Times are unix seconds as strings; the seed gives ages in days ("days_ago").
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Site {
	private static final long DAY = 86400;
	private static final int PAGE = 10;
	private static final int CHECKIN_FOOD = 10;
	private static final int SHARE_FOOD = 50;

	static class User {
		String uid, uname, password, email, intro = "", avatar = "", location = "";
		String province_name = "", city_name = "", area_name = "", mcoin = "0";
		int sex = 1, province, city, area, food;
		String checkDate;
		int total_num, con_num;
		boolean shared;
	}

	static class Work {
		String id, section_id, uid, title, description = "", tags = "", authorize_id = "1";
		String cover_id = "1", music_url = "";
		int days_ago, popularity, imgs, food;
		List<String> pages = new ArrayList<String>();
		List<String> digg = new ArrayList<String>();
		long mtime;
		Set<String> diggs = new LinkedHashSet<String>();
	}

	static class Comment {
		String comment_id, works_id, uid, content, to_uid = "";
		int days_ago;
		long ctime;
	}

	static class Message {
		String id, uid, from_uid, works_id, content;
		int days_ago;
		long ctime;
		boolean read;
	}

	static class Ad {
		String type, title, url, logo;
	}

	static class Seed {
		List<User> users;
		List<Work> works;
		List<Comment> comments;
		List<Message> messages;
		List<Ad> ads;
		List<Map<String, String>> binds;
		/** Place names by id, as in the app's address data. */
		Map<String, String> places;
	}

	private final String base;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Work> works = new LinkedHashMap<String, Work>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Message> messages = new ArrayList<Message>();
	private final Map<String, Ad> ads = new HashMap<String, Ad>();
	/** "other_type:type_uid" to uid. */
	private final Map<String, String> binds = new HashMap<String, String>();
	/** Uploaded avatars by path, e.g. "/upload/avatar/1_1.jpg". */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> places;
	private int lastUid, lastComment, lastMessage, lastFile;

	Site(File seedFile, String base) throws IOException {
		this.base = base;
		Seed seed;
		Reader in = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8);
		try {
			seed = new Gson().fromJson(in, Seed.class);
		} finally {
			in.close();
		}
		long now = now();
		for (User u : seed.users) {
			users.put(u.uid, u);
			lastUid = Math.max(lastUid, Integer.parseInt(u.uid));
		}
		int i = 0;
		for (Work w : seed.works) {
			w.mtime = now - w.days_ago * DAY - 60 * i++;
			w.diggs.addAll(w.digg);
			works.put(w.id, w);
		}
		for (Comment c : seed.comments) {
			c.comment_id = String.valueOf(++lastComment);
			c.ctime = now - c.days_ago * DAY - 60 * (seed.comments.size() - lastComment);
			comments.add(c);
		}
		for (Message m : seed.messages) {
			m.id = String.valueOf(++lastMessage);
			m.ctime = now - m.days_ago * DAY;
			messages.add(m);
		}
		for (Ad a : seed.ads) {
			ads.put(a.type, a);
		}
		for (Map<String, String> b : seed.binds) {
			binds.put(b.get("other_type") + ":" + b.get("type_uid"), b.get("uid"));
		}
		places = seed.places;
	}

	/**
	 * Answers one API call, or null for an address it doesn't know.
	 */
	JsonObject call(String path, Map<String, String> p, Map<String, byte[]> f) {
		if (path.equals("/works/list")) return worksList(p);
		if (path.equals("/works/detail")) return worksDetail(p);
		if (path.equals("/works/digg")) return digg(p, true);
		if (path.equals("/works/deldigg")) return digg(p, false);
		if (path.equals("/works/food")) return food(p);
		if (path.equals("/works/search")) return search(p);
		if (path.equals("/tags/hot")) return hotTags();
		if (path.equals("/comment/list")) return commentList(p);
		if (path.equals("/comment/add")) return addComment(p, null);
		if (path.equals("/comment/reply")) return addComment(p, comment(v(p, "comment_id")));
		if (path.equals("/comment/del")) return delComment(p);
		if (path.equals("/message/list")) return messageList(p);
		if (path.equals("/message/unread")) return unread(p);
		if (path.equals("/user/login")) return login(p);
		if (path.equals("/user/register")) return register(p);
		if (path.equals("/user/info") || path.equals("/user/mcoin")) return userInfo(p);
		if (path.equals("/user/modifyinfo")) return modifyInfo(p);
		if (path.equals("/user/modifypwd")) return modifyPwd(p);
		if (path.equals("/user/avatar")) return avatar(p, f);
		if (path.equals("/user/works")) return userWorks(p, false);
		if (path.equals("/user/diggworks")) return userWorks(p, true);
		if (path.equals("/checkin/info")) return checkInfo(p);
		if (path.equals("/checkin/do")) return checkIn(p);
		if (path.equals("/share/check")) return shareCheck(p);
		if (path.equals("/share/report")) return shareReport(p);
		if (path.equals("/ad/info")) return adInfo(p);
		if (path.equals("/third/isbind")) return isBind(p);
		if (path.equals("/third/bind")) return bind(p);
		if (path.equals("/third/complete")) return complete(p);
		return null;
	}

	/** "/upload/works/<id>_thumb.jpg", or a drawing's page "<id>_<page>.jpg" and its "_thumb". */
	private static final Pattern WORK_IMAGE = Pattern.compile("/upload/works/(\\d+)(?:_(\\d+))?(_thumb)?\\.jpg");

	/**
	 * An uploaded avatar served back, or a placeholder for an image that the answers name: a work's
	 * thumbnail or page, or an ad's logo. Null for any other path.
	 */
	byte[] file(String path) {
		if (files.containsKey(path)) {
			return files.get(path);
		}
		Matcher m = WORK_IMAGE.matcher(path);
		Work w = m.matches() ? works.get(m.group(1)) : null;
		if (w != null && (m.group(2) == null ? m.group(3) != null
				: w.section_id.equals("1") && number(m.group(2)) >= 1 && number(m.group(2)) <= w.imgs)) {
			return placeholder(number(w.id));
		}
		for (Ad a : ads.values()) {
			if (a.logo.equals(path)) {
				return placeholder(1000 + number(a.type));
			}
		}
		return null;
	}

	/** A small PNG in one solid colour; each n gets its own hue. */
	private static byte[] placeholder(int n) {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(n * 0.618034f % 1, 0.5f, 0.85f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return png.toByteArray();
	}

	/** The page an ad's url opens ("/ad/<type>"), or null. */
	String adPage(String path) {
		Ad a = path.startsWith("/ad/") ? ads.get(path.substring(4)) : null;
		return a == null ? null : "<html><body><h1>" + a.title + "</h1></body></html>";
	}

	// ---- works ----

	private JsonObject worksList(Map<String, String> p) {
		String rank = v(p, "rank"), section = v(p, "section");
		if (!rank.matches("[123]") || !section.matches("[123]")) {
			return error("参数错误");
		}
		long weekAgo = now() - 7 * DAY;
		List<Work> list = new ArrayList<Work>();
		for (Work w : works.values()) {
			if (w.section_id.equals(section) && (!rank.equals("1") || w.mtime >= weekAgo)) {
				list.add(w);
			}
		}
		sort(list, !rank.equals("3"));
		return rows(page(list, p));
	}

	private JsonObject worksDetail(Map<String, String> p) {
		Work w = works.get(v(p, "works_id"));
		if (w == null) {
			return status(0, "作品不存在");
		}
		User author = users.get(w.uid);
		JsonObject o = new JsonObject();
		o.addProperty("id", w.id);
		o.addProperty("title", w.title);
		o.addProperty("is_digg", w.diggs.contains(v(p, "uid")) ? "1" : "0");
		o.addProperty("digg_count", String.valueOf(w.diggs.size()));
		o.addProperty("food_count", String.valueOf(w.food));
		o.addProperty("comment_count", String.valueOf(commentCount(w)));
		o.addProperty("description", w.description);
		o.addProperty("author", author == null ? "" : author.uname);
		o.addProperty("avatar", author == null ? "" : author.avatar);
		o.addProperty("mTime", String.valueOf(w.mtime));
		o.addProperty("authorize_id", w.authorize_id);
		o.addProperty("tags", w.tags);
		o.addProperty("music_url", w.music_url);
		JsonArray imgs = new JsonArray();
		if (w.section_id.equals("1")) {
			for (int i = 1; i <= w.imgs; i++) {
				imgs.add(img("/upload/works/" + w.id + "_" + i + ".jpg",
						"/upload/works/" + w.id + "_" + i + "_thumb.jpg", ""));
			}
		} else if (w.section_id.equals("2")) {
			for (String page : w.pages) {
				imgs.add(img("", thumb(w), page));
			}
		} else {
			imgs.add(img(thumb(w), thumb(w), ""));
		}
		o.add("img_show", imgs);
		return o;
	}

	private JsonObject img(String img_url, String thumb, String detail) {
		JsonObject o = new JsonObject();
		o.addProperty("img_url", img_url);
		o.addProperty("thumb", thumb);
		o.addProperty("detail", detail);
		return o;
	}

	private JsonObject digg(Map<String, String> p, boolean like) {
		User u = users.get(v(p, "uid"));
		Work w = works.get(v(p, "works_id"));
		if (u == null) {
			return status(0, "请先登录哦");
		}
		if (w == null) {
			return status(0, "作品不存在");
		}
		if (like) {
			return w.diggs.add(u.uid) ? status(1, "喜欢成功") : status(0, "已经喜欢过了");
		}
		return w.diggs.remove(u.uid) ? status(1, "已取消喜欢") : status(0, "还没有喜欢这个作品");
	}

	private JsonObject food(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		Work w = works.get(v(p, "works_id"));
		if (u == null) {
			return status(0, "请先登录哦");
		}
		if (w == null) {
			return status(0, "作品不存在");
		}
		int n = number(v(p, "foodnum"));
		if (n < 1) {
			return status(0, "投食数量不对哦");
		}
		if (n > u.food) {
			return status(0, "你没有那么多的猫粮诶");
		}
		u.food -= n;
		w.food += n;
		return status(1, "投食成功，送出" + n + "猫粮");
	}

	private JsonObject search(Map<String, String> p) {
		String key = v(p, "keyword").toLowerCase();
		if (key.isEmpty()) {
			return error("请输入要搜索的内容");
		}
		List<Work> list = new ArrayList<Work>();
		for (Work w : works.values()) {
			if (w.title.toLowerCase().contains(key) || tagList(w).contains(key)) {
				list.add(w);
			}
		}
		if (list.isEmpty()) {
			return error("没有找到相关作品");
		}
		sort(list, true);
		return rows(page(list, p));
	}

	/** The ten tags most used by the works, most used first, as an array of strings. */
	private JsonObject hotTags() {
		final Map<String, Integer> count = new TreeMap<String, Integer>();
		for (Work w : works.values()) {
			for (String t : tagList(w)) {
				count.put(t, count.containsKey(t) ? count.get(t) + 1 : 1);
			}
		}
		List<String> tags = new ArrayList<String>(count.keySet());
		Collections.sort(tags, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return count.get(b) - count.get(a);
			}
		});
		JsonArray data = new JsonArray();
		for (int i = 0; i < tags.size() && i < 10; i++) {
			data.add(tags.get(i));
		}
		return result(data);
	}

	// ---- comments and messages ----

	private JsonObject commentList(Map<String, String> p) {
		Work w = works.get(v(p, "works_id"));
		if (w == null) {
			return error("作品不存在");
		}
		List<Comment> list = new ArrayList<Comment>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).works_id.equals(w.id)) {
				list.add(comments.get(i));
			}
		}
		JsonArray data = new JsonArray();
		for (Comment c : page(list, p)) {
			User u = users.get(c.uid);
			User to = users.get(c.to_uid);
			JsonObject o = new JsonObject();
			o.addProperty("comment_id", c.comment_id);
			o.addProperty("uid", c.uid);
			o.addProperty("uname", u.uname);
			o.addProperty("avatar", u.avatar);
			o.addProperty("content", to == null ? c.content : "回复 @" + to.uname + "：" + c.content);
			o.addProperty("mTime", String.valueOf(c.ctime));
			data.add(o);
		}
		return result(data);
	}

	/** A comment on a work, or with a replied comment a reply, which leaves its author a message. */
	private JsonObject addComment(Map<String, String> p, Comment replied) {
		User u = users.get(v(p, "uid"));
		Work w = works.get(v(p, "works_id"));
		String content = v(p, "content");
		if (u == null) {
			return status(0, "请先登录哦");
		}
		if (p.containsKey("comment_id") && replied == null) {
			return status(0, "评论不存在");
		}
		if (replied != null) {
			w = works.get(replied.works_id);
		}
		if (w == null) {
			return status(0, "作品不存在");
		}
		if (content.isEmpty()) {
			return status(0, "评论内容不能为空");
		}
		Comment c = new Comment();
		c.comment_id = String.valueOf(++lastComment);
		c.works_id = w.id;
		c.uid = u.uid;
		c.content = content;
		c.ctime = now();
		if (replied != null) {
			c.to_uid = replied.uid;
			if (!replied.uid.equals(u.uid)) {
				Message m = new Message();
				m.id = String.valueOf(++lastMessage);
				m.uid = replied.uid;
				m.from_uid = u.uid;
				m.works_id = w.id;
				m.content = "回复了你的评论：" + content;
				m.ctime = c.ctime;
				messages.add(m);
			}
		}
		comments.add(c);
		return status(1, replied == null ? "评论成功" : "回复成功");
	}

	private Comment comment(String id) {
		for (Comment c : comments) {
			if (c.comment_id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	private JsonObject delComment(Map<String, String> p) {
		Comment c = comment(v(p, "comment_id"));
		if (c == null) {
			return status(0, "评论不存在");
		}
		if (!c.uid.equals(v(p, "uid"))) {
			return status(0, "只能删除自己的评论哦");
		}
		comments.remove(c);
		return status(1, "删除成功");
	}

	/** The user's messages, newest first; reading them marks them read. */
	private JsonObject messageList(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		if (u == null) {
			return error("请先登录哦");
		}
		JsonArray data = new JsonArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			if (!m.uid.equals(u.uid)) {
				continue;
			}
			m.read = true;
			User from = users.get(m.from_uid);
			Work w = works.get(m.works_id);
			JsonObject source = new JsonObject();
			source.addProperty("sorce_name", w == null ? "" : w.title);
			source.addProperty("source_id", m.works_id);
			JsonObject o = new JsonObject();
			o.addProperty("id", m.id);
			o.addProperty("uname", from.uname);
			o.addProperty("avatar", from.avatar);
			o.addProperty("content", m.content);
			o.addProperty("mTime", String.valueOf(m.ctime));
			o.add("sourceInfo", source);
			data.add(o);
		}
		return data.size() == 0 ? error("暂时没有消息") : result(data);
	}

	private JsonObject unread(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		if (u == null) {
			return status(0, "请先登录哦");
		}
		int n = 0;
		for (Message m : messages) {
			if (m.uid.equals(u.uid) && !m.read) {
				n++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("count", n);
		return o;
	}

	// ---- users ----

	private JsonObject login(Map<String, String> p) {
		String name = v(p, "uname"), password = v(p, "password");
		if (name.isEmpty() || password.isEmpty()) {
			return status(0, "请输入用户名和密码");
		}
		User u = byName(name);
		if (u == null) {
			u = byEmail(name);
		}
		if (u == null || !u.password.equals(password)) {
			return status(0, "用户名或密码错误");
		}
		JsonObject o = status(1, "登录成功");
		o.add("data", user(u));
		return o;
	}

	private JsonObject register(Map<String, String> p) {
		String name = v(p, "uname"), password = v(p, "password"), email = v(p, "email");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return status(102, "邮箱格式不对");
		}
		if (byEmail(email) != null) {
			return status(102, "邮箱已经注册过了");
		}
		if (name.isEmpty() || name.length() > 20 || name.matches(".*\\s.*")) {
			return status(103, "用户名不能为空、不能有空格，最多20个字");
		}
		if (byName(name) != null) {
			return status(103, "用户名已经有人用了");
		}
		if (password.isEmpty()) {
			return status(0, "密码不能为空");
		}
		User u = newUser(name, password, email);
		JsonObject o = status(101, "注册成功");
		o.add("data", user(u));
		return o;
	}

	private JsonObject userInfo(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		if (u == null) {
			return status(0, "用户不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.add("data", user(u));
		return o;
	}

	private JsonObject modifyInfo(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		String name = v(p, "uname");
		if (u == null) {
			return status(0, "用户不存在");
		}
		if (name.isEmpty()) {
			return status(0, "昵称不能为空");
		}
		User other = byName(name);
		if (other != null && other != u) {
			return status(0, "昵称已经有人用了");
		}
		u.uname = name;
		u.intro = v(p, "intro");
		place(u, p);
		return status(1, "修改成功");
	}

	/** Sex, place ids and location from a form; the names are those of the ids. */
	private void place(User u, Map<String, String> p) {
		u.sex = number(v(p, "sex"));
		u.province = number(v(p, "province"));
		u.city = number(v(p, "city"));
		u.area = number(v(p, "area"));
		u.province_name = placeName(u.province);
		u.city_name = placeName(u.city);
		u.area_name = placeName(u.area);
		u.location = v(p, "location");
	}

	private String placeName(int id) {
		String name = places.get(String.valueOf(id));
		return name == null ? "" : name;
	}

	private JsonObject modifyPwd(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		String password = v(p, "password");
		if (u == null) {
			return status(0, "用户不存在");
		}
		if (!u.password.equals(v(p, "oldpassword"))) {
			return status(0, "原密码不对");
		}
		if (password.isEmpty()) {
			return status(0, "新密码不能为空");
		}
		if (!password.equals(v(p, "repassword"))) {
			return status(0, "两次输入的新密码不一样");
		}
		u.password = password;
		return status(1, "修改成功");
	}

	/** Keeps the uploaded image and answers the URL it is served back from. */
	private JsonObject avatar(Map<String, String> p, Map<String, byte[]> f) {
		User u = users.get(v(p, "uid"));
		byte[] image = f.get("image");
		JsonObject o;
		if (u == null) {
			o = status(0, "用户不存在");
		} else if (image == null || image.length == 0) {
			o = status(0, "没有收到图片");
		} else {
			String path = "/upload/avatar/" + u.uid + "_" + (++lastFile) + ".jpg";
			files.put(path, image);
			u.avatar = base + path.substring(1);
			o = status(1, "上传成功");
		}
		o.addProperty("avatar", o.get("status").getAsInt() == 1 ? u.avatar : "");
		return o;
	}

	/** Works the user made, or with liked the works the user likes; newest first. */
	private JsonObject userWorks(Map<String, String> p, boolean liked) {
		User u = users.get(v(p, "uid"));
		if (u == null) {
			return error("用户不存在");
		}
		List<Work> list = new ArrayList<Work>();
		for (Work w : works.values()) {
			if (liked ? w.diggs.contains(u.uid) : w.uid.equals(u.uid)) {
				list.add(w);
			}
		}
		if (list.isEmpty()) {
			return error(liked ? "还没有喜欢的作品" : "还没有作品");
		}
		sort(list, false);
		// liked works come in pages; the works list takes no page
		return rows(liked ? page(list, p) : list);
	}

	// ---- check-in, share, ads ----

	private JsonObject checkInfo(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		if (u == null) {
			JsonObject o = new JsonObject();
			o.addProperty("result", 0);
			o.addProperty("info", "请先登录哦");
			return o;
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", 1);
		o.addProperty("count", u.food);
		o.addProperty("total_num", u.total_num);
		o.addProperty("con_num", u.con_num);
		return o;
	}

	/** Once a day; adds cat food. */
	private JsonObject checkIn(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		if (u == null) {
			return status(-1, "用户不存在");
		}
		String today = day(0);
		if (today.equals(u.checkDate)) {
			return status(0, "今天已经签到过了");
		}
		u.con_num = day(-1).equals(u.checkDate) ? u.con_num + 1 : 1;
		u.total_num++;
		u.checkDate = today;
		u.food += CHECKIN_FOOD;
		return status(1, "签到成功，猫粮+" + CHECKIN_FOOD);
	}

	private JsonObject shareCheck(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		if (u == null) {
			return status(-1, "用户不存在");
		}
		return u.shared ? status(1, "已经分享过了") : status(0, "还没有分享过");
	}

	/** Only the first share counts; it adds cat food. */
	private JsonObject shareReport(Map<String, String> p) {
		User u = users.get(v(p, "uid"));
		if (u == null) {
			return status(0, "用户不存在");
		}
		if (u.shared) {
			return status(0, "已经分享过了");
		}
		u.shared = true;
		u.food += SHARE_FOOD;
		return status(1, "分享成功，猫粮+" + SHARE_FOOD);
	}

	private JsonObject adInfo(Map<String, String> p) {
		Ad a = ads.get(v(p, "type"));
		JsonObject o = new JsonObject();
		if (a == null) {
			o.addProperty("result", 0);
			o.addProperty("info", "没有广告");
			return o;
		}
		JsonObject data = new JsonObject();
		data.addProperty("url", base + a.url.substring(1));
		data.addProperty("logo", a.logo);
		o.addProperty("result", 1);
		o.add("data", data);
		return o;
	}

	// ---- third-party sign-in ----

	private JsonObject isBind(Map<String, String> p) {
		String uid = binds.get(v(p, "other_type") + ":" + v(p, "type_uid"));
		if (uid == null || !users.containsKey(uid)) {
			return status(0, "还没有绑定账号");
		}
		JsonObject o = status(1, "已绑定");
		o.add("data", uidData(uid));
		return o;
	}

	/** Binds the platform account to the account whose email (or name) and password match. */
	private JsonObject bind(Map<String, String> p) {
		String account = v(p, "email");
		User u = byEmail(account);
		if (u == null) {
			u = byName(account);
		}
		if (u == null || !u.password.equals(v(p, "password"))) {
			return status(0, "账号或密码不对");
		}
		bindPlatform(u, p);
		JsonObject o = status(100, "绑定成功");
		o.add("data", uidData(u.uid));
		return o;
	}

	/**
	 * Completes the account whose email and password match, else makes a new one; binds the
	 * platform when one is given.
	 */
	private JsonObject complete(Map<String, String> p) {
		String email = v(p, "email"), name = v(p, "uname"), password = v(p, "password");
		if (email.isEmpty() || name.isEmpty() || password.isEmpty()) {
			return status(0, "邮箱、昵称和密码都要填哦");
		}
		User u = byEmail(email);
		if (u != null && !u.password.equals(password)) {
			return status(0, "邮箱已经注册过了，密码不对");
		}
		if (u == null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return status(0, "邮箱格式不对");
		}
		User other = byName(name);
		if (other != null && other != u) {
			return status(0, "昵称已经有人用了");
		}
		if (u == null) {
			u = newUser(name, password, email);
		}
		u.uname = name;
		place(u, p);
		bindPlatform(u, p);
		JsonObject o = status(100, "资料已完善");
		o.add("data", uidData(u.uid));
		return o;
	}

	private void bindPlatform(User u, Map<String, String> p) {
		if (!v(p, "other_type").isEmpty() && !v(p, "type_uid").isEmpty()) {
			binds.put(v(p, "other_type") + ":" + v(p, "type_uid"), u.uid);
		}
	}

	// ---- helpers ----

	private User newUser(String name, String password, String email) {
		User u = new User();
		u.uid = String.valueOf(++lastUid);
		u.uname = name;
		u.password = password;
		u.email = email;
		users.put(u.uid, u);
		return u;
	}

	private User byName(String name) {
		for (User u : users.values()) {
			if (u.uname.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private User byEmail(String email) {
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	private JsonObject user(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", u.uid);
		o.addProperty("uname", u.uname);
		o.addProperty("email", u.email);
		o.addProperty("sex", u.sex);
		o.addProperty("intro", u.intro);
		o.addProperty("avatar", u.avatar);
		o.addProperty("province", u.province);
		o.addProperty("province_name", u.province_name);
		o.addProperty("city", u.city);
		o.addProperty("city_name", u.city_name);
		o.addProperty("area", u.area);
		o.addProperty("area_name", u.area_name);
		o.addProperty("location", u.location);
		o.addProperty("mcoin", u.mcoin);
		o.addProperty("ischeck", day(0).equals(u.checkDate) ? 1 : 0);
		return o;
	}

	private JsonObject uidData(String uid) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", uid);
		return o;
	}

	/** A list row: the fields of entity.WorkEntity (and SearcjforEntity). */
	private JsonObject row(Work w) {
		JsonObject o = new JsonObject();
		o.addProperty("id", w.id);
		o.addProperty("title", w.title);
		o.addProperty("popularity", String.valueOf(popularity(w)));
		o.addProperty("img_num", String.valueOf(w.section_id.equals("1") ? w.imgs
				: w.section_id.equals("2") ? w.pages.size() : 1));
		o.addProperty("cover_id", w.cover_id);
		o.addProperty("thumb_logo", thumb(w));
		o.addProperty("section_id", w.section_id);
		return o;
	}

	private JsonObject rows(List<Work> list) {
		JsonArray data = new JsonArray();
		for (Work w : list) {
			data.add(row(w));
		}
		return result(data);
	}

	private String thumb(Work w) {
		return "/upload/works/" + w.id + "_thumb.jpg";
	}

	/** Grows with likes, food and comments. */
	private int popularity(Work w) {
		return w.popularity + 10 * w.diggs.size() + w.food + 5 * commentCount(w);
	}

	private int commentCount(Work w) {
		int n = 0;
		for (Comment c : comments) {
			if (c.works_id.equals(w.id)) {
				n++;
			}
		}
		return n;
	}

	private List<String> tagList(Work w) {
		List<String> list = new ArrayList<String>();
		for (String t : w.tags.split(",")) {
			if (!t.trim().isEmpty()) {
				list.add(t.trim().toLowerCase());
			}
		}
		return list;
	}

	/** By popularity (then newest), or newest first. */
	private void sort(List<Work> list, final boolean byPopularity) {
		Collections.sort(list, new Comparator<Work>() {
			@Override
			public int compare(Work a, Work b) {
				if (byPopularity && popularity(a) != popularity(b)) {
					return popularity(b) - popularity(a);
				}
				return Long.compare(b.mtime, a.mtime);
			}
		});
	}

	/** Page p (from 1, default 1) of 10. */
	private <T> List<T> page(List<T> list, Map<String, String> p) {
		int page = Math.max(1, number(v(p, "p")));
		int from = Math.min(list.size(), (page - 1) * PAGE);
		return list.subList(from, Math.min(list.size(), from + PAGE));
	}

	private JsonObject result(JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", 1);
		o.add("data", data);
		return o;
	}

	private JsonObject error(String error) {
		JsonObject o = new JsonObject();
		o.addProperty("result", 0);
		o.addProperty("error", error);
		return o;
	}

	private JsonObject status(int status, String info) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("info", info);
		return o;
	}

	private static String v(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value.trim();
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String day(int offset) {
		return java.time.LocalDate.now().plusDays(offset).toString();
	}
}
