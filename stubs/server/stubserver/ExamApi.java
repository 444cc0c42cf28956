// Part of the replacement of the app's API server (stands in for the remote service behind /api/):
// exam groups (真题, 押题, 模拟), exam questions, answer sheets, saved progress and test reports.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ExamApi {
	private static JsonArray groups;
	private static final Map<Integer, Exam> exams = new LinkedHashMap<Integer, Exam>();
	/** "user/exam" → the sheet kept by AnswerStatus "0" until the user hands in. */
	private static final Map<String, Sheet> saved = new HashMap<String, Sheet>();
	private static final List<Report> reports = new ArrayList<Report>();
	private static int lastReportId;

	private static final class Exam {
		int id;
		int groupId;
		/** group name + exam name, as QuestionExamAc names the exam */
		String name;
		List<Integer> questions = new ArrayList<Integer>();
	}

	private static class Sheet {
		int elapsed;
		JsonArray items;
	}

	private static final class Report extends Sheet {
		int id;
		long user;
		Exam exam;
		long finished;
		float score;
	}

	static void register() {
		ApiServer.on("GET", "Exams/{type}", ExamApi::groups);
		ApiServer.on("GET", "Questions/Exam{id}", ExamApi::questions);
		ApiServer.on("GET", "Exam/AnswerSheet/{id}", c -> sheet(0, blank(exam(c.param("id")))));
		ApiServer.on("GET", "User/ExamStatus/{id}", c -> {
			JsonObject o = new JsonObject();
			o.addProperty("Status", saved.containsKey(c.user() + "/" + exam(c.param("id")).id) ? 0 : 1);
			return o;
		});
		ApiServer.on("POST", "User/AnswerSheet", ExamApi::handIn);
		ApiServer.on("GET", "User/AnswerSheet/{id}", c -> {
			Sheet s = saved.get(QuestionApi.user(c) + "/" + exam(c.param("id")).id);
			if (s == null) {
				throw new Refusal("没有保存的答题进度");
			}
			return sheet(s.elapsed, s.items);
		});
		ApiServer.on("GET", "Exam/Reports/{id}", ExamApi::reports);
		ApiServer.on("GET", "User/ReportAnswerSheet/{id}", c -> {
			long user = QuestionApi.user(c);
			for (Report r : reports) {
				if (r.user == user && String.valueOf(r.id).equals(c.param("id"))) {
					return sheet(r.elapsed, r.items);
				}
			}
			throw new Refusal("测试报告不存在");
		});
	}

	static void reset() {
		groups = ApiServer.data().getAsJsonArray("ExamGroups");
		exams.clear();
		for (JsonElement g : groups) {
			JsonObject group = g.getAsJsonObject();
			for (JsonElement e : group.getAsJsonArray("Exams")) {
				JsonObject o = e.getAsJsonObject();
				Exam x = new Exam();
				x.id = o.get("ID").getAsInt();
				x.groupId = group.get("ID").getAsInt();
				x.name = group.get("Name").getAsString() + o.get("Name").getAsString();
				for (JsonElement q : o.getAsJsonArray("Questions")) {
					x.questions.add(q.getAsInt());
				}
				exams.put(x.id, x);
			}
		}
		saved.clear();
		reports.clear();
		lastReportId = 0;
	}

	/** Exams/ZhenTi|YaTi|MoNi: every group of that kind (the app asks for page 1 only), with this user's done/total counts. */
	private static Object groups(Call c) throws Refusal {
		String type = c.param("type");
		if (!type.matches("(?i)ZhenTi|YaTi|MoNi")) {
			throw new Refusal("试卷类型不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement g : groups) {
			JsonObject group = g.getAsJsonObject();
			if (!group.get("Type").getAsString().equalsIgnoreCase(type)) {
				continue;
			}
			JsonArray items = new JsonArray();
			int total = 0;
			int done = 0;
			for (JsonElement e : group.getAsJsonArray("Exams")) {
				Exam x = exams.get(e.getAsJsonObject().get("ID").getAsInt());
				int d = done(c.user(), x);
				JsonObject o = new JsonObject();
				o.addProperty("ID", x.id);
				o.addProperty("Name", e.getAsJsonObject().get("Name").getAsString());
				o.addProperty("TotalQuestionCount", x.questions.size());
				o.addProperty("DoneQuestionCount", d);
				items.add(o);
				total += x.questions.size();
				done += d;
			}
			JsonObject o = new JsonObject();
			o.addProperty("ID", group.get("ID").getAsInt());
			o.addProperty("Name", group.get("Name").getAsString());
			o.addProperty("TotalQuestionCount", total);
			o.addProperty("DoneQuestionCount", done);
			o.add("Exams", items);
			list.add(o);
		}
		return QuestionApi.obj("ExamGroups", list);
	}

	/** Distinct questions answered on the user's saved sheet, else on the latest report of the exam. */
	private static int done(long user, Exam x) {
		Sheet s = saved.get(user + "/" + x.id);
		for (int i = reports.size() - 1; s == null && i >= 0; i--) {
			if (reports.get(i).user == user && reports.get(i).exam == x) {
				s = reports.get(i);
			}
		}
		Set<Integer> ids = new HashSet<Integer>();
		if (s != null) {
			for (JsonElement e : s.items) {
				JsonObject item = e.getAsJsonObject();
				if (item.has("IsD") && item.get("IsD").getAsBoolean()) {
					ids.add(item.get("QID").getAsInt());
				}
			}
		}
		return ids.size();
	}

	/** Questions/Exam{id}: group GroupIndex (1 when absent) of 15; jx=1 (the report's analysis) adds no study record. */
	private static Object questions(Call c) throws Refusal {
		Exam x = exam(c.param("id"));
		int groupCount = (x.questions.size() + QuestionApi.GROUP - 1) / QuestionApi.GROUP;
		int g = c.intParam("GroupIndex", 0);
		g = g == 0 ? 1 : g;
		if (g < 1 || g > groupCount) {
			throw new Refusal("没有更多题目了");
		}
		JsonArray list = new JsonArray();
		for (int i = (g - 1) * QuestionApi.GROUP; i < Math.min(x.questions.size(), g * QuestionApi.GROUP); i++) {
			list.add(QuestionApi.out(QuestionApi.question(x.questions.get(i)), c.user()));
		}
		if (c.param("jx") == null && c.user() != 0) {
			QuestionApi.record(c.user(), 2, x.id, x.name);
		}
		JsonObject o = QuestionApi.obj("Questions", list);
		o.addProperty("GroupIndex", g);
		return o;
	}

	/** One unanswered item per stem in exam order: No 1…N, GpInx the question's group, QInx the stem's index. */
	private static JsonArray blank(Exam x) {
		JsonArray items = new JsonArray();
		for (int i = 0; i < x.questions.size(); i++) {
			for (JsonElement e : QuestionApi.question(x.questions.get(i)).getAsJsonArray("Stems")) {
				JsonObject item = new JsonObject();
				item.addProperty("No", items.size() + 1);
				item.addProperty("GpInx", i / QuestionApi.GROUP + 1);
				item.addProperty("QID", x.questions.get(i));
				item.addProperty("QInx", e.getAsJsonObject().get("Index").getAsInt());
				item.addProperty("S", 0);
				item.addProperty("IsD", false);
				item.addProperty("IsM", false);
				item.addProperty("IsC", false);
				item.add("UIs", new JsonArray());
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * User/AnswerSheet (JSON body): AnswerStatus "0" keeps the sheet and the elapsed time to resume; "1" hands in,
	 * scored as the sum of S over the items marked right, and answers the report's RecordId.
	 */
	private static Object handIn(Call c) throws Refusal {
		long user = QuestionApi.user(c);
		Exam x = exam(c.param("ExamID"));
		JsonObject body = c.json();
		if (body == null || !body.has("SheetItems") || !body.get("SheetItems").isJsonArray()) {
			throw new Refusal("答题卡数据不正确");
		}
		JsonArray items = body.getAsJsonArray("SheetItems").deepCopy();
		int elapsed = Math.max(0, c.intParam("ElapsedMinutes", 0));
		String status = c.param("AnswerStatus");
		JsonObject o = new JsonObject();
		if ("0".equals(status)) {
			Sheet s = new Sheet();
			s.elapsed = elapsed;
			s.items = items;
			saved.put(user + "/" + x.id, s);
			o.addProperty("RecordId", 0);
			return o;
		}
		if (!"1".equals(status)) {
			throw new Refusal("答题状态不正确");
		}
		Report r = new Report();
		r.id = ++lastReportId;
		r.user = user;
		r.exam = x;
		r.elapsed = elapsed;
		r.items = items;
		r.finished = System.currentTimeMillis();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			if (item.has("IsC") && item.get("IsC").getAsBoolean() && item.has("S")) {
				r.score += item.get("S").getAsFloat();
			}
		}
		reports.add(r);
		saved.remove(user + "/" + x.id);
		o.addProperty("RecordId", r.id);
		return o;
	}

	/** Exam/Reports/{groupId}: this user's reports on the exams of that group, newest first, PageIndex paging. */
	private static Object reports(Call c) throws Refusal {
		long user = QuestionApi.user(c);
		int groupId = QuestionApi.number(c.param("id"));
		boolean known = false;
		for (Exam x : exams.values()) {
			known |= x.groupId == groupId;
		}
		if (!known) {
			throw new Refusal("试卷分组不存在");
		}
		List<Report> mine = new ArrayList<Report>();
		for (int i = reports.size() - 1; i >= 0; i--) {
			if (reports.get(i).user == user && reports.get(i).exam.groupId == groupId) {
				mine.add(reports.get(i));
			}
		}
		JsonArray list = new JsonArray();
		for (Report r : c.pageIndex(mine, QuestionApi.PAGE)) {
			JsonObject o = new JsonObject();
			o.addProperty("ID", r.id);
			o.addProperty("ExamID", r.exam.id);
			o.addProperty("ExamName", r.exam.name);
			o.addProperty("FinishedDate", String.valueOf(r.finished));
			o.addProperty("Score", r.score);
			o.addProperty("ElapsedMinutes", r.elapsed);
			list.add(o);
		}
		return QuestionApi.obj("Reports", list);
	}

	private static Exam exam(String id) throws Refusal {
		Exam x = exams.get(QuestionApi.number(id));
		if (x == null) {
			throw new Refusal("试卷不存在");
		}
		return x;
	}

	private static JsonObject sheet(int elapsed, JsonArray items) {
		JsonObject o = QuestionApi.obj("SheetItems", items);
		o.addProperty("ElapsedMinutes", elapsed);
		return o;
	}
}
