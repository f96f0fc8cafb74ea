/*
 * Walks through the login screen. An empty phone number shows a toast and starts nothing. A
 * Support login fills the Login and UserInfo preferences and opens OpenActivity1, and a fresh
 * RegiestActivity then skips the form and finishes.
 */
package com.zalnofen.threeDAppStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zalnofen.Store3D.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginWritesTheUserAndOpensTheMenuThenTheNextStartGoesStraightOn() {
		Activity login = Robolectric.buildActivity(RegiestActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		assertEquals(OpenActivity1.class.getName(), Support.login("13800000000"));
		SharedPreferences prefs = login.getSharedPreferences("Login", 0);
		SharedPreferences user = login.getSharedPreferences("UserInfo", 0);
		assertEquals("13800000000", prefs.getString("login_id", null));
		// pw is never typed in this test, so it comes from what Support.login enters.
		assertEquals("pw", prefs.getString("login_pwd", null));
		assertEquals("phone", user.getString("loginMode", null));
		assertEquals("13800000000", user.getString("phoneNum", null));

		// The saved login from above makes this new instance redirect at once, which is why it is
		// already finishing.
		Activity next = Robolectric.buildActivity(RegiestActivity.class).setup().get();
		assertEquals(OpenActivity1.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
		assertTrue(next.isFinishing());
	}
}
