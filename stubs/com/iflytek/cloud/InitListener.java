/* Stand-in for the iFlytek speech SDK (not served): told the result code of the recognizer's start. */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
