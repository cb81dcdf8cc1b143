/*
 * Handles Getui broadcasts and processes only pass-through message data. The payload is kept whole
 * as the message content and read for its type, then saved through DatabaseDao. Finally it is
 * announced on EventBus as a MessageEvent followed by a HaveNewResponseEvent.
 */
package com.pribevan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushConsts;
import com.pribevan.bean.Message;
import com.pribevan.event.HaveNewResponseEvent;
import com.pribevan.event.MessageEvent;
import com.pribevan.utils.DatabaseDao;
import com.pribevan.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

/**
 * Getui receiver: a pass-through message (JSON whose "type" is the message kind) is stored unread in
 * rrbx_messages for the signed-in user, and the dots are told.
 */
public class GeTuiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any other command action is ignored.
        if (bundle.getInt(PushConsts.CMD_ACTION) != PushConsts.GET_MSG_DATA) {
            return;
        }
        byte[] payload = bundle.getByteArray("payload");
        if (payload != null) {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Message message = new Message();
            // The message is tied to whatever user id is stored at the moment it is received.
            message.setUserId(PreferenceUtil.getInstance().getString("__key_user_id"));
            // A payload that does not parse as a JSON object throws here, before anything is
            // stored or posted.
            message.setType(JSON.parseObject(data).getString("type"));
            message.setContent(data);
            DatabaseDao.add(message);
            EventBus.getDefault().post(new MessageEvent(message));
            EventBus.getDefault().post(new HaveNewResponseEvent(""));
        }
    }
}
