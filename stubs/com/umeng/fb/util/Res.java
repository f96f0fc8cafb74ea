/* Stand-in for Umeng feedback (not served): logs the package name it is given, under the tag "Umeng". */
package com.umeng.fb.util;

import android.util.Log;

public class Res {

	public static void setPackageName(String packageName) {
		Log.i("Umeng", "Res.setPackageName " + packageName);
	}
}
