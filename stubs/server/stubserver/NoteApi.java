// Part of the replacement of the app's API server (stands in for the remote service behind /api/):
// study notes on questions and the questions users ask about them (with teachers' replies from the seed).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NoteApi {
	private static final List<Note> notes = new ArrayList<Note>();
	private static final List<Problem> problems = new ArrayList<Problem>();
	private static int lastNoteId;
	private static int lastProblemId;

	private static class Note {
		int id;
		long user;
		/** the seed's author name; null for users of this server */
		String nick;
		int questionId;
		String content;
		long time;
	}

	private static final class Problem extends Note {
		String teacher;
		String teacherHead;
		String reply;
		long replyTime;
	}

	static void register() {
		ApiServer.on("GET", "User/Notes/Question/{id}", c -> {
			int qid = QuestionApi.existing(c.param("id")).get("QuestionID").getAsInt();
			List<Note> on = new ArrayList<Note>();
			for (Note n : notes) {
				if (n.questionId == qid) {
					on.add(n);
				}
			}
			JsonArray list = new JsonArray();
			for (Note n : c.afterLastId(on, n -> n.id, QuestionApi.PAGE)) {
				JsonObject o = item(n);
				o.addProperty("NotesID", n.id);
				o.addProperty("UserHead", head(n.user));
				list.add(o);
			}
			return list(on.size(), "Notes", list);
		});
		ApiServer.on("POST", "User/Note", c -> {
			Note n = new Note();
			fill(c, n);
			n.id = ++lastNoteId;
			notes.add(n);
			return null;
		});
		ApiServer.on("PUT", "User/Note", c -> {
			own(c, c.param("ID")).content = content(c);
			return null;
		});
		ApiServer.on("DELETE", "User/Note/{id}", c -> {
			notes.remove(own(c, c.param("id")));
			return null;
		});
		ApiServer.on("GET", "User/Notes", c -> {
			long user = QuestionApi.user(c);
			List<Note> mine = new ArrayList<Note>();
			for (Note n : notes) {
				if (n.user == user) {
					mine.add(n);
				}
			}
			JsonArray list = new JsonArray();
			for (Note n : c.afterLastId(mine, n -> n.id, QuestionApi.PAGE)) {
				JsonObject o = item(n);
				o.addProperty("NotesID", n.id);
				o.addProperty("QuestionName", QuestionApi.plain(QuestionApi.question(n.questionId), false));
				list.add(o);
			}
			return list(mine.size(), "Notes", list);
		});
		ApiServer.on("GET", "Recommend/Problems/Question/{id}", c -> {
			int qid = QuestionApi.existing(c.param("id")).get("QuestionID").getAsInt();
			JsonArray list = new JsonArray();
			for (int i = problems.size() - 1; i >= 0; i--) {
				if (problems.get(i).questionId == qid) {
					list.add(problem(problems.get(i)));
				}
			}
			return list(list.size(), "Problems", list);
		});
		ApiServer.on("POST", "User/Problem", c -> {
			Problem p = new Problem();
			fill(c, p);
			p.id = ++lastProblemId;
			problems.add(p);
			return null;
		});
		ApiServer.on("GET", "User/Problems", c -> {
			long user = QuestionApi.user(c);
			List<Problem> mine = new ArrayList<Problem>();
			for (Problem p : problems) {
				if (p.user == user) {
					mine.add(p);
				}
			}
			JsonArray list = new JsonArray();
			for (Problem p : c.afterLastId(mine, p -> p.id, QuestionApi.PAGE)) {
				list.add(problem(p));
			}
			return list(mine.size(), "Problems", list);
		});
	}

	static void reset() {
		notes.clear();
		problems.clear();
		lastNoteId = 0;
		lastProblemId = 0;
		JsonObject d = ApiServer.data();
		for (JsonElement e : d.getAsJsonArray("Notes")) {
			Note n = new Note();
			seed(e.getAsJsonObject(), n);
			notes.add(n);
			lastNoteId = Math.max(lastNoteId, n.id);
		}
		for (JsonElement e : d.getAsJsonArray("Problems")) {
			JsonObject o = e.getAsJsonObject();
			Problem p = new Problem();
			seed(o, p);
			if (o.has("ReplyContent")) {
				p.teacher = o.get("ReplyTeacherName").getAsString();
				p.teacherHead = o.get("ReplyTeacherHead").getAsString();
				p.reply = o.get("ReplyContent").getAsString();
				p.replyTime = o.get("ReplyCreateDate").getAsLong();
			}
			problems.add(p);
			lastProblemId = Math.max(lastProblemId, p.id);
		}
	}

	private static void seed(JsonObject o, Note n) {
		n.id = o.get("ID").getAsInt();
		n.user = o.get("UserID").getAsLong();
		n.nick = o.get("UserNick").getAsString();
		n.questionId = o.get("QuestionID").getAsInt();
		n.content = o.get("Content").getAsString();
		n.time = o.get("CreateDateUnix").getAsLong();
	}

	/** A new note or question of the calling user: QuestionID and Content (SubjectID follows from the question). */
	private static void fill(Call c, Note n) throws Refusal {
		n.user = QuestionApi.user(c);
		n.questionId = QuestionApi.existing(c.param("QuestionID")).get("QuestionID").getAsInt();
		n.content = content(c);
		n.time = System.currentTimeMillis();
	}

	private static String content(Call c) throws Refusal {
		String s = AccountApi.trim(c.param("Content"));
		if (s.isEmpty()) {
			throw new Refusal("内容不能为空");
		}
		return s;
	}

	/** The user's own note of that id. */
	private static Note own(Call c, String id) throws Refusal {
		long user = QuestionApi.user(c);
		for (Note n : notes) {
			if (String.valueOf(n.id).equals(id == null ? null : id.trim())) {
				if (n.user != user) {
					throw new Refusal("只能修改或删除自己的笔记");
				}
				return n;
			}
		}
		throw new Refusal("笔记不存在");
	}

	private static JsonObject item(Note n) {
		JsonObject o = new JsonObject();
		o.addProperty("UserID", n.user);
		o.addProperty("UserNick", n.nick != null ? n.nick : nick(n.user));
		o.addProperty("QuestionID", n.questionId);
		o.addProperty("SubjectID", QuestionApi.question(n.questionId).get("SubjectID").getAsInt());
		o.addProperty("Content", n.content);
		o.addProperty("CreateDateUnix", n.time);
		return o;
	}

	private static JsonObject problem(Problem p) {
		JsonObject o = item(p);
		o.addProperty("ID", p.id);
		o.addProperty("UserHead", head(p.user));
		o.addProperty("IsReplied", p.reply != null);
		o.addProperty("ReplyTeacherName", p.reply != null ? p.teacher : "");
		o.addProperty("ReplyTeacherHead", p.reply != null ? p.teacherHead : "");
		o.addProperty("ReplyContent", p.reply != null ? p.reply : "");
		o.addProperty("ReplyCreateDate", p.replyTime);
		return o;
	}

	private static JsonObject list(int total, String name, JsonArray items) {
		JsonObject o = QuestionApi.obj(name, items);
		o.addProperty("TotalCount", total);
		return o;
	}

	private static String nick(long user) {
		AccountApi.User u = AccountApi.user(user);
		return u != null && u.nick != null ? u.nick : "用户" + user;
	}

	private static String head(long user) {
		AccountApi.User u = AccountApi.user(user);
		return u != null && u.head != null ? u.head : "";
	}
}
