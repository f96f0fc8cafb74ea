/* Stand-in for the iFlytek speech SDK (not served): an error of the speech service, by its code. */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
