/*
 * Central constants for the server host and for the folders and text files the app keeps under
 * external storage; all are computed once, when the class loads.
 */
package com.zalnofen.util;

import android.os.Environment;

/**
 * 服务器地址与本地文件目录
 */
public class Utils {

	// 服务器地址：系统属性 zalnofen.server（如 127.0.0.1:18089），缺省为原服务器
	public static final String SERVER = System.getProperty("zalnofen.server", "203.0.113.10");

	// 应用在外部存储上的根目录
	public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Store3D";
	/**
	 * The derived paths build on ROOT, so changing ROOT moves every folder and file below it.
	 */
	public static final String ROOT_files = ROOT + "/files";
	public static final String ROOT_VOC = ROOT + "/voc";
	public static final String ROOT_PHOTO = ROOT + "/photo";

	// 语音识别文本
	public static final String ROOT_ZalnofenVoiceText = ROOT_VOC + "/ZalnofenVoiceText.txt";
	public static final String ROOT_fileText = ROOT_VOC + "/fileText.txt";
	public static final String ROOT_EndSpeech = ROOT_VOC + "/EndSpeech.txt";
}
