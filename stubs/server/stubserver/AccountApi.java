// Part of the replacement of the app's API server (stands in for the remote service behind /api/):
// users, codes for phones, login, register, third-party sign-in, passwords, user info, exam areas, secret key.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Keeps accounts and phone codes in static in-memory state, which reset rebuilds from the seed and
 * the /api/ handlers registered here read and change. Dispatch runs each handler under
 * ApiServer.LOCK, so the maps take no locks of their own. lastCode is called from outside a
 * handler, so it takes the lock itself.
 */
public class AccountApi {
	/** How long a code for a phone, and its verification, stay good. */
	static final long CODE_LIFE_MS = 10 * 60 * 1000L;

	public static class User {
		public long id;
		public String account;
		public String passwordMd5;
		public String nick;
		public String mobile;
		public String email;
		public int gender;
		public int provinceId;
		public String head;
		/** seconds */
		public long registerDate;
		public String secretKey;
		/** third-party sign-in ids by OtherType (1, 2, 3) */
		public final Map<Integer, String> others = new HashMap<Integer, String>();
	}

	static class Code {
		int id;
		int purpose;
		String mobile;
		String code;
		long made;
		long verified;
	}

	public static final Map<Long, User> USERS = new LinkedHashMap<Long, User>();
	static final List<Code> CODES = new ArrayList<Code>();
	static long nextUserId;
	static int nextCodeId;
	private static final Random RANDOM = new Random();

	static void reset() {
		USERS.clear();
		CODES.clear();
		nextUserId = 1;
		nextCodeId = 1;
		for (JsonElement e : ApiServer.data().getAsJsonArray("Users")) {
			JsonObject o = e.getAsJsonObject();
			User u = newUser();
			u.account = text(o, "UserAccount");
			u.passwordMd5 = text(o, "PasswordMD5");
			u.nick = text(o, "UserNick");
			u.mobile = text(o, "Mobile");
			u.email = text(o, "Email");
			u.gender = o.has("Gender") ? o.get("Gender").getAsInt() : 0;
			u.provinceId = o.has("ProvinceID") ? o.get("ProvinceID").getAsInt() : 0;
			// Seed dates are read as days and kept in seconds, like the registration time newUser
			// sets.
			u.registerDate = HomeApi.millis(text(o, "RegisterDate"), "yyyy-MM-dd") / 1000;
		}
	}

