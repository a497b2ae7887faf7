package com.alranix.quqioffice.utils.channelSDK;

import android.content.Context;

import com.alranix.quqioffice.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the events that the install channel counts (sign-up, team creation, purchases) through
 * the analytics of the app.
 */
public class ChannelTracker {

    public static void trackEvent(Context context, String event) {
        AnalyticsUtil.logEvent(context, event);
    }

    public static void track(Context context, String event) {
        trackEvent(context, event);
    }

    public static void onEvent(Context context, String event) {
        trackEvent(context, event);
    }

    /**
     * key names the sign-up or login that is reported, for example a first login by phone code.
     */
    public static void report(Context context, String key, boolean success) {
        AnalyticsUtil.logEventWithLabel(context, key, String.valueOf(success));
    }

    public static void track(Context context, ChannelEvent event) {
        if (event == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("title", event.title);
        params.put("id", event.id);
        params.put("amount", String.valueOf(event.amount));
        params.put("channel", event.channel);
        params.put("currency", event.currency);
        params.put("success", String.valueOf(event.success));
        params.put("price", String.valueOf(event.price));
        AnalyticsUtil.logEventWithParams(context, event.type, params);
    }
}
