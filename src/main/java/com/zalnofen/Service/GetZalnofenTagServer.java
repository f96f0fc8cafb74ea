/*
 * Fetches a tag for one package from a server and broadcasts the reply back to the app.
 * onStartCommand copies the packageName and url extras into fields and starts a worker thread that
 * runs this service's run method. run posts packageName as a form parameter through NetUtils,
 * reads the whole response body as text, and broadcasts it together with the package name under
 * the action MainActivity listens for. The service then stops itself.
 */
package com.zalnofen.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetZalnofenTagServer extends Service implements Runnable{
	
	
	public static final String MY_ACTION = "com.zalnofen.setgeereitag";
	
	private String url;
	private String packageName;

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service: binding is refused by returning null.
		return null;
	}
	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
		  
		Bundle bundle = intent != null ? intent.getExtras() : null;
		if (bundle == null) {// 系统重启服务时没有intent，或没有参数
			return super.onStartCommand(intent, flags, startId);
		}
	    packageName = bundle.getString("packageName");
	    url = bundle.getString("url");
	 
	    // Without a url no request is made and the stored tag for that package stays as it was.
	    if (url !=null) {
	    	new Thread(this).start();
	    	}
	    return super.onStartCommand(intent, flags, startId);
	  }
	@Override
	public void run() {
		String packageName = this.packageName;// 本次请求的包名，随结果带回
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("packageName", packageName));
		try {
		  HttpEntity entity = NetUtils.getEntity(url, params, 2);
		  // The body is forwarded raw; MainActivity trims it to the outer braces before parsing it
		  // as JSON.
		  String result = EntityUtils.toString(entity);
		  Intent intent = new Intent();
		  intent.setAction("com.zalnofen.store3D.setgeereitag");
		  intent.putExtra("result_geereitag", result);
		  intent.putExtra("packageName", packageName);
		  sendBroadcast(intent);
		} catch (final ClientProtocolException e) {
		  e.printStackTrace();
		} catch (final IOException e) {
		  e.printStackTrace();
		}

		// Reached after a response or a caught failure; on failure no broadcast goes out.
		stopSelf();
	  }
	}
