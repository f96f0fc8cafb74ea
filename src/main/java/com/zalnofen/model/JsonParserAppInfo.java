/*
 * Turns a JSON reply into the list of listed packages that are actually on the device.
 * getMyAppDetailInfo reads the "package" array, takes each entry's package_name and keeps it only
 * when checkAPP finds it installed. The result is both returned and kept in the static data field,
 * which MainActivity reads right after the call.
 */
package com.zalnofen.model;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParserAppInfo {

	/**
	 * Replaced by a new list on every parse, so it holds only the latest reply.
	 */
	public static List<MyPackageInfo> data;
	private Context context;

	public JsonParserAppInfo(Context context) {
		this.context = context;
	}

	public List<MyPackageInfo> getMyAppDetailInfo(String json) {

		// A JSONException stops the loop and returns the entries kept so far, so a bad reply gives
		// an empty list rather than null.
		data = new ArrayList<MyPackageInfo>();
		try {

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);

			JSONArray jsonObjs = jsonObject.getJSONArray("package");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				String packageName = jsonObj.getString("package_name");

				MyPackageInfo packageInfo = new MyPackageInfo(packageName);

				// Example: {"package":[{"package_name":"a"},{"package_name":"b"}]} with only a
				// installed yields a list of one.
				if(checkAPP(context, packageName)){
					data.add(packageInfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;

	}
	/**
	 * Null or empty names count as absent; GET_UNINSTALLED_PACKAGES also lets apps uninstalled
	 * with their data kept count as found.
	 */
	public static boolean checkAPP(Context context, String packageName) 
	{
	if (packageName == null || "".equals(packageName)) {
	return false;
	}
	try {
	context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
	return true;
	} catch (PackageManager.NameNotFoundException e) {
	return false;
	}
	}
}
