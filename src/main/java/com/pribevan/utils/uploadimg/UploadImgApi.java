/*
 * Builds an upload request from string and file parameters and adds it to the app-wide Volley
 * request queue, so the request is sent asynchronously.
 */
package com.pribevan.utils.uploadimg;

import com.android.volley.Request;
import com.pribevan.AppContext;

import java.io.File;
import java.util.Map;

public class UploadImgApi {
	public static void uploadImg(String url, Map<String, String> strParams, Map<String, File> fileParams, ResponseListener responseListener) {
		Request<String> r = new PostUploadRequest(url, strParams, fileParams, responseListener);
		// The add call returns at once, and Volley performs the network work on its own threads.
		AppContext.getInstance().getRequestQueue().add(r);
	}
}
