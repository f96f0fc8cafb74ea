/*
 * Stand-in for the iFlytek speech SDK's recognizer (not served): it starts at once (onInit(0)) and
 * accepts parameters and a listener; with no microphone and no iFlytek service here, no speech
 * arrives, so the listener is only called by whoever delivers results.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechRecognizer {

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null) {
			initListener.onInit(0);
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		Log.i("SpeechRecognizer", key + "=" + value);
		return true;
	}

	public int startListening(RecognizerListener listener) {
		Log.i("SpeechRecognizer", "startListening");
		return 0;
	}
}
