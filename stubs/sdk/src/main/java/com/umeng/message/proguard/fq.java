// Stand-in for the Umeng push SDK's internal (obfuscated) exception holder (not served by any registry):
// PushAgent.addAlias declares fq.e, which the callers catch.
package com.umeng.message.proguard;

public class fq {

    public static class e extends Exception {
    }
}
