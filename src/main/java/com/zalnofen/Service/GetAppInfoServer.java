/*
 * For each start intent, fetches the reply for its url extra on a new thread and broadcasts the
 * body back, picking the broadcast action and extra key from the start intent's action. The
 * request goes through NetUtils.getEntity with method 2, so it is a POST with an empty form. Each
 * worker calls stopSelf with its own startId once done, whether the request succeeded or threw.
 */
package com.zalnofen.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

/**
 * 获取商城应用（com.zalnofen.action）与桌面默认应用（com.zalnofen.setvrhomeapp），结果广播给 MainActivity
 */
public class GetAppInfoServer extends Service {

	public static final String MY_VRHOMEAPPS = "com.zalnofen.setvrhomeapp";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null) {// 系统重启服务时没有intent
			return super.onStartCommand(intent, flags, startId);
		}
		final String action = intent.getAction();
		final String url = intent.getStringExtra("url");
		if (url != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					try {
						HttpEntity entity = NetUtils.getEntity(url, params, 2);
						String result = EntityUtils.toString(entity);
						Intent intent = new Intent();
						// Only the exact MY_VRHOMEAPPS action gets the setvrhomeapp broadcast; any
						// other action, including null, falls to the general store broadcast.
						if (MY_VRHOMEAPPS.equals(action)) {
							intent.setAction("com.zalnofen.store3D.setvrhomeapp");
							intent.putExtra("result_vrhomeapp", result);
						} else {
							intent.setAction("com.zalnofen.store3D");
							intent.putExtra("result", result);
						}
						sendBroadcast(intent);
					} catch (final ClientProtocolException e) {
						e.printStackTrace();
					} catch (final IOException e) {
						e.printStackTrace();
					}
					stopSelf(startId);
				}
			}).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
