// Stand-in for the old WeChat SDK's constants (not served by any registry): the response type of a payment.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
