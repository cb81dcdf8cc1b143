// Stand-in for the Umeng analytics SDK's settings (not served by any registry): with no analytics service the
// channel is not reported anywhere.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }
}
