// Stand-in for the Umeng push SDK (not served by any registry): keeps the aliases of this device; no push
// service is reached, so enabling push changes nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.fq;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;
    private final Map<String, String> aliases = new HashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    /** Keeps alias under its type, replacing an earlier alias of that type. */
    public synchronized boolean addAlias(String alias, String type) throws fq.e, JSONException {
        aliases.put(type, alias);
        return true;
    }
}
