/*
 * Volley request typed to String. It stores form parameters, a file part name and a local file
 * alongside the method, URL and error listener passed to Request.
 */
package com.pribevan.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.util.Map;

/**
 * @ClassName: MultipartRequest
 * @Description: TODO(上传文件)
 */

public class MultipartRequest extends Request<String> {

	/**
	 * Kept as given by the constructor: the map is stored by reference, not copied.
	 */
	private Map<String, String> mParams; //请求参数
	private String mFilePartName; //上传文件名称
	private File mFile; //本地文件

	public MultipartRequest(int method, String url,
			Map<String, String> params,
			String filePartName,
			File file,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mParams = params;
		this.mFilePartName = filePartName;
		this.mFile = file;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		
		return null;
	}

	@Override
	protected void deliverResponse(String response) {
		
		
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return super.getBody();
	}
	

	
}
