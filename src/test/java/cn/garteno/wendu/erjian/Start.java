package cn.garteno.wendu.erjian;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.garteno.wendu.erjian.activity.login.LoadingAc;

/**
 * The start: runs the app in its host against the replacement server. It launches LoadingAc, follows
 * the screens it opens (guide, login, then Home after logging in with the demo account), prints each
 * screen's visible texts and writes a PNG of each under target/screens/. Run with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Shots.server();
		Activity loading = Robolectric.buildActivity(LoadingAc.class).setup().get();
		show(loading, "1-loading");
		ViewPager vp = (ViewPager) loading.findViewById(R.id.vp);
		vp.setCurrentItem(2);
		Shots.waitFor(() -> true);
		show(loading, "2-guide-last");
		loading.findViewById(R.id.btn_launcher).performClick();

		Activity login = Shots.follow(loading);
		show(login, "3-login");
		Shots.signIn(login, "demo", "123456");

		Activity home = Shots.follow(login);
		show(home, "4-home");
		home.findViewById(R.id.ibtn_left).performClick();
		Shots.waitFor(() -> Shots.texts(home).toString().contains("普通会员"));
		show(home, "5-home-menu");
	}

	private static void show(Activity ac, String name) throws Exception {
		Shots.waitFor(() -> true);
		System.out.println("== " + name + " (" + ac.getClass().getSimpleName() + "): " + Shots.texts(ac));
		Shots.png(ac, name);
	}
}
