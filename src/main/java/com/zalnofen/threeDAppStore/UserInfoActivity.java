/*
 * Shows and edits the signed-in user's profile over a looping background video. onCreate starts an
 * asynchronous POST (downlode) whose JSON reply fills the four text fields, the sex toggle and the
 * badge. It also loads the avatar from a local cache file, or else from the server while writing
 * the fetched bytes into that cache. Tapping the avatar leads through camera or gallery into a
 * square crop; the cropped bitmap is shown, cached and uploaded. The GENGGAI flag is set by text
 * edits after the profile loads and by sex taps that change the choice. It decides whether saving
 * or leaving posts the changes through infomation() or just closes the screen.
 */
package com.zalnofen.threeDAppStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnofen.Store3D.R;
import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.belmedex.model.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the surface callback, the media player listener and the click listener for every
 * view it registers, so onClick dispatches on view id.
 */
public class UserInfoActivity extends Activity implements
		SurfaceHolder.Callback, OnPreparedListener, OnBufferingUpdateListener,
		android.view.View.OnClickListener {
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Selects the background asset: playVideo plays 1.mp4 only when count is 0 and 2.mp4
	 * otherwise. Starting at -1, the first clip is 2.mp4. Each completion increments count before
	 * replaying, giving 1.mp4 at 0, then 2.mp4 at 1 and every later value.
	 */
	int count = -1;

	/**
	 * These request codes are passed to startActivityForResult and matched again in
	 * onActivityResult to route each returned result.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	Button btn_back, btn_logOff;
	/**
	 * Named once per onCreate from a timestamp. It is the camera output, the crop output and the
	 * file that uploadFile sends.
	 */
	File tempFile;
	SmartImageView siv_photo;

	/**
	 * Stored avatar name including its extension; the cached image lives under ROOT_PHOTO at this
	 * name with the part from the last dot removed.
	 */
	String photoName;
	SharedPreferences photo;

	SharedPreferences login;
	String login_id, userId;

	TextView tv_phoneNum, tv_sex, tv_name;
	CharSequence text;

	private EditText et_nicheng, et_email, et_address, et_qianming;

	private LinearLayout ll_man_w, ll_man_b, ll_nv_b, ll_nv_w;

	String sexen;
	SharedPreferences sex;

	String phoneNum;

	/**
	 * Change flag read by the save button and back(); while false, both skip the server update.
	 */
	Boolean GENGGAI = false;

	Dialog dialog_back;
	
	SharedPreferences userInfo;
	String userName, userSex, userIcon, loginMode;
	private ImageView iv_vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		MyApplication.getInstance().addActivity(UserInfoActivity.this);
		//启动一次消息推送
		PushAgent.getInstance(UserInfoActivity.this).onAppStart();

		// Sent as the phoneNum field of every avatar upload. downlode's fallback branch may
		// overwrite it later from the same preference.
		phoneNum = getSharedPreferences("UserInfo", MODE_PRIVATE).getString("phoneNum", "");// 上传头像用
		// Returns at once; the success callback later reads the view fields that are assigned
		// below.
		downlode();
		iv_vip = findViewById(R.id.iv_vip);
		et_nicheng = findViewById(R.id.et_nicheng);
		et_address = findViewById(R.id.et_address);
		et_email = findViewById(R.id.et_email);
		et_qianming = findViewById(R.id.et_qianming);

		ll_man_w = findViewById(R.id.ll_man_w);
		ll_man_b = findViewById(R.id.ll_man_b);
		ll_nv_b = findViewById(R.id.ll_nv_b);
		ll_nv_w = findViewById(R.id.ll_nv_w);

		ll_man_w.setOnClickListener(this);
		ll_man_b.setOnClickListener(this);
		ll_nv_b.setOnClickListener(this);
		ll_nv_w.setOnClickListener(this);

		Tools.checkPathFile(Utils.ROOT_PHOTO);// 头像缓存
		// The name follows the pattern IMG_yyyyMMdd_HHmmss.jpg, so two photos taken in the same
		// second get the same file.
		tempFile = new File(Utils.ROOT_PHOTO, getPhotoFileName());

		photo = getSharedPreferences("Photo", MODE_PRIVATE);
		photoName = photo.getString("photoName", "");

		siv_photo = findViewById(R.id.iv_photo);
		btn_back = findViewById(R.id.btn_back);
		btn_logOff = findViewById(R.id.btn_logOff);

		btn_logOff.setOnClickListener(this);

		// 打开APP显示图像
		siv_photo.setOnClickListener(UserInfoActivity.this);
		btn_back.setOnClickListener(UserInfoActivity.this);
// An empty name means no avatar has been stored yet, so the default image from the layout stays.
if(photoName.length()>0){
	if(new File((Utils.ROOT_PHOTO)+"/"+photoName.substring(0, photoName.lastIndexOf("."))).length() > 0){// 下载失败会留下空文件
		siv_photo.setImageURI(Uri.parse((Utils.ROOT_PHOTO)+"/"+photoName.substring(0, photoName.lastIndexOf("."))));
	}else{
		// SmartImageView fetches this URL only for display; the client below fetches the same URL
		// a second time to fill the local cache.
		siv_photo.setImageUrl("http://" + Utils.SERVER + "/UserCenter/userPhoto/"+photoName);
		String url = "http://" + Utils.SERVER + "/UserCenter/userPhoto/"+photoName;
		try {
			// Creates the zero-length placeholder before the download, and has no effect if the
			// file already exists.
			new File((Utils.ROOT_PHOTO)+"/"+photoName.substring(0, photoName.lastIndexOf("."))).createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		     AsyncHttpClient client = new AsyncHttpClient(); 
		        		  client.get(url, new AsyncHttpResponseHandler() {     
		        		   @Override   
		        		   public void onSuccess(int statusCode, Header[] headers,   
		        		     byte[] responseBody) {     
		        			// Overwrites the placeholder with the full reply. The failure callback
		        			// writes nothing, so the empty file makes the next launch try the
		        			// server again.
		        			try {
		        				 //下载完成后用文件流写文件      
		        				 FileOutputStream fos = new FileOutputStream((Utils.ROOT_PHOTO)+"/"+photoName.substring(0, photoName.lastIndexOf(".")));     
		        				 fos.write(responseBody);     
		        				 fos.close();     
		        			} catch (FileNotFoundException e) {
		        				e.printStackTrace();
		        			} catch (IOException e) {
		        				e.printStackTrace();
		        			}    
		        		   }     
		        		   @Override   
		        		   public void onFailure(int statusCode, Header[] headers,   
		        		     byte[] responseBody, Throwable error) {     
		        		   }     
		        		  });  
	}
}

		tv_phoneNum = findViewById(R.id.tv_phoneNum);

		// 加载背景视频
		surfaceView = this.findViewById(R.id.sfv_bj);
		surfaceHolder = surfaceView.getHolder();
		// Playback starts only from surfaceCreated, once this holder reports a surface to draw on.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Builds a new player for the asset chosen by count, binds it to the surface and prepares it
	 * synchronously. It then attaches listeners, and each completion chains into the next clip.
	 */
	private void playVideo() throws IllegalArgumentException,
			IllegalStateException, IOException {
		AssetFileDescriptor fileDescriptor;

		AssetManager am = this.getAssets();
		if (count == 0) {
			fileDescriptor = am.openFd("1.mp4");
		} else {
			fileDescriptor = am.openFd("2.mp4");
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
				fileDescriptor.getStartOffset(), fileDescriptor.getLength());
		// The descriptor is closed once setDataSource has been given its file descriptor, start
		// offset and length.
		fileDescriptor.close();
		mediaPlayer.prepare();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// MediaPlayer keeps a single prepared listener, so this one replaces the activity
		// registered just above. It starts playback only if mp is still the player held in the
		// field.
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp == mediaPlayer) {
					mediaPlayer.start();
				}
			}
		});
		// Frees the finished player, then advances count and calls playVideo again, which stores a
		// fresh player in mediaPlayer. Exceptions from the replay are printed rather than
		// rethrown.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.reset();
				mediaPlayer.release();
				try {
					count++;
					playVideo();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		Log.i("mplayer", ">>>play video");
	}

	/**
	 * Runs on every surface creation, including each return to the foreground. count is not reset,
	 * so the replay uses the same asset as the last clip.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			playVideo();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 回到前台时surfaceCreated重新播放
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Reads the size from the field rather than from mp. A 0 by 0 size means no video size is
		// known, and the surface is left unsized.
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		if (videoHeight != 0 && videoWidth != 0) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera: the shot is written to tempFile and is cropped only on RESULT_OK. Gallery: the
		// chosen image's URI in data is cropped. Crop: the returned extras hold the bitmap. A size
		// of 150 asks for a 150 by 150 result.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(tempFile), 150);
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData(), 150);
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null)
				setPicToView(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("头像设置")
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tempFile));
								startActivityForResult(intent,
										PHOTO_REQUEST_TAKEPHOTO);
							}
						})
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(
										Intent.ACTION_PICK, null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent,
										PHOTO_REQUEST_GALLERY);
							}
						}).show();
	}

	/**
	 * Asks for a square crop: aspectX and aspectY are both 1, and outputX and outputY both equal
	 * size. return-data makes the bitmap come back in the "data" extra that setPicToView reads.
	 * EXTRA_OUTPUT points the crop at tempFile, which uploadFile then sends.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Does nothing without network apart from showing a toast. Otherwise it starts the
	 * asynchronous upload of tempFile, shows the bitmap and writes its bytes to the cache path. It
	 * then records tempFile's name, so the next onCreate finds a non-empty cache file under that
	 * name with the extension stripped.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");

			Drawable drawable = new BitmapDrawable(photo);
			if (Tools.isNetworkConnected(getApplicationContext())) {
				try {
					uploadFile(
							tempFile.getAbsolutePath(),
							"http://" + Utils.SERVER + "/UserCenter/userPhoto/upload.php");
					siv_photo.setImageDrawable(drawable);
					byte bs[] = Tools.bitmapToBytes(photo);
					Tools.byte2image(bs, Utils.ROOT_PHOTO + "/"
							+ tempFile.getName().substring(0, tempFile.getName().lastIndexOf(".")));
					SharedPreferences.Editor photo_edit = getSharedPreferences(
							"Photo", MODE_PRIVATE).edit();
					photo_edit.putString("photoName", tempFile.getName());
					Log.e("photo", tempFile.getName());
					photo_edit.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "上传头像失败，请检查网络状态",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Picking a sex shows one view of each pair: male shows ll_man_w and ll_nv_b, and female shows
	 * ll_man_b and ll_nv_w. The choice is stored in the "Sex" preference for infomation().
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			showDialog();
			break;
		// ll_man_w is visible only while male is already selected, so tapping it keeps the flag
		// unchanged.
		case R.id.ll_man_w:
			ll_man_w.setVisibility(View.VISIBLE);
			ll_nv_b.setVisibility(View.VISIBLE);
			ll_man_b.setVisibility(View.GONE);
			ll_nv_w.setVisibility(View.GONE);
			SharedPreferences.Editor sex_edit = getSharedPreferences("Sex", MODE_PRIVATE)
					.edit();
			sex_edit.putString("sexen", "男");
			sex_edit.commit();
			break;
		// ll_man_b is visible while female is selected, so this tap switches the choice and marks
		// the profile changed.
		case R.id.ll_man_b:
			ll_man_w.setVisibility(View.VISIBLE);
			ll_nv_b.setVisibility(View.VISIBLE);
			ll_man_b.setVisibility(View.GONE);
			ll_nv_w.setVisibility(View.GONE);
			SharedPreferences.Editor sex_edit1 = getSharedPreferences("Sex", MODE_PRIVATE)
					.edit();
			sex_edit1.putString("sexen", "男");
			sex_edit1.commit();
			GENGGAI = true;
			break;
		case R.id.ll_nv_b:
			ll_nv_b.setVisibility(View.GONE);
			ll_man_w.setVisibility(View.GONE);
			ll_man_b.setVisibility(View.VISIBLE);
			ll_nv_w.setVisibility(View.VISIBLE);
			SharedPreferences.Editor sex_edit2 = getSharedPreferences("Sex", MODE_PRIVATE)
					.edit();
			sex_edit2.putString("sexen", "女");
			sex_edit2.commit();
			GENGGAI = true;
			break;
		// ll_nv_w shows only while female is already chosen, so this branch leaves the flag alone,
		// just like ll_man_w.
		case R.id.ll_nv_w:
			ll_nv_b.setVisibility(View.GONE);
			ll_man_w.setVisibility(View.GONE);
			ll_man_b.setVisibility(View.VISIBLE);
			ll_nv_w.setVisibility(View.VISIBLE);
			SharedPreferences.Editor sex_edit3 = getSharedPreferences("Sex", MODE_PRIVATE)
					.edit();
			sex_edit3.putString("sexen", "女");
			sex_edit3.commit();
			break;
		case R.id.btn_back:
			back();
			break;
		case R.id.btn_logOff:
			// Each field passes if it is empty or matches its Tools check. The first failing field
			// shows a toast and stops the save. Only when all four pass and something changed is
			// the update posted.
			if (!Tools.isUsername(et_nicheng.getText().toString().trim()) && !et_nicheng.getText().toString().trim().equals("")) {
				Toast.makeText(UserInfoActivity.this, "在您的输入中不要添加特殊符号", Toast.LENGTH_SHORT).show();
			} else if (!Tools.isOther(et_address.getText().toString().trim()) && !et_address.getText().toString().trim().equals("")) {
				Toast.makeText(UserInfoActivity.this, "在您的输入中不要添加特殊符号", Toast.LENGTH_SHORT).show();
			} else if (!Tools.isEmail(et_email.getText().toString().trim())&& !et_email.getText().toString().trim().equals("")) {
				Toast.makeText(UserInfoActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
			} else if (!Tools.isOther(et_qianming.getText().toString().trim()) && !et_qianming.getText().toString().trim().equals("")) {
				Toast.makeText(UserInfoActivity.this, "在您的输入中不要添加特殊符号", Toast.LENGTH_SHORT).show();
			} else {
				if (!GENGGAI) {
					Toast.makeText(UserInfoActivity.this, "没有做任何修改", Toast.LENGTH_SHORT).show();
				} else {
					infomation();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * With no change it finishes at once. Otherwise it shows a dialog that cannot be dismissed by
	 * tapping outside, so one of its two buttons must be used. Both if tests read the same flag,
	 * so only one branch runs.
	 */
	private void back() {
		if (!GENGGAI) {
			finish();
		}
		if (GENGGAI) {
			View backView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.back, null);
			Button btn_cancle = backView.findViewById(R.id.btn_cancle);
			btn_cancle.setVisibility(View.VISIBLE);

			// Cancel discards the edits and closes the screen without posting.
			btn_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_back.dismiss();
					finish();
				}
			});

			Button btn_sure = backView.findViewById(R.id.btn_sure);
			btn_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs the same four checks as the save button. On success infomation() posts
					// the changes and finishes the screen only when the post succeeds; any failure
					// just closes the dialog.
					if (!Tools.isUsername(et_nicheng.getText().toString().trim()) && !et_nicheng.getText().toString().trim().equals("")) {
						Toast.makeText(UserInfoActivity.this, "在您的输入中不要添加特殊符号", Toast.LENGTH_SHORT).show();
						dialog_back.dismiss();
					} else if (!Tools.isOther(et_address.getText().toString().trim()) && !et_address.getText().toString().trim().equals("")) {
						Toast.makeText(UserInfoActivity.this, "在您的输入中不要添加特殊符号", Toast.LENGTH_SHORT).show();
						dialog_back.dismiss();
					} else if (!Tools.isEmail(et_email.getText().toString().trim())&& !et_email.getText().toString().trim().equals("")) {
						Toast.makeText(UserInfoActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
						dialog_back.dismiss();
					} else if (!Tools.isOther(et_qianming.getText().toString().trim())&& !et_qianming.getText().toString().trim().equals("")) {
						Toast.makeText(UserInfoActivity.this, "在您的输入中不要添加特殊符号", Toast.LENGTH_SHORT).show();
						dialog_back.dismiss();
					} else {
						infomation();
						dialog_back.dismiss();
					}
				}
			});

			DisplayMetrics dm_back = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm_back);
			int x_back = dm_back.widthPixels;
			int y_back = dm_back.heightPixels;
			dialog_back = new Dialog(UserInfoActivity.this, R.style.dialog);
			dialog_back.setContentView(backView);
			// The dialog's size scales with the display; on a 1080 by 1920 screen this gives 490
			// by 1066 pixels after the int casts.
			dialog_back.getWindow().setLayout((int) (x_back / 2.2),
					(int) (y_back / 1.8));
			dialog_back.show();
			dialog_back.setCancelable(false);
		}
	}

	/**
	 * Sends userID from the "Login" preference and Sex from the "Sex" preference written by the
	 * toggles or by downlode. Each text field is added only when it is valid or empty. The callers
	 * already applied those checks, so all four normally go out. On success it shows a toast and
	 * closes the screen without reading the reply.
	 */
	private void infomation() {
		if (Tools.isNetworkConnected(UserInfoActivity.this)) {
			login = getSharedPreferences("Login", MODE_PRIVATE);
			userId = login.getString("login_id", "");
			sex = getSharedPreferences("Sex", MODE_PRIVATE);
			sexen = sex.getString("sexen", "");
			String url = "http://" + Utils.SERVER + "/UserCenter/android/3DAppStore/infomation.php";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userID", userId);
			if (Tools.isUsername(et_nicheng.getText().toString().trim()) || et_nicheng.getText().toString().trim().equals("")) {
				params.put("Nickname", et_nicheng.getText().toString().trim());
			}
			if (Tools.isOther(et_address.getText().toString().trim()) || et_address.getText().toString().trim().equals("")) {
				params.put("Address", et_address.getText().toString().trim());
			}
			params.put("Sex", sexen);
			if (Tools.isEmail(et_email.getText().toString().trim()) || et_email.getText().toString().trim().equals("")) {
				params.put("Email", et_email.getText().toString().trim());
			}
			if (Tools.isOther(et_qianming.getText().toString().trim()) || et_qianming.getText().toString().trim().equals("")) {
				params.put("Autograph", et_qianming.getText().toString().trim());
			}
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Toast.makeText(UserInfoActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
					finish();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(UserInfoActivity.this, "更新失败，请检查网络状态", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			NewToast.makeText(UserInfoActivity.this, R.drawable.vip, "请检查网络状态",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the stored user id and fills the screen from the reply. Offline, or when the request
	 * fails, the fields keep their layout defaults and the watchers that set GENGGAI are never
	 * attached.
	 */
	private void downlode() {
		if (Tools.isNetworkConnected(UserInfoActivity.this)) {
			login = getSharedPreferences("Login", MODE_PRIVATE);
			userId = login.getString("login_id", "");
			String url = "http://" + Utils.SERVER + "/UserCenter/android/3DAppStore/downlode.php";
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userID", userId);
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String body = new String(responseBody);
					body = body.substring(Math.max(body.indexOf("{") - 1, 0),body.lastIndexOf("}") + 1);
					try {
						// Expects an "appinfo" array whose first object carries every key read
						// below. Any missing key throws JSONException, which is caught at the end,
						// so later fields, the sex toggle and the badge are not filled.
						JSONObject jsonObject = new JSONObject(body);
						String result=jsonObject.getString("result");
						JSONArray jsonArray = jsonObject.getJSONArray("appinfo");
						JSONObject jsonname = jsonArray.getJSONObject(0);
						String nickname = jsonname.getString("nickname");
						String address = jsonname.getString("address");
						String email = jsonname.getString("email");
						String autograph = jsonname.getString("autograph");
						String sex = jsonname.getString("sex");
						String jdnumbers = jsonname.getString("jdnumbers");

						// The fields are filled before the watchers are attached, so loading data
						// does not mark the profile changed.
						et_nicheng.setText(nickname);
						if (!nickname.equals("") && !nickname.equals(null)) {
							tv_phoneNum.setText(nickname);
						} else {
							userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
							userName = userInfo.getString("userName", "");// 接收用户输入的用户名
							phoneNum = userInfo.getString("phoneNum", "");// 接收用户输入的手机号码
							userIcon = userInfo.getString("userIcon", "");
							loginMode = userInfo.getString("loginMode", null);
							if ("phone".equals(loginMode)) {
								tv_phoneNum.setText(phoneNum);
							} else {
								siv_photo.setImageUrl(userIcon);
								siv_photo.setEnabled(false);
								tv_phoneNum.setText(userName);
							}
						}
						et_address.setText(address);
						et_email.setText(email);
						et_qianming.setText(autograph);

						// Every watcher callback sets the flag, so any typed change in these four
						// fields makes a save or leave post the update.
						et_nicheng.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								GENGGAI = true;
							}
							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
								GENGGAI = true;
							}
							@Override
							public void afterTextChanged(Editable s) {
								GENGGAI = true;
							}
						});
						et_address.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								GENGGAI = true;
							}
							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
								GENGGAI = true;
							}
							@Override
							public void afterTextChanged(Editable s) {
								GENGGAI = true;
							}
						});
						et_email.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								GENGGAI = true;
							}
							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
								GENGGAI = true;
							}
							@Override
							public void afterTextChanged(Editable s) {
								GENGGAI = true;
							}
						});
						et_qianming.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								GENGGAI = true;
							}
							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
								GENGGAI = true;
							}
							@Override
							public void afterTextChanged(Editable s) {
								GENGGAI = true;
							}
						});
						// Any sex value other than the male string, including an empty one,
						// selects female. Writing the preference keeps infomation() sending the
						// value the server returned unless the user changes it.
						if (sex.equals("男")) {
							ll_man_w.setVisibility(View.VISIBLE);
							ll_nv_b.setVisibility(View.VISIBLE);
							ll_man_b.setVisibility(View.GONE);
							ll_nv_w.setVisibility(View.GONE);
							SharedPreferences.Editor sex_edit = getSharedPreferences(
									"Sex", MODE_PRIVATE).edit();
							sex_edit.putString("sexen", "男");
							sex_edit.commit();
						} else {
							ll_nv_b.setVisibility(View.GONE);
							ll_man_w.setVisibility(View.GONE);
							ll_man_b.setVisibility(View.VISIBLE);
							ll_nv_w.setVisibility(View.VISIBLE);
							SharedPreferences.Editor sex_edit = getSharedPreferences("Sex", MODE_PRIVATE).edit();
							sex_edit.putString("sexen", "女");
							sex_edit.commit();
						}
						// 是否是VIP会员
						if (!jdnumbers.equals("") && !jdnumbers.equals(null)) {
							iv_vip.setVisibility(View.VISIBLE);
						} else {
							iv_vip.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			});
		} else {
			NewToast.makeText(this, R.drawable.vip, "请检查网络状态",Toast.LENGTH_SHORT).show();
		}
	}

	// POST上传
	public void uploadFile(String filepath, String url) throws Exception {// 上传文件
		final File file = new File(filepath);
		if (file.exists() && file.length() > 0) {

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			// 当前时间
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String date = sDateFormat.format(new Date());

			// 需要上传的数据
			params.put("uploadfile", file);
			params.put("time", date);
			params.put("phoneNum", phoneNum);

			// 上传
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) { // 上传成功之后将文件删除
					file.delete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}
			});
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired in onResume and onPause so each visit to this screen
		// is recorded once.
		MobclickAgent.onPageStart("UserInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean endState = false;
		// The hardware back key goes through back() instead of the default handling, so unsaved
		// edits bring up the same dialog as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		} else {
			endState = super.onKeyDown(keyCode, event);
		}
		return endState;
	}
}
