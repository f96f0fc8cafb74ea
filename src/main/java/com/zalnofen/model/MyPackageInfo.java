/*
 * Wraps one package name; JSONObject.quote escapes it, so a name with quotes or backslashes still
 * yields valid JSON.
 */
package com.zalnofen.model;

import org.json.JSONObject;

/**
 * 应用包名，toString 为 {"package_name":"包名"}
 */
public class MyPackageInfo {

	private String packageName;

	public MyPackageInfo(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		return "{\"package_name\":" + JSONObject.quote(packageName) + "}";
	}
}
