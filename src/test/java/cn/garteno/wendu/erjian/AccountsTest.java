package cn.garteno.wendu.erjian;

import static cn.garteno.wendu.erjian.Shots.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.activity.login.ExamAreasAc;
import cn.garteno.wendu.erjian.activity.login.LoginAc;
import cn.garteno.wendu.erjian.activity.login.RegistAc;
import cn.garteno.wendu.erjian.activity.login.RegistSaveMobile;
import cn.garteno.wendu.erjian.activity.login.RegistYzmAc;
import cn.garteno.wendu.erjian.activity.login.ResetPWDAc;
import cn.garteno.wendu.erjian.activity.login.ResetPWDChildAc;
import cn.garteno.wendu.erjian.activity.login.ThirdBindAccountAc;
import cn.garteno.wendu.erjian.activity.login.ThirdBindSaveNickAc;
import cn.garteno.wendu.erjian.activity.setting.SettingActivity;
import cn.garteno.wendu.erjian.activity.setting.SettingLoginPwdActivity;
import cn.garteno.wendu.erjian.util.FileUtil;
import cn.garteno.wendu.erjian.util.Tools;
import stubserver.AccountApi;

/** Accounts: phone registration, forgotten password, third-party sign-in, exam area, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private static final String DEMO_MOBILE = "13800000000";
	private static final String NEW_MOBILE = "13912345678";
	private static final String DEVICE = "a1b2c3d4";

	private Application app;

	@Before
	public void setUp() {
		Shots.server();
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		// the areas cache lives in a folder that outlasts a test
		FileUtil.getInstance().saveObject(null, "EXAM_AREAS");
	}

	@Test
	public void registerByPhone() throws Exception {
		Activity regist = next(login(), R.id.textzhuce, RegistAc.class);
		// buttonyzm sends the code to the number typed, straight away
		type(regist, R.id.editText1, NEW_MOBILE);
		assertEquals(NEW_MOBILE, text(next(regist, R.id.buttonyzm, RegistYzmAc.class), R.id.editText1));
		type(regist, R.id.editText1, "");
		assertEquals("请输入手机号码", toast(regist, R.id.buttontjyz));
		type(regist, R.id.editText1, "1380000");
		assertEquals("请输入正确的11位手机号码", toast(regist, R.id.buttontjyz));
		type(regist, R.id.editText1, DEMO_MOBILE);
		assertEquals("该手机号已注册到其他的学途账号，请更换手机号码", toast(regist, R.id.buttontjyz));

		type(regist, R.id.editText1, NEW_MOBILE);
		Activity yzm = next(regist, R.id.buttontjyz, RegistYzmAc.class);
		assertEquals(NEW_MOBILE, text(yzm, R.id.editText1));
		assertEquals("请输入验证码", toast(yzm, R.id.buttontjyz));
		type(yzm, R.id.editText2, "12");
		assertEquals("请输入正确的4位验证码", toast(yzm, R.id.buttontjyz));
		type(yzm, R.id.editText2, wrong(AccountApi.lastCode(NEW_MOBILE)));
		assertEquals("验证码错误", toast(yzm, R.id.buttontjyz));

		TextView resend = (TextView) yzm.findViewById(R.id.textViewyzm);
		resend.performClick();
		Shots.waitFor(() -> resend.getText().toString().endsWith("s后再次发送"));
		assertFalse(resend.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", resend.getText().toString());
		assertTrue(resend.isClickable());

		type(yzm, R.id.editText2, AccountApi.lastCode(NEW_MOBILE));
		Activity nick = next(yzm, R.id.buttontjyz, RegistSaveMobile.class);
		assertEquals("请输入昵称", toast(nick, R.id.buttontjyz));
		type(nick, R.id.editText1, "新");
		assertEquals("昵称为2~16位数字、字母、汉字、或组合", toast(nick, R.id.buttontjyz));
		type(nick, R.id.editText1, "新同学");
		nick.findViewById(R.id.buttontjyz).performClick();
		confirm("注册成功", "确定");
		assertEquals(HomeAc.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(nick.isFinishing());

		AccountApi.User u = AccountApi.byMobile(NEW_MOBILE);
		assertEquals("新同学", u.nick);
		assertNull(u.passwordMd5);
		assertEquals(String.valueOf(u.id), prefs().getString("user_id", null));
		assertTrue(prefs().getBoolean("IS_MobileRegiest", false));
		// no password yet: logging in with the phone is refused until one is set (see logout)
		Activity login = login();
		type(login, R.id.et_count, NEW_MOBILE);
		type(login, R.id.et_psw, "123456");
		assertTrue(toast(login, R.id.buttontjdl).contains("还没有设置登录密码"));
	}

	@Test
	public void forgottenPassword() throws Exception {
		Activity login = login();
		Activity reset = next(login, R.id.textwjmm, ResetPWDAc.class);
		assertEquals("请输入手机号", toast(reset, R.id.buttonyzm));
		type(reset, R.id.editText1, NEW_MOBILE);
		assertEquals("该手机号未注册", toast(reset, R.id.buttonyzm));
		assertEquals("获取验证码", text(reset, R.id.buttonyzm));
		type(reset, R.id.editText1, "123");
		assertEquals("请输入正确的11位手机号", toast(reset, R.id.buttontjyz));
		type(reset, R.id.editText1, DEMO_MOBILE);
		TextView send = (TextView) reset.findViewById(R.id.buttonyzm);
		send.performClick();
		Shots.waitFor(() -> send.getText().toString().endsWith("s后再次提交"));
		assertNotNull(AccountApi.lastCode(DEMO_MOBILE));
		assertEquals("请输入验证码", toast(reset, R.id.buttontjyz));
		type(reset, R.id.editText2, wrong(AccountApi.lastCode(DEMO_MOBILE)));
		assertEquals("验证码错误", toast(reset, R.id.buttontjyz));
		type(reset, R.id.editText2, AccountApi.lastCode(DEMO_MOBILE));
		Activity child = next(reset, R.id.buttontjyz, ResetPWDChildAc.class);
		assertTrue(reset.isFinishing());

		type(child, R.id.editText1, "12345");
		assertEquals("密码为6-16位数字、字母、或组合，请重新输入", toast(child, R.id.buttontj));
		type(child, R.id.editText1, "newpass1");
		type(child, R.id.editText2, "newpass2");
		assertEquals("两次密码输入不一致", toast(child, R.id.buttontj));
		type(child, R.id.editText2, "newpass1");
		assertEquals("密码修改成功", toast(child, R.id.buttontj));
		assertTrue(child.isFinishing());
		assertEquals(Tools.encodeMD5("newpass1"), AccountApi.byMobile(DEMO_MOBILE).passwordMd5);

		type(login, R.id.et_count, "demo");
		type(login, R.id.et_psw, "123456");
		assertEquals("密码错误", toast(login, R.id.buttontjdl));
		type(login, R.id.et_psw, "newpass1");
		next(login, R.id.buttontjdl, HomeAc.class);
		assertEquals("1", prefs().getString("user_id", null));
	}

	@Test
	public void thirdPartySignIn() throws Exception {
		// QQ, not bound: a nickname creates the account
		Activity nick = next(login(), R.id.iv_qq, ThirdBindSaveNickAc.class);
		type(nick, R.id.editText1, "q");
		assertEquals("当前昵称不符合泉题库规则，请修改为2~16位数字、字母、汉字、或组合", toast(nick, R.id.buttontjyz));
		type(nick, R.id.editText1, "企鹅同学");
		next(nick, R.id.buttontjyz, HomeAc.class);
		AccountApi.User qq = byNick("企鹅同学");
		assertEquals("QQ" + DEVICE, qq.others.get(1));
		assertEquals(String.valueOf(qq.id), prefs().getString("user_id", null));

		// WeChat, not bound: bound to the demo account through ThirdBindAccountAc
		nick = next(login(), R.id.iv_weixin, ThirdBindSaveNickAc.class);
		Activity bind = next(nick, R.id.textViewfwtk, ThirdBindAccountAc.class);
		type(bind, R.id.editText1, "demo");
		type(bind, R.id.editText2, "123456");
		next(bind, R.id.buttontjyz, HomeAc.class);
		assertEquals("WEIXIN" + DEVICE, AccountApi.user(1).others.get(3));
		assertEquals("1", prefs().getString("user_id", null));

		// bound: straight to Home as the bound user
		next(login(), R.id.iv_qq, HomeAc.class);
		assertEquals(String.valueOf(qq.id), prefs().getString("user_id", null));
	}

	@Test
	public void bindingWithWrongPassword() throws Exception {
		Activity nick = next(login(), R.id.iv_weibo, ThirdBindSaveNickAc.class);
		Activity bind = next(nick, R.id.textViewfwtk, ThirdBindAccountAc.class);
		type(bind, R.id.editText1, "demo");
		type(bind, R.id.editText2, "654321");
		assertEquals("账号或密码错误", toast(bind, R.id.buttontjyz));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(AccountApi.user(1).others.get(2));
	}

	@Test
	public void examArea() throws Exception {
		Activity person = open(logIn().get(), R.id.ll_person);
		Shots.waitFor(() -> FileUtil.getInstance().getObject("EXAM_AREAS") != null);
		Intent pick = next(person, R.id.tzbkd);
		assertEquals(ExamAreasAc.class.getName(), pick.getComponent().getClassName());
		Activity areas = build(pick).get();
		ListView list = (ListView) areas.findViewById(R.id.listViewbkd);
		assertEquals(10, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.textbkd);
		assertEquals("上海", row.getText().toString());
		list.performItemClick(row, 2, 0);
		assertTrue(areas.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(areas).getResultCode());
		Intent result = shadowOf(areas).getResultIntent();
		assertEquals("上海", result.getStringExtra("name"));
		assertEquals(3, result.getIntExtra("city", 0));
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("上海", text(person, R.id.tzbkd));
	}

	@Test
	public void logout() throws Exception {
		// a phone-registered user has no password yet
		Activity home = registerPhone();
		Activity setting = next(home, R.id.ll_setting, SettingActivity.class);
		Activity pwd = next(setting, R.id.tuichu, SettingLoginPwdActivity.class);
		EditText phone = (EditText) pwd.findViewById(R.id.et_settingpwd_phone);
		assertEquals(NEW_MOBILE, phone.getText().toString());
		assertFalse(phone.isEnabled());
		type(pwd, R.id.et_settingpwd_pwd, "abc");
		assertEquals("密码为6-16位数字、字母、或组合，请重新输入", toast(pwd, R.id.btn_settingpwd_confirm));
		type(pwd, R.id.et_settingpwd_pwd, "abc123");
		type(pwd, R.id.et_settingpwd_confirm_pwd, "abc124");
		assertEquals("两次密码输入不一致", toast(pwd, R.id.btn_settingpwd_confirm));
		type(pwd, R.id.et_settingpwd_confirm_pwd, "abc123");
		Activity login = next(pwd, R.id.btn_settingpwd_confirm, LoginAc.class);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("IS_MobileRegiest", true));

		// the new password logs in; now any logout returns to LoginAc
		type(login, R.id.et_count, NEW_MOBILE);
		type(login, R.id.et_psw, "abc123");
		home = next(login, R.id.buttontjdl, HomeAc.class);
		assertEquals(String.valueOf(AccountApi.byMobile(NEW_MOBILE).id), prefs().getString("user_id", null));
		setting = next(home, R.id.ll_setting, SettingActivity.class);
		next(setting, R.id.tuichu, LoginAc.class);
		assertTrue(home.isFinishing());
		assertTrue(setting.isFinishing());
		assertFalse(prefs().getBoolean("is_login", true));
	}

	// ---- helpers ----

	/** LoginAc → 注册 → the number → the code → the nick 新同学 → 注册成功: the Home it opens. */
	private Activity registerPhone() {
		Activity regist = next(login(), R.id.textzhuce, RegistAc.class);
		type(regist, R.id.editText1, NEW_MOBILE);
		Activity yzm = next(regist, R.id.buttontjyz, RegistYzmAc.class);
		type(yzm, R.id.editText2, AccountApi.lastCode(NEW_MOBILE));
		Activity nick = next(yzm, R.id.buttontjyz, RegistSaveMobile.class);
		type(nick, R.id.editText1, "新同学");
		nick.findViewById(R.id.buttontjyz).performClick();
		confirm("注册成功", "确定");
		return follow(nick);
	}

	private Activity login() {
		return Robolectric.buildActivity(LoginAc.class).setup().get();
	}

	/** Clicks the view and waits for the screen it opens, which must be of the given class; builds it. */
	private Activity next(Activity from, int viewId, Class<? extends Activity> expected) {
		Intent intent = next(from, viewId);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return build(intent).get();
	}

	private Intent next(Activity from, int viewId) {
		shadowOf(app).clearNextStartedActivities();
		from.findViewById(viewId).performClick();
		return started(from);
	}

	private static void type(Activity ac, int viewId, String s) {
		((EditText) ac.findViewById(viewId)).setText(s);
	}

	private static String wrong(String code) {
		return code.equals("0000") ? "1111" : "0000";
	}

	private static AccountApi.User byNick(String nick) {
		for (AccountApi.User u : AccountApi.USERS.values()) {
			if (nick.equals(u.nick)) {
				return u;
			}
		}
		throw new AssertionError("no user " + nick);
	}
}
