/*
 * Serves as the landscape landing screen: it loops background video clips from the app assets on a
 * SurfaceView, shows a side panel with avatar, order, VIP, logout and exit controls, and opens
 * MainActivity from the start button when the network is up. onCreate starts two background
 * lookups. One asks the server whether the logged-in user has a bound order number and shows
 * either the order button or the VIP badge. For phone logins the other fetches the avatar file
 * name, stores it under "Photo" and posts WHAT_PHOTOABOUT to the static handler, which onResume
 * also posts so the avatar is reloaded from a local cache file or downloaded. Surface callbacks
 * drive playback, and both the back key and the exit button go through a two-press exit.
 */
package com.zalnofen.threeDAppStore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.util.Res;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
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

public class OpenActivity1 extends Activity implements OnClickListener, SurfaceHolder.Callback, OnPreparedListener, OnBufferingUpdateListener{
	/**
	 * Only read by selectIfBackWatch; while false the start button opens MainActivity instead of
	 * finishing this screen.
	 */
	private boolean BACK_WATCH = false;
	
	/**
	 * Time of the last first exit press; starting at 0 makes the first press always show the
	 * toast, since the current time minus 0 is far above 2000 ms.
	 */
	private long exitTime = 0;
	
	//second message.
	private final static int WHAT_PHOTOABOUT= 9;
	
	public static final String MY_ACTION = "com.zalnofen.dreamcinema.openaction";
	
	SharedPreferences login;
	private LayoutInflater inflater;
	Dialog dialog_JD;
	
	SharedPreferences userInfo;
	
	String userid;
	SurfaceView surfaceView;  
    private MediaPlayer mediaPlayer;  
    String userSeat = "";
    String string = "";
    private int videoWidth;  
    private int videoHeight;  
    private SurfaceHolder surfaceHolder;
    private LinearLayout ll_mainA;
    private ImageButton btn_exit,btn_logout,btn_jd,btn_vip;
    private Button btn_init,btn_fankui;
    private SmartImageView logo;
    
    String phoneNum = "";
    
  	/**
  	 * Created in onCreate and used by onResume and by getPhotoByWeb's network callback; being
  	 * static, messages go to whichever instance was created last.
  	 */
  	private static Handler handler;
	
	@Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState); 
	        setContentView(R.layout.activity_main);  
	        MyApplication.getInstance().addActivity(this);
	        
	        //version update show
	        UmengUpdateAgent.update(this);
	        
	        //推送统计
			PushAgent.getInstance(this).onAppStart();
	        
	        //播放背景视频
	        surfaceView = this.findViewById(R.id.sfv_bj);  
	        // Registering this activity as the holder callback means playback only begins once
	        // surfaceCreated fires, not directly from onCreate.
	        surfaceHolder = surfaceView.getHolder();  
	        surfaceHolder.addCallback(this);  
	        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
	        
	        
//	        android反馈代码添加
	        btn_fankui = findViewById(R.id.btn_fankui);
	        btn_fankui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Res.setPackageName("com.zalnofen.Store3D");//应用包名 
					FeedbackAgent agent = new FeedbackAgent(OpenActivity1.this);
					agent.startFeedbackActivity();
				}
			});
	        // This local shadows the userInfo field; the field is only assigned later, in
	        // getPhotoByWeb.
	        SharedPreferences userInfo=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	        String loginMode = userInfo.getString("loginMode",null);
	        // Only phone logins keep the avatar on the server and in a local file; other login
	        // modes show the stored userIcon URL in the handler instead.
	        if("phone".equals(loginMode)){
	        	//如果是自己内部账户登录，就需要网络获取图片，保存到本地
	        	getPhotoByWeb();
	        }
	        
