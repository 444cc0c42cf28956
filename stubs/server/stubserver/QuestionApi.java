// Part of the replacement of the app's API server (stands in for the remote service behind /api/):
// subjects, practice groups and answers, the mistake list, collections, search and study records.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class QuestionApi {
	/** Questions in one practice or exam group ("先练15道", QuestionExamDetailAc.PAGE_SIZE). */
	static final int GROUP = 15;
	/** Rows in one page of the LastID / PageIndex lists. */
	static final int PAGE = 10;

	private static JsonArray subjects;
	private static JsonArray hotWords;
	private static final Map<Integer, JsonObject> questions = new LinkedHashMap<Integer, JsonObject>();
	private static List<Integer> fallibility;
	private static List<Integer> frequent;
	/** user → question → right by the latest answer (insertion order = first answered). */
	private static final Map<Long, Map<Integer, Boolean>> answers = new HashMap<Long, Map<Integer, Boolean>>();
	private static final Map<Long, Set<Integer>> errors = new HashMap<Long, Set<Integer>>();
	private static final Map<Long, List<Collect>> collections = new HashMap<Long, List<Collect>>();
	/** "user/type/id" → the group to serve when no GroupIndex is asked for. */
	private static final Map<String, Integer> nextGroup = new HashMap<String, Integer>();
	private static final List<Record> records = new ArrayList<Record>();
	private static int lastCollectionId;
	private static int lastRecordId;

	private static final class Collect {
		int id;
		int questionId;
		long time;
	}

	private static final class Record {
		int id;
		long user;
		int type;
		int requestId;
		String memo;
		long time;
	}

	static void register() {
		ApiServer.on("GET", "Subjects", c -> obj("Subjects", subjects));
		ApiServer.on("GET", "Subject/Summaries", QuestionApi::summaries);
		ApiServer.on("GET", "Questions/Subject{id}", QuestionApi::chapter);
		ApiServer.on("GET", "Questions/Fallibility", c -> group(c, fallibility, "4/0", 3, 0, "易错题专练"));
		ApiServer.on("GET", "Questions/Frequent", c -> group(c, frequent, "3/0", 4, 0, "高频题专练"));
		ApiServer.on("GET", "Questions/Error", c -> group(c, new ArrayList<Integer>(errorsOf(c.user())), "5/0", 0, 0, null));
		ApiServer.on("PUT", "Question/SetGroupIndex/{type}/{id}/{g}", QuestionApi::setGroupIndex);
		ApiServer.on("POST", "Question/Answer", QuestionApi::answer);
		ApiServer.on("GET", "Question/{id}", c -> obj("Question", out(existing(c.param("id")), c.user())));
		ApiServer.on("POST", "User/Collection", QuestionApi::collect);
		ApiServer.on("DELETE", "User/Collection/{id}", QuestionApi::uncollect);
		ApiServer.on("GET", "User/Collections", QuestionApi::collections);
		ApiServer.on("DELETE", "User/Collections", c -> {
			collections.remove(user(c));
			return null;
		});
		ApiServer.on("DELETE", "User/Error/{id}", c -> {
			if (!errorsOf(user(c)).remove(existing(c.param("id")).get("QuestionID").getAsInt())) {
				throw new Refusal("该题不在错题本中");
			}
			return null;
		});
		ApiServer.on("DELETE", "User/Errors", c -> {
			errorsOf(user(c)).clear();
			return null;
		});
		ApiServer.on("GET", "SearchHotwords", c -> obj("HotWords", hotWords));
		ApiServer.on("GET", "Questions", QuestionApi::search);
		ApiServer.on("GET", "User/StudyRecords", QuestionApi::studyRecords);
		ApiServer.on("DELETE", "User/StudyRecord/{id}", c -> {
			long user = user(c);
			for (Record r : records) {
				if (r.user == user && String.valueOf(r.id).equals(c.param("id"))) {
					records.remove(r);
					return null;
				}
			}
			throw new Refusal("学习记录不存在");
		});
		ApiServer.on("DELETE", "User/StudyRecords", c -> {
			long user = user(c);
			List<Record> mine = new ArrayList<Record>();
			for (Record r : records) {
				if (r.user == user) {
					mine.add(r);
				}
			}
			records.removeAll(mine);
			return null;
		});
	}

	static void reset() {
		JsonObject d = ApiServer.data();
		subjects = d.getAsJsonArray("Subjects");
		hotWords = d.getAsJsonArray("HotWords");
		questions.clear();
		for (JsonElement e : d.getAsJsonArray("Questions")) {
			JsonObject q = e.getAsJsonObject().deepCopy();
			// an image named in the seed is drawn and handed out by the server itself
			JsonArray images = new JsonArray();
			for (JsonElement i : q.getAsJsonArray("Images")) {
				images.add(ApiServer.servePng(chart(), i.getAsString()));
			}
			q.add("Images", images);
			questions.put(q.get("QuestionID").getAsInt(), q);
		}
		fallibility = ids(d.getAsJsonArray("Fallibility"));
		frequent = ids(d.getAsJsonArray("Frequent"));
		answers.clear();
		errors.clear();
		collections.clear();
		nextGroup.clear();
		records.clear();
		lastCollectionId = 0;
		lastRecordId = 0;
	}

	/** Distinct questions the user answered in practice. */
	public static int answeredCount(long userId) {
		Map<Integer, Boolean> a = answers.get(userId);
		return a == null ? 0 : a.size();
	}

	/** Of the questions the user answered, those whose latest answer was right. */
	public static int correctCount(long userId) {
		Map<Integer, Boolean> a = answers.get(userId);
		return a == null ? 0 : Collections.frequency(a.values(), Boolean.TRUE);
	}

	// ---- practice ----

	private static Object summaries(Call c) {
		Map<Integer, Boolean> done = answers.get(c.user());
		JsonArray list = new JsonArray();
		for (JsonElement e : subjects) {
			JsonObject s = e.getAsJsonObject();
			int id = s.get("ID").getAsInt();
			int total = 0;
			int count = 0;
			for (JsonObject q : questions.values()) {
				if (inSubject(q, id)) {
					total++;
					if (done != null && done.containsKey(q.get("QuestionID").getAsInt())) {
						count++;
					}
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("SubjectID", id);
			o.addProperty("ParentID", s.get("ParentID").getAsInt());
			o.addProperty("TotalCount", total);
			o.addProperty("DoneCount", count);
			list.add(o);
		}
		return obj("Summaries", list);
	}

	private static Object chapter(Call c) throws Refusal {
		String id = c.param("id");
		JsonObject s = subject(number(id));
		if (s == null) {
			throw new Refusal("该章节不存在");
		}
		int sid = s.get("ID").getAsInt();
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonObject q : questions.values()) {
			if (inSubject(q, sid)) {
				ids.add(q.get("QuestionID").getAsInt());
			}
		}
		return group(c, ids, "1/" + sid, 1, sid, s.get("Name").getAsString());
	}

	/**
	 * One group of 15 of the given questions: the asked GroupIndex, else the one kept by SetGroupIndex under key
	 * (type/id), else 1; past the last group it starts again from the first. Practising a set adds a study record.
	 */
	private static Object group(Call c, List<Integer> ids, String key, int recordType, int requestId, String memo) {
		long user = c.user();
		int groups = (ids.size() + GROUP - 1) / GROUP;
		int g = c.intParam("GroupIndex", 0);
		if (g <= 0) {
			Integer next = nextGroup.get(user + "/" + key);
			g = next == null ? 1 : next;
		}
		if (groups > 0 && g > groups) {
			g = (g - 1) % groups + 1;
		}
		JsonArray list = new JsonArray();
		for (int i = (g - 1) * GROUP; i < Math.min(ids.size(), g * GROUP); i++) {
			list.add(out(questions.get(ids.get(i)), user));
		}
		if (recordType > 0 && user != 0) {
			record(user, recordType, requestId, memo);
		}
		JsonObject o = obj("Questions", list);
		o.addProperty("GroupIndex", g);
		return o;
	}

	private static Object setGroupIndex(Call c) throws Refusal {
		int g = c.intParam("g", 0);
		if (g <= 0) {
			throw new Refusal("练习组号不正确");
		}
		nextGroup.put(user(c) + "/" + c.param("type") + "/" + c.param("id"), g);
		return null;
	}

	private static Object answer(Call c) throws Refusal {
		long user = user(c);
		int id = existing(c.param("QuestionID")).get("QuestionID").getAsInt();
		String right = c.param("IsCorrect");
		if (right == null) {
			throw new Refusal("缺少答题结果");
		}
		boolean ok = Boolean.parseBoolean(right.trim());
		Map<Integer, Boolean> a = answers.get(user);
		if (a == null) {
			a = new LinkedHashMap<Integer, Boolean>();
			answers.put(user, a);
		}
		a.put(id, ok);
		if (!ok) {
			errorsOf(user).add(id);
		}
		return null;
	}

	private static Set<Integer> errorsOf(long user) {
		Set<Integer> s = errors.get(user);
		if (s == null) {
			s = new LinkedHashSet<Integer>();
			errors.put(user, s);
		}
		return s;
	}

	// ---- collections ----

	private static Object collect(Call c) throws Refusal {
		long user = user(c);
		int id = existing(c.param("QuestionID")).get("QuestionID").getAsInt();
		List<Collect> mine = collections.get(user);
		if (mine == null) {
			mine = new ArrayList<Collect>();
			collections.put(user, mine);
		}
		if (collectionOf(user, id) == null) {
			Collect k = new Collect();
			k.id = ++lastCollectionId;
			k.questionId = id;
			k.time = System.currentTimeMillis();
			mine.add(k);
		}
		return null;
	}

	private static Object uncollect(Call c) throws Refusal {
		long user = user(c);
		Collect k = collectionOf(user, number(c.param("id")));
		if (k == null) {
			throw new Refusal("该题未收藏");
		}
		collections.get(user).remove(k);
		return null;
	}

	private static Collect collectionOf(long user, int questionId) {
		List<Collect> mine = collections.get(user);
		if (mine != null) {
			for (Collect k : mine) {
				if (k.questionId == questionId) {
					return k;
				}
			}
		}
		return null;
	}

	private static Object collections(Call c) throws Refusal {
		long user = user(c);
		List<Collect> mine = collections.get(user) == null ? new ArrayList<Collect>() : collections.get(user);
		JsonArray list = new JsonArray();
		for (Collect k : c.afterLastId(mine, k -> k.id, PAGE)) {
			JsonObject q = questions.get(k.questionId);
			JsonObject o = new JsonObject();
			o.addProperty("CollectionID", k.id);
			o.addProperty("QuestionID", k.questionId);
			o.addProperty("SubjectID", q.get("SubjectID").getAsInt());
			o.addProperty("QuestionName", plain(q, false));
			o.addProperty("Memo", answerText(q));
			o.addProperty("CreateDateUnix", k.time);
			list.add(o);
		}
		JsonObject o = obj("Collections", list);
		o.addProperty("TotalCount", mine.size());
		return o;
	}

	// ---- search ----

	private static Object search(Call c) throws Refusal {
		String words = c.param("Keywords");
		try {
			// the app encodes the keywords itself before the request layer encodes them again
			words = words == null ? "" : URLDecoder.decode(words, "UTF-8").trim();
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			words = words.trim();
		}
		if (words.isEmpty()) {
			throw new Refusal("请输入搜索关键字");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject q : questions.values()) {
			String text = plain(q, true).toLowerCase();
			boolean all = true;
			for (String w : words.toLowerCase().split("\\s+")) {
				all &= text.contains(w);
			}
			if (all) {
				found.add(q);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject q : c.pageIndex(found, PAGE)) {
			list.add(out(q, c.user()));
		}
		return obj("Questions", list);
	}

	// ---- study records ----

	/** Notes that the user practised something: one entry per set, moved to the top when practised again. */
	static void record(long user, int type, int requestId, String memo) {
		for (Record r : records) {
			if (r.user == user && r.type == type && r.requestId == requestId) {
				records.remove(r);
				break;
			}
		}
		Record r = new Record();
		r.id = ++lastRecordId;
		r.user = user;
		r.type = type;
		r.requestId = requestId;
		r.memo = memo;
		r.time = System.currentTimeMillis();
		records.add(r);
	}

	private static Object studyRecords(Call c) throws Refusal {
		long user = user(c);
		List<Record> mine = new ArrayList<Record>();
		for (Record r : records) {
			if (r.user == user) {
				mine.add(r);
			}
		}
		JsonArray list = new JsonArray();
		for (Record r : c.afterLastId(mine, r -> r.id, PAGE)) {
			JsonObject o = new JsonObject();
			o.addProperty("ID", r.id);
			o.addProperty("Type", r.type);
			o.addProperty("TypeDesc", r.type == 1 ? "章节练习" : r.type == 2 ? "考试" : "典型例题");
			o.addProperty("RequestID", r.requestId);
			o.addProperty("Memo", r.memo);
			o.addProperty("CreateDateUnix", r.time);
			list.add(o);
		}
		JsonObject o = obj("Records", list);
		o.addProperty("Total", mine.size());
		return o;
	}

	// ---- shared by the question modules ----

	/** The id of the signed-in user who sent the call, or a refusal. */
	static long user(Call c) throws Refusal {
		return AccountApi.caller(c).id;
	}

	static int number(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonObject question(int id) {
		return questions.get(id);
	}

	/** The seed question of that id, or a refusal. */
	static JsonObject existing(String id) throws Refusal {
		JsonObject q = questions.get(number(id));
		if (q == null) {
			throw new Refusal("题目不存在");
		}
		return q;
	}

	/** A question as the user sees it: with IsFavorited and CollectionID from the user's collections. */
	static JsonObject out(JsonObject q, long user) {
		JsonObject o = q.deepCopy();
		Collect k = collectionOf(user, q.get("QuestionID").getAsInt());
		o.addProperty("CollectionID", k == null ? 0 : k.id);
		o.addProperty("IsFavorited", k != null);
		return o;
	}

	/** The question's text without markup: references and stems, with the options when asked. */
	static String plain(JsonObject q, boolean options) {
		StringBuilder b = new StringBuilder(q.get("References").getAsString());
		for (JsonElement e : q.getAsJsonArray("Stems")) {
			JsonObject s = e.getAsJsonObject();
			b.append(' ').append(s.get("Content").getAsString());
			for (JsonElement o : options ? s.getAsJsonArray("Options") : new JsonArray()) {
				b.append(' ').append(o.getAsJsonObject().get("Content").getAsString());
			}
		}
		return b.toString().replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
	}

	/** "答案：…": the letters of the right options, or the analysis of a question-and-answer item. */
	private static String answerText(JsonObject q) {
		if (q.get("Templete").getAsInt() == 13) {
			return "答案：" + q.get("Analysis").getAsString().replaceAll("<[^>]*>", "");
		}
		StringBuilder b = new StringBuilder("答案：");
		for (JsonElement e : q.getAsJsonArray("Stems")) {
			if (b.length() > 3) {
				b.append('，');
			}
			for (JsonElement i : e.getAsJsonObject().getAsJsonArray("AnswerOptionsIndexs")) {
				b.append((char) ('A' + i.getAsInt()));
			}
		}
		return b.toString();
	}

	static JsonObject obj(String name, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(name, value);
		return o;
	}

	private static JsonObject subject(int id) {
		for (JsonElement e : subjects) {
			if (e.getAsJsonObject().get("ID").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The question belongs to the subject itself or to one of its chapters. */
	private static boolean inSubject(JsonObject q, int id) {
		int sid = q.get("SubjectID").getAsInt();
		JsonObject s = subject(sid);
		return sid == id || (s != null && s.get("ParentID").getAsInt() == id);
	}

	private static List<Integer> ids(JsonArray a) {
		List<Integer> l = new ArrayList<Integer>();
		for (JsonElement e : a) {
			l.add(e.getAsInt());
		}
		return l;
	}

	/** A small project structure chart: a box over three boxes. */
	private static BufferedImage chart() {
		BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 320, 180);
		g.setColor(new Color(0x2e7d32));
		g.drawRect(120, 20, 80, 30);
		g.drawLine(160, 50, 160, 80);
		g.drawLine(60, 80, 260, 80);
		for (int x : new int[] { 60, 160, 260 }) {
			g.drawRect(x - 40, 110, 80, 30);
			g.drawLine(x, 80, x, 110);
		}
		g.dispose();
		return img;
	}
}
