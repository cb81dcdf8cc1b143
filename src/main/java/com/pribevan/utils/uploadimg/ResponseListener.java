package com.pribevan.utils.uploadimg;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pribevan.event.UploadImageStringEvent;
import com.pribevan.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class ResponseListener implements Response.ErrorListener, Response.Listener {

    @Override
    public void onErrorResponse(VolleyError error) {
        // No event is posted on failure; the user is told instead, and the back key closes the
        // upload's progress dialog.
        Log.e("error", error.toString());
        ToastUtils.wrong();
    }

    @Override
    public void onResponse(Object response) {
        // The body is parsed as a JSON object; its "response" string goes to EventBus subscribers.
        String url = JSON.parseObject(response.toString()).getObject("response",String.class);
        EventBus.getDefault().post(new UploadImageStringEvent(url));
        Log.e("response", "onResponse" + response.toString());
    }
}
