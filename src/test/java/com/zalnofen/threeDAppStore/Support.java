package com.zalnofen.threeDAppStore;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.zalnofen.Store3D.R;

import com.zalnofen.server.StoreServer;

import java.io.FileDescriptor;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The app's host around the tests: the replacement server, the main looper, started services. */
public class Support {

	private static boolean serverStarted;

	/** Starts the replacement server of stubs/ on this machine, once. */
	public static void server() throws Exception {
		if (!serverStarted) {
			try {
				StoreServer.start(System.getProperty("zalnofen.server"), StoreServer.DATA_FILE);
			} catch (BindException e) {
				// a server of this JVM already listens there
			}
			serverStarted = true;
		}
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** What the Unity scene was sent, one "object.method: message" a call. */
	public static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Android's part: resolves each started service intent through the manifest and runs that service. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
			Robolectric.buildService(type, intent).create().get().onStartCommand(intent, 0, 1);
		}
	}

	/** Logs in on the login screen, as a user does; gives the screen that the login opens. */
	public static String login(String phone) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().clear().commit();
		Activity login = Robolectric.buildActivity(RegiestActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText("pw");
		login.findViewById(R.id.btn_login).performClick();
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	public static void untilToast(final String text) throws Exception {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The background video: 2.mp4, 1.mp4, 2.mp4, ... each clip after the last one ends; a new surface gets a new player. */
	public static void assertVideoLoops(Activity activity) throws Exception {
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			@Override
			public String toString(FileDescriptor fd, long offset) {
				return "asset@" + offset;
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		AssetManager assets = activity.getAssets();
		String[] clips = { "2.mp4", "1.mp4", "2.mp4" };
		SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.sfv_bj)).getHolder();
		((SurfaceHolder.Callback) activity).surfaceCreated(holder);
		MediaPlayer last = null;
		for (String clip : clips) {
			MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
			assertNotSame(last, player);
			assertEquals(DataSource.toDataSource("asset@" + assets.openFd(clip).getStartOffset()), shadowOf(player).getDataSource());
			assertTrue(shadowOf(player).isPrepared());
			last = player;
			shadowOf(player).invokeCompletionListener();
		}
		MediaPlayer playing = ReflectionHelpers.getField(activity, "mediaPlayer");
		((SurfaceHolder.Callback) activity).surfaceDestroyed(holder);
		((SurfaceHolder.Callback) activity).surfaceCreated(holder);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		assertTrue(shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer")).isPrepared());
	}
}
