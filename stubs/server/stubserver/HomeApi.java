// Part of the replacement of the app's API server (stands in for the remote service behind /api/):
// version info, terms, about us, recommended apps, the home page's figures, exam date, ranking, messages and
// notices, feedback, corrections, news, avatar upload, VIP packages and orders.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.AccountApi.User;

public class HomeApi {
	/** Rows in one page of messages, notices and news. */
	static final int PAGE = 5;
	static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");

	/** One message or notice, with the field names the app reads. */
	public static class Msg {
		public int MessageID;
		public String MessageType;
		public String Title;
		public String Context;
		public boolean IsRead;
		/** milliseconds */
		public long CreateDate;
		public String Status = "1";
		public String typeid;
	}

	static String versions;
	public static final Map<Long, List<Msg>> MESSAGES = new HashMap<Long, List<Msg>>();
	public static final Map<Long, List<Msg>> NOTICES = new HashMap<Long, List<Msg>>();
	static int nextMessageId;
	public static final List<JsonObject> NEWS = new ArrayList<JsonObject>();
	static final JsonArray SOFTWARES = new JsonArray();
	public static final List<Map<String, Object>> FEEDBACKS = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> CORRECTIONS = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> ORDERS = new ArrayList<Map<String, Object>>();

	/** Raises (or lowers) the version VersionInfo announces, e.g. to make the app offer its update. */
	public static void setVersions(int v) {
		synchronized (ApiServer.LOCK) {
			versions = String.valueOf(v);
		}
	}

	static void reset() {
		JsonObject data = ApiServer.data();
		versions = data.getAsJsonObject("VersionInfo").get("Versions").getAsString();
		MESSAGES.clear();
		NOTICES.clear();
		nextMessageId = 1;
		FEEDBACKS.clear();
		CORRECTIONS.clear();
		ORDERS.clear();
		NEWS.clear();
		// the seed lists news oldest first; they go out newest first
		for (JsonElement e : data.getAsJsonArray("Informations")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("ID", NEWS.size() + 1);
			o.addProperty("CreateDateUnix", millis(o.get("CreateDate").getAsString(), "yyyy-MM-dd"));
			NEWS.add(0, o);
		}
		while (SOFTWARES.size() > 0) {
			SOFTWARES.remove(0);
		}
		for (JsonElement e : data.getAsJsonArray("Softwares")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("ImageUrl", ApiServer.servePng(icon(o.get("Name").getAsString()), "icon.png"));
			SOFTWARES.add(o);
		}
	}

	static void register() {
		ApiServer.on("GET", "VersionInfo", c -> {
			JsonObject v = new JsonObject();
			v.addProperty("Versions", versions);
			return QuestionApi.obj("VersionInfo", v);
		});
		ApiServer.on("GET", "serviceterms", c -> content("ServiceTerms"));
		ApiServer.on("GET", "aboutus", c -> content("AboutUs"));
		ApiServer.on("GET", "softrecommends", c -> {
			JsonObject o = new JsonObject();
			o.add("softs", SOFTWARES.deepCopy());
			return o;
		});
		ApiServer.on("GET", "User/BasicInfo", c -> AccountApi.userInfo(AccountApi.caller(c)));
		ApiServer.on("GET", "ExamDate", c -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ExamDate", nextExamDate() / 1000);
			return m;
		});
		ApiServer.on("GET", "rank", c -> {
			List<User> users = new ArrayList<User>(AccountApi.USERS.values());
			final Map<Long, Integer> counts = new HashMap<Long, Integer>();
			for (User u : users) {
				counts.put(u.id, QuestionApi.answeredCount(u.id));
			}
			Collections.sort(users, new Comparator<User>() {
				@Override
				public int compare(User a, User b) {
					int d = counts.get(b.id) - counts.get(a.id);
					return d != 0 ? d : Long.compare(a.id, b.id);
				}
			});
			List<Map<String, Object>> rank = new ArrayList<Map<String, Object>>();
			for (User u : users) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("UserNick", u.nick == null ? "" : u.nick);
				m.put("QuestionCount", counts.get(u.id));
				m.put("OrderNo", rank.size() + 1);
				rank.add(m);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Rank", rank);
			return m;
		});

