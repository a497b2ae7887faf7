/*
 * Static wrappers that pass page start and end marks and events straight to Umeng's MobclickAgent,
 * adding no logic, checks or state of their own.
 */
package com.alranix.quqioffice.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 行为日志统计
 */
public class AnalyticsUtil {

    public static void endPage(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void startPage(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }
    public static void logEvent(Context context, String event_id) {
        MobclickAgent.onEvent(context, event_id);
    }

    /**
     * The label attaches one string to event_id; logEventWithParams is the variant for several
     * key-value attributes.
     */
    public static void logEventWithLabel(Context context, String event_id, String label) {
        MobclickAgent.onEvent(context, event_id, label);
    }

    /**
     * The map goes to the agent as given, with no copy or check here.
     */
    public static void logEventWithParams(Context context, String event_id, Map<String, String> param) {
        MobclickAgent.onEvent(context, event_id, param);
    }
}
