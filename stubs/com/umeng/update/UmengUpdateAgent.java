/*
 * Stand-in for Umeng update (not served): logs that an update check was asked for, under the tag
 * "Umeng"; there is no update service here, so no update is offered.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("Umeng", "UmengUpdateAgent.update " + context.getClass().getSimpleName());
	}
}
