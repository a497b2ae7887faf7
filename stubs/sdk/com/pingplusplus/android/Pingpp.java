// Stand-in for the Ping++ payment SDK (com.pingplusplus.android, not served by any registry): a
// plain stand-in that takes no money. createPayment answers through the activity-result path the
// app reads (requestCode REQUEST_CODE_PAYMENT, extra "pay_result"), and the answer is "cancel"
// (unpaid). Only a test's own call to setTestPayResult may make it answer otherwise.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 0x3E9;

    private static String testPayResult;

    public static void setTestPayResult(String payResult) {
        testPayResult = payResult;
    }

    public static void createPayment(final Activity activity, String charge) {
        final String result = testPayResult != null ? testPayResult : "cancel";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                Intent data = new Intent();
                data.putExtra("pay_result", result);
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
