// Stand-in for the old WeChat SDK's response base (not served by any registry): errCode 0 is success,
// -2 a cancel by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String transaction;

    public abstract int getType();
}
