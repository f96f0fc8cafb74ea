/* Stand-in for the iFlytek speech SDK (not served): one dictation result as the service's JSON text. */
package com.iflytek.cloud;

public class RecognizerResult {

	private String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
