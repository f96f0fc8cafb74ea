/*
 * Static helpers used across the app. Text writes (UTF-8) and raw byte writes share the private
 * write, reads join lines, and there are helpers for creating directories, checking the network,
 * probing for root, encoding PNGs and regex checks for profile fields. File errors are printed and
 * swallowed, so callers get no signal other than an empty result.
 */
package com.zalnofen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * 文件、网络、权限与输入校验工具
 */
public class Tools {

	/** 写文件，append 为 true 时追加 */
	public static void writefile(String path, String text, boolean append) {
		write(path, text.getBytes(Charset.forName("UTF-8")), append);
	}

	/** 按行读文件，各行连在一起返回 */
	public static String readFileByLines(String path) {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped, so a file holding "a" and "b" on two lines reads back
				// as "ab"; a missing file gives an empty string.
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/** 目录不存在时创建 */
	public static void checkPathFile(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			// mkdirs also creates missing parents, and its result is ignored.
			file.mkdirs();
		}
	}

	/** 是否有已连接的网络 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 是否取得 root 权限 */
	public static boolean getRootAuth() {
		Process process = null;
		DataOutputStream dos = null;
		try {
			// Returns true only when su starts and the shell exits with 0 after the exit command;
			// any exception, such as no su binary, yields false.
			process = Runtime.getRuntime().exec("su");
			dos = new DataOutputStream(process.getOutputStream());
			dos.writeBytes("exit\n");
			dos.flush();
			return process.waitFor() == 0;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/** 字节写成图片文件 */
	public static void byte2image(byte[] data, String path) {
		write(path, data, false);
	}

	private static void write(String path, byte[] data, boolean append) {
		FileOutputStream fos = null;
		try {
			// With append false an existing file is truncated; if the parent directory is missing
			// the open fails and nothing is written.
			fos = new FileOutputStream(path, append);
			fos.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 用户名：汉字、字母、数字、下划线 */
	public static boolean isUsername(String str) {
		// matches needs the whole string to fit and + rejects the empty string, so 小明_01 passes
		// but 小明 01 fails on the space.
		return Pattern.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+", str);
	}

	/** 地址、签名：以上字符加空格和常用标点 */
	public static boolean isOther(String str) {
		return Pattern.matches("[\\u4e00-\\u9fa5A-Za-z0-9_ ,.\\-#!?:;()，。、！？：；（）“”]+", str);
	}

	public static boolean isEmail(String str) {
		return Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", str);
	}
}