		ApiServer.on("GET", "User/Messages/UnreadCount", c -> {
			int n = 0;
			for (Msg m : box(MESSAGES, c)) {
				n += m.IsRead ? 0 : 1;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("UnreadCount", n);
			return m;
		});
		ApiServer.on("GET", "User/Messages", c -> page(box(MESSAGES, c), c));
		ApiServer.on("GET", "User/Notices", c -> page(box(NOTICES, c), c));
		ApiServer.on("DELETE", "User/Messages", c -> {
			box(MESSAGES, c).clear();
			return null;
		});
		ApiServer.on("DELETE", "User/Notices", c -> {
			box(NOTICES, c).clear();
			return null;
		});
		ApiServer.on("DELETE", "User/Message/{id}", c -> {
			List<Msg> l = box(MESSAGES, c);
			l.remove(find(l, c));
			return null;
		});
		ApiServer.on("DELETE", "User/Notice/{id}", c -> {
			List<Msg> l = box(NOTICES, c);
			l.remove(find(l, c));
			return null;
		});
		ApiServer.on("PUT", "User/Message/{id}/MarkRead", c -> {
			find(box(MESSAGES, c), c).IsRead = true;
			return null;
		});
		ApiServer.on("PUT", "User/Notice/{id}/MarkRead", c -> {
			find(box(NOTICES, c), c).IsRead = true;
			return null;
		});

		ApiServer.on("POST", "User/Feedback", c -> {
			User u = AccountApi.caller(c);
			String content = AccountApi.trim(c.param("Content"));
			if (content.isEmpty()) {
				throw new Refusal("请输入反馈内容");
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("UserID", u.id);
			m.put("Content", content);
			m.put("Email", AccountApi.trim(c.param("Email")));
			m.put("CreateDate", System.currentTimeMillis());
			FEEDBACKS.add(m);
			return null;
		});
		ApiServer.on("POST", "User/Correction", c -> {
			User u = AccountApi.caller(c);
			String content = AccountApi.trim(c.param("Content"));
			if (content.isEmpty()) {
				throw new Refusal("请输入纠错内容");
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("UserID", u.id);
			m.put("QuestionID", c.param("QuestionID"));
			m.put("SubjectID", c.param("SubjectID"));
			m.put("Content", content);
			m.put("CreateDate", System.currentTimeMillis());
			CORRECTIONS.add(m);
			return null;
		});

		ApiServer.on("GET", "Informations", c -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Informations", c.pageIndex(NEWS, PAGE));
			return m;
		});
		ApiServer.on("GET", "Information/{id}", c -> {
			for (JsonObject o : NEWS) {
				if (o.get("ID").getAsString().equals(c.param("id"))) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("Information", o);
					return m;
				}
			}
			throw new Refusal("该资讯不存在");
		});

		ApiServer.on("POST", "User/Avatar", c -> {
			User u = AccountApi.caller(c);
			byte[] image = c.file();
			if (image == null || image.length == 0) {
				throw new Refusal("没有收到头像图片");
			}
			String name = c.fileName();
			String lower = name.toLowerCase();
			String type = lower.endsWith(".png") ? "image/png"
					: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
			u.head = ApiServer.serve(image, name, type);
			Map<String, Object> file = new LinkedHashMap<String, Object>();
			file.put("Url", u.head);
			List<Object> results = new ArrayList<Object>();
			results.add(file);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Results", results);
			return m;
		});

		ApiServer.on("GET", "VIPServices", c -> {
			JsonObject o = new JsonObject();
			o.add("ServicesInfos", ApiServer.data().getAsJsonArray("VIPServices").deepCopy());
			return o;
		});
		ApiServer.on("POST", "VIPService/Order", c -> {
			User u = AccountApi.caller(c);
			JsonObject service = null;
			for (JsonElement e : ApiServer.data().getAsJsonArray("VIPServices")) {
				if (e.getAsJsonObject().get("VIPServicesID").getAsString().equals(AccountApi.trim(c.param("ServiceID")))) {
					service = e.getAsJsonObject();
				}
			}
			if (service == null) {
				throw new Refusal("请选择会员服务");
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setTimeZone(CHINA);
			String code = f.format(new Date()) + String.format("%04d", ORDERS.size() + 1);
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("OrderCode", code);
			order.put("UserID", u.id);
			order.put("ServiceID", service.get("VIPServicesID").getAsInt());
			order.put("Name", service.get("Name").getAsString());
			order.put("RealPrice", service.get("RealPrice").getAsFloat());
			order.put("Paymode", c.param("Paymode"));
			order.put("Paid", false);
			order.put("CreateDate", System.currentTimeMillis());
			ORDERS.add(order);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("OrderCode", code);
			return m;
		});
		ApiServer.on("POST", "VIPService/Activate", c -> {
			AccountApi.caller(c);
			if (AccountApi.trim(c.param("ActivCode")).isEmpty()) {
				throw new Refusal("请输入激活码");
			}
			throw new Refusal("激活码无效或已被使用");
		});
	}

	// ---- helpers ----

	private static Map<String, Object> content(String key) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Content", ApiServer.data().get(key).getAsString());
		return m;
	}

