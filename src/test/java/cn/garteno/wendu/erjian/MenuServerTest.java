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

/** The server's rules behind the Home menu screens: LastID paging, and deleting only one's own messages, notices and study records. */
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
	public void messagesPageByLastIdAndDeleteOnlyTheCallersOwn() throws Exception {
		// messages and notices share the paging; reading and clearing them are MenuScreensTest's
		JsonObject first = data("GET", "User/Messages", demo);
		JsonArray page = first.getAsJsonArray("Messages");
		assertEquals(5, page.size());
		for (int i = 1; i < 5; i++) {
			assertTrue(id(page, i) < id(page, i - 1));
		}
		JsonArray rest = data("GET", "User/Messages?LastID=" + id(page, 4), demo).getAsJsonArray("Messages");
		assertEquals(first.get("Total").getAsInt() - 5, rest.size());
		assertTrue(id(rest, 0) < id(page, 4));
		assertEquals(0, data("GET", "User/Messages?LastID=" + id(rest, rest.size() - 1), demo)
				.getAsJsonArray("Messages").size());

		int msg = id(page, 0);
		assertEquals(1, call("DELETE", "User/Message/" + msg, other).get("Status").getAsInt());
		assertEquals(0, call("DELETE", "User/Message/" + msg, demo).get("Status").getAsInt());
		assertEquals(1, call("DELETE", "User/Message/" + msg, demo).get("Status").getAsInt());
		assertEquals(7, data("GET", "User/Messages", demo).get("Total").getAsInt());
		int notice = id(data("GET", "User/Notices", demo).getAsJsonArray("Messages"), 0);
		assertEquals(0, call("DELETE", "User/Notice/" + notice, demo).get("Status").getAsInt());
		assertEquals(6, data("GET", "User/Notices", demo).get("Total").getAsInt());
		call("DELETE", "User/Messages", demo);
		call("DELETE", "User/Notices", demo);
		assertEquals(0, data("GET", "User/Messages/UnreadCount", demo).get("UnreadCount").getAsInt());
		assertEquals(8, data("GET", "User/Messages", other).get("Total").getAsInt());
		assertEquals(7, data("GET", "User/Notices", other).get("Total").getAsInt());
	}

	@Test
	public void studyRecordsAreTheCallersOwn() throws Exception {
		// one per set, newest first, paging and clearing are MenuScreensTest's
		data("GET", "Questions/Subject12", demo);
		data("GET", "Questions/Subject11", demo);
		data("GET", "Questions/Exam51?jx=1", demo); // an exam's analysis is no practice
		data("GET", "Questions/Subject11", other);
		JsonObject first = data("GET", "User/StudyRecords", demo);
		assertEquals(2, first.get("Total").getAsInt());
		int id = first.getAsJsonArray("Records").get(0).getAsJsonObject().get("ID").getAsInt();
		assertEquals(1, call("DELETE", "User/StudyRecord/" + id, other).get("Status").getAsInt());
		assertEquals(0, call("DELETE", "User/StudyRecord/" + id, demo).get("Status").getAsInt());
		assertEquals(1, call("DELETE", "User/StudyRecord/" + id, demo).get("Status").getAsInt());
		assertEquals(1, data("GET", "User/StudyRecords", demo).get("Total").getAsInt());
		call("DELETE", "User/StudyRecords", demo);
		assertEquals(0, data("GET", "User/StudyRecords", demo).get("Total").getAsInt());
		assertEquals(1, data("GET", "User/StudyRecords", other).get("Total").getAsInt());
	}

	private static int id(JsonArray a, int i) {
		return a.get(i).getAsJsonObject().get("MessageID").getAsInt();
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
