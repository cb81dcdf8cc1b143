// Stand-in for the Getui push SDK (not served by any registry): keeps the alias and tags this device is
// registered under; no push service is reached, and delivery to the app's receiver is the host's part.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private final List<String> aliases = new ArrayList<>();
    private final List<Tag> tags = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        return aliases.contains(alias) || aliases.add(alias);
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return aliases.remove(alias);
    }

    /** 0: the tags were set. */
    public synchronized int setTag(Context context, Tag[] tagList) {
        tags.clear();
        tags.addAll(Arrays.asList(tagList));
        return 0;
    }
}
