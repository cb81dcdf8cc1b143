package com.pribevan.bxfind.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The password rule of registration and password reset: no sensitive characters. */
public class PwdUtilTest {

    @Test
    public void sensitiveCharactersAnywhereAreRefused() {
        assertFalse(PwdUtil.isIllegalPWD("abc12345"));
        assertTrue(PwdUtil.isIllegalPWD("abc#12345"));
        assertTrue(PwdUtil.isIllegalPWD("<abc12345"));
    }
}
