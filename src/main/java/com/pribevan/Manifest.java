/*
 * Declares one push-service permission name as a string constant.
 */
package com.pribevan;

public final class Manifest {

	public static final class permission {
		  public static final String bxfind = "getui.permission.GetuiService.com.pribevan.bxfind";
	  }
}
