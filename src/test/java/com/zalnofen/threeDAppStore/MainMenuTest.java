/*
 * Drives OpenActivity1, the menu shown after login, after Support.server: binding a jd order
 * number, entering the store, logging out, exiting, feedback and the looping background video.
 * Each test logs in with its own phone number, so per-user server state stays apart. The order
 * helper opens the order dialog, types a number, confirms and waits for the given toast.
 */
package com.zalnofen.threeDAppStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnofen.Store3D.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() throws Exception {
		Support.server();
	}

	private OpenActivity1 menu(String phone) {
		Support.login(phone);
		return Robolectric.buildActivity(OpenActivity1.class).setup().get();
	}

	private static String started(OpenActivity1 menu) {
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// Null when nothing was started, so tests can assert that no navigation happened.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static void order(OpenActivity1 menu, String number, String answer) throws Exception {
		menu.findViewById(R.id.btn_jd).performClick();
		// The dialog is taken as the latest one, so the click must open it synchronously.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_jingdong)).setText(number);
		dialog.findViewById(R.id.btn_sure).performClick();
		Support.untilToast(answer);
	}

	@Test
	public void jdOrderIsCheckedBoundOnceAndMakesTheUserVip() throws Exception {
		final OpenActivity1 menu = menu("13900000001");
		final View vip = menu.findViewById(R.id.btn_vip);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_jd).getVisibility());
		// A 12-digit number is rejected for its length, the 13-digit 1999999999999 is rejected as
		// wrong, and 1000000000002 is accepted.
		order(menu, "100000000000", "您填写的单号位数不正确");
		order(menu, "1999999999999", "您的单号输入有误");
		order(menu, "1000000000002", "单号正确");
		// A bound order shows the VIP button, hides the order button and closes the dialog.
		assertEquals(View.VISIBLE, vip.getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.btn_jd).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A second user entering the same number is refused because it is already bound.
		order(menu("13900000002"), "1000000000002", "此单号已被绑定");

		// Logging back in as the first user must restore the VIP state from the server, so the
		// check waits instead of reading at once.
		final OpenActivity1 again = menu("13900000001");
		Support.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.findViewById(R.id.btn_vip).getVisibility() == View.VISIBLE
						&& again.findViewById(R.id.btn_jd).getVisibility() == View.GONE;
			}
		});
		again.findViewById(R.id.siv_logo).performClick();
		assertEquals(UserInfoActivity.class.getName(), started(again));
	}

	@Test
	public void menuOpensWithoutALoginMode() {
		Support.login("13900000008");
		// With loginMode removed, the menu must still open and not finish.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit().remove("loginMode").commit();
		assertFalse(Robolectric.buildActivity(OpenActivity1.class).setup().get().isFinishing());
	}

	@Test
	public void enterTheStoreNeedsANetwork() {
		OpenActivity1 menu = menu("13900000003");
		menu.findViewById(R.id.btn_init).performClick();
		assertEquals(MainActivity.class.getName(), started(menu));
		// Offline, the store button starts nothing and shows the noIntent toast.
		shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menu.findViewById(R.id.btn_init).performClick();
		assertNull(started(menu));
		assertEquals(menu.getString(R.string.noIntent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutAsksWithTheUserIdAndClearsTheLogin() {
		OpenActivity1 menu = menu("13900000004");
		menu.findViewById(R.id.btn_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("13900000004", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
		// Cancel closes the dialog and keeps login_id; confirm empties it, returns to
		// RegiestActivity and finishes the menu.
		dialog.findViewById(R.id.btn_cancle).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("13900000004", menu.getSharedPreferences("Login", 0).getString("login_id", null));

		menu.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals("", menu.getSharedPreferences("Login", 0).getString("login_id", null));
		assertEquals(RegiestActivity.class.getName(), started(menu));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void exitNeedsASecondPressWithinTwoSeconds() {
		OpenActivity1 menu = menu("13900000005");
		// The first exit press only shows a toast; a back press right after it finishes the menu
		// and kills the process.
		menu.findViewById(R.id.btn_exit).performClick();
		assertEquals(menu.getString(R.string.secondTouchExit), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void feedbackOpensTheFeedbackAgent() {
		OpenActivity1 menu = menu("13900000006");
		menu.findViewById(R.id.btn_fankui).performClick();
		// The feedback call is seen as the last log line under the Umeng tag.
		assertEquals("FeedbackAgent.startFeedbackActivity OpenActivity1", ShadowLog.getLogsForTag("Umeng").get(
				ShadowLog.getLogsForTag("Umeng").size() - 1).msg);
	}

	@Test
	public void backgroundVideoLoops() throws Exception {
		Support.assertVideoLoops(menu("13900000007"));
	}
}
