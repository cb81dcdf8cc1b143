/*
 * Checks an address against one precompiled pattern; null gives false, and "a@host" fails because
 * the domain needs a dotted ending of two or more letters.
 */
package com.pribevan.bxfind.util;

import java.util.regex.Pattern;

public class MailBoxUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
