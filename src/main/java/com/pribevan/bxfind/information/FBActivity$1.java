/*
 * Captures the generic type ResponseDto<SafeCode> so that Gson can parse the feedback submission
 * reply into it.
 */
package com.pribevan.bxfind.information;

import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;

class FBActivity$1 extends TypeToken<ResponseDto<SafeCode>> {
    final FBActivity activity;

    FBActivity$1(FBActivity fbactivity) {
        super();
        activity = fbactivity;
    }
}
