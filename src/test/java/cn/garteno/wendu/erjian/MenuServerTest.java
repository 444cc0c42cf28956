package cn.garteno.wendu.erjian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.AccountApi;
import stubserver.ApiServer;

/** The server's rules behind the Home menu screens: LastID paging and deletion of messages, notices and study records. */
@RunWith(RobolectricTestRunner.class)
public class MenuServerTest {
	private long demo;
	private long other;

	@Before
	public void setUp() {
		Shots.server();
		demo = AccountApi.byMobile("13800000000").id;
		other = 100;
		synchronized (ApiServer.LOCK) {
			AccountApi.User u = new AccountApi.User();
			u.id = other;
			u.nick = "甲";
			AccountApi.USERS.put(other, u);
		}
	}

	@Test
	public void messagesAndNoticesPageByLastIdAndDelete() throws Exception {
		for (String kind : new String[] { "Messages", "Notices" }) {
			JsonObject first = data("GET", "User/" + kind, demo);
			JsonArray page = first.getAsJsonArray("Messages");
			int total = first.get("Total").getAsInt();
			assertEquals(5, page.size());
			int last = id(page, 4);
			for (int i = 1; i < 5; i++) {
				assertTrue(id(page, i) < id(page, i - 1));
			}
			JsonArray rest = data("GET", "User/" + kind + "?LastID=" + last, demo).getAsJsonArray("Messages");
			assertEquals(total - 5, rest.size());
			assertTrue(id(rest, 0) < last);
			assertEquals(0, data("GET", "User/" + kind + "?LastID=" + id(rest, rest.size() - 1), demo)
					.getAsJsonArray("Messages").size());
		}
		int unread = data("GET", "User/Messages/UnreadCount", demo).get("UnreadCount").getAsInt();
		int msg = id(data("GET", "User/Messages", demo).getAsJsonArray("Messages"), 0);
		call("PUT", "User/Message/" + msg + "/MarkRead", demo);
		assertEquals(unread - 1, data("GET", "User/Messages/UnreadCount", demo).get("UnreadCount").getAsInt());
		assertEquals(1, call("DELETE", "User/Message/" + msg, other).get("Status").getAsInt());
		assertEquals(0, call("DELETE", "User/Message/" + msg, demo).get("Status").getAsInt());
		assertEquals(1, call("DELETE", "User/Message/" + msg, demo).get("Status").getAsInt());
		assertEquals(7, data("GET", "User/Messages", demo).get("Total").getAsInt());
		assertEquals(8, data("GET", "User/Messages", other).get("Total").getAsInt());

		int notice = id(data("GET", "User/Notices", demo).getAsJsonArray("Messages"), 0);
		assertEquals(0, call("DELETE", "User/Notice/" + notice, demo).get("Status").getAsInt());
		assertEquals(6, data("GET", "User/Notices", demo).get("Total").getAsInt());
		call("DELETE", "User/Notices", demo);
		assertEquals(0, data("GET", "User/Notices", demo).get("Total").getAsInt());
		assertEquals(7, data("GET", "User/Messages", demo).get("Total").getAsInt());
		assertEquals(7, data("GET", "User/Notices", other).get("Total").getAsInt());
		call("DELETE", "User/Messages", demo);
		assertEquals(0, data("GET", "User/Messages", demo).get("Total").getAsInt());
		assertEquals(0, data("GET", "User/Messages/UnreadCount", demo).get("UnreadCount").getAsInt());
	}

	@Test
	public void studyRecordsOnePerSetPageByLastIdAndDelete() throws Exception {
		String[] sets = { "Subject1", "Subject11", "Subject12", "Subject13", "Subject2", "Subject21", "Subject22",
				"Exam51", "Exam52", "Exam61", "Fallibility", "Frequent" };
		for (String s : sets) {
			data("GET", "Questions/" + s, demo);
		}
		data("GET", "Questions/Subject1", demo);
		data("GET", "Questions/Exam51?jx=1", demo);
		data("GET", "Questions/Subject11", other);
		JsonObject first = data("GET", "User/StudyRecords", demo);
		assertEquals(12, first.get("Total").getAsInt());
		JsonArray page = first.getAsJsonArray("Records");
		assertEquals(10, page.size());
		assertEquals("建设工程施工管理", page.get(0).getAsJsonObject().get("Memo").getAsString());
		assertEquals(1, page.get(0).getAsJsonObject().get("Type").getAsInt());
		assertEquals(4, page.get(1).getAsJsonObject().get("Type").getAsInt());
		assertEquals(3, page.get(2).getAsJsonObject().get("Type").getAsInt());
		JsonArray rest = data("GET", "User/StudyRecords?LastID=" + rid(page, 9), demo).getAsJsonArray("Records");
		assertEquals(2, rest.size());
		assertEquals("第1章 施工方的项目管理", rest.get(1).getAsJsonObject().get("Memo").getAsString());

		int id = rid(page, 0);
		assertEquals(1, call("DELETE", "User/StudyRecord/" + id, other).get("Status").getAsInt());
		assertEquals(0, call("DELETE", "User/StudyRecord/" + id, demo).get("Status").getAsInt());
		assertEquals(1, call("DELETE", "User/StudyRecord/" + id, demo).get("Status").getAsInt());
		assertEquals(11, data("GET", "User/StudyRecords", demo).get("Total").getAsInt());
		call("DELETE", "User/StudyRecords", demo);
		assertEquals(0, data("GET", "User/StudyRecords", demo).get("Total").getAsInt());
		assertEquals(1, data("GET", "User/StudyRecords", other).get("Total").getAsInt());
	}

	private static int id(JsonArray a, int i) {
		return a.get(i).getAsJsonObject().get("MessageID").getAsInt();
	}

	private static int rid(JsonArray a, int i) {
		return a.get(i).getAsJsonObject().get("ID").getAsInt();
	}

	/** The Data of a call that must succeed. */
	private static JsonObject data(String method, String path, long user) throws Exception {
		JsonObject o = call(method, path, user);
		assertEquals(o.toString(), 0, o.get("Status").getAsInt());
		return o.getAsJsonObject("Data");
	}

	private static JsonObject call(String method, String path, long user) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("UserID", String.valueOf(user));
		Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return JsonParser.parseString(s.next()).getAsJsonObject();
	}
}
