package cn.garteno.wendu.erjian;

import static cn.garteno.wendu.erjian.Shots.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
		demo = demo().id;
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
		JsonObject first = data("GET", "User/Messages", demo, null);
		JsonArray page = first.getAsJsonArray("Messages");
		assertEquals(5, page.size());
		for (int i = 1; i < 5; i++) {
			assertTrue(id(page, i) < id(page, i - 1));
		}
		JsonArray rest = data("GET", "User/Messages?LastID=" + id(page, 4), demo, null).getAsJsonArray("Messages");
		assertEquals(first.get("Total").getAsInt() - 5, rest.size());
		assertTrue(id(rest, 0) < id(page, 4));
		assertEquals(0, data("GET", "User/Messages?LastID=" + id(rest, rest.size() - 1), demo, null)
				.getAsJsonArray("Messages").size());

		int msg = id(page, 0);
		assertEquals(1, call("DELETE", "User/Message/" + msg, other, null).get("Status").getAsInt());
		assertEquals(0, call("DELETE", "User/Message/" + msg, demo, null).get("Status").getAsInt());
		assertEquals(1, call("DELETE", "User/Message/" + msg, demo, null).get("Status").getAsInt());
		assertEquals(7, data("GET", "User/Messages", demo, null).get("Total").getAsInt());
		int notice = id(data("GET", "User/Notices", demo, null).getAsJsonArray("Messages"), 0);
		assertEquals(0, call("DELETE", "User/Notice/" + notice, demo, null).get("Status").getAsInt());
		assertEquals(6, data("GET", "User/Notices", demo, null).get("Total").getAsInt());
		call("DELETE", "User/Messages", demo, null);
		call("DELETE", "User/Notices", demo, null);
		assertEquals(0, data("GET", "User/Messages/UnreadCount", demo, null).get("UnreadCount").getAsInt());
		assertEquals(8, data("GET", "User/Messages", other, null).get("Total").getAsInt());
		assertEquals(7, data("GET", "User/Notices", other, null).get("Total").getAsInt());
	}

	@Test
	public void studyRecordsAreTheCallersOwn() throws Exception {
		// one per set, newest first, paging and clearing are MenuScreensTest's
		data("GET", "Questions/Subject12", demo, null);
		data("GET", "Questions/Subject11", demo, null);
		data("GET", "Questions/Exam51?jx=1", demo, null); // an exam's analysis is no practice
		data("GET", "Questions/Subject11", other, null);
		JsonObject first = data("GET", "User/StudyRecords", demo, null);
		assertEquals(2, first.get("Total").getAsInt());
		int id = first.getAsJsonArray("Records").get(0).getAsJsonObject().get("ID").getAsInt();
		assertEquals(1, call("DELETE", "User/StudyRecord/" + id, other, null).get("Status").getAsInt());
		assertEquals(0, call("DELETE", "User/StudyRecord/" + id, demo, null).get("Status").getAsInt());
		assertEquals(1, call("DELETE", "User/StudyRecord/" + id, demo, null).get("Status").getAsInt());
		assertEquals(1, data("GET", "User/StudyRecords", demo, null).get("Total").getAsInt());
		call("DELETE", "User/StudyRecords", demo, null);
		assertEquals(0, data("GET", "User/StudyRecords", demo, null).get("Total").getAsInt());
		assertEquals(1, data("GET", "User/StudyRecords", other, null).get("Total").getAsInt());
	}

	private static int id(JsonArray a, int i) {
		return a.get(i).getAsJsonObject().get("MessageID").getAsInt();
	}
}
