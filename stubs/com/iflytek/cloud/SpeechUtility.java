/*
 * Stand-in for the iFlytek speech SDK (not served): createUtility records the app id it is given;
 * there is no iFlytek service to sign in to here.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

	private static SpeechUtility utility;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		Log.i("SpeechUtility", "createUtility " + params);
		utility = new SpeechUtility();
		return utility;
	}
}