	static void register() {
		ApiServer.on("GET", "User/SecretKey", c -> {
			User u = caller(c);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("SecretKey", u.secretKey);
			return m;
		});
		ApiServer.on("POST", "Customer/Login", c -> {
			String account = trim(c.param("UserAccount"));
			if (account.isEmpty()) {
				throw new Refusal("请输入账号");
			}
			User u = byLogin(account);
			if (u == null) {
				throw new Refusal("账号不存在");
			}
			checkPassword(u, c.param("PasswordMD5"), "密码错误");
			int type = c.intParam("OtherType", 0);
			String other = trim(c.param("OtherAccount"));
			if (type >= 1 && type <= 3 && !other.isEmpty() && byOther(type, other) == null) {
				u.others.put(type, other);
			}
			return signedIn(u);
		});
		ApiServer.on("POST", "Customer/ThirdPartyLogin", c -> {
			int type = c.intParam("OtherType", 0);
			String other = trim(c.param("OtherAccount"));
			if (type < 1 || type > 3 || other.isEmpty()) {
				throw new Refusal("第三方账号信息不完整，请重新授权");
			}
			User u = byOther(type, other);
			if (u != null) {
				return signedIn(u);
			}
			c.message("该第三方账号尚未绑定，请先绑定账号");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("SecretKey", null);
			m.put("UserInfo", null);
			return m;
		});
		ApiServer.on("POST", "Customer/MobileIsExist", c -> {
			String mobile = mobile(c.param("Mobile"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			// the app goes on only when IsExist is true, so true means: no user has this number yet
			m.put("IsExist", byMobile(mobile) == null);
			return m;
		});
		ApiServer.on("GET", "RandomCode/{for}/To/{mobile}", c -> {
			int purpose = c.intParam("for", 0);
			if (purpose != 1 && purpose != 3 && purpose != 4 && purpose != 5) {
				throw new Refusal("验证码用途不正确");
			}
			String mobile = mobile(c.param("mobile"));
			if (purpose == 5 && byMobile(mobile) != null) {
				throw new Refusal("该手机号已注册");
			}
			if (purpose == 3 && byMobile(mobile) == null) {
				throw new Refusal("该手机号未注册");
			}
			Code k = new Code();
			k.id = nextCodeId++;
			k.purpose = purpose;
			k.mobile = mobile;
			// Always four digits: a draw of 42 becomes "0042".
			k.code = String.format("%04d", RANDOM.nextInt(10000));
			k.made = System.currentTimeMillis();
			CODES.add(k);
			// No SMS goes out: the code is only printed, and tests read it back through lastCode.
			System.out.println("[stubserver] 验证码 " + k.code + " 发往 " + mobile + "（用途 " + purpose + "，ID " + k.id + "）");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", k.id);
			return m;
		});
		ApiServer.on("POST", "Customer/CodeIsCorrect", c -> {
			String purpose = trim(c.param("RandomCodeFor"));
			Code k = check(c.param("RandomCodeID"), c.param("RandomCode"), null);
			if (!purpose.isEmpty() && !purpose.equals(String.valueOf(k.purpose))) {
				throw new Refusal("验证码错误");
			}
			k.verified = System.currentTimeMillis();
			return null;
		});
		ApiServer.on("POST", "Customer/Register", c -> {
			int type = c.intParam("OtherType", 0);
			String other = trim(c.param("OtherAccount"));
			String nick = trim(c.param("NickName"));
			if (nick.isEmpty()) {
				throw new Refusal("请输入昵称");
			}
			if (nickTaken(nick, null)) {
				throw new Refusal("该昵称已被使用");
			}
			User u;
			if (type == 4) {
				String mobile = mobile(other);
				if (byMobile(mobile) != null) {
					throw new Refusal("该手机号已注册");
				}
				u = newUser();
				u.account = mobile;
				u.mobile = mobile;
			} else if (type >= 1 && type <= 3) {
				if (other.isEmpty()) {
					throw new Refusal("第三方账号信息不完整，请重新授权");
				}
				if (byOther(type, other) != null) {
					throw new Refusal("该第三方账号已绑定其他账号");
				}
				u = newUser();
				u.others.put(type, other);
			} else {
				throw new Refusal("不支持的注册方式");
			}
			u.nick = nick;
			return signedIn(u);
		});
		ApiServer.on("POST", "Customer/BindAccount", c -> {
			User u = byLogin(trim(c.param("UserAccount")));
			if (u == null) {
				throw new Refusal("账号或密码错误");
			}
			checkPassword(u, c.param("PasswordMD5"), "账号或密码错误");
			int type = c.intParam("OtherType", 0);
			String other = trim(c.param("OtherAccount"));
			if (type == 4) {
				String mobile = mobile(other);
				User owner = byMobile(mobile);
				if (owner != null && owner != u) {
					throw new Refusal("该手机号已被其他账号使用");
				}
				u.mobile = mobile;
			} else if (type >= 1 && type <= 3) {
				if (other.isEmpty()) {
					throw new Refusal("第三方账号信息不完整，请重新授权");
				}
				User owner = byOther(type, other);
				if (owner != null && owner != u) {
					throw new Refusal("该第三方账号已绑定其他账号");
				}
				u.others.put(type, other);
			} else {
				throw new Refusal("不支持的绑定方式");
			}
			return signedIn(u);
		});
		ApiServer.on("PUT", "Customer/Password", c -> {
			String md5 = newPassword(c);
			String mobile = trim(c.param("Mobile"));
			User u = byMobile(mobile);
			if (u == null) {
				throw new Refusal("该手机号未注册");
			}
			// A reset is allowed for the signed-in owner of the number. Otherwise it needs a
			// purpose-3 code for that number checked in the last ten minutes. That check is then
			// spent by clearing verified, so one check allows one reset.
			boolean allowed = c.user() == u.id;
			long now = System.currentTimeMillis();
			for (Code k : CODES) {
				if (!allowed && k.purpose == 3 && k.mobile.equals(mobile) && k.verified > 0 && now - k.verified < CODE_LIFE_MS) {
					k.verified = 0;
					allowed = true;
				}
			}
			if (!allowed) {
				throw new Refusal("请先通过短信验证码验证手机号");
			}
			u.passwordMd5 = md5;
			return null;
		});
		ApiServer.on("PUT", "User/Password", c -> {
			User u = caller(c);
			u.passwordMd5 = newPassword(c);
			return null;
		});
		ApiServer.on("PUT", "Customer/Info", c -> {
			User u = caller(c);
			String nick = c.param("UserNick");
			if (nick != null) {
				nick = nick.trim();
				if (nick.isEmpty()) {
					throw new Refusal("请输入昵称");
				}
				if (nickTaken(nick, u)) {
					throw new Refusal("该昵称已被使用");
				}
			}
			int gender = c.intParam("Gender", u.gender);
			if (gender != 0 && gender != 1) {
				throw new Refusal("性别不正确");
			}
			int province = c.intParam("ProvinceID", u.provinceId);
			if (c.param("ProvinceID") != null && provinceName(province) == null) {
				throw new Refusal("请选择报考地");
			}
			String mobile = c.param("Mobile");
			if (mobile != null) {
				mobile = mobile(mobile);
				User owner = byMobile(mobile);
				if (owner != null && owner != u) {
					throw new Refusal("该手机号已被其他账号使用");
				}
				String code = trim(c.param("RandomCode"));
				if (!mobile.equals(u.mobile) || !code.isEmpty()) {
					Code k = check(c.param("RandomCodeID"), code, mobile);
					if (k.purpose != 4 && k.purpose != 1) {
						throw new Refusal("验证码错误");
					}
					k.verified = System.currentTimeMillis();
				}
				u.mobile = mobile;
			}
			if (nick != null) {
				u.nick = nick;
			}
			if (c.param("Email") != null) {
				u.email = c.param("Email").trim();
			}
			u.gender = gender;
			u.provinceId = province;
			return null;
		});
		ApiServer.on("PUT", "Customer/Nick", c -> {
			User u = caller(c);
			String nick = trim(c.param("Nick"));
			if (nick.isEmpty()) {
				throw new Refusal("请输入昵称");
			}
			if (nickTaken(nick, u)) {
				throw new Refusal("该昵称已被使用");
			}
			u.nick = nick;
			return null;
		});
		ApiServer.on("GET", "ExamAreas", c -> {
			JsonObject o = new JsonObject();
			o.add("Provinces", ApiServer.data().getAsJsonArray("Provinces").deepCopy());
			return o;
		});
	}

	// ---- for the other modules and for tests ----

	/** The user with this id, or null. */
	public static User user(long id) {
		return USERS.get(id);
	}

	/** The user who sent the call (UserID header), or a refusal asking to log in. */
	static User caller(Call c) throws Refusal {
		User u = USERS.get(c.user());
		if (u == null) {
			throw new Refusal("请先登录");
		}
		return u;
	}

	/** The newest code sent to this mobile (what the SMS would have said), or null. */
	public static String lastCode(String mobile) {
		synchronized (ApiServer.LOCK) {
			for (int i = CODES.size() - 1; i >= 0; i--) {
				if (CODES.get(i).mobile.equals(mobile)) {
					return CODES.get(i).code;
				}
			}
			return null;
		}
	}

	public static User byMobile(String mobile) {
		for (User u : USERS.values()) {
			if (mobile != null && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	/** The user's UserInfo, as every login path and the Home figures (User/BasicInfo) read it. */
	static Map<String, Object> userInfo(User u) {
		int answered = QuestionApi.answeredCount(u.id);
		int correct = QuestionApi.correctCount(u.id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("UserID", u.id);
		m.put("UserAccount", orEmpty(u.account));
		m.put("UserNick", orEmpty(u.nick));
		m.put("UserHead", orEmpty(u.head));
		m.put("Gender", u.gender);
		m.put("Email", orEmpty(u.email));
		m.put("Mobile", orEmpty(u.mobile));
		m.put("ProvinceID", u.provinceId);
		m.put("ProvinceName", orEmpty(provinceName(u.provinceId)));
		m.put("RegisterDate", u.registerDate);
		m.put("QuestionTotal", answered);
		m.put("CorrectPrecent", answered == 0 ? 0f : (float) correct / answered);
		// VIP values are fixed here for every user.
		m.put("VIPStatus", 2);
		m.put("VIPEndDate", 0);
		m.put("IsCompleted", u.nick != null && !u.nick.isEmpty());
		return m;
	}

	static String provinceName(int id) {
		for (JsonElement e : ApiServer.data().getAsJsonArray("Provinces")) {
			if (e.getAsJsonObject().get("ID").getAsInt() == id) {
				return e.getAsJsonObject().get("Name").getAsString();
			}
		}
		return null;
	}

	// ---- helpers ----

	private static User newUser() {
		User u = new User();
		u.id = nextUserId++;
		u.registerDate = System.currentTimeMillis() / 1000;
		USERS.put(u.id, u);
		return u;
	}

	private static Map<String, Object> signedIn(User u) {
		// Each sign-in replaces the key, so the key from an earlier sign-in no longer equals
		// secretKey.
		u.secretKey = UUID.randomUUID().toString().replace("-", "");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("SecretKey", u.secretKey);
		m.put("UserInfo", userInfo(u));
		return m;
	}

	/** By account name, then mobile, then nick. */
	private static User byLogin(String name) {
		for (User u : USERS.values()) {
			if (name.equals(u.account)) {
				return u;
			}
		}
		User u = byMobile(name);
		if (u != null) {
			return u;
		}
		for (User v : USERS.values()) {
			if (name.equals(v.nick)) {
				return v;
			}
		}
		return null;
	}

	private static User byOther(int type, String other) {
		for (User u : USERS.values()) {
			if (other.equals(u.others.get(type))) {
				return u;
			}
		}
		return null;
	}

	private static boolean nickTaken(String nick, User except) {
		for (User u : USERS.values()) {
			if (u != except && nick.equals(u.nick)) {
				return true;
			}
		}
		return false;
	}

	private static void checkPassword(User u, String md5, String wrong) throws Refusal {
		if (u.passwordMd5 == null) {
			throw new Refusal("该账号还没有设置登录密码，请用手机号找回密码后再登录");
		}
		if (md5 == null || !u.passwordMd5.equalsIgnoreCase(md5.trim())) {
			throw new Refusal(wrong);
		}
	}

	private static String newPassword(Call c) throws Refusal {
		String md5 = trim(c.param("PasswordMD5"));
		if (md5.isEmpty()) {
			throw new Refusal("请输入密码");
		}
		if (!md5.equalsIgnoreCase(trim(c.param("PasswordConfirmMD5")))) {
			throw new Refusal("两次密码输入不一致");
		}
		return md5.toLowerCase();
	}

	/** The code with this id, checked against the text typed (and the mobile when given). */
	private static Code check(String id, String code, String mobile) throws Refusal {
		Code k = null;
		for (Code x : CODES) {
			if (String.valueOf(x.id).equals(trim(id))) {
				k = x;
			}
		}
		if (k == null) {
			throw new Refusal("请先获取验证码");
		}
		if (trim(code).isEmpty()) {
			throw new Refusal("请输入验证码");
		}
		if (!k.code.equals(trim(code)) || (mobile != null && !mobile.equals(k.mobile))) {
			throw new Refusal("验证码错误");
		}
		// Expiry is checked after the text, so a wrong code gets the wrong-code refusal even when
		// it is old.
		if (System.currentTimeMillis() - k.made > CODE_LIFE_MS) {
			throw new Refusal("验证码已过期，请重新获取");
		}
		return k;
	}

	private static String mobile(String s) throws Refusal {
		s = trim(s);
		if (!s.matches("1\\d{10}")) {
			throw new Refusal("请输入正确的11位手机号码");
		}
		return s;
	}

	static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}
}
