/*
 * Stand-in for Umeng feedback (not served): it logs that the feedback screen was asked for, under
 * the tag "Umeng"; there is no feedback service here.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("Umeng", "FeedbackAgent.startFeedbackActivity " + context.getClass().getSimpleName());
	}
}
