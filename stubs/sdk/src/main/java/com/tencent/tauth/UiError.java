// Stand-in for the QQ open SDK's error report (not served by any registry); the stand-in never fails a share.
package com.tencent.tauth;

public class UiError {
}
