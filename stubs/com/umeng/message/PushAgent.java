/*
 * Stand-in for Umeng push (served only as an AAR with Android-only native code): it logs what it
 * was asked under the tag "Umeng"; there is no push service here.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		Log.i("Umeng", "PushAgent.onAppStart " + context.getClass().getSimpleName());
	}
}
