package com.zalnofen.threeDAppStore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnofen.Store3D.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the replacement server on this machine, then the manifest's LAUNCHER activity in the
 * real Application, and what its screen shows (mvn -q test -Dtest=Start). With -Dphone=NUMBER it
 * then logs in with that number, as a user does, and shows the screen that the login opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Support.server();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = open(launch);
		String phone = System.getProperty("phone");
		if (phone != null && activity.findViewById(R.id.et_phone) != null) {
			((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
			activity.findViewById(R.id.btn_login).performClick();
			open(shadowOf(activity).getNextStartedActivity());
		}
	}

	/** Starts the activity of the intent, lets the server's replies arrive and prints its screen. */
	private static Activity open(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), activity);
		return activity;
	}

	private static void print(View view, Activity activity) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			CharSequence text = view.getContentDescription();
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				text = tv.length() > 0 || tv.getHint() == null ? tv.getText() : "(" + tv.getHint() + ")";
			}
			System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()) + " ["
					+ view.getClass().getSimpleName() + "] " + (text == null ? "" : text));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
