/*
 * Covers UserInfoActivity, the profile screen, after Support.server: field checks and saving, back
 * handling with unsaved edits, picking, cropping and uploading an avatar, the offline toast and
 * the background video. The profile helper opens a new screen and waits until its title shows the
 * expected text, because the screen fills in from a server reply.
 */
package com.zalnofen.threeDAppStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnofen.Store3D.R;
import com.zalnofen.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		Support.server();
	}

	/** Opens the profile and waits for downlode.php to fill it in. */
	private static UserInfoActivity profile(final String title) throws Exception {
		final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		Support.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The title is the phone number until a nickname is saved and the nickname after
				// that, which the later profile("小明_01") call depends on.
				return title.equals(text(profile, R.id.tv_phoneNum));
			}
		});
		return profile;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void editedProfileIsCheckedSavedAndLoadedBack() throws Exception {
		Support.login("13700000001");
		UserInfoActivity profile = profile("13700000001");
		assertEquals("", text(profile, R.id.et_nicheng));
		assertFalse(shown(profile, R.id.iv_vip));
		assertTrue(shown(profile, R.id.ll_nv_w) && shown(profile, R.id.ll_man_b));
		// Saving with nothing edited is refused with a toast and the screen stays open.
		profile.findViewById(R.id.btn_logOff).performClick();
		assertEquals("没有做任何修改", ShadowToast.getTextOfLatestToast());

		int[] fields = { R.id.et_nicheng, R.id.et_address, R.id.et_email, R.id.et_qianming };
		String[] good = { "小明_01", "北京市 海淀区, 1号", "ming@example.com", "你好，世界！" };
		// Each bad value breaks one check: a space in the nickname, angle brackets in the address,
		// no domain in the email, a percent sign in the signature. Only the email has its own
		// message.
		String[] bad = { "小明 01", "北京<市>", "ming@", "100%" };
		for (int i = 0; i < fields.length; i++) {
			type(profile, fields[i], bad[i]);
			profile.findViewById(R.id.btn_logOff).performClick();
			assertEquals(i == 2 ? "请输入正确的邮箱" : "在您的输入中不要添加特殊符号", ShadowToast.getTextOfLatestToast());
			assertFalse(profile.isFinishing());
			// Putting the good value back before the next field ties each failure to a single
			// field.
			type(profile, fields[i], good[i]);
		}
		// Tapping ll_man_b swaps which of the four gender views are shown.
		profile.findViewById(R.id.ll_man_b).performClick();
		assertTrue(shown(profile, R.id.ll_man_w) && shown(profile, R.id.ll_nv_b));
		assertFalse(shown(profile, R.id.ll_man_b) || shown(profile, R.id.ll_nv_w));
		ConnectivityManager cm = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no network the save is not sent and the screen stays open; the original network
		// info is then put back for the real save.
		shadowOf(cm).setActiveNetworkInfo(null);
		profile.findViewById(R.id.btn_logOff).performClick();
		assertFalse(profile.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(net);
		profile.findViewById(R.id.btn_logOff).performClick();
		Support.untilToast("更新成功");
		assertTrue(profile.isFinishing());

		// A new screen loads every saved field and the gender choice back from the server.
		UserInfoActivity again = profile("小明_01");
		for (int i = 0; i < fields.length; i++) {
			assertEquals(good[i], text(again, fields[i]));
		}
		assertTrue(shown(again, R.id.ll_man_w) && shown(again, R.id.ll_nv_b));
	}

	@Test
	public void backWithChangesAsksToSaveOrDiscard() throws Exception {
		Support.login("13700000002");
		UserInfoActivity unchanged = profile("13700000002");
		// With no edits, back finishes at once; with edits a dialog appears, where cancel discards
		// and finishes and sure saves.
		unchanged.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(unchanged.isFinishing());

		UserInfoActivity discard = profile("13700000002");
		type(discard, R.id.et_nicheng, "丢弃");
		discard.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
		assertTrue(discard.isFinishing());

		UserInfoActivity save = profile("13700000002");
		save.findViewById(R.id.ll_nv_w).performClick();
		type(save, R.id.et_nicheng, "保存");
		save.findViewById(R.id.btn_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Support.untilToast("更新成功");
		profile("保存");
	}

	@Test
	public void galleryAvatarIsCroppedUploadedKeptAndShownInTheMenu() throws Exception {
		Support.login("13700000003");
		// Setting the nickname directly through infomation.php gives the profile a known title to
		// wait for.
		HttpURLConnection named = (HttpURLConnection) new URL("http://" + Utils.SERVER
				+ "/UserCenter/android/3DAppStore/infomation.php?userID=13700000003&Nickname=Avatar").openConnection();
		assertEquals(200, named.getResponseCode());
		UserInfoActivity profile = profile("Avatar");
		profile.findViewById(R.id.iv_photo).performClick();
		// The negative button of the source dialog picks from the gallery; idling lets the click
		// start the pick activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/1", crop.getDataString());
		// The test stands in for the crop app: it writes a 150 by 150 JPEG to the output URI named
		// in the crop intent and keeps the bytes to compare with the upload.
		final File shot = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(shot);
		cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		final byte[] jpeg = Files.readAllBytes(shot.toPath());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The temporary shot is deleted once handling ends, so the test waits for it to disappear.
		Support.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shot.exists();
			}
		});
		String name = shot.getName();
		assertEquals(name, profile.getSharedPreferences("Photo", 0).getString("photoName", null));
		// The local copy drops the extension, so a shot named photo.jpg is kept as photo in
		// ROOT_PHOTO.
		final File kept = new File(Utils.ROOT_PHOTO, name.substring(0, name.lastIndexOf(".")));
		assertTrue(kept.length() > 0);
		// The copy under userPhoto on the server must match the cropped JPEG byte for byte.
		InputStream in = new URL("http://" + Utils.SERVER + "/UserCenter/userPhoto/" + name).openStream();
		assertArrayEquals(jpeg, in.readAllBytes());
		in.close();

		Callable<Boolean> downloaded = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return kept.length() == jpeg.length;
			}
		};
		// An empty local file must be replaced by a fresh download when the profile opens, and
		// again when the menu opens with the Photo preference cleared.
		new FileOutputStream(kept).close(); // what a failed download leaves
		Robolectric.buildActivity(UserInfoActivity.class).setup();
		Support.until(downloaded);
		new FileOutputStream(kept).close();
		profile.getSharedPreferences("Photo", 0).edit().clear().commit();
		Robolectric.buildActivity(OpenActivity1.class).setup();
		Support.until(downloaded);
		assertArrayEquals(jpeg, Files.readAllBytes(kept.toPath()));
	}

	@Test
	public void withoutANetworkTheProfileShowsTheIconToast() {
		Support.login("13700000004");
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(UserInfoActivity.class).setup();
		// The offline toast is a NewToast, so its view is a LinearLayout holding the icon and then
		// the text.
		LinearLayout view = (LinearLayout) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.vip, shadowOf(((ImageView) view.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals("请检查网络状态", ((TextView) view.getChildAt(1)).getText().toString());
	}

	@Test
	public void backgroundVideoLoops() throws Exception {
		Support.login("13700000005");
		Support.assertVideoLoops(Robolectric.buildActivity(UserInfoActivity.class).setup().get());
	}
}
