/*
 * Builds and runs one blocking HTTP request with a fresh DefaultHttpClient and returns the
 * response entity, which the caller must read.
 */
package com.zalnofen.Service;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtils {

	/** 请求 url，method 为 2 时以 UTF-8 表单提交 params，返回响应实体 */
	public static HttpEntity getEntity(String url, List<NameValuePair> params, int method)
			throws ClientProtocolException, IOException {
		HttpUriRequest request;
		// Any method value other than 2 sends a GET and ignores params.
		if (method == 2) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		} else {
			request = new HttpGet(url);
		}
		// Each call makes a new client, so no connection or cookie state carries over between
		// requests.
		return new DefaultHttpClient().execute(request).getEntity();
	}
}