	/**
	 * The caller's messages (or notices), newest first; a user's first look gives them a copy of the seed ones
	 * (listed oldest first in the seed).
	 */
	private static List<Msg> box(Map<Long, List<Msg>> boxes, Call c) throws Refusal {
		User u = AccountApi.caller(c);
		List<Msg> l = boxes.get(u.id);
		if (l == null) {
			boolean notices = boxes == NOTICES;
			l = new ArrayList<Msg>();
			for (JsonElement e : ApiServer.data().getAsJsonArray(notices ? "Notices" : "Messages")) {
				JsonObject o = e.getAsJsonObject();
				Msg m = new Msg();
				m.MessageID = nextMessageId++;
				m.MessageType = o.get("MessageType").getAsString();
				m.Title = o.get("Title").getAsString();
				m.Context = o.get("Context").getAsString();
				m.CreateDate = millis(o.get("CreateDate").getAsString(), "yyyy-MM-dd HH:mm");
				m.typeid = notices ? "1" : "0";
				l.add(0, m);
			}
			boxes.put(u.id, l);
		}
		return l;
	}

	private static Map<String, Object> page(List<Msg> l, Call c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Total", l.size());
		m.put("Messages", c.afterLastId(l, x -> x.MessageID, PAGE));
		return m;
	}

	private static Msg find(List<Msg> l, Call c) throws Refusal {
		for (Msg m : l) {
			if (String.valueOf(m.MessageID).equals(c.param("id"))) {
				return m;
			}
		}
		throw new Refusal("该消息不存在或已删除");
	}

	/** The next time the yearly exam comes (data.json "ExamDate": "MM-dd HH:mm", China time), in milliseconds. */
	static long nextExamDate() {
		String[] p = ApiServer.data().get("ExamDate").getAsString().split("[- :]");
		Calendar cal = Calendar.getInstance(CHINA);
		long now = cal.getTimeInMillis();
		cal.set(Calendar.MONTH, Integer.parseInt(p[0]) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(p[1]));
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[2]));
		cal.set(Calendar.MINUTE, Integer.parseInt(p[3]));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (cal.getTimeInMillis() <= now) {
			cal.add(Calendar.YEAR, 1);
		}
		return cal.getTimeInMillis();
	}

	/** A date of the seed (China time) in milliseconds. */
	static long millis(String date, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(CHINA);
		try {
			return f.parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date in data.json: " + date);
		}
	}

	/** A small square icon in a colour taken from the name, for the recommended apps. */
	private static BufferedImage icon(String name) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
		g.fillRect(0, 0, 96, 96);
		g.setColor(Color.WHITE);
		g.fillRect(24, 24, 48, 48);
		g.dispose();
		return img;
	}
}
