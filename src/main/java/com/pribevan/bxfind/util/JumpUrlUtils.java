/*
 * Routes a jump URL. Links starting with the renrenbaoxian view prefix go to
 * FunctionConstant.jumpUrlUtils, and any other non-empty URL opens ProductInsureActivity with the
 * URL and product id as extras.
 */
package com.pribevan.bxfind.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.constant.FunctionConstant;
import com.pribevan.bxfind.home.ProductInsureActivity;

public class JumpUrlUtils {

	/**
	 * 显示内容
	 */
	private static final String VIEW_TYPE = "renrenbaoxian://view/";

	/**
	 * @param jumpUrl
	 *        跳转url
	 * @param productid
	 *        产品id
	 */
	public static void jump(Context activity, String jumpUrl, long productid) {
		// A null or empty URL does nothing.
		if (!TextUtils.isEmpty(jumpUrl)) {
			if (jumpUrl.indexOf(VIEW_TYPE) == 0) {
				FunctionConstant.jumpUrlUtils(activity, jumpUrl);
			} else {
				Intent intent = new Intent(activity, ProductInsureActivity.class);
				Uri.parse(jumpUrl);
				intent.putExtra("content_url", jumpUrl);
				// The id travels as a string, e.g. 42 becomes "42".
				intent.putExtra("productid", ""+productid);
				intent.putExtra("expertId", "");
				intent.putExtra("embed", 2);
				// The intent is built from the passed context but started through
				// ApplicationConstant.cont.
				ApplicationConstant.cont.startActivity(intent);
			}
		}
	}

}
