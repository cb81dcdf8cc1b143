// Stand-in for the old WeChat SDK (not served by any registry): share requests are accepted. WeChat Pay is
// billing and always answers unpaid: a PayReq opens the app's own <package>.wxapi.WXPayEntryActivity with a
// cancelled result (errCode -2), which handleIntent hands to the app's handler as a PayResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Builds an IWXAPI that never starts WeChat: appId and checkSignature are ignored, and registerApp
 * answers true without registering, unlike the SDK, which registers the app with the installed
 * WeChat.
 */
public class WXAPIFactory {

    private static final String COMMAND = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final int ERR_USER_CANCEL = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Any other request is dropped yet answered true in this stub, where the SDK would
                // hand it to WeChat.
                if (req instanceof PayReq) {
                    String pkg = context.getPackageName();
                    final Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                            .putExtra(COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(ERR_CODE, ERR_USER_CANCEL)
                            .putExtra(TRANSACTION, req.transaction).putExtra(PREPAY_ID, ((PayReq) req).prepayId);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, ERR_USER_CANCEL);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                resp.prepayId = intent.getStringExtra(PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
