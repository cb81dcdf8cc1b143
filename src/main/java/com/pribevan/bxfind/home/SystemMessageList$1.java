/*
 * Captures the full generic type ResponseDto<MessageSystem> so that Gson can build that
 * parameterized type from the message detail JSON.
 */
package com.pribevan.bxfind.home;

import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.dto.MessageSystem;
import com.pribevan.bxfind.dto.ResponseDto;

class SystemMessageList$1 extends TypeToken<ResponseDto<MessageSystem>> {
    final SystemMessageList activity;

    SystemMessageList$1(SystemMessageList systemmessagelist) {
        super();
        activity = systemmessagelist;
    }
}
