// A stand-in for the Alipay SDK's PayTask, which cannot run here: it always answers unpaid (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set only by test code to make payV2 answer with this status (e.g. "9000", paid); the app never sets it. */
    static String testResultStatus;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus != null ? testResultStatus : "6001");
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}
