package com.pribevan.bxfind.util;

/**
 * Phone checks in two steps: isMobileNO looks at the mobile prefix, isMobileIllegale at the rest.
 */
public class MobileUtils {
	private static final int CONTENT_ILLEGAL = 1;
	private static final int LENGTH_ILLEGAL = 2;
	private static final int LEGAL = 3;

	/** True when the text starts like a mainland mobile number (1 followed by 3-9). */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1[3-9].*");
	}

	/** 1: not all digits, 2: not 11 digits long, 3: a well-formed number. */
	public static int isMobileIllegale(String mobiles) {
		if (!mobiles.matches("\\d*")) {
			return CONTENT_ILLEGAL;
		}
		if (mobiles.length() != 11) {
			return LENGTH_ILLEGAL;
		}
		return LEGAL;
	}
}
