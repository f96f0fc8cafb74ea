/*
 * Serves as the Unity player activity for a 3D app store and desktop, exposing public methods that
 * Unity scripts call and replying through UnityPlayer.UnitySendMessage. Network lookups are handed
 * to services, whose results come back as broadcasts to MyReceiver, which parses them and forwards
 * JSON or plain strings to Unity objects. It also launches other apps, passing stored login values
 * when a package has a tag, runs iFlytek speech dictation into text files, installs APKs silently
 * through su or through the system installer, and keeps the screen in immersive full-screen mode.
 * Receivers registered in onCreate are unregistered in onDestroy.
 */
package com.zalnofen.threeDAppStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalnofen.Service.GetZalnofenTagServer;
import com.zalnofen.model.JsonParserAppInfo;
import com.zalnofen.model.JsonParserVrhomeapp;
import com.zalnofen.model.MyPackageInfo;
import com.zalnofen.tools.JsonParser;
import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.belmedex.model.MyApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends UnityPlayerActivity {

	public static final int TOUNITY_SUCCESS = 1;
	public static final int TOUNITY_FAILE = 2;

	public static final String MY_ACTION = "com.zalnofen.store3D";
	public static final String MY_GEEREITAG = "com.zalnofen.store3D.setgeereitag";
	public static final String MY_VRHOMEAPPS = "com.zalnofen.store3D.setvrhomeapp";
	// 只收本应用（同签名）发出的广播
	public static final String MY_PERMISSION = "com.zalnofen.Store3D.permission.RESULT";

	private BroadcastReceiver receiver;
	private BroadcastReceiver receiver_geereitag;
	private BroadcastReceiver receiver_vrhomeapp;
	
	/**
	 * Filled from a parser's static list on each broadcast, so it always mirrors the last reply
	 * handled.
	 */
	private List<MyPackageInfo> data;
	
	SharedPreferences geeritag;
	SharedPreferences login;
	String geetag;
	String userid;
	String userpsw;
	ComponentName help_set;
	String help_set_name;
	
	Activity mActivity = null;
	Context mContext = null;
	// 语音识别对象
	public SpeechRecognizer mspeech;
	// 缓存
	int count = 0;
	/**
	 * s holds the last desktop JSON sent to Unity; d holds the vrHomeApps JSON built before it is
	 * split into names.
	 */
	String s="";
	String d="";
	String k="";
	
	/**
	 * The trailing space matters: the quoted APK path is appended directly after it.
	 */
	private String cmd_install = "pm install -r ";
	
	/**
	 * Set by install before SilentInstall starts, and read by that thread, so they must be
	 * assigned first.
	 */
	String fileName = "";
	String path = "";

	// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
	public RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {

		}

		@Override
		public void onEndOfSpeech() {

		}

		@Override
		public void onResult(RecognizerResult recognizerResult, boolean islast) {
			String text = JsonParser.parseIatResult(recognizerResult
					.getResultString());

			// Empty partial results are skipped so the files are not touched.
			if (text.length() == 0)
				return;
			// Each result is appended to the running transcript file.
			Tools.writefile(Utils.ROOT_ZalnofenVoiceText, text, true);

			String fileWord = Tools.readFileByLines(Utils.ROOT_ZalnofenVoiceText);
			// Only the last 20 characters are kept in ROOT_fileText, overwritten each time; a
			// 25-character transcript writes characters 5 to 24.
			if (fileWord.length() > 20) {
				String lastWords = fileWord.substring(fileWord.length() - 20,
						fileWord.length());
				Tools.writefile(Utils.ROOT_fileText, lastWords, false);
			}
			Toast.makeText(mContext, "result:" + text, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onVolumeChanged(int arg0) {

		}

		@Override
		public void onError(SpeechError arg0) {
			Log.d("jlyan", "error:" + arg0.getErrorCode());
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	// 检测语音服务状态
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code == 0) {
				Log.d("jlyan", "login");
			} else {
				Log.d("jlyan", "login error" + code);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Tools.checkPathFile(Utils.ROOT_files);
		Tools.checkPathFile(Utils.ROOT_VOC);
		// Both speech files start empty on each launch, so old transcripts never leak into a new
		// session.
		Tools.writefile(Utils.ROOT_ZalnofenVoiceText, "", false);
		Tools.writefile(Utils.ROOT_EndSpeech, "", false);

		mActivity = this;
		mContext = this;

		// 完全退出本应用
		MyApplication.getInstance().addActivity(this);

		// 友盟 推送
		PushAgent.getInstance(this).onAppStart();

		// 广播
		registerReceivers();
		// 语音识别
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");

	}

	// 语音识别 清空TXT
	public void SpeechRecognitionAlready(String msg) {
		// The msg argument is ignored; the call only resets the transcript.
		Tools.writefile(Utils.ROOT_ZalnofenVoiceText, "", false);
	}

	// 桌面 启动APK
	public void OpenPackage(String packagename, String WatchVideos) {
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packagename);
		// Unity gets "1" just before launch, or "0" when the package has no launcher entry.
		if (intent != null) {
			UnityPlayer.UnitySendMessage("AndroidToUnityString", "AndroidMessgae", "1");
			mContext.startActivity(intent);
		}else {
			UnityPlayer.UnitySendMessage("AndroidToUnityString", "AndroidMessgae", "0");
		}
	}
	//桌面 geereithelp
	public void OpenPackage(String pkgName) {
			// The tag request runs in the background; its reply is stored in the ZalnofenTag
			// preferences for later launches.
			String url = "http://" + Utils.SERVER + "/ZalnofenHelper/android/geereitag.php";
			Intent intent1 = new Intent();
			intent1.setAction(GetZalnofenTagServer.MY_ACTION);
			intent1.setPackage(getPackageName());
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("packageName",pkgName);
			intent1.putExtras(bundle);
			startService(intent1);
			
			geeritag = getSharedPreferences("ZalnofenTag", MODE_PRIVATE);
			geetag = geeritag.getString(pkgName, "0");// 该应用上次取得的标签
			// "0" is also the default, so a package never tagged opens through its normal
			// launcher.
			if (geetag.equals("0")) {
				PackageManager packageManager = mContext.getPackageManager();
				Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
				if (intent != null) {
					UnityPlayer.UnitySendMessage("AndroidToUnityString", "AndroidMessgae", "1");
					mContext.startActivity(intent);
				} else {
					UnityPlayer.UnitySendMessage("AndroidToUnityString", "AndroidMessgae", "0");
				}
			}else {
				// Tagged packages are opened at their WelcomeActivity with the saved login values
				// instead.
				String help_set_name = pkgName+".WelcomeActivity";
				
				login= getSharedPreferences("Login", MODE_PRIVATE);
				// Both default to "", so startApp always receives non-null values from here.
				userid=login.getString("login_id", "");
			    userpsw=login.getString("login_pwd", "");
			    
				help_set = new ComponentName(pkgName, help_set_name);
				startApp(help_set,userid,userpsw);
			}
			
	}
	
	/**
	 * Confirms the package is installed before building the intent, reporting "0" to Unity and
	 * returning if it is not.
	 */
	void startApp(ComponentName com1,String param,String pasw) {
		if (com1 != null) {
			try {
				getPackageManager().getPackageInfo(
						com1.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(this, "没有安装", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				UnityPlayer.UnitySendMessage("AndroidToUnityString", "AndroidMessgae", "0");
				return;
			}
			try {
				// 某种方式调用
				Intent intent = new Intent();
				// NEW_TASK keeps the target in its own task, apart from the Unity activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(com1);

				// The login extras are attached only when both values are non-null.
				if (param != null&&pasw !=null) {
						Bundle bundle = new Bundle();
						bundle.putString("login_id", param);
						bundle.putString("login_pwd", pasw);
						intent.putExtras(bundle);
				}
				// "1" is sent before startActivity; if the start throws, "0" follows in the catch
				// below.
				UnityPlayer.UnitySendMessage("AndroidToUnityString", "AndroidMessgae", "1");
				startActivity(intent);

				
			} catch (Exception e) {
				Toast.makeText(this, "启动异常", Toast.LENGTH_SHORT).show();
				UnityPlayer.UnitySendMessage("AndroidToUnityString", "AndroidMessgae", "0");
			}

		}
	}

	// 创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
	public void StartActivity2() {
		// Must run before StartActivity3, which uses mspeech without a null check; SpeechUtility
		// must already be set up in onCreate.
		mspeech = SpeechRecognizer
				.createRecognizer(MainActivity.this, mInitListener);
		Toast.makeText(mContext, "createRecognizer", Toast.LENGTH_SHORT)
				.show();
	}

	public void StartActivity3() {
		// Dictation is set to Mandarin at a 16000 Hz sample rate; results arrive in
		// recognizerListener.
		mspeech.setParameter("domain", "iat");
		mspeech.setParameter("sample_rate", "16000");
		mspeech.setParameter("language", "zh_cn");
		// 不显示听写对话框
		int ret = mspeech.startListening(recognizerListener);
		Toast.makeText(mContext, "startListening ret:" + ret,
				Toast.LENGTH_SHORT).show();
	}

	void CreateTextFile(String FileName, String FileContent) {
		Tools.checkPathFile(Utils.ROOT_files);
		// Writing "" first then the content leaves the file holding only FileContent.
		Tools.writefile(Utils.ROOT_files + "/" + FileName, "", false);
		Tools.writefile(Utils.ROOT_files + "/" + FileName, FileContent, false);

	}

	void CreateTextFile(String FileName, String FileContent, String Path) {
		// Same as the two-argument form, but under Utils.ROOT/Path, creating that folder first.
		Tools.checkPathFile(Utils.ROOT + "/" + Path);
		Tools.writefile(Utils.ROOT + "/" + Path + "/" + FileName, "", false);
		Tools.writefile(Utils.ROOT + "/" + Path + "/" + FileName, FileContent,
				false);

	}

	// 友盟分析统计
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");

		MobclickAgent.onResume(this);

		// Immersive sticky flags exist only from KitKat on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			final View decorView = findViewById(android.R.id.content);
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	// 按压音量键 导航栏出现 0.5秒后隐藏
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Volume keys show the system bars; after 500 ms resetImmersive hides them again.
				// The key still passes to the default handling below.
				mHandler.postDelayed(resetImmersive, 500);
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler mHandler = new Handler();
	private Runnable resetImmersive = new Runnable() {
		@Override
		@SuppressLint("NewApi")
		public void run() {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	};

	/**
	 * 自定义 结束APP进程
	 */
	public void appExit() {
		// Kills the process at once, so onPause and onDestroy do not run and receivers are not
		// unregistered.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 调service 获取应用信息
	 */
	public void installedapp() {
		// When offline, Unity's NetworkConnection handler gets "noNet" and no service is started.
		if (Tools.isNetworkConnected(mContext)) {
			Intent intent = new Intent();
			intent.setAction("com.zalnofen.action");
			intent.setPackage(getPackageName());
			intent.putExtra("url",
					"http://" + Utils.SERVER + "/ZalnofenHelper/android/appInfo.php");
			startService(intent);
		} else {
			UnityPlayer.UnitySendMessage("AndroidToUnityString","NetworkConnection", "noNet");
		}
	}

	//获取后台设置的默认应用
	public void GetHomeAppSetup(){
		if (Tools.isNetworkConnected(mContext)) {
			Intent intent = new Intent();
			intent.setAction("com.zalnofen.setvrhomeapp");
			intent.setPackage(getPackageName());
			intent.putExtra("url",
					"http://" + Utils.SERVER + "/ZalnofenHelper/android/vrHomeApps.php");
			startService(intent);
		} else {
			// Offline is reported with the same "0" that CheckNetWork sends.
			UnityPlayer.UnitySendMessage("AndroidToUnityString", "GetNetState", "0");
		}
	}
	
	
	//检测网络状态
	
	public void CheckNetWork(){
		if (Tools.isNetworkConnected(mContext)) {
			UnityPlayer.UnitySendMessage("AndroidToUnityString", "GetNetState", "1");
		} else {
			UnityPlayer.UnitySendMessage("AndroidToUnityString", "GetNetState", "0");
		}
	}

	/**
	 * 接收service返回的参数值 给unity
	 */
	class MyReceiver extends BroadcastReceiver {
		/**
		 * One class serves all three registrations; onReceive branches on the action so each
		 * instance handles only the action its filter lets in.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(MY_ACTION)){
			Log.e("收到服务", "ssss");
			JsonParserAppInfo myjson = new JsonParserAppInfo(MainActivity.this);
			String result = intent.getStringExtra("result");
			// The parser's return value is unused; the list is read from its static field.
			myjson.getMyAppDetailInfo(result);
			data = JsonParserAppInfo.data;
			
			if (data.size() > 0) {
				// Example: one app yields {"package_name":[...]}; an empty list yields
				// {"result":"no"} for DesktopLoad.
				s = "{\"package_name\":" + data.toString() + "}";
			} else {
				s = "{\"result\":\"no\"}";
			}
			

			UnityPlayer.UnitySendMessage("DesktopLoad", "DesktopJson", s);
			}else if(intent.getAction().equals(MY_GEEREITAG)){
				String jsonStr = intent.getStringExtra("result_geereitag");
				String zalnofenTag="";
				// Keeps only the text from the first "{" to the last "}", so "xx{...}yy" becomes
				// "{...}".
				String jsonString = jsonStr.substring(Math.max(jsonStr.indexOf("{"), 0),jsonStr.lastIndexOf("}")+1);
				JSONTokener jsonTokener = new JSONTokener(jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonTokener);
					String result = jsonObject.getString("result");
					// Only an "ok" reply updates the store, using the first appinfo entry; other
					// replies leave the old tag.
					if (result.equals("ok")) {
						JSONArray jsonappinfos =jsonObject.getJSONArray("appinfo");
				    	
				    	JSONObject json = jsonappinfos.getJSONObject(0);
				    	
				    	zalnofenTag = json.getString("zalnofenTag");
				    	SharedPreferences.Editor speditor = getSharedPreferences("ZalnofenTag", MODE_PRIVATE).edit();
				    	// The tag is keyed by the package name the service echoed, so concurrent
				    	// requests for different apps do not mix.
				    	speditor.putString(intent.getStringExtra("packageName"), zalnofenTag);
				        speditor.commit();
				        
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (intent.getAction().equals(MY_VRHOMEAPPS)) {
				JsonParserVrhomeapp myjson = new JsonParserVrhomeapp(MainActivity.this);
				String result = intent.getStringExtra("result_vrhomeapp");
				myjson.getMyAppDetailInfo(result);
				data = JsonParserVrhomeapp.data;
				// An empty list sends "" so Unity knows no home app is set.
				if (data.size()>0) {
					d = "{\"vrHomeApps\":"+data.toString()+"}";
					try {
						// The list text is parsed back as JSON, so it must form an array of
						// objects carrying package_name.
						JSONObject jsonObject = new JSONObject(d); 
						JSONArray jsonArray = jsonObject.getJSONArray("vrHomeApps"); 
						// One app is sent as its bare name; several are joined with "|", so a, b,
						// c become "a|b|c".
						if (data.size()==1) {
							JSONObject jsonname = jsonArray.getJSONObject(0);
							String packagename = jsonname.getString("package_name"); 
							UnityPlayer.UnitySendMessage("AndroidToUnityString", "isHomeAppSetup", packagename);
						}else {
							String psname ="";
							JSONObject jsonname = jsonArray.getJSONObject(0);
							String packagename = jsonname.getString("package_name"); 
							psname =packagename;
							for (int i = 1; i <= data.size()-1; i++) {
								JSONObject jsonname1 = jsonArray.getJSONObject(i);
								String packagename1 = jsonname1.getString("package_name"); 
								psname += "|" +packagename1;
							}
							
							UnityPlayer.UnitySendMessage("AndroidToUnityString", "isHomeAppSetup", psname);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					UnityPlayer.UnitySendMessage("AndroidToUnityString", "isHomeAppSetup", "");
				}
			}
		}
	}

	/**
	 * 注册接收广播
	 */
	private void registerReceivers() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(MY_ACTION);
		// MY_PERMISSION means only senders holding that permission are delivered here.
		registerReceiver(receiver, filter, MY_PERMISSION, null);
		
		receiver_geereitag = new MyReceiver();
		IntentFilter filter_geereitag = new IntentFilter(MY_GEEREITAG);
		registerReceiver(receiver_geereitag, filter_geereitag, MY_PERMISSION, null);
		
		
		receiver_vrhomeapp   = new MyReceiver();
		IntentFilter filter_vrhomeapp = new IntentFilter(MY_VRHOMEAPPS);
		registerReceiver(receiver_vrhomeapp, filter_vrhomeapp, MY_PERMISSION, null);
		
	}

	/**
	 * 销毁页面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver registered in onCreate is removed here to avoid leaking the activity.
		unregisterReceiver(receiver);
		unregisterReceiver(receiver_geereitag);
		unregisterReceiver(receiver_vrhomeapp);
	}

	// 安装应用
	public void install(String apkName, String path) {
		// With root, installation runs silently on a worker thread; without it the system
		// installer screen opens instead.
		if (Tools.getRootAuth()) {
			fileName = apkName;
			this.path = path;
			new Thread(new SilentInstall()).start();
		} else {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			String fullPath = path + "/" + apkName;
			File file = new File(fullPath);
			i.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}

	// Unity 调用安装应用
	public void install(String apkName, String str, String path) {
		// The str argument is ignored; this always opens the system installer.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		String fullPath = path + "/" + apkName;
		File file = new File(fullPath);
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	// 执行命令- 静默安装
	protected int executeSuCommand(String cmd) {
		// Stays -1 when su cannot start or another exception is thrown.
		int result = -1;
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream dos = new DataOutputStream(
					process.getOutputStream());
			String line = cmd + "\n";
			// The library path is exported before the command so pm runs with system libraries.
			dos.writeBytes("export LD_LIBRARY_PATH=/vendor/lib:/system/lib\n");
			dos.writeBytes(line);
			dos.flush();
			dos.writeBytes("exit\n");
			dos.flush();
			// Blocks until su exits, which is why this runs only on the SilentInstall thread.
			process.waitFor();
			// The exit code of the su session is returned, from the last command it ran.
			result = process.exitValue();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 实现静默安装子线程
	public class SilentInstall implements Runnable {
		@Override
		public void run() {
			String apkPath = path + "/" + fileName;
			// 路径加单引号，防止被 shell 当作命令解析
			String strcmd = cmd_install + "'" + apkPath.replace("'", "'\\''") + "'";
			int exitCode = executeSuCommand(strcmd);
			// Unity receives the exit code and file name joined by "+", for example "0+game.apk".
			UnityPlayer.UnitySendMessage("GrVRCamera", "ReturnInstallation",exitCode+"+"+fileName);
		}
	}

	/**
	 * 友盟分析统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the page start and resume calls in onResume.
		MobclickAgent.onPageEnd("SplashScreen");

		MobclickAgent.onPause(this);
	}
}