//	        查询京东单号绑定状态
	        jingdongorder();
	        
	        // The start button checks connectivity on every press and only then navigates, so the
	        // main screen is never opened offline.
	        btn_init = findViewById(R.id.btn_init);

			btn_init.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Tools.isNetworkConnected(OpenActivity1.this)) {
						// 网络连接成功
						selectIfBackWatch();
					} else {
						// 网络连接失败
						Toast.makeText(OpenActivity1.this,
								getString(R.string.noIntent), Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
	        
	        
//	        手机按键的添加(左侧)
	        inflater = LayoutInflater.from(this);
	        // The side-panel layout is inflated and swapped into ll_mainA, so the panel buttons
	        // below must be looked up inside ll_mainA, not in the activity layout.
	        LinearLayout ll_main = (LinearLayout) inflater.inflate(R.layout.sild_main,null);
	        ll_mainA = findViewById(R.id.ll_mainA);
	        ll_mainA.removeAllViews();
	        ll_mainA.addView(ll_main, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            btn_exit=ll_mainA.findViewById(R.id.btn_exit);
	        btn_exit.setOnClickListener(this);
	        btn_logout=ll_mainA.findViewById(R.id.btn_logout);
	        btn_logout.setOnClickListener(this);
	        btn_jd=ll_mainA.findViewById(R.id.btn_jd);
	        btn_jd.setOnClickListener(this);
            btn_vip=ll_mainA.findViewById(R.id.btn_vip);
            // The VIP button acts as a badge only; jingdongorder and a successful order submission
            // toggle its visibility against btn_jd.
            btn_vip.setClickable(false);
            
//          头像
            logo = ll_mainA.findViewById(R.id.siv_logo);
            logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到用户信息页面
				Intent intent = new Intent(OpenActivity1.this, UserInfoActivity.class);
				startActivity(intent);
			}
		});
	    
			//第二消息体
            handler=new Handler()
            {
            	// Rebuilds the avatar from current preferences each time it runs, so it can be
            	// re-sent at any moment, for example on every resume or after a new file name
            	// arrives.
            	public void handleMessage(Message msg) {
            		switch(msg.what){
            		//更改用户头像
            		case WHAT_PHOTOABOUT :
            			
            			SharedPreferences photo=getSharedPreferences("Photo", Context.MODE_PRIVATE);
            			final String photoName =photo.getString("photoName", "");
            			
            			SharedPreferences userInfo=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            	        String loginMode = userInfo.getString("loginMode",null);
            	        //用户头像(直接获取url)
            			String userIcon = userInfo.getString("userIcon", "");
            			if("phone".equals(loginMode)){
	            			if(photoName.length()>0){
	            				// Returns null when the derived path would fall outside the photo
	            				// directory; then the image is shown from the URL but nothing is
	            				// cached.
	            				final File photoFile = resolvePhotoFile(photoName);
	            				// A file of length zero counts as missing, because the empty
	            				// placeholder created below stays empty when the download fails,
	            				// so the next run retries.
	            				if (photoFile != null && photoFile.length() > 0) {// 下载失败会留下空文件
	            					// Uses the same path as resolvePhotoFile, the name with its
	            					// last extension cut off; for "abc.jpg" that is
	            					// ROOT_PHOTO/abc.
	            					logo.setImageURI(Uri.parse(Utils.ROOT_PHOTO+"/"+photoName.substring(0,photoName.lastIndexOf("."))));
	            				}else{
	            					// No usable cache: SmartImageView loads the remote image for
	            					// display now, while a separate request below saves a copy for
	            					// later runs.
	            					String photoUrlString="http://" + Utils.SERVER + "/UserCenter/userPhoto/"+photoName;
	    	        				logo.setImageUrl(photoUrlString);
	            					
	    	        				if (photoFile != null) {
		        					try {
		        						// The empty placeholder is created before the download so
		        						// the target exists even if the request fails.
		        						photoFile.createNewFile();
		        					} catch (IOException e) {
		        						e.printStackTrace();
		        					}
		        					
		        					String photoUrl="http://" + Utils.SERVER + "/UserCenter/userPhoto/"+photoName;
		        					AsyncHttpClient client=new AsyncHttpClient();
		        					client.get(photoUrl, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode, Header[] headers,
												byte[] responseBody) {
											FileOutputStream fos = null;
											try {
												// Writes the whole response body as the cached
												// image, replacing the empty placeholder.
												fos = new FileOutputStream(photoFile);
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
	            			}
	            			// With no stored file name, as before getPhotoByWeb has answered, the
	            			// default user drawable is shown.
	            			if(photoName.length()<=0){
	            				logo.setImageResource(R.drawable.user);
	            			}
            			}else{
            				//其他方式登录
            				logo.setImageUrl(userIcon);
            			}
            			break;
        			}
            	}
            };
	        
	    }
	
	//头像本地文件，须位于头像目录内
	private static File resolvePhotoFile(String photoName) {
		// Strips everything from the last "." onward; photoName must contain a "." or substring(0,
		// -1) throws.
		File file = new File(Utils.ROOT_PHOTO+"/"+photoName.substring(0,photoName.lastIndexOf(".")));
		try {
			// Both paths are canonicalised so ".." segments and links are resolved before
			// comparing; for a base of /a/photo the name "../x.jpg" resolves to /a/x and is
			// rejected.
			String basePath = new File(Utils.ROOT_PHOTO).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Requiring the trailing separator keeps a sibling such as /a/photo2/x from matching
			// the base /a/photo.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (filePath.startsWith(prefix)) {
				return file;
			}
		} catch (IOException e) {
			// If canonicalisation fails, the method falls through and returns null, so the caller
			// skips caching.
			e.printStackTrace();
		}
		return null;
	}
	
	//进入主界面，或结束当前页面
		void selectIfBackWatch() {
			// In this file BACK_WATCH is never set, so this always opens MainActivity and marks
			// the intent as coming from this screen.
			if (!BACK_WATCH) {
				Intent intent = new Intent(OpenActivity1.this,
						MainActivity.class);
				intent.putExtra("fromActivity", true);
				startActivity(intent);
			} else {
				finish();
			}
		}
	
		/**
		 * Clip selector: it starts at -1, so the first clip is 2.mp4; after the first completion
		 * it is 0 and 1.mp4 plays, and every later value plays 2.mp4 again. It is not reset when
		 * the surface is recreated.
		 */
		int count = -1;
		private void playVideo() throws IllegalArgumentException, IllegalStateException, IOException{
			AssetManager assets = getAssets();
			AssetFileDescriptor fd;
			// A new MediaPlayer is built on every call; the caller must already have released the
			// previous one.
			if(count == 0){
				fd = assets.openFd("1.mp4");  
			}else{
				fd = assets.openFd("2.mp4");
			}
	        
	        mediaPlayer = new MediaPlayer();
	        
	        mediaPlayer.setDisplay(surfaceHolder);
	        
	        mediaPlayer.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());   
	        // The descriptor can be closed once setDataSource has taken its file descriptor,
	        // offset and length.
	        fd.close();
            // prepare() runs synchronously, so the player is ready when it returns; the listeners
            // set below only replace one another.
            mediaPlayer.prepare();  
            mediaPlayer.setOnBufferingUpdateListener(this);  
            mediaPlayer.setOnPreparedListener(this);  
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                  
            //准备完成后开始播放
            mediaPlayer.setOnPreparedListener(new OnPreparedListener (){  
                @Override  
                public void onPrepared(MediaPlayer mp) {  
                    if (mp == mediaPlayer) {  
                        mediaPlayer.start();  
                    }  
                }  
            });
            //播放完成后接着播放下一段
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            	@Override
            	public void onCompletion(MediaPlayer mp) {
            		// The finished player is released before playVideo builds the next one, so
            		// only one player exists at a time.
            		mediaPlayer.reset();					
					mediaPlayer.release();
            		try {
            			// Advancing count before the recursive call picks the next clip; errors
            			// only print, which ends the loop.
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

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
           try {
				// Runs each time the surface is created, including when the activity returns to
				// the foreground, so playback restarts with the clip given by count.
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
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			//回到前台时surfaceCreated重新播放
			if(mediaPlayer != null) {
	            // Nulling the field after release keeps onDestroy from releasing the same player a
	            // second time.
	            mediaPlayer.release();
	            mediaPlayer = null;
	        }
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Sizes the surface to the video's own width and height and starts only when both are
			// nonzero, as reported before a video track is known.
			videoWidth = mediaPlayer.getVideoWidth();
	        videoHeight = mediaPlayer.getVideoHeight();
	        if(videoHeight != 0 && videoWidth != 0){
	            surfaceHolder.setFixedSize(videoWidth, videoHeight);
	            mediaPlayer.start();
	        }
		}

		@Override
	    protected void onDestroy() {
	        super.onDestroy();
	        if(mediaPlayer != null) {
	            mediaPlayer.release();
	            mediaPlayer = null;
	        }
	    }

		@Override
		public void onClick(View v) {
			// Click handler for the side-panel buttons; the avatar and the start and feedback
			// buttons have their own listeners.
			switch(v.getId()){
			//弹出京东单号对话框
			case R.id.btn_jd:
				order();//京东单号
				break;
			//注销	
			case R.id.btn_logout:
				//当点击注销按钮时弹出提示注销对话框
				View rl_main = LayoutInflater.from(this).inflate(R.layout.zhuxiao, null);
				// The dialog shows the stored login id so the user sees which account will be
				// signed out.
				login=getSharedPreferences("Login",Context.MODE_PRIVATE);
				userid=login.getString("login_id", "");
				TextView tv_name=rl_main.findViewById(R.id.tv_name);
				tv_name.setText(userid);
				Button btn_cancle=rl_main.findViewById(R.id.btn_cancle);
				btn_cancle.setVisibility(View.VISIBLE);
				btn_cancle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog_JD.dismiss();
					}
				});
				Button btn_sure=rl_main.findViewById(R.id.btn_sure);
				btn_sure.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Logout clears the stored login id and the cached order number, then
						// opens the registration screen and closes this one.
						SharedPreferences preferences=getSharedPreferences("Login", Context.MODE_PRIVATE);
						Editor editor=preferences.edit();
						editor.putString("login_id", "");
						editor.commit();
						SharedPreferences preferencesOrder = getSharedPreferences("Jdorder", Context.MODE_PRIVATE);
						Editor editor1 = preferencesOrder.edit();
						editor1.putString("order", "");
						editor1.commit();
						Intent intent=new Intent(OpenActivity1.this,RegiestActivity.class);
						startActivity(intent);
						finish();
						dialog_JD.dismiss();
					}
				});
				
				DisplayMetrics dm_JD = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm_JD);
				int x_JD = dm_JD.widthPixels;
				int y_JD = dm_JD.heightPixels;
				
				dialog_JD = new Dialog(this, R.style.dialog);
				dialog_JD.setContentView(rl_main);
				// The dialog takes a fixed share of the screen: on a 1920 x 1080 display, 1920/2.2
				// and 1080/1.8 truncate to 872 x 600 pixels.
				dialog_JD.getWindow().setLayout((int)(x_JD/2.2), (int)(y_JD/1.8));// 设置窗口的大小
				dialog_JD.show();// 显示对话框
				// Not cancelable, so the back key cannot close it and only its two buttons dismiss
				// it.
				dialog_JD.setCancelable(false);
				break;
			//退出	
			case R.id.btn_exit:
				// The cached order number is cleared on every exit press, including a first press
				// that only shows the toast.
				SharedPreferences preferencesOrder_out = getSharedPreferences("Jdorder", Context.MODE_PRIVATE);
				Editor editor2 = preferencesOrder_out.edit();
				editor2.putString("order", "");
				editor2.commit();
				exit();
				break;	
			}
		}
		
		//订单
		private void order() {
			// Reuses a generic dialog layout and swaps the order-entry form into its content area;
			// dialog_JD then points at this dialog for the button handlers.
			View rl_main = LayoutInflater.from(this).inflate(R.layout.login_faile, null);
			LinearLayout ll_content_jingdong = rl_main.findViewById(R.id.ll_content);
			LinearLayout ll_jingdong = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.jingdong_order, null);
			
			ll_content_jingdong.removeAllViews();
			ll_content_jingdong.addView(ll_jingdong, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			TextView tv_title=rl_main.findViewById(R.id.tv_title);
			tv_title.setText("京东单号");
			final EditText et_jingdong = rl_main.findViewById(R.id.et_jingdong);
			Button btn_cancle=rl_main.findViewById(R.id.btn_cancle);
			btn_cancle.setVisibility(View.VISIBLE);
			btn_cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog_JD.dismiss();
				}
			});
			Button btn_sure=rl_main.findViewById(R.id.btn_sure);
			btn_sure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					login=getSharedPreferences("Login",Context.MODE_PRIVATE);
					userid=login.getString("login_id", "");
					// Only a trimmed entry of exactly 13 characters is sent; anything else,
					// including empty input, gets the wrong-length toast.
					if(!et_jingdong.getText().toString().trim().equals("")&&!et_jingdong.getText().toString().trim().equals(null)&&et_jingdong.getText().toString().trim().length()==13){
						String url="http://" + Utils.SERVER + "/UserCenter/android/3DAppStore/jingdong1.php";
						AsyncHttpClient client=new AsyncHttpClient();
						RequestParams params=new RequestParams();
						params.put("OrderID", et_jingdong.getText().toString().trim());
						// The submission time is sent as a 14-digit local timestamp in year,
						// month, day, hour, minute, second order.
						SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyyMMddHHmmss");   
						String date    =    sDateFormat.format(new    Date());  
						if (!et_jingdong.getText().toString().trim().equals(null)&&!et_jingdong.getText().toString().trim().equals("")) {
							params.put("Jdnumberstime", date);
						}else {
							params.put("Jdnumberstime", "");
						}
						params.put("userID", userid);
						
						client.post(url, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String result=new String(responseBody);
								// Keeps the text from one character before the first "{" (or from
								// the start) through the last "}", dropping anything after it; for
								// a reply "{\"result\":\"3\"}\n" the trailing newline is removed.
								result=result.substring(Math.max(result.indexOf("{")-1, 0),result.lastIndexOf("}")+1);
								String name;
								try {
									JSONObject jsonObject=new JSONObject(result);
									name=jsonObject.getString("result");
									// Server codes: "1" means the number is already bound, "3"
									// means accepted, which swaps the order button for the VIP
									// badge and closes the dialog; any other code is treated as a
									// wrong number.
									if (name.equals("1")) {
										Toast.makeText(OpenActivity1.this, "此单号已被绑定", Toast.LENGTH_SHORT).show();
									} else if(name.equals("3")){
										Toast.makeText(OpenActivity1.this, "单号正确", Toast.LENGTH_SHORT).show();
										btn_vip.setVisibility(View.VISIBLE);
										btn_jd.setVisibility(View.GONE);
										dialog_JD.dismiss();
									}else{
										Toast.makeText(OpenActivity1.this, "您的单号输入有误", Toast.LENGTH_SHORT).show();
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
					}else{
						Toast.makeText(OpenActivity1.this, "您填写的单号位数不正确", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			DisplayMetrics dm_JD = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm_JD);
			int x_JD = dm_JD.widthPixels;
			int y_JD = dm_JD.heightPixels;
			
			dialog_JD = new Dialog(this, R.style.dialog);
			dialog_JD.setContentView(rl_main);
			dialog_JD.getWindow().setLayout((int)(x_JD/2.2), (int)(y_JD/1.8));// 设置窗口的大小
			dialog_JD.show();// 显示对话框
			dialog_JD.setCancelable(false);// 设置窗口不可取消

		
		}
		
		
		// 设置退出应用，不重新启动
		public void exit() {
			// Two-press exit: a press more than 2000 ms after the last recorded one only shows a
			// hint and records the time; a press within 2000 ms ends the app.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.secondTouchExit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// The analytics agent is told about the shutdown before MyApplication closes the
				// activities it has collected.
				MobclickAgent.onKillProcess(this);
				// 友盟统计
				MyApplication.getInstance().exit();
			}
		}

	@Override
	protected void onResume() {
		super.onResume();
		// Landscape is forced on every resume, not only at creation.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) 
        {    
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		//第二个消息
		Message msg=handler.obtainMessage(WHAT_PHOTOABOUT);
		handler.sendMessage(msg);
		
		//友盟统计
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);		 // 统计时长
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	//查询京东单号
	private void jingdongorder() {
		// Sends the stored login id and reads appinfo[0].jdnumbers; an empty value shows the order
		// button, any other value shows the VIP badge.
		login=getSharedPreferences("Login",Context.MODE_PRIVATE);
		userid=login.getString("login_id", "");
		String url="http://" + Utils.SERVER + "/UserCenter/android/3DAppStore/jdorder.php";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userID", userid);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result=new String(responseBody);
				result=result.substring(Math.max(result.indexOf("{")-1, 0),result.lastIndexOf("}")+1);
				try {
					JSONObject jsonObject=new JSONObject(result);
					jsonObject.getString("result");
					JSONArray jArray = jsonObject.getJSONArray("appinfo");
					// An empty appinfo array or a missing field throws JSONException, which is
					// caught, and the buttons keep their layout defaults.
					JSONObject jsonObject2 = jArray.getJSONObject(0);
					String jdnumbers=jsonObject2.getString("jdnumbers");
					if (jdnumbers.equals("")||jdnumbers.equals(null)) {
						btn_vip.setVisibility(View.GONE);
						btn_jd.setVisibility(View.VISIBLE);
					}else {
						btn_vip.setVisibility(View.VISIBLE);
						btn_jd.setVisibility(View.GONE);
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
	}
	//获取头像
	private void getPhotoByWeb() {
		// The stored phone number is sent as the user id; the returned photoUrl is saved as
		// photoName, the name the handler later splits to build the cache path.
		userInfo=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String phoneNum = userInfo.getString("phoneNum","");
		String url="http://" + Utils.SERVER + "/UserCenter/android/3DAppStore/userPhoto.php";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userID", phoneNum);
		client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result=new String(responseBody);
					result=result.substring(Math.max(result.indexOf("{")-1, 0),result.lastIndexOf("}")+1);
					try {
						JSONObject jsonObject=new JSONObject(result);
						jsonObject.getString("result");
						JSONArray jArray = jsonObject.getJSONArray("appinfo");
						JSONObject jsonObject2 = jArray.getJSONObject(0);
						String photoUrl=jsonObject2.getString("photoUrl");
						SharedPreferences photo=getSharedPreferences("Photo", Context.MODE_PRIVATE);
						Editor editor=photo.edit();
						editor.putString("photoName", photoUrl);
						editor.commit();
						// Posting after the commit lets the handler read the new name from
						// preferences on the main thread.
						handler.sendEmptyMessage(WHAT_PHOTOABOUT);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
				}
		});
	}
		
		
		//回退键：连按两次退出
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// Back goes through the same two-press exit as the exit button, so a single press
			// never leaves this screen; returning false still reports the key as not handled.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				exit();
				return false;
				
			}else{
				return super.onKeyDown(keyCode, event);
			}
	 
		}

		
	}
