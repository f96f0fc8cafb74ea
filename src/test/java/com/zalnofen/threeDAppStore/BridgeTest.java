/*
 * Exercises the methods MainActivity exposes to the scene, with a logged-in user after
 * Support.server. It checks the messages the scene receives, the activities started and the files
 * written. Installed apps are faked through ShadowPackageManager, and network loss by clearing the
 * active network info. Replies that depend on started services are read through answer, and
 * immediate ones through last.
 */
package com.zalnofen.threeDAppStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.cloud.RecognizerResult;
import com.zalnofen.Service.GetAppInfoServer;
import com.zalnofen.Service.GetZalnofenTagServer;
import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	/**
	 * Prefix for scene messages sent to the store object; DesktopLoad messages carry their own
	 * prefix.
	 */
	private static final String STORE = "AndroidToUnityString.";
	private MainActivity unity;

	@Before
	public void setUp() throws Exception {
		Support.server();
		Support.login("13600000001");
		unity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Installs an app with a launcher activity. */
	private void install(String pkg) {
		ShadowPackageManager pm = shadowOf(unity.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		// The MAIN/LAUNCHER filter gives the package a launchable activity, which started reports
		// as pkg/.Main.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	private void offline() {
		shadowOf((ConnectivityManager) unity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the started service and gives the next message the scene gets. */
	private static String answer() throws Exception {
		// Counting first and then reading index before returns the first message after this call,
		// not an older one that happened to be last.
		final int before = Support.unity().size();
		Support.runStartedServices();
		Support.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Support.unity().size() > before;
			}
		});
		return Support.unity().get(before);
	}

	private static String last() {
		List<String> messages = Support.unity();
		return messages.get(messages.size() - 1);
	}

	private String started() {
		Intent intent = shadowOf(unity).getNextStartedActivity();
		// Explicit intents are described by short component name plus the login_id extra, implicit
		// ones by action, data and type, so each case compares as one string.
		return intent.getComponent() == null ? intent.getAction() + " " + intent.getDataString() + " " + intent.getType()
				: intent.getComponent().flattenToShortString() + " " + intent.getStringExtra("login_id");
	}

	@Test
	public void installedAppsAreTheStoreAppsOnThisDevice() throws Exception {
		unity.installedapp();
		// With no store app installed the reply is result no; later com.example.other is installed
		// too but does not appear in the list.
		assertEquals("DesktopLoad.DesktopJson: {\"result\":\"no\"}", answer());
		install("com.zalnofen.game.space");
		install("com.example.other");
		unity.installedapp();
		assertEquals("DesktopLoad.DesktopJson: {\"package_name\":[{\"package_name\":\"com.zalnofen.game.space\"}]}", answer());
		offline();
		unity.installedapp();
		// Offline, the noNet message is checked with last, without running the started services.
		assertEquals(STORE + "NetworkConnection: noNet", last());
	}

	@Test
	public void homeAppsAreJoinedByBar() throws Exception {
		unity.GetHomeAppSetup();
		assertEquals(STORE + "isHomeAppSetup: ", answer());
		install("com.zalnofen.home.desk");
		unity.GetHomeAppSetup();
		assertEquals(STORE + "isHomeAppSetup: com.zalnofen.home.desk", answer());
		install("com.zalnofen.video.cinema");
		unity.GetHomeAppSetup();
		// Several home apps are reported in one message, joined with a bar.
		assertEquals(STORE + "isHomeAppSetup: com.zalnofen.home.desk|com.zalnofen.video.cinema", answer());
		unity.CheckNetWork();
		assertEquals(STORE + "GetNetState: 1", last());
		offline();
		unity.GetHomeAppSetup();
		// Offline, GetHomeAppSetup reports net state 0 instead of a list of home apps.
		assertEquals(STORE + "GetNetState: 0", last());
		unity.CheckNetWork();
		assertEquals(STORE + "GetNetState: 0", last());
	}

	@Test
	public void openPackageLaunchesInstalledApps() {
		unity.OpenPackage("com.zalnofen.game.space", "");
		assertEquals(STORE + "AndroidMessgae: 0", last());
		install("com.zalnofen.game.space");
		unity.OpenPackage("com.zalnofen.game.space", "");
		assertEquals(STORE + "AndroidMessgae: 1", last());
		// An empty second argument still launches the app's Main activity, with no login_id extra.
		assertEquals("com.zalnofen.game.space/.Main null", started());
	}

	@Test
	public void openPackageFollowsTheAppsOwnTag() throws Exception {
		install("com.zalnofen.game.space");
		install("com.zalnofen.video.cinema");
		unity.OpenPackage("com.zalnofen.video.cinema");
		assertEquals("com.zalnofen.video.cinema/.Main null", started());
		// Once the tag service has stored 1 for cinema in ZalnofenTag, opening cinema starts its
		// WelcomeActivity with the user's phone as login_id, while space, which has no tag, still
		// opens Main.
		Support.runStartedServices();
		Support.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(unity.getSharedPreferences("ZalnofenTag", 0).getString("com.zalnofen.video.cinema", null));
			}
		});
		unity.OpenPackage("com.zalnofen.game.space");
		assertEquals("com.zalnofen.game.space/.Main null", started());
		unity.OpenPackage("com.zalnofen.video.cinema");
		assertEquals(STORE + "AndroidMessgae: 1", last());
		assertEquals("com.zalnofen.video.cinema/.WelcomeActivity 13600000001", started());
	}

	@Test
	public void emptyTagReplyAndRestartedServicesAreIgnored() {
		// An empty tag reply and services started with a null intent, as after a system restart,
		// must leave ZalnofenTag empty.
		unity.sendBroadcast(new Intent(MainActivity.MY_GEEREITAG).putExtra("result_geereitag", ""));
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(GetZalnofenTagServer.class).create().get().onStartCommand(null, 0, 1);
		Robolectric.buildService(GetAppInfoServer.class).create().get().onStartCommand(null, 0, 1);
		assertEquals(0, unity.getSharedPreferences("ZalnofenTag", 0).getAll().size());
	}

	@Test
	public void installUsesRootOrTheInstaller() throws Exception {
		unity.install("a.apk", "", "/sdcard/apps");
		String view = "android.intent.action.VIEW file:///sdcard/apps/a.apk application/vnd.android.package-archive";
		assertEquals(view, started());
		// The outcome depends on the host: with root, the two-argument install should report a
		// code and the file name to GrVRCamera; without root it falls back to the installer
		// intent.
		boolean root = Tools.getRootAuth();
		unity.install("a.apk", "/sdcard/apps");
		if (root) {
			Support.until(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return Support.unity().toString().matches(".*GrVRCamera.ReturnInstallation: -?\\d+\\+a.apk.*");
				}
			});
		} else {
			assertEquals(view, started());
		}
	}

	@Test
	public void speechTextIsKeptWithItsLastTwentyCharacters() {
		unity.StartActivity2();
		assertEquals("createRecognizer", ShadowToast.getTextOfLatestToast());
		unity.StartActivity3();
		assertEquals("startListening ret:0", ShadowToast.getTextOfLatestToast());
		unity.recognizerListener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"打开\"}]},{\"cw\":[{\"w\":\"商城\"}]}]}"), false);
		assertEquals("打开商城", Tools.readFileByLines(Utils.ROOT_ZalnofenVoiceText));
		assertEquals("", Tools.readFileByLines(Utils.ROOT_fileText));
		// The final result brings the voice text to 24 characters; fileText keeps only its last
		// 20, which drops 打开商城.
		unity.recognizerListener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"0123456789abcdefghij\"}]}]}"), true);
		assertEquals("打开商城0123456789abcdefghij", Tools.readFileByLines(Utils.ROOT_ZalnofenVoiceText));
		assertEquals("0123456789abcdefghij", Tools.readFileByLines(Utils.ROOT_fileText));
		unity.SpeechRecognitionAlready("");
		assertEquals("", Tools.readFileByLines(Utils.ROOT_ZalnofenVoiceText));
	}

	@Test
	public void textFilesAreWrittenUnderTheAppsFolder() {
		unity.CreateTextFile("a.txt", "one");
		// A second write to the same name replaces the content instead of appending.
		unity.CreateTextFile("a.txt", "two");
		assertEquals("two", Tools.readFileByLines(Utils.ROOT_files + "/a.txt"));
		// With a folder argument the path is under ROOT, not ROOT_files.
		unity.CreateTextFile("b.txt", "three", "scene/save");
		assertEquals("three", Tools.readFileByLines(Utils.ROOT + "/scene/save/b.txt"));
	}

	@Test
	public void screenStaysImmersiveAndExitEndsTheProcess() {
		int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		assertEquals(immersive, unity.findViewById(android.R.id.content).getSystemUiVisibility() & immersive);
		View decor = unity.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		// After the flags are cleared, a volume key press must restore them on the decor view
		// within half a second.
		unity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
		unity.appExit();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
