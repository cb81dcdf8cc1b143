/*
 * Validates and reads mainland resident ID numbers. IDCardValidate runs its checks in a fixed
 * order and returns the message of the first one that fails, while getSex and getBirthDate each
 * pull out a single field. parseBirth is shared by validation and getBirthDate, and checkCode
 * computes the weighted mod-11 character that an 18th character must equal.
 */
package com.pribevan.bxfind.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Mainland resident ID numbers: 15 digits (old) or 17 digits plus a check character (new).
 */
public class IDCardUtils {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
			"23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
			"52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

	/**
	 * Returns "" for a valid number, otherwise the reason it is invalid.
	 */
	public String IDCardValidate(String id) throws ParseException {
		if (id == null || (id.length() != 15 && id.length() != 18)) {
			return "身份证号码长度应该为15位或18位";
		}
		// For 18 characters the last one is left out of the digit test, since it may be X.
		String digits = id.length() == 18 ? id.substring(0, 17) : id;
		if (!digits.matches("\\d+")) {
			return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
		}
		Date birth = parseBirth(id);
		if (birth == null) {
			return "身份证生日无效";
		}
		Calendar earliest = Calendar.getInstance();
		earliest.add(Calendar.YEAR, -150);
		// The birth date must lie between 150 years ago and now, both measured at call time.
		if (birth.after(new Date()) || birth.before(earliest.getTime())) {
			return "身份证生日不在有效范围";
		}
		if (!AREA_CODES.contains(id.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		// The last character is upper-cased before comparing, so a lowercase x passes as X.
		if (id.length() == 18 && Character.toUpperCase(id.charAt(17)) != checkCode(digits)) {
			return "身份证无效，不是合法的身份证号码";
		}
		return "";
	}

	/** "男" or "女" from the sequence digit, "" when the number is too short. */
	public static String getSex(String id) {
		if (id == null || (id.length() != 15 && id.length() != 18)) {
			return "";
		}
		char c = id.charAt(id.length() == 18 ? 16 : 14);
		if (!Character.isDigit(c)) {
			return "";
		}
		// An odd sequence digit gives 男 and an even one 女; for example '7' gives 7 % 2 = 1, so 男.
		return (c - '0') % 2 == 1 ? "男" : "女";
	}

	/** Birth date as yyyy-MM-dd, "" when the number holds none. */
	public static String getBirthDate(String id) {
		Date birth = id == null ? null : parseBirth(id);
		return birth == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(birth);
	}

	private static Date parseBirth(String id) {
		String text;
		if (id.length() == 18) {
			text = id.substring(6, 14);
		} else if (id.length() == 15) {
			// Old numbers carry a two-digit year at positions 6..11, always read as 19xx; for
			// example 850312 becomes 19850312.
			text = "19" + id.substring(6, 12);
		} else {
			return null;
		}
		if (!text.matches("\\d{8}")) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates like 19990230 instead of rolling them over, and parse with
		// a ParsePosition returns null rather than throwing.
		format.setLenient(false);
		return format.parse(text, new ParsePosition(0));
	}

	private static char checkCode(String first17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum mod 11 indexes CHECK_CODES: remainder 0 gives '1', 2 gives 'X' and 10
		// gives '2'.
		return CHECK_CODES.charAt(sum % 11);
	}
}
